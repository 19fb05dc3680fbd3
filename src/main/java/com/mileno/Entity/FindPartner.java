/*
 * Holds one activity type with its name and a nested Photo. The image address is reached through
 * getPhoto().getPath(), and getPhoto() is null until set.
 */
package com.mileno.Entity;

/**
 * 活动类型（viewActivityType 的 data 项），photo 是带 path 的对象。
 */
public class FindPartner {
	private String id;
	private String activityTypeName;
	private Photo photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityTypeName() {
		return activityTypeName;
	}

	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}

	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	/**
	 * 类型图片。
	 */
	public static class Photo {
		/**
		 * Image address of the type, as a string.
		 */
		private String path;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
