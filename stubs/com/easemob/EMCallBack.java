// Stand-in for the calls SDK's (com.easemob) EMCallBack, own code written from this app's callers.
package com.easemob;

/**
 * Stand-in for the calls SDK's (com.easemob) result callback, written from this app's callers
 * (LoginActivity, LogoActivity: EMChatManager.login). No SDK code.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
