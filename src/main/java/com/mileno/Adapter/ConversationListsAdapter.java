/*
 * Adapts a list of Conversation objects into list rows. Each row shows an avatar and a name from
 * the chat kit's cached group or user info, a preview of the latest message by type, a time label
 * relative to today, and the unread count. Inflated rows are reused through a ViewHolder stored as
 * the view's tag. setclist replaces the held list's contents in place and redraws.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.R;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConversationListsAdapter extends BaseAdapter {
	/**
	 * Views are found once when a row is inflated, then read back from the tag on every reuse.
	 */
	public class ViewHolder {
		public CircleImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
	}

	private Context context;
	/**
	 * This is the constructor's list itself, not a copy, so setclist changes the caller's list
	 * too.
	 */
	private List<Conversation> clist;

	public ConversationListsAdapter(Context context, List<Conversation> clist) {
		this.context = context;
		this.clist = clist;
	}

    /**
     * The list passed in must be a different object from the held one, because clearing first
     * would also empty it before addAll runs.
     */
    public void setclist(List<Conversation> list){
        if(clist!=null){
            clist.clear();
        }
        clist.addAll(list);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the conversation.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.conversationlistadapter_item, null);
			vh = new ViewHolder();
			vh.imageView1 = (CircleImageView) convertView
					.findViewById(R.id.imageView1);
			vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			vh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			vh.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			vh.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final String targetid=clist.get(position).getTargetId();
		// The row's user, or its group, as the chat kit's cache holds them: RongImLogin's providers
		// fill it from the server, and ConversationListFragments redraws the list then.
		Group group=null;
		UserInfo ui=null;
		if(clist.get(position).getConversationType()==Conversation.ConversationType.GROUP){
			group=RongContext.getInstance().getGroupInfo(targetid);
		}else{
			ui=RongContext.getInstance().getUserInfo(targetid);
		}
		// The group's portrait is used first, then the user's; with neither cached, null goes to
		// the loader, which shows the options' fallback instead of a URL.
		Uri portrait=group!=null?group.getPortraitUri():ui!=null?ui.getPortraitUri():null;
		ImageLoader.getInstance().displayImage(portrait==null?null:portrait.toString(), vh.imageView1, MyApplication.options);
		// When nothing is cached yet, the raw target id stands in as the name until the cache
		// fills and the list redraws.
		vh.textView1.setText(group!=null?group.getName():ui!=null?ui.getName():targetid);
		MessageContent mc=clist.get(position).getLatestMessage();
		String content="";
		// Only text shows its content; image and voice get bracketed placeholders, and any other
		// type, or no message, leaves the preview empty.
		if (mc instanceof TextMessage) {
			TextMessage textMessage=(TextMessage)mc;
			content=textMessage.getContent();
		} else if (mc instanceof ImageMessage) {
			ImageMessage iamgeMessage=(ImageMessage)mc;
			iamgeMessage.getBase64();
			content="[图片]";
		} else if (mc instanceof VoiceMessage) {
			content="[语音]";
		}
		vh.textView2.setText(content);		
		long messagetime = clist.get(position).getReceivedTime();
		// Values with fewer than 13 digits are taken as seconds and scaled to milliseconds, e.g.
		// 1700000000 becomes 1700000000000.
		if(String.valueOf(messagetime).length()<13){
			messagetime*=1000;
		}
		//处理展示时间
		String time;
        // Comparison is in seconds against local midnight M: a message at M+3600 shows HH:mm, one
        // at M-100 shows the yesterday label, one at M-90000 shows its date. Exactly M falls to
        // yesterday.
        if (messagetime / 1000 > getTimesmorning()) {
            SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
            time=sdf.format(new Date(messagetime));
        } else if (messagetime / 1000 < getTimesmorning() - 86400l){
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            time=sdf.format(new Date(messagetime));
        }else{
           time="昨天";
        }
		vh.textView3.setText(time);
		// The count is shown as-is, including zero.
		int UnreadCount = clist.get(position).getUnreadMessageCount();
		vh.textView4.setText(String.valueOf(UnreadCount));		
		return convertView;
	}

	/**
	 * 计算当天凌晨时间（秒）
	 */
	private long getTimesmorning() {
		// Uses the device's default time zone, so the day boundaries follow local midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return (cal.getTimeInMillis() / 1000);
	}
}
