// Stand-in for the calls SDK's (com.easemob) EMChatManager, own code written from this app's callers.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMCallStateChangeListener.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the calls SDK's (com.easemob) chat manager, written from this app's callers
 * (LoginActivity, LogoActivity, StartActivity, RongImLogin, VoiceProvider, VideoInputProvider and
 * the call screens in com.mileno.Rong). No SDK code and no calls server: login succeeds for the
 * given user; there is at most one call at a time, kept in this process, with no audio or video.
 * An incoming call arrives as the broadcast getIncomingCallBroadcastAction() with the extras
 * "from" (the caller) and "type" ("voice" or "video"); EMChat.init listens for it.
 */
public class EMChatManager {

	private static final String INCOMING_CALL_ACTION = "com.easemob.chat.INCOMING_CALL";

	private static EMChatManager instance;

	private String currentUser;
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final List<EMCallStateChangeListener> callListeners = new ArrayList<EMCallStateChangeListener>();
	/** The other party of the call under way, or null when there is none. */
	private String callPeer;
	private boolean callIncoming;
	private CallState callState;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Signs the user in (any password): the connection listeners hear onConnected, then onSuccess. */
	public void login(String user, String password, EMCallBack callback) {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			currentUser = user;
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener l : listeners) {
			l.onConnected();
		}
		callback.onSuccess();
	}

	/** Signs out; a call under way ends. */
	public void logout() {
		endCall();
		synchronized (this) {
			currentUser = null;
		}
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Kept for good (one entry per call, as the callers add them). */
	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public String getIncomingCallBroadcastAction() {
		return INCOMING_CALL_ACTION;
	}

	public synchronized void addCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.add(listener);
	}

	public synchronized void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.remove(listener);
	}

	/** Places a voice call; false when nobody is signed in or a call is under way already. */
	public boolean makeVoiceCall(String to) {
		return placeCall(to);
	}

	/** Places a video call; false when nobody is signed in or a call is under way already. */
	public boolean makeVideoCall(String to) {
		return placeCall(to);
	}

	private synchronized boolean placeCall(String to) {
		if (currentUser == null || callPeer != null) {
			return false;
		}
		callPeer = to;
		callIncoming = false;
		setCallState(CallState.CONNECTING);
		// Nobody answers here: the call rings until a side hangs up.
		setCallState(CallState.RINGING);
		return true;
	}

	/** An incoming call rings (called by EMChat's receiver); ignored without a session or when busy. */
	synchronized void onIncomingCall(String from) {
		if (currentUser == null || callPeer != null || from == null) {
			return;
		}
		callPeer = from;
		callIncoming = true;
		setCallState(CallState.RINGING);
	}

	/** Answers the incoming call that rings. */
	public synchronized void answerCall() {
		if (callPeer != null && callIncoming && callState == CallState.RINGING) {
			setCallState(CallState.ACCEPTED);
		}
	}

	/** Refuses the incoming call that rings. */
	public synchronized void rejectCall() {
		if (callPeer != null && callIncoming && callState == CallState.RINGING) {
			hangUp();
		}
	}

	/** Ends the call under way, if any (this side hung up, or the peer's hang-up notice came). */
	public synchronized void endCall() {
		if (callPeer != null) {
			hangUp();
		}
	}

	private void hangUp() {
		callPeer = null;
		setCallState(CallState.HUNG_UP);
	}

	/** Records the state and tells the call state listeners on the main looper. */
	private void setCallState(final CallState state) {
		callState = state;
		final List<EMCallStateChangeListener> listeners = new ArrayList<EMCallStateChangeListener>(callListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMCallStateChangeListener l : listeners) {
					l.onCallStateChanged(state);
				}
			}
		});
	}
}
