/*
 * Dialog that shows a grid of share targets from ShareAdapter, titled and routed by shareType,
 * where 0 means share and 1 means forward. A grid click dismisses the dialog and maps the position
 * to a ShareSDK platform name. share(String) then builds ShareParams from the ShareModel and hands
 * them to that platform, with results going to the PlatformActionListener. Callers must call
 * setsModel before an item is clicked, because share(String) dereferences the model. Set the
 * listener first too, so that it is attached when the share starts.
 */
package com.mileno.View;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mileno.Adapter.ShareAdapter;
import com.mileno.Entity.ShareModel;
import com.mileno.R;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener{

	private Context context;
	private ShareModel sModel;
	private PlatformActionListener platformActionListener;
	public Button cannelBtn;
	public Button sureBtn;
	public TextView titleTv;
	public LinearLayout button_layout;
	public RelativeLayout title_layout;
	public EditText inputHeigh;
	/**
	 * Value 0 routes clicks to share(int) and 1 to transition(int); with any other value, clicks
	 * do nothing.
	 */
	private int shareTYPE;
	
	
	
	public ShareModel getsModel() {
		return sModel;
	}

	public void setsModel(ShareModel sModel) {
		this.sModel = sModel;
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public ShareDialog(Context context,int shareType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.shareTYPE = shareType;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_dialog_layout, null);
		// Only the inner tip_dialog_layout becomes the content view, with wrap_content size, not
		// the inflated root.
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.tip_dialog_layout);
		titleTv = (TextView) view.findViewById(R.id.dialog_title);
		title_layout = (RelativeLayout) view
				.findViewById(R.id.dialog_title_layout);
		// type 0 shares, type 1 forwards
		titleTv.setText(shareType == 0 ? "分享" : "转发");
		GridView gridView = (GridView)view.findViewById(R.id.share_gridview);
		// The adapter receives the same shareType, so the grid's positions match the position
		// switches below.
		ShareAdapter adapter = new ShareAdapter(context,shareType);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		sModel = getsModel();
		switch(shareTYPE){
		case 0:
			// Any click on a case-0 or case-1 dialog dismisses it before dispatch, even when the
			// position maps to no platform.
			dismiss();
			share(position);
			break;
		case 1:
			dismiss();
			transition(position);
			break;
		}
	}
	
	private void transition(int position){
		
		// Position 0 goes to WeChat and 1 to QQ; other positions are ignored.
		switch(position){
		case 0:
			share(Wechat.NAME);
			break;
		case 1:
			share(QQ.NAME);
			break;
		}
		
	}
	
	/**
	 * Position 0 goes to WeChat Moments only when an image URL is set; otherwise a toast is shown
	 * and nothing is shared. Position 1 goes to QZone; other positions are ignored.
	 */
	private void share(int position){
		
		switch(position){
		case 0:
			if(sModel!=null&&(sModel.getImageUrl()==null||"".equals(sModel.getImageUrl()))){
				ToastView toastView = ToastView.makeText(context, "微信朋友圈分享需带图片", 2000);
				toastView.show();
			}else{
				share(WechatMoments.NAME);
			}
			break;
		case 1:
			share(QZone.NAME);
			break;
		}
		
	}
	
	/**
	 * Looks up the platform by name through ShareSDK, fills ShareParams from sModel, attaches
	 * platformActionListener, and starts the share.
	 */
	private void share(String platform){
		Platform.ShareParams sp = new Platform.ShareParams();
		int share_type;
		Log.i("---------", "ImageUrl:"+sModel.getImageUrl()+",Text:"+sModel.getText()+",Title:"+sModel.getTitle()+",TitleUrl:"+sModel.getTitleUrl());
		if(sModel.getImageUrl()==null||sModel.getImageUrl().equals("")){
			share_type=1;
		}else{
			share_type=2;
		}
		sp.setShareType(share_type);
		sp.setTitle(sModel.getTitle());           //分享标题
		Log.i("123456", sModel.getImageUrl()+"111");
		sp.setText(sModel.getText());             //分享文本
		sp.setTitleUrl(sModel.getTitleUrl());     //网友点进链接后，可以看到分享的详细内容
		sp.setImageUrl(sModel.getImageUrl());
		// Comment and site are fixed literals; the site URL comes from getUrl, which is separate
		// from the title URL that getTitleUrl supplies.
		sp.setComment("评论");//评论
		sp.setSite("彩虹在线");//所在站点
		sp.setSiteUrl(sModel.getUrl());
		Platform plaform = ShareSDK.getPlatform(context, platform);
		Log.i("plaform", plaform+"111");
		Log.i("platformActionListener", platformActionListener+"111");
		// The listener must be attached before share(sp) so that the platform's callbacks reach
		// it.
		plaform.setPlatformActionListener(platformActionListener);
		plaform.share(sp);
	}
	
}
