/*
 * A mutable bean for one friend inside a friend group. Every field is a String with a plain getter
 * and setter, so a JSON mapper or an adapter can fill it and read it back. No method checks or
 * converts a value, so each field stays null until something sets it.
 */
package com.mileno.Entity;

/**
 * 分组里的一个好友（friendGroupList 的 userObjs 项）。
 * isfirst、groupid、groupname 不由服务器发来，由 CreationGroupAdapter 给每组第一个好友设置。
 */
public class FriendUserInfo {
	private String userId;
	private String username;
	private String photo;
	private String content;
	/**
	 * The remark name is stored next to username rather than in place of it, so a reader can
	 * choose which of the two to show.
	 */
	private String markName;
	private String telephone;
	/**
	 * isfirst is kept as a String, not a boolean, so readers must compare it with the exact text
	 * the adapter stores.
	 */
	private String isfirst;
	private String groupid;
	private String groupname;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
