/*
 * Holds the values of one share: title, text, image link, target link and title link. They are
 * filled through setters before the dialog reads them. Nothing is checked, so an unset field
 * reaches the reader as null.
 */
package com.mileno.Entity;

/**
 * 分享的内容，由 ShareDialog 读取。
 */
public class ShareModel {
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private String titleUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}
}
