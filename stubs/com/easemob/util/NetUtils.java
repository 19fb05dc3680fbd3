// Stand-in for the calls SDK's (com.easemob) NetUtils, own code written from this app's callers.
package com.easemob.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the calls SDK's (com.easemob) network helper, written from its one caller
 * (RongImLogin). No SDK code.
 */
public class NetUtils {

	/** Whether the device has a connected network, as the system's ConnectivityManager says. */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
