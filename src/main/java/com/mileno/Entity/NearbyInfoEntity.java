/*
 * Holds a user id, nickname and username in private fields.
 */
package com.mileno.Entity;

public class NearbyInfoEntity  {
	/** 用户id */
	private int id;
	/** 昵称 */
	private String nickname;
	/** 用户名或手机号 */
	private String username;

}
