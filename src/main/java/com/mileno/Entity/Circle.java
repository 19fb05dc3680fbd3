/*
 * Holds one feed post with plain getters and setters. Its pictures and comments are nested lists
 * of Pictures and Evaluates. The like state is a string flag, while the counts are ints.
 */
package com.mileno.Entity;

import java.util.List;

/**
 * 一条动态（queryDynamicNewsOfFriend、nearByNews 的 dynamicNews 项，nearByInfo 的 dynamicNews）。
 * zanStatus 为 "0" 表示已赞，"1" 表示未赞。
 */
public class Circle {
	private String newsId;
	private String username;
	private String photo;
	private String content;
	private String date;
	/**
	 * Compared as text, since it is a string; null when absent.
	 */
	private String zanStatus;
	/**
	 * Both counts are ints, so an unset count reads as 0.
	 */
	private int zanCount;
	private int supportCount;
	/**
	 * Both lists stay null until set, so readers must handle null as well as empty.
	 */
	private List<Pictures> pictures;
	private List<Evaluates> evaluates;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(String zanStatus) {
		this.zanStatus = zanStatus;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}

	public List<Evaluates> getEvaluates() {
		return evaluates;
	}

	public void setEvaluates(List<Evaluates> evaluates) {
		this.evaluates = evaluates;
	}

	/**
	 * 动态里的一张图片。
	 */
	public static class Pictures {
		/**
		 * Address of one picture, as a string.
		 */
		private String img;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
