/*
 * Holds one comment on a post: the author's username, an optional markName, and the text.
 */
package com.mileno.Entity;

/**
 * 动态的一条评论。markName 非空时代替 username 显示。
 */
public class Evaluates {
	private String username;
	/**
	 * May be null or empty; the choice between it and username is left to the reader.
	 */
	private String markName;
	private String content;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
