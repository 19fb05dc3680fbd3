// Stand-in for the calls SDK's (com.easemob) EMChat, own code written from this app's callers.
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the calls SDK's (com.easemob) entry point, written from this app's callers
 * (MyApplication: init; LoginActivity, LogoActivity: setDebugMode). No SDK code. init listens for
 * the incoming-call broadcast, so that EMChatManager knows the call that rings and can answer it.
 */
public class EMChat {

	private static EMChat instance;

	private Context registeredOn;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	/** Once per application: listens there for the incoming-call broadcast. */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (app == registeredOn) {
			return;
		}
		registeredOn = app;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EMChatManager.getInstance().onIncomingCall(intent.getStringExtra("from"));
			}
		}, new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
	}

	/** This stand-in writes no log of its own, so the mode changes nothing. */
	public void setDebugMode(boolean debugMode) {
	}
}
