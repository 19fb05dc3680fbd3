// Stand-in for the chat SDK's PushNotificationManager: takes note of a push the app handled itself.
package io.rong.notification;

public class PushNotificationManager {

	private static final PushNotificationManager INSTANCE = new PushNotificationManager();

	public static PushNotificationManager getInstance() {
		return INSTANCE;
	}

	/** The app shows its own notification; nothing more is done here. */
	public void onReceivePush(PushNotificationMessage message) {
	}
}
