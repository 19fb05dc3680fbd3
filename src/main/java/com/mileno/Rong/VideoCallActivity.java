package com.mileno.Rong;

import com.easemob.chat.EMChatManager;
import com.mileno.R;

/**
 * The video call screen: the voice call screen's flow with a video call placed (VideoInputProvider)
 * or answered (CallReceiver). The calls stand-in carries no video, so the picture areas stay empty.
 */
public class VideoCallActivity extends VoiceCallActivity {

	@Override
	protected int layoutId() {
		return R.layout.em_activity_video_call;
	}

	@Override
	protected String callName() {
		return "视频";
	}

	@Override
	protected boolean makeCall(String username) {
		return EMChatManager.getInstance().makeVideoCall(username);
	}
}
