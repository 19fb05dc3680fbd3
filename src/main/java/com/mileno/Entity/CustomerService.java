/*
 * Holds one agent's id, nickname and photo address; CustomerServiceAdapter reads the nickname and
 * photo for each row.
 */
package com.mileno.Entity;

/**
 * 客服（secretoryList 的 data 项）。
 */
public class CustomerService {
	private String id;
	private String nickname;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
