/*
 * Holds one activity entry with plain getters and setters and no checks. Every field but typeId
 * may be null; typeId defaults to 0.
 */
package com.mileno.Entity;

/**
 * 一条活动（viewActivityList、myActivity、myJoinActivity 的 data 项）。
 */
public class ActiviClassify {
	private String id;
	/**
	 * The only numeric field; it is 0 when never set.
	 */
	private int typeId;
	private String name;
	private String photo;
	/**
	 * Kept as a string; no date parsing happens here.
	 */
	private String beginTime;
	private String content;
	/**
	 * location and address are separate strings stored as given.
	 */
	private String location;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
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
}
