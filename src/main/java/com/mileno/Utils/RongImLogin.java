/*
 * Connects the app to the Rong chat kit and the Easemob chat manager, and acts as the single
 * object the kit calls back for messages, connection changes, pushes, clicks, and user, group and
 * location data. init creates the one shared instance, and its constructor registers it as the
 * kit's providers and screen listeners. getRongToken asks the app server for a token, and
 * RongLogin connects with that token. After a successful connect, initOtherListener adds the
 * message, status and push listeners and the input extensions. Incoming messages and connection
 * losses become broadcasts limited to this package, and the tag and htlogin fields are shared by
 * both connection listeners.
 */
package com.mileno.Utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.mileno.Activity.BaiduMapActivity;
import com.mileno.Activity.ImageActivity;
import com.mileno.Entity.FriendGroup;
import com.mileno.Fragment.FriendApplyFragment;
import com.mileno.Fragment.FriendListFragment;
import com.mileno.Message.AgreedFriendRequestMessage;
import com.mileno.R;
import com.mileno.View.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RongImLogin implements RongIMClient.OnReceiveMessageListener,RongIMClient.ConnectionStatusListener,RongIMClient.OnReceivePushMessageListener,
		RongIM.GroupUserInfoProvider, RongIM.LocationProvider, RongIM.GroupInfoProvider, RongIM.UserInfoProvider, RongIM.OnSendMessageListener, RongIM.ConversationBehaviorListener, RongIM.ConversationListBehaviorListener {

    /**
     * Set by every init call, even after the instance exists, and read by the Easemob disconnect
     * handler for its network check.
     */
    private static Context addlicationcontext;
    static RongImLogin mRongCloudInstance;
    /**
     * Random value from 0 to 119, renewed by rannam on each kit CONNECTED status and sent as an
     * extra with action_lost_connection broadcasts.
     */
    int tag=0;
    /**
     * Shared by the Easemob disconnect handler and the kit's kicked-offline case, so only the
     * first of the two sends action_lost_connection. Only the Easemob onConnected callback clears
     * it.
     */
    boolean htlogin=false;
    private Context mContxt;
    /**
     * Last group and user built from server replies in getGroupInfo and getUserInfo, returned only
     * when a later call asks for the same id.
     */
    private Group group;
    private UserInfo ui;
    public TextView rc_unread_message;
	public ImageView rc_unread_message_icon;
    public List<FriendGroup> fglist;
    
    /**
     * The constructor calls methods on RongIM.getInstance(), so the kit must be set up before init
     * is called.
     */
    public RongImLogin(Context context) {
    	
    	this.mContxt = context;
        
        initDefaultListener();

    }
    /**
     * Sends userid and key from the "user" preferences, or empty strings when they are absent, and
     * hands the server reply to act.
     */
    public void getRongToken(HttpUtils.RequestListener act){
		HashMap<String, String> rongMap=new HashMap<String, String>();
		rongMap.put("action", "getRongCloudToken");
		rongMap.put("userId",mContxt.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
		rongMap.put("key",mContxt.getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", ""));
		HttpUtils httputils=new HttpUtils(mContxt);
		httputils.HttpUrlConnectionPOST(Constants.SERVICE, rongMap, act);
	}
    /**
     * Connects only in the process named after the package, so other processes of the app skip the
     * connect.
     */
    public void RongLogin(final String token){
    	final Context context = mContxt.getApplicationContext();
    	if(mContxt.getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))){
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.d("融云登录", "--onTokenIncorrect");
					// A refused token stays refused, so it is not tried again.
				}
				
				@Override
				public void onSuccess(String userid) {
					Log.d("融云登录", "--onSuccess" + userid);
					// 连接融云成功
					Intent in = new Intent();
					// Tells listening screens that there may be messages once the connection is
					// up.
					in.setAction("action_have_message");
					in.setPackage(mContxt.getPackageName());
					in.putExtra("has_message", true);
					mContxt.sendBroadcast(in);
					// Runs inside onSuccess because it calls methods on the connected client, and
					// it runs again after every successful connect.
					initOtherListener();
					
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("融云登录", "--onError" + errorCode);
					// Retries the same token after 5000 ms on the main looper, and keeps doing so
					// for as long as the connect reports errors.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							RongLogin(token);
						}
					}, 5000);
				}
			});
		}
		
    }
    
	/**
	 * Double-checked creation: the first call's context builds the instance, and later calls only
	 * replace the static application context.
	 */
	public static void init(final Context context) {
		addlicationcontext=context;
		//单例模式创建实例
		if (mRongCloudInstance == null) {
			synchronized (RongImLogin.class) {
				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongImLogin(context);
				}
			}
		}

		
	}

    /**
     * Returns null until init has run.
     */
    public static RongImLogin getInstance() {
        return mRongCloudInstance;
    }

    /**
     * Logs out of the chat (when the kit is initialised) and of the calls SDK.
     */
    public static void RongLogout() {
        // The kit may not be set up, so its logout is skipped when getInstance returns null. The
        // Easemob logout always runs.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        EMChatManager.getInstance().logout();
    }

    /**
     * 设置融云的界面监听器与信息提供者。
     */
    private void initDefaultListener() {

        /**
         * 设置会话界面操作的监听器
         */
        RongIM.setConversationBehaviorListener(this);

        /**
         * 设置会话列表界面操作的监听器
         */
        RongIM.setConversationListBehaviorListener(this);

        /**
         * 设置 SendMessageListener
         */
        RongIM.getInstance().setSendMessageListener(this);

        /**
         * 设置用户信息提供者。
         */
        RongIM.setUserInfoProvider(this, true);

        /**
         * 设置群组信息提供者。
         */
        RongIM.setGroupInfoProvider(this, true);
        // Location picks start in onStartLocation.
        RongIM.setLocationProvider(this);
        /**
         * 设置群名片信息提供者
         */
        RongIM.getInstance().setGroupUserInfoProvider(this, true);

        /**
         * 设置消息体内是否携带用户信息。
         */
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }
    /**
     * Range is 0 to 119, because nextInt's bound is exclusive.
     */
    public void rannam() {
    	Random r=new Random();
    	tag=r.nextInt(120);
    }
    /**
     * 连接融云成功后设置其余监听器和输入扩展
     */
    public void initOtherListener(){
		//设置环信连接监听器
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			
			@Override
			public void onDisconnected(int error) {
				// Codes -1023 and -1001 raise no broadcast. Code -1014 sends
				// action_lost_connection with tag under "hx_message", once until onConnected
				// clears htlogin. Any other code only runs a network check.
				if (error != -1023) {
					if (error == -1014) {
						if (!htlogin) {
							Intent in=new Intent();
							in.setAction("action_lost_connection");
							in.setPackage(mContxt.getPackageName());
							in.putExtra("hx_message", tag);
							mContxt.sendBroadcast(in);
							htlogin = true;
						}
					} else if (error != -1001) {
						//判断网络是否可用
						NetUtils.hasNetwork(addlicationcontext);
					}
				}
			}
			
			@Override
			public void onConnected() {
				// Clearing the flag here lets a later disconnect, from either listener, broadcast
				// again.
				htlogin=false;
			}
		});
		//设置接收消息的监听
		RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(this);

		RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this);
		
		//推送监听
		RongIM.getInstance().getRongIMClient().setOnReceivePushMessageListener(this);

        //输入框
        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        // Replaces the kit's text input with a fresh provider on each call.
        RongIM.setPrimaryInputProvider(textInputProvider);

		// Private chats get five extensions (image, camera, location, voice, video), while group
		// chats get only the first three.
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),//图片选择
				new CameraInputProvider(RongContext.getInstance()),//相机
				new LocationInputProvider(RongContext.getInstance()),//位置
				new VoiceProvider(RongContext.getInstance()),//录音
				new VideoInputProvider(RongContext.getInstance())//视频

		};

		InputProvider.ExtendProvider[] provider1 = {
				new ImageInputProvider(RongContext.getInstance()),//图片选择
				new CameraInputProvider(RongContext.getInstance()),//相机
				new LocationInputProvider(RongContext.getInstance()),//位置
		};
		// Reset per conversation type, so the extension array is swapped for each type and not
		// added to.
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider1);

    }
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        switch (connectionStatus) {

            case CONNECTED://连接成功。

                // Only CONNECTED does work here, picking a new tag. DISCONNECTED, CONNECTING and
                // NETWORK_UNAVAILABLE are left without action.
                rannam();
                break;
            case DISCONNECTED://断开连接。

                break;
            case CONNECTING://连接中。

                break;
            case NETWORK_UNAVAILABLE://网络不可用。

                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
					// Same guard as the Easemob -1014 case, but the tag goes under "ry_message".
					// If Easemob already set htlogin, nothing is sent.
					if (!htlogin) {
					Intent in=new Intent();
					in.setAction("action_lost_connection");
					in.setPackage(mContxt.getPackageName());
					in.putExtra("ry_message", tag);
					mContxt.sendBroadcast(in);
					htlogin = true;
				}
                break;
        }
    }

    @Override
    public boolean onReceived(Message message, int i) {
    	// Returns true only for a text message with extra "12" and for a
    	// ContactNotificationMessage, and those skip the action_have_message broadcast at the end.
    	// Every other message falls through to it and returns false.
    	MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.e("---------guaduan-1", "挂断通话true");
            // Runs Easemob endCall and returns at once, so no other extra handling or broadcast
            // follows.
            if(!TextUtils.isEmpty(textMessage.getExtra())){
				if(textMessage.getExtra().equals("12")){
					//接收到的是对方挂断电话信息
					Log.e("---------guaduan0", "挂断通话true");
					EMChatManager.getInstance().endCall();
					Log.e("-----------guaduan1", "挂断通话true");
					return true;
				}
			}
			// String.valueOf turns a null extra into "null", so the equals checks below fail
			// without throwing. Example: extra "2" broadcasts action_demo_agree_request and
			// reloads the friend list.
			String Extra=String.valueOf(textMessage.getExtra());
			Log.e("Extra-----------------", Extra);
			if(Extra.equals("1")){//接收到的是否是好友验证信息，则广播到通讯录界面
				Intent in=new Intent();
				in.setAction("action_demo_receive_message");
				in.setPackage(mContxt.getPackageName());
				in.putExtra("rongCloud", textMessage);
				in.putExtra("has_message", true);
				mContxt.sendBroadcast(in);
				// The fragment's static instance is null when it is not live, so its refresh is
				// skipped and only the broadcast remains.
				if (FriendApplyFragment.getInstance()!=null) {
					FriendApplyFragment.getInstance().requestData();
				}
				
			}else if(Extra.equals("2")){//接收到的是否是同意好友验证信息，则让通讯录界面重新请求好友列表
				Intent in=new Intent();
				in.setAction("action_demo_agree_request");
				in.setPackage(mContxt.getPackageName());
				in.putExtra("AGREE_REQUEST", true);
				mContxt.sendBroadcast(in);
				if (FriendListFragment.getInstance()!=null) {
					FriendListFragment.getInstance().RequestFriendList();
				}
			}else if(Extra.equals("3")){
				Intent in=new Intent();
				in.setAction("action_demo_refuse_request");
				in.setPackage(mContxt.getPackageName());
				in.putExtra("REFUSE_REQUEST", true);
				mContxt.sendBroadcast(in);
				if (FriendApplyFragment.getInstance()!=null) {
					FriendApplyFragment.getInstance().requestData();
				}
			}
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            imageMessage.getBase64();
        } else if (messageContent instanceof AgreedFriendRequestMessage) {
            AgreedFriendRequestMessage agreedFriendRequestMessage = (AgreedFriendRequestMessage) messageContent;
            Log.d("好友添加成功消息", "onReceived-deAgreedFriendRequestMessage:" + agreedFriendRequestMessage.getMessage());

			// Sends the same broadcast as a text message with extra "2", but does not reload the
			// friend list.
			Intent in = new Intent();
			in.setAction("action_demo_agree_request");
			in.setPackage(mContxt.getPackageName());
			in.putExtra("AGREE_REQUEST", true);
			mContxt.sendBroadcast(in);

        } else if (messageContent instanceof ContactNotificationMessage) {
            return true;
        } else {//自定义消息
            Log.e("融云--- ", "onReceived-其他消息，自己来判断处理");
        }
        Intent in = new Intent();
        in.setAction("action_have_message");
        in.setPackage(mContxt.getPackageName());
        in.putExtra("has_message", true);
        mContxt.sendBroadcast(in);
        return false;
    }
    /**
     * 推送消息接收监听器，收到推送时自行弹出通知。
     *
     * @param pushNotificationMessage 接收到的融云推送消息的实体。
     * @return true
     */
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        // Passes the push to the kit's manager first, then builds a separate system notification
        // below.
        Log.d("rongyunpush", "onReceived-onPushMessageArrive:" + pushNotificationMessage.getPushContent());
        PushNotificationManager.getInstance().onReceivePush(pushNotificationMessage);

        Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The conversation type is read but not used, because every notification opens the
		// conversation list.
		pushNotificationMessage.getConversationType();

		//点击通知打开会话列表
		Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
				.appendPath("conversationlist")
				.build();
		intent.setData(uri);


		Log.d("rongyunpush", "onPushMessageArrive-url:" + uri.toString());
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent that each push updates.
		PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String senderId = pushNotificationMessage.getSenderId();
		// Asks for the sender's info, which reaches the kit's cache later; the notification shows
		// the sender id and does not wait for it.
		getUserInfo(senderId);
		String content = pushNotificationMessage.getPushContent();

		// Title and ticker use the raw sender id, because getUserInfo above returns before the
		// server answers.
		Notification notification = new Notification.Builder(RongContext.getInstance())
				.setLargeIcon(getAppIcon())
				.setSmallIcon(R.drawable.logo)
				.setTicker(pushNotificationMessage.getSenderId() + ":" + content)
				.setContentTitle(pushNotificationMessage.getSenderId())
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
		NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 makes each push replace the last notification instead of stacking.
		nm.notify(0, notification);

		// Returning true tells the kit that the app has shown the push itself.
		return true;
    }
    
	private Bitmap getAppIcon() {
		// Casts the loaded icon to BitmapDrawable and uses its bitmap as the large icon.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
		return bitmapDrawable.getBitmap();
	}
    /**
     * 会话界面操作的监听器
     */

    @Override
	public boolean onConversationClick(Context context, View view, UIConversation uiconversation) {
		//判断是否是融云的客服
		Log.e("会话点击......?", "会话点击....。。。。。。。。。。。。。..?");
			// Checked only for private chats whose target id contains "service". For user "7", the
			// bound target is read from the preferences file "service7", key "RongCloudName". Any
			// other service id shows the toast and returns true, so the click counts as consumed.
			if (uiconversation.getConversationType()==Conversation.ConversationType.PRIVATE&&uiconversation.getConversationTargetId().contains("service")) {
				//如果该客服已经被解除绑定则会话界面不能继续点击
				String userid=mContxt.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
				if (!uiconversation.getConversationTargetId().equals(mContxt.getSharedPreferences("service"+userid, Context.MODE_PRIVATE).getString("RongCloudName", ""))) {
					ToastView.makeText(mContxt, "您与该客服已经解除绑定", 2000).show();
					return true;
				}
			}
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
		// Returns true, so long clicks in the list count as consumed.
		return true;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {

		MessageContent mc = message.getContent();
		if(mc instanceof ImageMessage){
			   ImageMessage im = (ImageMessage)mc;
			   Intent intent = null;
			   intent=new Intent(context, ImageActivity.class);
			   // Prefers the remote image URI and falls back to the local one when the remote is
			   // null. A thumbnail extra is added only when there is one.
			   intent.putExtra("photo", im.getRemoteUri()==null?im.getLocalUri():im.getRemoteUri());
			   if(im.getThumUri()!=null){
				   intent.putExtra("thumbnail", im.getThumUri());
			   }
			   context.startActivity(intent);
		   }else if(mc instanceof LocationMessage){
			   Intent intent= new Intent(context, BaiduMapActivity.class);
			   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   intent.putExtra("type", "查看位置");
			   intent.putExtra("address",((LocationMessage) mc).getPoi());
				// Coordinates pass through LatLngChange before reaching the map screen, and the
				// place name goes as "address".
				intent.putExtra("lat",LatLngChange.BDLa2GD(((LocationMessage) mc).getLat()));
				intent.putExtra("lng",LatLngChange.BDLo2GD(((LocationMessage) mc).getLng()));
			   context.startActivity(intent);
		   }
		// Returns false even after opening a screen, so the click is not reported as consumed.
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String s) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

    @Override
    public Message onSend(Message message) {
        // Sends every message unchanged.
        return message;
    }

    /**
     * 发送消息后的回调方法，通过该方法，开发者可以知道消息是否发送成功，可以根据消息错误码定位发送消息失败的具体原因。
     *
     * @param message   发送的消息实体。
     * @param sentMessageErrorCode 发送消息失败的状态码。
     * @return false
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // The failure branches only name each error code, so no failure is acted on here.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                /**
                 * 不在讨论组，无法向对方发送消息
                 */

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                /**
                 * 在黑名单中，无法向对方发送消息
                 */

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                /**
                 * 不在聊天室，无法向对方发送消息
                 */

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                /**
                 * 不在群组，无法向对方发送消息
                 */

            }
        }
        // Logging only, by content type. The method returns false for every message.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.e("onSent-", "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d("onSent-", "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d("onSent-", "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d("onSent-", "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d("onSent-", "onSent-其他消息，自己来判断处理");
        }
        return false;
    }

	@Override
	public UserInfo getUserInfo(final String userid) {
		// The lookup sends the signed-in user's id as userId and the user to look up as id.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("action", "searchUser");
		map.put("userId", mContxt.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
		map.put("id", userid);
		Log.e("---------------userId", mContxt.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "")+"aaa");
		Log.e("---------------id", userid+"aaa");
		HttpUtils httputils=new HttpUtils(mContxt);
		httputils.HttpUrlConnectionPOST(Constants.SERVICE, map, new HttpUtils.RequestListener() {
			
			@Override
			public void RequestSuccess(String reques, JSONObject json) throws JSONException {
				Log.e("---------searchUser----------", json.toString());
				if ("success".equals(json.getString("result"))) {
					String id=json.getJSONObject("data").getString("id");
					String friendName=json.getJSONObject("data").getString("username");
					String portraitUri=json.getJSONObject("data").getString("photo");
					String phone=json.getJSONObject("data").getString("telephone");
					String userName;

					if(json.getJSONObject("data").has("markName")){
						String markname=json.getJSONObject("data").getString("markName");
						if(!TextUtils.isEmpty(markname)){
						}
					}
					// Example: id "service42" with name "Amy" becomes "Amy(客服)".
					if (id.length()>6&&id.startsWith("service")) {
						userName=friendName+"(客服)";
					}else{
						// Keeps the first three digits and digits from the eighth on, with four
						// stars between. Example: "12345678901" with "Amy" gives
						// "Amy(123****8901)". A seven-digit phone leaves an empty tail:
						// "Amy(123****)".
						if (phone != null && phone.length() >= 7) {
							userName = String.format("%1$s(%2$s****%3$s)", friendName, phone.substring(0, 3), phone.substring(7, phone.length()));
						} else {
							userName = friendName;
						}
					}
					Log.e("---------------username", userName);
					// The cache is refreshed only when id, display name and photo are all
					// non-empty. The stored UserInfo uses the requested userid, not the id in the
					// reply.
					if (!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(portraitUri)) {
						ui=new UserInfo(userid, userName, Uri.parse(portraitUri));
						RongIM.getInstance().refreshUserInfoCache(ui);
					}
				}
			}
			
			@Override
			public void RequestError(String reques, String error) {
				Log.e(reques, error);
			}
		});
		// Returns the ui field only when it already holds this user, else null: the response
		// handler writes the field and pushes the entry into the kit's cache with
		// refreshUserInfoCache.
		return ui != null && userid.equals(ui.getUserId()) ? ui : null;
	}

	@Override
	public Group getGroupInfo(String groupid) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("action", "queryGroupInfo");
		map.put("groupId", groupid);
		// Reads userid and key from the application's shared preferences, while getUserInfo reads
		// them from the context's "user" file.
		map.put("userId", MyApplication.getInstance().shared.getString("userid", ""));
		map.put("key", MyApplication.getInstance().shared.getString("key", ""));
		HttpUtils httputils=new HttpUtils(mContxt);
		httputils.HttpUrlConnectionPOST(Constants.SERVICE, map, new HttpUtils.RequestListener() {
			
			@Override
			public void RequestSuccess(String reques, JSONObject json) throws JSONException {
				// Only a "success" result replaces the group field and refreshes the kit's group
				// cache. The method returns the field only when it already holds this group.
				if ("success".equals(json.getString("result"))) {
					String id=json.getJSONObject("data").getString("id");
					String name=json.getJSONObject("data").getString("name");
					String portraitUri=json.getJSONObject("data").getString("photo");
					Log.e("-----------group", "id"+id+",userid"+name+",portraitUri");
					group=new Group(id, name,Uri.parse(portraitUri));
					RongIM.getInstance().refreshGroupInfoCache(group);
				}
			}
			
			@Override
			public void RequestError(String reques, String error) {
				Log.e(reques, error);
			}
		});
		// The first call for a group returns null, because the reply arrives later through
		// refreshGroupInfoCache.
		return group != null && groupid.equals(group.getId()) ? group : null;
	}

	@Override
	public GroupUserInfo getGroupUserInfo(String s) {
		// Returns null for every id, so no group card data is supplied.
		return null;
	}

	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
		// Saved before the map screen opens, so it can be fetched there through
		// getLastLocationCallback. A new pick replaces the callback of the last one.
		setLastLocationCallback(locationCallback);
		Intent intent = new Intent(context, BaiduMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type","位置");
		context.startActivity(intent);
	}


	/**
	 * Holds only the callback of the latest location request, and stays null until onStartLocation
	 * has run.
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
		this.mLastLocationCallback = mLastLocationCallback;
	}
}
