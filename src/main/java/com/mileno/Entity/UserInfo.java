/*
 * A bean for the user-center header. It reuses the Personal.TouXiang type, so the avatar address
 * is built the same way as for the profile.
 */
package com.mileno.Entity;

/**
 * 个人中心的用户（userCenter 的 data）。头像地址为 touXiang 的 path 加 name。
 */
public class UserInfo {
	private String username;
	private Personal.TouXiang touXiang;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Personal.TouXiang getTouXiang() {
		return touXiang;
	}

	public void setTouXiang(Personal.TouXiang touXiang) {
		this.touXiang = touXiang;
	}
}
