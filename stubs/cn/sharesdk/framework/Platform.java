// Stand-in for the sharing SDK's (cn.sharesdk) Platform, own code written from this app's callers.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) platform, written from this app's caller
 * (View/ShareDialog: ShareParams, setPlatformActionListener, share). No SDK code and no network:
 * share() reports onComplete on the main looper with what it was given.
 */
public class Platform {

	public static final int ACTION_SHARE = 1;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports onComplete(this, ACTION_SHARE, the params' values by name) to the listener. */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final HashMap<String, Object> result = new HashMap<String, Object>(params.values);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}

	/** What to share; each setter keeps its value under its own name ("title", "text", ...). */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}
	}
}
