/*
 * Runs the main screen as five tabs. All five fragments are added to one container at once and
 * switched by hiding and showing, so a hidden tab keeps its views. curposition is shared state:
 * select moves it, and setButtonColor repaints the labels from it. The buttons stay disabled until
 * enabledbtn is called. A receiver, registered in onCreate and unregistered in onDestroy, shows
 * the unread badge on new messages and, on action_lost_connection, logs out of RongIM and opens
 * LoginActivity.
 */
package com.mileno.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mileno.Fragment.CircleFragment;
import com.mileno.Fragment.ConversationFragment;
import com.mileno.Fragment.FindPartnerFragment;
import com.mileno.Fragment.MyFragment;
import com.mileno.Fragment.NearbyFragment;
import com.mileno.R;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.ToastView;

/**
 * 主界面：约伴、消息、附近、圈子、我的五个标签页，由底部按钮切换。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Static handle read through getInstance. onDestroy clears it only if it still points at this
	 * screen.
	 */
	private static MainActivity instance;
	/**
	 * Public fields, each taken from its fragment's getInstance in onCreate.
	 */
	public FindPartnerFragment fpf;
	public ConversationFragment conf;
	public NearbyFragment nf;
	public CircleFragment cirf;
	public MyFragment mf;
	/**
	 * fragments and buttons are parallel arrays: index i of one belongs to index i of the other,
	 * and curposition indexes both.
	 */
	private Fragment[] fragments;
	private TextView[] buttons;
	/**
	 * Badge on the message tab, which is index 1.
	 */
	private TextView unreadmessage_num;
	/**
	 * Index of the visible tab. It starts at 0, so the partner tab shows first.
	 */
	private int curposition = 0;

	/**
	 * Returns the instance of the latest onCreate, or null once it is destroyed.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the fragments are created, so getInstance already returns this screen while
		// they are set up.
		instance = this;
		// requestWindowFeature only works before setContentView, so these two lines must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		fpf = FindPartnerFragment.getInstance();
		conf = ConversationFragment.getInstance();
		nf = NearbyFragment.getInstance();
		cirf = CircleFragment.getInstance();
		mf = MyFragment.getInstance();
		// This order fixes the tab indices: 0 partner, 1 conversation, 2 nearby, 3 circle, 4 mine.
		// onClick, select and the receiver's index-1 check all rely on it.
		fragments = new Fragment[] { fpf, conf, nf, cirf, mf };
		// Listed in the same order as fragments, button1 to button5.
		buttons = new TextView[] { (TextView) findViewById(R.id.button1), (TextView) findViewById(R.id.button2),
				(TextView) findViewById(R.id.button3), (TextView) findViewById(R.id.button4),
				(TextView) findViewById(R.id.button5) };
		unreadmessage_num = (TextView) findViewById(R.id.unreadmessage_num);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			// 圈子页创建完成时调用 enabledbtn() 之后才能切换
			buttons[i].setEnabled(false);
		}
		// All five are added at once, the first one shown.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Each fragment is added, and every one except index curposition (0) is hidden in the same
		// transaction, so only the first appears.
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.container, fragments[i]);
			if (i != curposition) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		// Paints tab 0 as current before any tap.
		setButtonColor();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_have_message");
		filter.addAction("action_lost_connection");
		registerReceiver(receiver, filter);
	}

	/**
	 * Called by CircleFragment once it is created: the tab buttons work from then on.
	 */
	public void enabledbtn() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			select(0);
			break;
		case R.id.button2:
			select(1);
			break;
		case R.id.button3:
			select(2);
			break;
		case R.id.button4:
			select(3);
			break;
		case R.id.button5:
			select(4);
			break;
		}
	}

	private void select(int index) {
		// Opening the message tab clears the badge even when that tab is already current, which is
		// why this check runs before the early return.
		if (index == 1) {
			unreadmessage_num.setVisibility(View.GONE);
		}
		// Tapping the current tab changes nothing else.
		if (index == curposition) {
			return;
		}
		// Hides the old tab and shows the new one in one transaction, and never removes either.
		// E.g. going from 0 to 3 hides fpf, shows cirf, and sets curposition to 3.
		getSupportFragmentManager().beginTransaction().hide(fragments[curposition]).show(fragments[index]).commit();
		curposition = index;
		setButtonColor();
	}

	private void setButtonColor() {
		for (int i = 0; i < buttons.length; i++) {
			// The current tab gets the first color and every other tab gets the second.
			buttons[i].setTextColor(i == curposition ? Color.parseColor("#3F8FD2") : Color.parseColor("#666666"));
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with other actions are ignored. A missing has_message extra counts as false,
			// so the badge appears only when it is true and tab 1 is not current.
			if ("action_have_message".equals(intent.getAction())) {
				// 新消息：不在消息页时在消息按钮上显示标记
				if (intent.getBooleanExtra("has_message", false) && curposition != 1) {
					unreadmessage_num.setVisibility(View.VISIBLE);
				}
			} else if ("action_lost_connection".equals(intent.getAction())) {
				// 账号在其他设备登录
				ToastView.makeText(MainActivity.this, "您的账号已在其他设备登录，请重新登录", 2000).show();
				// Logs out before leaving. LoginActivity gets isFromBack set to true, and finish
				// removes this screen from the back stack.
				RongImLogin.RongLogout();
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				login.putExtra("isFromBack", true);
				startActivity(login);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate. Without it the destroyed screen's receiver
		// would stay registered.
		unregisterReceiver(receiver);
		// A newer MainActivity may already have replaced instance in its own onCreate. This check
		// keeps that newer handle when the older screen is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
