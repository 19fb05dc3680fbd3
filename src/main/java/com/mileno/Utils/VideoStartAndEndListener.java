package com.mileno.Utils;

public interface VideoStartAndEndListener {
	/**
	 * 视频开始时候的回调.
	 * @param time 开始的时间.
	 */
	public boolean videostart(String role,long time);
	/**
	 * 视频结束时候的回调.
	 */
	public void videoend(String role,long time);
}
