/*
 * Adds a voice-call plugin, titled 声音, to the Rong IM input bar. A click checks the Easemob
 * connection. With a connection, it opens VoiceCallActivity as an outgoing call to the
 * conversation target. Without one, it shows a toast and three seconds later opens login and
 * closes the conversation and main activities. Unlike the video plugin, this fallback neither sets
 * isFromBack nor logs out of Rong.
 */
package com.mileno.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.R;
import com.mileno.Rong.VoiceCallActivity;
import com.mileno.View.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class VoiceProvider extends InputProvider.ExtendProvider {

	private int REQUEST_CONTACT = 20;
	Handler hand = new Handler();
	public VoiceProvider(RongContext context) {
		super(context);
		 // Each construction starts a new thread named RongDemo, and mUploadHandler posts to that
		 // thread's looper, not the caller's.
		 mWorkThread = new HandlerThread("RongDemo");
		    mWorkThread.start();
		    mUploadHandler = new Handler(mWorkThread.getLooper());
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.vioce);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "声音";
	}

	@Override
	public void onPluginClick(View view) {
		if (!EMChatManager.getInstance().isConnected()) {
		    ToastView.makeText(view.getContext(), "尚未连接至服务器，需重新登陆",
		      Toast.LENGTH_SHORT).show();
		    hand.postDelayed(new MyRunnable(view), 3000);
		   } else {
		    
		      Intent intent = new Intent(view.getContext(), VoiceCallActivity.class);
		      // Requires an open ConversationActivity, whose target id and name fill username and
		      // id.
		      intent.putExtra("username", ConversationActivity.getInstance().getTargetId());
		      intent.putExtra("id", ConversationActivity.getInstance().getTargetname());
		      intent.putExtra("isComingCall", false);
		      view.getContext().startActivity(intent);
		     
		   }
	}
	public class MyRunnable implements Runnable {
		View view;

		public MyRunnable(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			Intent intent = new Intent(view.getContext(), LoginActivity.class);
			view.getContext().startActivity(intent);
		
			if (ConversationActivity.getInstance() != null) {
				ConversationActivity.getInstance().finish();
			}
		 
			if (MainActivity.getInstance() != null)
				MainActivity.getInstance().finish();

		}

	}
	
	 HandlerThread mWorkThread;
		Handler mUploadHandler;
}
