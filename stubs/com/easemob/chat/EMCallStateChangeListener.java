// Stand-in for the calls SDK's (com.easemob) EMCallStateChangeListener, own code written from this app's callers.
package com.easemob.chat;

/**
 * Stand-in for the calls SDK's (com.easemob) call state listener, written for this app's call
 * screens (com.mileno.Rong.VoiceCallActivity, VideoCallActivity). EMChatManager tells it, on the
 * main looper, how the one call under way moves on. No SDK code.
 */
public interface EMCallStateChangeListener {

	enum CallState {
		/** An outgoing call is being set up. */
		CONNECTING,
		/** The call rings: outgoing, at the callee; incoming, here. */
		RINGING,
		/** The callee answered: the call is under way. */
		ACCEPTED,
		/** One side hung up or refused: the call is over. */
		HUNG_UP
	}

	void onCallStateChanged(CallState state);
}
