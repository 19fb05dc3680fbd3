/*
 * A bean for one album, with String fields and accessors. setName alone returns the object, so a
 * name can be set in the same expression that creates it. photoCount and albumStatus are text, and
 * no code here checks them against the allowed values.
 */
package com.mileno.Entity;

/**
 * 相册（albumList、nearByAlbum 的 data 项，nearByInfo 的 albumList 项）。
 * albumStatus："0" 仅自己，"1" 所有人，"2" 好友。setName 返回本对象，供 new MyPhoto().setName(..) 使用。
 */
public class MyPhoto {
	private String id;
	private String name;
	private String photo;
	/**
	 * The count is a String, so any arithmetic needs a parse that copes with null.
	 */
	private String photoCount;
	private String albumStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public MyPhoto setName(String name) {
		this.name = name;
		return this;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getAlbumStatus() {
		return albumStatus;
	}

	public void setAlbumStatus(String albumStatus) {
		this.albumStatus = albumStatus;
	}
}
