/*
 * A bean for a user's profile with String fields, plus a nested TouXiang that holds the avatar
 * location in two parts. Age and birthday are both stored as text and nothing keeps them
 * consistent, so screens that show either one read it as sent.
 */
package com.mileno.Entity;

/**
 * 个人资料（psersonalInfo 的 data）。头像地址为 touXiang 的 path 加 name。
 */
public class Personal {
	private String sex;
	/**
	 * The age is a String, not a number, so comparisons need a parse that copes with null or empty
	 * text.
	 */
	private String age;
	private String nickname;
	private String username;
	private String xingzuo;
	private String interests;
	private String shenfen;
	private String birthday;
	/**
	 * This can be null when no avatar is set; callers building the avatar address must check it
	 * before joining path and name.
	 */
	private TouXiang touXiang;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getShenfen() {
		return shenfen;
	}

	public void setShenfen(String shenfen) {
		this.shenfen = shenfen;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public TouXiang getTouXiang() {
		return touXiang;
	}

	public void setTouXiang(TouXiang touXiang) {
		this.touXiang = touXiang;
	}

	/**
	 * 头像：目录 path 和文件名 name。
	 */
	public static class TouXiang {
		/**
		 * The folder part of the avatar address; it is joined directly to name, so any separator
		 * between them has to come from the data.
		 */
		private String path;
		private String name;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
