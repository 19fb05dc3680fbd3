package com.mileno.Rong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LoginActivity and LogoActivity for EMChatManager's incoming-call broadcast, whose
 * extras are "from" (the caller) and "type" ("voice" or "video"): opens the matching call screen
 * for the incoming call.
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		Intent call = new Intent(context, "video".equals(type) ? VideoCallActivity.class : VoiceCallActivity.class);
		call.putExtra("username", from);
		call.putExtra("isComingCall", true);
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(call);
	}
}
