/*
 * Holds a friend group's id and name, plus its members as a list of FriendUserInfo. GroupAdapter
 * shows the groupname of each group.
 */
package com.mileno.Entity;

import java.util.List;

/**
 * 好友分组（friendGroupList 的 data 项）及其好友 userObjs。
 */
public class FriendGroup {
	private String id;
	private String groupname;
	/**
	 * Null until set, so a group without members may hold null rather than an empty list.
	 */
	private List<FriendUserInfo> userObjs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public List<FriendUserInfo> getUserObjs() {
		return userObjs;
	}

	public void setUserObjs(List<FriendUserInfo> userObjs) {
		this.userObjs = userObjs;
	}
}
