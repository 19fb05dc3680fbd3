/*
 * Holds an int type id and its display name, with getters and setters only.
 */
package com.mileno.Entity;

/**
 * 活动类型（viewActivityTypeList 的 data 项）。
 */
public class ActivityType {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
