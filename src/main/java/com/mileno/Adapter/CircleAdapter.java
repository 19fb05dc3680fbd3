/*
 * Feeds a list of social post entries (Circle) into a ListView. Each row shows an avatar, name,
 * time and text, a like toggle, share and forward buttons, a like-count line, a nested comment
 * list and a picture grid. Row click handlers build parameter maps and pass them to request, which
 * posts them to Constants.SERVICE. The single listener held in the request field then updates the
 * Circle at index zanNum and refreshes the list. zanNum, the dialogs and the comment fields are
 * shared across the whole adapter and overwritten by the latest click, and the adapter also
 * receives share results from both share dialogs.
 */
package com.mileno.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Activity.AlbumWatchVpActivity;
import com.mileno.Entity.Circle;
import com.mileno.Entity.Evaluates;
import com.mileno.Entity.ShareModel;
import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.DensityUtil;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.Utils.ShareUtil;
import com.mileno.View.CircleImageView;
import com.mileno.View.InputDialog;
import com.mileno.View.MyGridView;
import com.mileno.View.MyListView;
import com.mileno.View.ShareDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PlatformActionListener lets each ShareDialog report back through onComplete,
 * onError and onCancel on this same adapter instance.
 */
public class CircleAdapter extends BaseAdapter implements PlatformActionListener {
    private List<Circle> cirlist;
    private Context context;
    /**
     * Rebuilt on every grid tap from the tapped post's pictures and handed to the album viewer.
     */
    ArrayList<String> picUris;
    /**
     * Post id captured when the comment dialog opens; the confirm button reads it when it sends
     * addEva.
     */
    private String newsId;
    private String myEvaid;
    /**
     * Text of the last submitted comment, kept so a successful addEva reply can build the local
     * Evaluates without going back to the dialog.
     */
    private String content;
    private String newsIds;
    /**
     * A new progress dialog is created on each like click; the listener dismisses it on success or
     * error if it exists.
     */
    private ProgressDialog dialog;
    private InputDialog inputDialog;
    private ShareDialog shareDialog;
    /**
     * Only type 1 keeps nearbyid; with any other type nearbyid stays null.
     */
    int type;
    String nearbyid;
    /**
     * userId and key are read once in the constructor, and every request map sends both.
     */
    private String userId;
    private String key;
    /**
     * Every path that calls request sets this first, and RequestSuccess reads it to pick which
     * Circle to update.
     */
    private int zanNum=-1;// 当前操作的条目位置，点击时赋值
    /**
     * Stores the caller's list reference rather than a copy, so later edits to that list show on
     * the next refresh.
     */
    public void  setData(List<Circle> cirlist){ //更新数据
        this.cirlist = cirlist;
        notifyDataSetChanged();
    }
    public CircleAdapter(Context context, List<Circle> cirlist,int type,String nearbyid) {
        super();
        this.context = context;
        this.cirlist =   cirlist;
        // Read from the shared preferences held by MyApplication; a missing entry becomes an empty
        // string.
        userId  = MyApplication.getInstance().shared.getString("userid", "");//主人id
        key  = MyApplication.getInstance().shared.getString("key", "");//请求验证码
        this.type = type;
        if (type == 1) {
            this.nearbyid = nearbyid;
        }
    }
    @Override
    public int getCount() {
        return cirlist.size();
    }

    @Override
    public Object getItem(int position) {
        return cirlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when setData swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and looked up only for a new row; a recycled row reuses the
        // ViewHolder in its tag, so every field below is rebound on every call.
        if(convertView==null){
            convertView =	LayoutInflater.from(context).inflate(R.layout.circleadapter_item, null);
            vh =new  ViewHolder();
            vh.mylistview=(MyListView) convertView.findViewById(R.id.mylistview);
            vh.mygridview=(MyGridView) convertView.findViewById(R.id.mygridview);
            vh.circleimageview=(CircleImageView) convertView.findViewById(R.id.imageView1);
            vh.textView1=(TextView) convertView.findViewById(R.id.textView1);
            vh.textView2=(TextView) convertView.findViewById(R.id.textView2);
            vh.textView3=(TextView) convertView.findViewById(R.id.textView3);
            vh.textView4=(TextView) convertView.findViewById(R.id.textView4);
            vh.textView5=(TextView) convertView.findViewById(R.id.textView5);
            vh.textView6=(TextView) convertView.findViewById(R.id.textView6);
            vh.zan=(TextView) convertView.findViewById(R.id.zan);
            vh.time=(TextView) convertView.findViewById(R.id.time);
            convertView.setTag(vh);

        }else{
            vh =(ViewHolder) convertView.getTag();
        }
        // A null date shows as empty text, and the avatar load is skipped when the photo URL is
        // empty.
        String photo=cirlist.get(position).getPhoto();
        //时间
        vh.time.setText(cirlist.get(position).getDate()==null?"":cirlist.get(position).getDate()+"");
        //联网获取头像
        if (!TextUtils.isEmpty(photo)) {
            ImageLoader.getInstance().displayImage(photo, vh.circleimageview, MyApplication.options);
        }
        //设置名字
        String name=cirlist.get(position).getUsername();
        vh.textView1.setText(name);
        //内容
        vh.textView2.setText(cirlist.get(position).getContent());
        //分享点击事件
        vh.textView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zanNum = position;
                // SHARE mode; the forward button further down builds the same kind of model but
                // opens the dialog in TRANSPOND mode.
                shareDialog = new ShareDialog(context, ShareAdapter.SHARE);
                ShareModel sModel = new ShareModel();
                sModel.setTitle(cirlist.get(position).getUsername() + "的动态");
                sModel.setText(cirlist.get(position).getContent());
                // The first picture becomes the share image; a post with no pictures is shared as
                // title, text and link only.
                if (cirlist.get(position) != null && cirlist.get(position).getPictures() != null
                        && cirlist.get(position).getPictures().size() != 0) {
                    sModel.setImageUrl(cirlist.get(position).getPictures().get(0).getImg());
                }
                sModel.setUrl("http://www.share.example");
                sModel.setTitleUrl("http://www.share.example");
                shareDialog.setsModel(sModel);
                shareDialog.setPlatformActionListener(CircleAdapter.this);
                shareDialog.show();
            }
        });
        //判断是否赞过
        //0.赞过
        //1.没赞过
        if ("0".equals(cirlist.get(position).getZanStatus())) {
            Drawable drawable=context.getResources().getDrawable(R.drawable.praised);
            vh.textView4.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vh.textView4.setText("取消赞");


        } else if ("1".equals(cirlist.get(position).getZanStatus())) {
            Drawable drawable=context.getResources().getDrawable(R.drawable.praise);
            vh.textView4.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vh.textView4.setText("赞一下");

        }
        //赞
        vh.textView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click replaces the dialog field, so the listener can only dismiss the
                // newest dialog.
                dialog = new ProgressDialog(context);
                dialog.setCanceledOnTouchOutside(false);
                // Toggle: "0" sends deleteSupport and "1" sends support, each after storing the
                // row in zanNum. Example: a post at count 5 that is not yet liked sends support,
                // and on success it becomes status "0" with count 6.
                if ("0".equals(cirlist.get(position).getZanStatus())) {
                    zanNum = position;
                    //取消点赞
                    dialog.setMessage("正在取消");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "deleteSupport");
                    map.put("userId", userId);
                    map.put("key", key);
                    map.put("newsId", cirlist.get(position).getNewsId());
                    request(map);
                } else if ("1".equals(cirlist.get(position).getZanStatus())) {
                    zanNum = position;
                    //点赞
                    dialog.setMessage("正在点赞");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "support");
                    map.put("userId", userId);
                    map.put("key", key);
                    map.put("newsId", cirlist.get(position).getNewsId());
                    request(map);
                }
                // Shown after the request has been started; the HttpUtils callbacks in the
                // listener close it.
                dialog.show();
                // On YITIJI devices every font inside the dialog's decor view is resized to
                // normal_typeface_size.
                if (Constants.isYITIJI(context)) {
                    Window w = dialog.getWindow();
                    View view = w.getDecorView();
                    FountSizeUtils.setViewFontSize(view,context.getResources().getDimension(R.dimen.normal_typeface_size));
                }
            }
        });

        vh.textView5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same share model as the share button, but opened in TRANSPOND mode.
                shareDialog = new ShareDialog(context, ShareAdapter.TRANSPOND);
                ShareModel sModel = new ShareModel();
                sModel.setTitle(cirlist.get(position).getUsername() + "的动态");
                sModel.setText(cirlist.get(position).getContent());
                sModel.setTitleUrl("http://www.share.example");
                if (cirlist.get(position).getPictures() != null
                        && cirlist.get(position).getPictures().size() != 0) {
                    sModel.setImageUrl(cirlist.get(position).getPictures().get(0).getImg());
                }
                sModel.setUrl("http://www.share.example");
                shareDialog.setsModel(sModel);
                shareDialog.setPlatformActionListener(CircleAdapter.this);
                shareDialog.show();
            }
        });
        //我要评论
        vh.textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at open time so the confirm handler sends the id of the post whose
                // button was tapped.
                newsId = cirlist.get(position).getNewsId();
                inputDialog = new InputDialog(context);
                inputDialog.cannelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
                inputDialog.sureBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Empty input only shows a toast and leaves the dialog open; non-empty
                        // input is sent as addEva, and the listener later dismisses the dialog
                        // whichever way the request ends.
                        if(!TextUtils.isEmpty(inputDialog.inputHeigh.getText().toString())){
                            zanNum = position;
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("action",  "addEva");
                            myEvaid = userId;
                            newsIds = newsId;
                            content = inputDialog.inputHeigh.getText().toString();

                            map.put("userId", userId);
                            map.put("key", key);
                            map.put("newsId", newsId);
                            map.put("content", inputDialog.inputHeigh.getText().toString());
                            request(map);
                        }else {
                            ToastView.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // The 140 passed here is the character limit CheckUtil applies to the comment
                // input.
                CheckUtil.checkLengthAndTip(inputDialog.inputHeigh, 140, context);
                inputDialog.show();
            }
        });
        // The like count and the "people liked" suffix fill the R.string.circle_zan template, and
        // the result is rendered as HTML.
        vh.zan.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.circle_zan), cirlist.get(position).getZanCount()+"", "人赞")));
        //设置listview评论
        vh.mylistview.setAdapter(new CircleCommentAdapter(cirlist.get(position)));
        //设置GridView图片

        if (cirlist.get(position).getPictures()!=null) {
            vh.mygridview.setAdapter(new CircleAlbumAdapter(cirlist.get(position).getPictures()));
        }else {
            vh.mygridview.setAdapter(new CircleAlbumAdapter());
        }


        //GridView的点击事件
        vh.mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int gvposition, long id) {
                picUris  = new ArrayList<>();

                // Every picture URL is sent to AlbumWatchVpActivity, with the tapped index as
                // "number" and isMy false; nothing starts when the post has no pictures.
                if (cirlist.get(position).getPictures() != null && cirlist.get(position).getPictures().size() > 0) {
                    for (int i = 0; i < cirlist.get(position).getPictures().size(); i++) {
                        picUris.add(cirlist.get(position).getPictures().get(i).getImg());
                    }
                    Intent intent = new Intent(context, AlbumWatchVpActivity.class);
                    intent.putStringArrayListExtra("picUris", picUris);
                    intent.putExtra("number", gvposition);
                    intent.putExtra("isMy", false);
                    context.startActivity(intent);
                }
            }
        });
            return convertView;
    };
    /**
     * Sends a like through ShareUtil and, on status 200, fetches the counts, stores "likecount" as
     * supportCount and posts an empty message so the handler refreshes. A JSONException is only
     * printed.
     */
    private void shareZan(final int position){
        String result = ShareUtil.getInstance().like(cirlist.get(position).getNewsId(), cirlist.get(position).getContent());
        try {
            JSONObject json = new JSONObject(result);
            if(json.getInt("status") == 200){

                HashMap<String, Integer> map = ShareUtil.getInstance().getCount(cirlist.get(position).getNewsId());

                Message msg = new Message();
                int zanCount =  map.get("likecount");
                cirlist.get(position).setSupportCount(zanCount);
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    class ViewHolder{
        MyListView mylistview;
        MyGridView mygridview;
        CircleImageView circleimageview;
        TextView textView1,textView2,textView3,textView4,textView5,textView6,time
                ,zan;
    }

    /**
     * Bound to the thread that created the adapter; any message it receives triggers a full
     * refresh.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            notifyDataSetChanged();
        };
    };

    /**
     * 评论列表
     *
     */
    private class CircleCommentAdapter extends BaseAdapter {
        private Circle circle;
        public CircleCommentAdapter(Circle circle) {
            this.circle = circle;
        }
        @Override
        public int getCount() {
            return circle.getEvaluates().size();
        }
        @Override
        public Object getItem(int position) {
            return circle.getEvaluates().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textview=new TextView(context);
            textview.setTextColor(context.getResources().getColor(R.color.theme_color));
            // YITIJI devices use small_typeface_size in pixels; other devices use 16, which
            // setTextSize(float) treats as sp.
            if (Constants.isYITIJI(context)) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_typeface_size));
            } else {
                textview.setTextSize(16);
            }
            Evaluates evaluates = circle.getEvaluates().get(position);
            String s;
            //第一个名字:$1
            if(evaluates.getMarkName()!=null&&!"".equals(evaluates.getMarkName())){
                s=evaluates.getMarkName();
            }else {
                s=evaluates.getUsername()==null?"":evaluates.getUsername()+"";
            }
            // Both the name and the content are HTML-encoded before going into the circle_comment
            // template, so markup typed by users is shown as text instead of being parsed by
            // Html.fromHtml.
            textview.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.circle_comment), htmlText(s), htmlText(evaluates.getContent()))));
            return textview;
        }

        private String htmlText(String text) {
            // Null passes through unchanged; any other text has its HTML special characters
            // escaped.
            return text == null ? null : TextUtils.htmlEncode(text);
        }
    }

    /**
     * Builds a square, center-cropped ImageView for each picture, sized from the screen width.
     */
    private class CircleAlbumAdapter extends BaseAdapter {
        private List<Circle.Pictures> picture;
        public CircleAlbumAdapter(List<Circle.Pictures> picture) {
            this.picture = picture;
        }
        /**
         * Used for posts without pictures, so getCount returns zero.
         */
        public CircleAlbumAdapter() {
            picture = new ArrayList<>();
        }
        @Override
        public int getCount() {
            return picture.size();
        }
        @Override
        public Object getItem(int position) {
            return picture.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView,ViewGroup parent) {
            ImageView imageview=new ImageView(context);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (Constants.isYITIJI(context)) {
                // Example: on a 1920px-wide YITIJI screen each cell is 1920/4 − 80 = 400px square;
                // the grid itself supplies the spacing.
                imageview.setLayoutParams(new AbsListView.LayoutParams(MyWindowsManage.getWidth(context) / 4 - 80, MyWindowsManage.getWidth(context) / 4 - 80)); //内部设置宽高，外部设置间隔
            } else {
                // Three columns fill what is left after 132dp. Example: 1080px wide at density 3
                // gives 132dp = 396px, so each cell is (1080 − 396)/3 = 228px square.
                imageview.setLayoutParams(new AbsListView.LayoutParams((MyWindowsManage.getWidth(context)-DensityUtil.dip2px(context, 132))/3,(MyWindowsManage.getWidth(context)-DensityUtil.dip2px(context, 132))/3));
            }
            ImageLoader.getInstance().displayImage(picture.get(position).getImg(), imageview, MyApplication.options);
            return imageview;
        }
    }
    //取消赞，点赞网络请求
    private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

        // Dismisses the progress dialog first, then branches on the action name; the like and
        // comment branches change state only when result is "success".
        @Override
        public void RequestSuccess(String action, JSONObject json) throws JSONException {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A reply without "result" throws JSONException here, before any branch runs.
            String result = json.getString("result");
            if ("addEva".equals(action)) {
                inputDialog.dismiss();
                if ("success".equals(result)) {
                    Evaluates myEvaluates = new Evaluates();
                    myEvaluates.setContent(content);
                    myEvaluates.setUsername(MyApplication.getInstance().shared.getString("Username", ""));
                        // The local comment holds only the stored content and the saved Username,
                        // and is appended to the Circle at zanNum without reloading from the
                        // server.
                        cirlist.get(zanNum).getEvaluates().add(myEvaluates);
                    notifyDataSetChanged();
                }
            } else if ("deleteSupport".equals(action)) {
                if ("success".equals(result)) {
                    cirlist.get(zanNum).setZanStatus("1"); //1.未赞， 0。已赞
                    // Example: count 6 drops to 5 and the label returns to the "like" text on the
                    // next bind.
                    cirlist.get(zanNum).setZanCount(cirlist.get(zanNum).getZanCount() - 1);
                    notifyDataSetChanged();
                }
            } else if ("support".equals(action)) {
                if ("success".equals(result)) {
                    cirlist.get(zanNum).setZanStatus("0");
                    cirlist.get(zanNum).setZanCount(cirlist.get(zanNum).getZanCount() + 1);
                    notifyDataSetChanged();
                }
            }else if("queryDynamicNewsOfFriend".equals(action) || "nearByNews".equals(action)) {
                // Friend-feed and nearby-feed replies replace the whole list with data.dynamicNews
                // parsed by fastjson.
                cirlist = JSON.parseArray(json.getJSONObject("data").getString("dynamicNews"), Circle.class);
                notifyDataSetChanged();
            }
        }

        @Override
        public void RequestError(String action, String error) {
            // On error the comment dialog closes for addEva and the progress dialog is dismissed;
            // no Circle is changed.
            if ("addEva".equals(action)) {
                inputDialog.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    /**
     * Posts the map to Constants.SERVICE, and the reply comes back to the request listener field,
     * which branches on the map's action.
     */
    protected void request(HashMap<String, String> map) {
        new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
    }
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.e("hello3", "onCancel");
    }
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Log.e("hello2", "Complete");
        ToastView.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onError(Platform arg0, int arg1, Throwable throwable) {
        // The exception is matched by its simple class name; only these three names show the
        // "client not installed" toast with a raw duration of 2000, and any other error is
        // ignored.
        String expName = throwable.getClass().getSimpleName();
        if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
            Log.e("hello", "没有安装客端");
            ToastView.makeText(context, "未安装微信,分享失败", 2000).show();
        }
    }
}
