/*
 * A plain bean for one chat group, with String fields and getters and setters. userCount arrives
 * as text, so code that counts or sorts members has to parse it and handle null or non-numeric
 * values.
 */
package com.mileno.Entity;

/**
 * 群（queryUserGroups、queryAllGroupByName 的 data 项）。userCount 是人数字符串，userName 是群主。
 */
public class Group {
	private String id;
	private String name;
	private String photo;
	private String userCount;
	private String userName;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
