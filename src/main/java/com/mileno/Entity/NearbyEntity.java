/*
 * A bean for one nearby user, filled from the server reply. Its fields are Strings except
 * dynamicNews, which holds the nested DynamicNews object. Each getter returns exactly what was
 * set, and nothing is converted or checked.
 */
package com.mileno.Entity;

/**
 * 附近的人（selectPersonNearBy 的 nearbyPerson 项）。sex："1" 男，"0" 女。
 */
public class NearbyEntity {
	private String userId;
	private String username;
	private String telephone;
	private String photo;
	private String sex;
	/**
	 * This is null when the reply carries no latest post, so check it before calling getContent.
	 */
	private DynamicNews dynamicNews;
	/**
	 * Distance and time are kept as the text the server sent; any sorting by distance must parse
	 * them first.
	 */
	private String distance;
	private String time;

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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public DynamicNews getDynamicNews() {
		return dynamicNews;
	}

	public void setDynamicNews(DynamicNews dynamicNews) {
		this.dynamicNews = dynamicNews;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 最新动态。
	 */
	public static class DynamicNews {
		/**
		 * The text of the user's latest post, the only field of the nested object.
		 */
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
