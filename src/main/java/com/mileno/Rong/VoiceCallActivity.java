package com.mileno.Rong;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.mileno.Activity.ConversationActivity;
import com.mileno.R;
import com.mileno.View.ToastView;

/**
 * The voice call screen. Extras: username (the other user's id), id (the chat's title, shown when
 * present), isComingCall (false: VoiceProvider places the call; true: CallReceiver opened it for an
 * incoming call, which is answered or refused here).
 */
public class VoiceCallActivity extends Activity implements EMCallStateChangeListener {

	private String username;
	private boolean isComingCall;
	private TextView stateTv;
	private Chronometer chronometer;
	private LinearLayout comingLayout;
	private Button hangupBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId());
		username = getIntent().getStringExtra("username");
		isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		String name = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.tv_nick)).setText(TextUtils.isEmpty(name) ? username : name);
		stateTv = (TextView) findViewById(R.id.tv_call_state);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		comingLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		hangupBtn = (Button) findViewById(R.id.btn_hangup_call);

		findViewById(R.id.btn_answer_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().answerCall();
			}
		});
		findViewById(R.id.btn_refuse_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().rejectCall();
				hangupNotice();
				finish();
			}
		});
		hangupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangup();
			}
		});

		EMChatManager.getInstance().addCallStateChangeListener(this);
		if (isComingCall) {
			stateTv.setText("邀请你" + callName() + "通话");
			comingLayout.setVisibility(View.VISIBLE);
			hangupBtn.setVisibility(View.GONE);
		} else {
			stateTv.setText("正在呼叫…");
			if (!makeCall(username)) {
				ToastView.makeText(this, "呼叫失败", 2000).show();
				finish();
			}
		}
	}

	protected int layoutId() {
		return R.layout.em_activity_voice_call;
	}

	protected String callName() {
		return "语音";
	}

	protected boolean makeCall(String username) {
		return EMChatManager.getInstance().makeVoiceCall(username);
	}

	@Override
	public void onCallStateChanged(CallState state) {
		switch (state) {
		case CONNECTING:
			stateTv.setText("正在连接对方…");
			break;
		case RINGING:
			if (!isComingCall) {
				stateTv.setText("正在呼叫…");
			}
			break;
		case ACCEPTED:
			comingLayout.setVisibility(View.GONE);
			hangupBtn.setVisibility(View.VISIBLE);
			stateTv.setText("通话中");
			chronometer.setVisibility(View.VISIBLE);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			break;
		case HUNG_UP:
			chronometer.stop();
			stateTv.setText("通话结束");
			finish();
			break;
		}
	}

	private void hangup() {
		EMChatManager.getInstance().endCall();
		hangupNotice();
		finish();
	}

	/**
	 * The other side ends its call on the chat notice that ConversationActivity.Hangup sends (extra
	 * "12"). Hangup addresses the peer of the chat opened last, so it is sent only when that peer
	 * is the other party of this call (always so for a call placed from the chat).
	 */
	private void hangupNotice() {
		if (username != null && username.equals(ConversationActivity.targetId)) {
			ConversationActivity.Hangup();
		}
	}

	@Override
	public void onBackPressed() {
		hangup();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeCallStateChangeListener(this);
		chronometer.stop();
		super.onDestroy();
	}
}
