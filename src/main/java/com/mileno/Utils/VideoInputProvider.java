/*
 * Adds a video-call plugin, with the video icon and the title 视频, to the Rong IM conversation
 * input bar. A click checks the Easemob chat connection. When connected, it opens
 * VideoCallActivity as an outgoing call to the current conversation's target. When not connected,
 * it shows a toast, and three seconds later it sends the user to login, logs out of Rong and
 * closes the open conversation and main activities.
 */
package com.mileno.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.R;
import com.mileno.Rong.VideoCallActivity;
import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

import java.util.ArrayList;
import java.util.List;

public class VideoInputProvider extends InputProvider.ExtendProvider {

	/**
	 * Tied to the looper of the thread that builds the provider; it runs the delayed logout task.
	 */
	Handler hand = new Handler();
	AudioRecordDemo ard;
	/**
	 * 上下文对象.
	 */
	private RongContext context;
	public VideoInputProvider(RongContext context) {
		super(context);
		this.context = context;
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.video);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "视频";
	}

	@Override
	public void onPluginClick(View view) {
		String targetId = ConversationActivity.getInstance().getTargetId();
		
		// ConversationActivity.getInstance() is already read above, so an open conversation is
		// needed on both branches.
		if (!EMChatManager.getInstance().isConnected()) {
			ToastView.makeText(view.getContext(), "尚未连接至服务器，需重新登陆",
					Toast.LENGTH_SHORT).show();
			// MyRunnable runs on hand after 3000 ms, while the toast is still shown.
			hand.postDelayed(new MyRunnable(view), 3000);
		}else{
		Intent it = new Intent(view.getContext(), VideoCallActivity.class);
		// username carries the target id, id carries the target name, and isComingCall false marks
		// the call as outgoing.
		it.putExtra("username",ConversationActivity.getInstance().getTargetId());
		it.putExtra("id",ConversationActivity.getInstance().getTargetname());
		it.putExtra("isComingCall", false);
		view.getContext().startActivity(it);
		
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
			// LoginActivity receives isFromBack true. The Rong session then ends, and each
			// activity singleton is finished only if it still exists.
			intent.putExtra("isFromBack", true);
			view.getContext().startActivity(intent);
			RongImLogin.RongLogout();
			if (ConversationActivity.getInstance() != null) {
				ConversationActivity.getInstance().finish();
			}
			if (MainActivity.getInstance() != null)
				MainActivity.getInstance().finish();

		}

	}
	private List<Double> volumes;
	 private void checkIsThereHasSound() {
	  
	  volumes = new ArrayList<Double>();
	  
	  AudioRecordDemo.HandleData hd = new AudioRecordDemo.HandleData() {
		  private TipDialog tipDialog;
		  
	   @Override
	   public void doAfterGetData(double volume) {
	    
	    volumes.add(volume);
	    // 超出则停止去获得音频
	    if (Double.isInfinite(volume)) {
	     
	     ard.stopGetNoiseLevel();
	     
	     if(tipDialog == null){
		    	 tipDialog  = new TipDialog(context);
		     }
			
			if (!tipDialog.isShowing()) {
				tipDialog.titleTv.setText("温馨提示");
				tipDialog.messageTv.setText("检查不到声音输入,请确定麦克风是否损坏或者切换系统麦克风");
				tipDialog.sureBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						tipDialog.dismiss();
					}
				});
				tipDialog.setOnlySureButton();
				tipDialog.show();
			}
	    } else {
	     Log.e("volume",volume+"");
	    }
	   }
	  };

	  ard = new AudioRecordDemo(hd);
	  ard.getNoiseLevel();
	 }
}
