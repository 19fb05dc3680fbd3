/*
 * A bean for one photo in an album; unlike the other beans, its id is an int, so an unset id reads
 * as 0 rather than null.
 */
package com.mileno.Entity;

/**
 * 相册里的一张照片（albumDetails 的 data 项）。
 */
public class PhotoEntity {
	private int id;
	private String photo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
