// Stand-in for the sharing SDK's (cn.sharesdk) PlatformActionListener, own code written from this app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) result listener, written from this app's callers
 * (View/ShareDialog, Adapter/CircleAdapter). No SDK code.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
