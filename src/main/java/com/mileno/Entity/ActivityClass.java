/*
 * Holds one person who signed up for an activity, with plain getters and setters and no logic.
 */
package com.mileno.Entity;

/**
 * 活动的一个报名者（joinerDetails 的 data 项）。sex 为 0 表示女。
 */
public class ActivityClass {
	private String id;
	private String photo;
	private String username;
	private String telephone;
	/**
	 * An int, so an unset sex reads as 0, the same value that marks female.
	 */
	private int sex;
	private String dongtai;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getDongtai() {
		return dongtai;
	}

	public void setDongtai(String dongtai) {
		this.dongtai = dongtai;
	}
}
