/*
 * Receives a broadcast and takes no action on it.
 */
package com.mileno.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetChangeReceiver  extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
