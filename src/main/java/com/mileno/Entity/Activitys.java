/*
 * Holds one activity's details with getters and setters only. Every field is a String, including
 * the sign-up flag and the count, so readers must compare or parse them.
 */
package com.mileno.Entity;

/**
 * 活动详情（viewActivity 的 data）。baoMing 为 "0" 表示自己已报名，joinCount 为整数字符串。
 */
public class Activitys {
	private String id;
	private String name;
	private String location;
	private String address;
	private String beginTime;
	private String content;
	private String photo;
	private String userId;
	/**
	 * As a string, an absent flag is null, not a default value.
	 */
	private String baoMing;
	/**
	 * Must be parsed before any arithmetic, e.g. "3" to 3.
	 */
	private String joinCount;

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBaoMing() {
		return baoMing;
	}

	public void setBaoMing(String baoMing) {
		this.baoMing = baoMing;
	}

	public String getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(String joinCount) {
		this.joinCount = joinCount;
	}
}
