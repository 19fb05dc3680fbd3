// Stand-in for the sharing SDK's (cn.sharesdk) ShareSDK, own code written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) entry point, written from this app's callers
 * (View/ShareDialog: getPlatform; Utils/ShareUtil: getService; NearbyFriendActivity: stopSDK).
 * No SDK code.
 */
public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	/** The platform of that name (QQ.NAME, Wechat.NAME, ...), one object per name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	/** The one instance of a service class (Socialization). */
	public static synchronized <T> T getService(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			try {
				service = type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("no service " + type.getName(), e);
			}
			services.put(type, service);
		}
		return type.cast(service);
	}

	/** Drops the platforms handed out (their listeners with them); services keep their data. */
	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}
}
