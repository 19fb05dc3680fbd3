/*
 * Holds one emergency contact's id, name and telephone, all strings with plain getters and
 * setters.
 */
package com.mileno.Entity;

/**
 * 紧急联系人（emergencyContact 的 data 项）。
 */
public class EmergencyContact {
	private String id;
	private String name;
	private String telephone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
