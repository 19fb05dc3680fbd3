/*
 * A bean for a user found by search, with four String fields and plain accessors. The phone number
 * lives in usernumber, separate from username, so screens can show both.
 */
package com.mileno.Entity;

/**
 * 按手机号查到的用户（searchUser）。usernumber 存手机号。
 */
public class SearchUserResult {
	private String id;
	private String username;
	private String photo;
	private String usernumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUsernumber() {
		return usernumber;
	}

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}
}
