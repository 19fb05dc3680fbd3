/*
 * Data holder for a response made of a request code, result, error message and a list of group
 * entries. Each entry carries counts, a user id, an add time and a list of nested member records,
 * and each member may hold a content object. Accessors only store and return references; nothing
 * is validated, copied or computed, so values stay as the caller or mapper set them.
 */
package com.mileno.Entity;

import java.util.List;

public class UserAllCluster {

	private String requestCode;
	private String result;
	private String errMsg;

	private List<DataEntity> data;

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Keeps the caller's list reference itself; null is accepted and getData then returns null.
	 */
	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public String getResult() {
		return result;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Returns the stored list, not a copy, so a caller's changes to it show up in this object.
	 */
	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * One element of the data list; int fields stay 0 and reference fields stay null until their
	 * setters run.
	 */
	public static class DataEntity {
		private int id;
		private String groupname;
		private int onlineCount;
		private int defaultgroup;
		private int userid;
		private String addtime;
		private int friendCount;
		/**
		 * Typed as Object, so whatever is stored comes back uncast and callers must check its
		 * runtime type.
		 */
		private Object userList;

		/**
		 * Nested member records; a null or empty list is kept as given.
		 */
		private List<UserObjsEntity> userObjs;

		public void setId(int id) {
			this.id = id;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public void setOnlineCount(int onlineCount) {
			this.onlineCount = onlineCount;
		}

		public void setDefaultgroup(int defaultgroup) {
			this.defaultgroup = defaultgroup;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setFriendCount(int friendCount) {
			this.friendCount = friendCount;
		}

		public void setUserList(Object userList) {
			this.userList = userList;
		}

		public void setUserObjs(List<UserObjsEntity> userObjs) {
			this.userObjs = userObjs;
		}

		public int getId() {
			return id;
		}

		public String getGroupname() {
			return groupname;
		}

		public int getOnlineCount() {
			return onlineCount;
		}

		public int getDefaultgroup() {
			return defaultgroup;
		}

		public int getUserid() {
			return userid;
		}

		public String getAddtime() {
			return addtime;
		}

		public int getFriendCount() {
			return friendCount;
		}

		public Object getUserList() {
			return userList;
		}

		public List<UserObjsEntity> getUserObjs() {
			return userObjs;
		}

		/**
		 * One member record inside userObjs; sex and age are plain ints with no range check.
		 */
		public static class UserObjsEntity {
			private int userId;
			private String username;
			private String telephone;
			private int sex;
			private int age;
			private ContentEntity content;
			private String photo;

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public void setTelephone(String telephone) {
				this.telephone = telephone;
			}

			public void setSex(int sex) {
				this.sex = sex;
			}

			public void setAge(int age) {
				this.age = age;
			}

			public void setContent(ContentEntity content) {
				this.content = content;
			}

			public void setPhoto(String photo) {
				this.photo = photo;
			}

			public int getUserId() {
				return userId;
			}

			public String getUsername() {
				return username;
			}

			public String getTelephone() {
				return telephone;
			}

			public int getSex() {
				return sex;
			}

			public int getAge() {
				return age;
			}

			public ContentEntity getContent() {
				return content;
			}

			public String getPhoto() {
				return photo;
			}

			/**
			 * Declares no fields, so an instance carries nothing beyond its type.
			 */
			public static class ContentEntity {
			}
		}
	}
}
