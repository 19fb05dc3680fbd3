/*
 * Holds one family member's photo and their tree node number. The number is a string and must be
 * parsed before it is used as a number.
 */
package com.mileno.Entity;

/**
 * 家谱里的一位家人（viewMyFamily 的 data 项）。family_user_no 是节点编号（11..41）的字符串。
 */
public class Family {
	private String photo;
	private String family_user_no;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFamily_user_no() {
		return family_user_no;
	}

	public void setFamily_user_no(String family_user_no) {
		this.family_user_no = family_user_no;
	}
}
