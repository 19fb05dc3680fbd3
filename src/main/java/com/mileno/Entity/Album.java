/*
 * Holds one album photo: its id and its image address.
 */
package com.mileno.Entity;

/**
 * 相册里的一张照片（albumDetails 的 data 项）。
 */
public class Album {
	private String id;
	private String photo;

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
}
