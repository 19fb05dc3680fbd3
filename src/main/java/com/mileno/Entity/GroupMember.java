/*
 * A bean with three String fields and plain accessors. It does not choose between markName and
 * userName itself, so the display fallback is up to whoever reads it.
 */
package com.mileno.Entity;

/**
 * 群成员（viewGroupInfo 的 members 项）。markName 为空时显示 userName。
 */
public class GroupMember {
	private String photo;
	private String markName;
	private String userName;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
