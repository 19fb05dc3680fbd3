// Stand-in for the calls SDK's (com.easemob) EMConnectionListener, own code written from this app's callers.
package com.easemob;

/**
 * Stand-in for the calls SDK's (com.easemob) connection listener, written from this app's callers
 * (LoginActivity, LogoActivity, RongImLogin). EMChatManager tells the kept listeners onConnected on
 * each login. No SDK code.
 */
public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
