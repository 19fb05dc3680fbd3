/*
 * Builds a wrap-content popup from popup_item with four action texts. Each text has its own parent
 * layout, and two divider lines sit between them. Callers hide an action by hiding its parent
 * layout and attach listeners through the public fields. showpopup anchors the popup below a view.
 */
package com.mileno.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mileno.R;

/**
 * 动作弹出菜单，持有tv0~tv3四个动作 和父布局的view对象
 * 
 * 隐藏指定的textview及其父布局对象时，都要通过父布局对象进行隐藏
 */
public class MyManagerDialog extends PopupWindow{

	private Context context;
	/**四个动作*/
	public TextView tv0,tv1,tv2,tv3;
	/**四个动作的父布局*/
	public LinearLayout poplayout0,poplayout1,poplayout2,poplayout3;
	/**动作间的隔行view*/
	public View secondline,firstline;
	
	/**
	 * The popup does not take focus. A background drawable is set along with outside-touchable, so
	 * a touch outside the popup closes it.
	 */
	public MyManagerDialog(Context ct) {
		this.context=ct;
		//弹出视图 ,写在另一个xml中，通过Rootview 得到整个view的视图
		View v=LayoutInflater.from(context).inflate(R.layout.popup_item, null);
		//将弹窗视图显示
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//不获取焦点
		setFocusable(false);
		//设置背景
		setBackgroundDrawable(new BitmapDrawable());
		
		//设置点击外部消失
		setOutsideTouchable(true);
		tv0=(TextView) v.findViewById(R.id.tv0);
		tv1=(TextView) v.findViewById(R.id.tv1);
		tv2=(TextView) v.findViewById(R.id.tv2);
		tv3=(TextView) v.findViewById(R.id.tv3);
		poplayout0=(LinearLayout) v.findViewById(R.id.poplayout0);
		poplayout1=(LinearLayout) v.findViewById(R.id.poplayout1);
		poplayout2=(LinearLayout) v.findViewById(R.id.poplayout2);
		poplayout3=(LinearLayout) v.findViewById(R.id.poplayout3);
		secondline=v.findViewById(R.id.secondline);
		firstline=v.findViewById(R.id.firstline);
	
	}
	/**
	 * Shows the popup below the anchor view, aligned to its bottom-left corner.
	 */
	public void showpopup(View v)
	{
		showAsDropDown(v);
		
	}

}
