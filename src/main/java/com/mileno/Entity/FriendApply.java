/*
 * Holds one friend request: its id, the sender's name, photo and telephone, a status and a time.
 * All are strings, with plain getters and setters.
 */
package com.mileno.Entity;

/**
 * 好友申请（friendRequest 的 data 项）。approveStatus："0" 待处理，"1" 已同意，"-1" 已拒绝。
 */
public class FriendApply {
	private String id;
	private String fromUserName;
	private String fromUserPhoto;
	private String fromUserTelephone;
	/**
	 * A string, not an int, so status checks compare text, and an absent status is null.
	 */
	private String approveStatus;
	/**
	 * Kept as text; no time parsing happens here.
	 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserPhoto() {
		return fromUserPhoto;
	}

	public void setFromUserPhoto(String fromUserPhoto) {
		this.fromUserPhoto = fromUserPhoto;
	}

	public String getFromUserTelephone() {
		return fromUserTelephone;
	}

	public void setFromUserTelephone(String fromUserTelephone) {
		this.fromUserTelephone = fromUserTelephone;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
