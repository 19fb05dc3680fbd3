/*
 * Hosts the Rong IM ConversationFragment for the conversation named by the launching intent's Uri.
 * The targetId and title come from its query and the conversation type from its last path segment.
 * The title bar's right button depends on that type: it unbinds a service, opens a friend profile,
 * or opens group info. For targets containing "service", onCreate records a begin time and
 * onDestroy posts an addConsultRecord request with the end time. Both requests report through the
 * shared listener. On the yitiji device the microphone channel is set to "-1" for the session and
 * may be restored on destroy. The static ca and targetId fields expose the latest conversation to
 * static callers such as Hangup.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云会话界面
 */
public class ConversationActivity extends BaseFragmentActivity implements RongIM.ConversationBehaviorListener {

	private static ConversationActivity ca;
	private ConversationType mConversationType;// 会话类型
	public String mTargetId;
	private String mTargetIds;
	@SuppressWarnings("unused")
	private RealTimeLocationConstant.RealTimeLocationStatus currentLocationStatus;

	@SuppressWarnings("unused")
	private RelativeLayout mRealTimeBar;

	private String mEditText;
	private Context context = ConversationActivity.this;
	private TextView title_back_text;
	public String title;
	private ConversationFragment fragment;
	/**
	 * Static copy of the current target, overwritten by each onCreate; Hangup sends to whatever it
	 * holds.
	 */
	public static String targetId;
	private FrameLayout f;
	private SharedPreferences shared;
	private HashMap<String, String> hashmap;
	/**
	 * Channel read before switching to "-1"; onDestroy writes it back only when it is "-1" or
	 * "30".
	 */
	private String microType;// 进入会话前的麦克风通道
	NetTipDialog netdialog;

	public String getTargetId() {
		return mTargetId;
	}

	public String getTargetname() {
		return title;
	}

	public static ConversationActivity getInstance() {
		if (ca == null) {
			ca = new ConversationActivity();
		}
		return ca;
	}

	@Override
	protected void onStop() {
		// Saves the conversation to the "cache" preferences; targetId and mTargetId are written
		// with the same value.
		shared.edit().putString("targetId", mTargetId).putString("title", title)
				.putString("mConversationType", mConversationType.toString()).putString("mTargetId", mTargetId)
				.commit();
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conversation);
		netdialog = NetTipDialog.getInstance();
		ca = this;
		if (Constants.isYITIJI(this) && "yitiji".equals(Constants.DRIVER_TYPE)) {
			microType = Constants.readMicroChannel();
			Constants.changeMicroChannel("-1");
		}
		hashmap = new HashMap<String, String>();
		// Start of the session, reused by onDestroy when it posts addConsultRecord for service
		// targets.
		hashmap.put("beginTime", gettime(System.currentTimeMillis()));
		Intent intent = getIntent();
		shared = getSharedPreferences("cache", Context.MODE_PRIVATE);
		ImageView title_back_click = (ImageView) findViewById(R.id.back);
		title_back_text = (TextView) findViewById(R.id.title);
		TextView title_right_text = (TextView) findViewById(R.id.right);
		title_back_click.setVisibility(View.VISIBLE);
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = intent.getData().getQueryParameter("title");
		targetId = intent.getData().getQueryParameter("targetId");
		title_back_text.setText(title);
		// Sets mTargetId and mConversationType, which the button setup below reads, so it must run
		// before it.
		getIntentDate(intent);// 初始化各种会话数据

		if (mConversationType == ConversationType.PRIVATE) {
			// A target id containing "service" marks a customer-service chat, whose right button
			// unbinds instead of showing a profile.
			if (mTargetId.contains("service")) {
				title_right_text.setVisibility(View.VISIBLE);
				title_right_text.setText("解除绑定");
			} else {
				title_right_text.setVisibility(View.VISIBLE);
				title_right_text.setText("资料");
			}
		} else if (mConversationType == ConversationType.GROUP) {
			title_right_text.setVisibility(View.VISIBLE);
			title_right_text.setText("群资料");
		}
		title_right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mConversationType == ConversationType.PRIVATE) {// 个人聊天详情
					if (mTargetId.contains("service")) {
						netdialog.showDialog("正在解除绑定", ConversationActivity.this);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("action", "disbindSecretory");
						map.put("userId", getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
						// The service id is the target with "service" removed, e.g. "service42"
						// becomes "42".
						map.put("serviceId", mTargetId.replace("service", ""));
						request(map);
					} else {
						Intent intent = new Intent(context, NearbyFriendActivity.class);
						intent.putExtra("name", title);
						intent.putExtra("userid", mTargetId);
						startActivity(intent);
					}
				} else if (mConversationType == ConversationType.GROUP) {// 跳转到群组详情页面

					Intent intent = new Intent(context, GroupInfoActivity.class);
					intent.putExtra("name", title);
					intent.putExtra("id", mTargetId);
					// Request code 12021 pairs with the check in onActivityResult, where result
					// 1101 closes this conversation too.
					startActivityForResult(intent, 12021);
				}
			}
		});
	}

	/**
	 * 发起网络请求
	 */
	protected void request(HashMap<String, String> map) {
		HttpUtils httputils = new HttpUtils(context);
		httputils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	/**
	 * 网络请求 回调方法
	 */
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {

			netdialog.closeDialog();

			if (reques.equals("disbindSecretory")) {
				if ("success".equals(json.getString("result"))) {
					String userid = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
					// Blanks the per-user "service" preference file so no service stays bound,
					// then sends the user to the service list.
					getSharedPreferences("service" + userid, Context.MODE_PRIVATE).edit().putString("RongCloudName", "")
							.putString("serviceName", "").putString("servicePhoto", "").commit();
					ToastView.makeText(context, "解绑成功！", 2000).show();
					startActivity(new Intent(context, CustomerServiceListActivity.class));
					finish();
				} else {
					ToastView.makeText(context, "解绑失败 :" + json.getString("errMsg"), 2000).show();
				}
			} else if (reques.equals("addConsultRecord")) {
				if ("success".equals(json.getString("result"))) {
					Log.e("ConversationActivity---保存客服聊天时间记录成功", "ConversationActivity---保存客服聊天时间记录成功");
				} else {
					Log.e("ConversationActivity---保存客服聊天时间记录失败", "ConversationActivity---保存客服聊天时间记录失败");
				}
			}
		}

		@Override
		public void RequestError(String reques, String errMsg) {
			netdialog.closeDialog();
			Log.e(reques, errMsg);
		}
	};

	/**
	 * 加载会话页面 initFragment
	 */
	private void getIntentDate(Intent intent) {

		mTargetId = intent.getData().getQueryParameter("targetId");
		mTargetIds = intent.getData().getQueryParameter("targetIds");
		// 以 Uri 的最后一段判断会话类型
		mConversationType = ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));
		RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);// 清除指定会话的消息未读状态
		enterFragment(mConversationType, mTargetId);
	}

	/**
	 * 加载会话页面 fragment ConversationFragment
	 */
	private void enterFragment(ConversationType mConversationType, String mTargetId) {

		// The fragment is declared in the layout under R.id.conversation; its input view must
		// already exist for the child lookups below.
		fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		InputView iv = (InputView) fragment.getView().findViewById(R.id.rc_input);
		// 屏幕高度为 1032 时调整输入栏扩展区域的大小
		if (1032 == MyWindowsManage.getHeight(context)) {
			f = (FrameLayout) ((FrameLayout) iv.getChildAt(2)).getChildAt(1);
			f.setVisibility(View.VISIBLE);
			f.setLayoutParams(new FrameLayout.LayoutParams(MyWindowsManage.getWidth(context), MyWindowsManage.getHeight(context) / 2 - 100));

		}
		// 以 rong://包名/conversation/会话类型?targetId=会话id 作为 fragment 的 Uri

		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase()).appendQueryParameter("targetId", mTargetId)
				.appendPath("").build();

		fragment.setUri(uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reply with request 29 and result 1010 appends the returned name plus a space to the
		// draft text, treating a null mEditText as empty, then toggles the soft keyboard.
		if (requestCode == 29 && resultCode == 1010) {
			if (data != null && data.hasExtra("REPLY_NAME") && data.hasExtra("REPLY_ID")) {
				@SuppressWarnings("unused")
				String strId = data.getStringExtra("REPLY_ID");
				String strName = data.getStringExtra("REPLY_NAME");
				TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
				textInputProvider.setEditTextContent((mEditText == null ? "" : mEditText) + strName + " ");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (12021 == requestCode && resultCode == 1101) {
			finish();
		}
	}

	/**
	 * 判断消息是否是 push 消息
	 */
	private void isPushMessage(Intent intent) {
		if (intent != null && intent.getData() != null) {
			if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("push") != null) {
				// 判断是否push消息
				if (intent.getData().getQueryParameter("push").equals("true")) {
					String id = intent.getData().getQueryParameter("pushId");
					RongIM.getInstance().getRongIMClient();
					RongIMClientWrapper.recordNotificationEvent(id);
					pd = new ProgressDialog(this);
					enterActivity();
				}
			} else {
				// 尚未连接融云时重新连接
				if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
					pd = new ProgressDialog(this);
					if (pd != null && !pd.isShowing()) {
						pd.show();
						Window w = pd.getWindow();
						View view = w.getDecorView();
						FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
					}
					enterActivity();
				}
			}
		}

	}

	ProgressDialog pd;

	private void enterActivity() {
		// The token defaults to an empty string when none is stored, and is passed to connect as
		// is.
		String token = MyApplication.getInstance().shared.getString("token", "");
		reconnect(token);
	}

	private void reconnect(String token) {
		// 连接融云服务器。
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			/**
			 * Token 错误
			 */
			@Override
			public void onTokenIncorrect() {
				Log.e("onTokenIncorrect", "---onTokenIncorrect--");
			}

			@Override
			public void onSuccess(String s) {
				Log.i("onSuccess", "---onSuccess--" + s);
				if (RongImLogin.getInstance() != null) {
					RongImLogin.getInstance().initOtherListener();
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				Log.e("onSuccess", "---onError--" + e);
			}
		});
	}

	public String gettime(long t) {
		// Formats as year-month-day hour:minute:second in 24-hour time, using the default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(t));
	}

	@Override
	protected void onDestroy() {
		if (Constants.isYITIJI(context) && "yitiji".equals(Constants.DRIVER_TYPE)) {
			if ("-1".equals(microType) || "30".equals(microType)) {
				Constants.changeMicroChannel(microType);
			}
		}
		// Compares the runtime class's simple name, so a subclass instance skips the unregister.
		if ("ConversationActivity".equals(this.getClass().getSimpleName())) {
			EventBus.getDefault().unregister(this);
		}
		// The begin time stored in onCreate is sent with the end time; the listener only logs
		// whether the server accepted it.
		if (mTargetId.contains("service")) {
			String tid = mTargetId.replace("service", "");
			hashmap.put("action", "addConsultRecord");
			hashmap.put("endTime", gettime(System.currentTimeMillis()));
			hashmap.put("serviceId", tid);
			hashmap.put("userId", getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
			new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, hashmap, request);
		}
		super.onDestroy();
	}

	@Override
	public boolean onMessageClick(Context arg0, View arg1, Message msg) {
		MessageContent mc = msg.getContent();
		if (mc instanceof LocationMessage) {
			LocationMessage lm = (LocationMessage) mc;
			Log.e("我点击了位置消息的item", lm.getPoi() + "" + lm.getLat() + "," + lm.getLng());

		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context arg0, String arg1) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context arg0, View arg1, Message arg2) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context arg0, ConversationType arg1, UserInfo arg2) {
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context arg0, ConversationType arg1, UserInfo arg2) {
		return false;
	}

	/**
	 * Sends the text "结束通话" with extra "12" as a private message to the static targetId; send
	 * errors are ignored.
	 */
	public static void Hangup() {
		TextMessage tm = new TextMessage("结束通话");
		tm.setExtra("12");
		RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(ConversationType.PRIVATE, targetId, tm, "", "", new RongIMClient.SendMessageCallback() {

					@Override
					public void onSuccess(Integer arg0) {
						Log.e("通话结束，发送结束文本消息", "通话结束，发送结束文本消息");

					}

					@Override
					public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

					}
				});
	}
}
