package com.mileno.Entity;

/**
 * 个人中心的用户（userCenter 的 data）。头像地址为 touXiang 的 path 加 name。
 */
public class UserInfo {
	private String username;
	private TouXiang touXiang;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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
