/*
 * Shows another user's profile, taken from NearbyFriendActivity's userid and name, and lets the
 * viewer send a friend request or open a RongIM private chat. Once the activity exists, it posts a
 * nearByInfo request through the base class's request(). UIRefresh then draws the nickname, latest
 * post, pictures and friend status from the reply and attaches the button listeners. The add
 * button posts sendFriendRequest. A logged-out reply goes through the activity's re-login, and the
 * resulting "login" reply restarts the info load. Every reply lands in RequestSuccess or
 * RequestError, which branch on the request name.
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Entity.Circle;
import com.mileno.Entity.MyPhoto;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.DensityUtil;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.ToastView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFriendDataFragment extends NearbyInFoFragment implements View.OnClickListener, HttpUtils.RequestListener {
    private ImageView touxiang;
    private TextView usernameTv, dynamicTv;
    private LinearLayout picLayout;
    private Button addBtn, sendMsgBtn;
    /**
     * Image URLs from the latest post's pictures array, rebuilt as a new list on each successful
     * info reply.
     */
    private List<String> pictures;
    private String nickname, hometown, photo, username,comeId;
    /**
     * Created only by a tap on the add button, so the info request runs without one and the reply
     * handlers check for null before dismissing.
     */
    private ProgressDialog dialog;
    private Circle lastestDynamic;
    private List<MyPhoto> mplist;


    /**
     * 0：非好友
     * 1：好友确认中
     * 2：已经是好友
     */
    private int friendStatus;


    /**
     * The base class's onActivityCreated reads userid, key and nearbyid again later; the chat
     * title in username is read only here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userid = MyApplication.getInstance().shared.getString(
                "userid", "");
        key = MyApplication.getInstance().shared.getString(
                "key", "");
        nearbyid = NearbyFriendActivity.getInstance().userid;
        username = NearbyFriendActivity.getInstance().name;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.nearbyfrienddatafragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        touxiang = (ImageView) view.findViewById(R.id.touxiang);
        usernameTv = (TextView) view.findViewById(R.id.usernameTv);
        usernameTv.setVisibility(View.GONE);
        dynamicTv = (TextView) view.findViewById(R.id.dynamicTv);
        picLayout = (LinearLayout) view.findViewById(R.id.pic);
        addBtn = (Button) view.findViewById(R.id.add_btn);
        // No listeners are attached here; UIRefresh attaches them after the first info reply, so
        // taps before then do nothing.
        sendMsgBtn = (Button) view.findViewById(R.id.sendMsg_btn);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:

                // A fresh dialog is made for each tap; whichever reply comes back, RequestSuccess
                // or RequestError dismisses it.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("正在添加");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // On devices where Constants.isYITIJI is true, the shown dialog's text is resized
                // to the normal typeface dimension.
                if (Constants.isYITIJI(getActivity())) {
                    Window w = dialog.getWindow();
                    View view = w.getDecorView();
                    FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("fromUserId", userid);
                map.put("key", key);
                map.put("toUserId", nearbyid);
                map.put("remark", "你好");
                map.put("action", "sendFriendRequest");
                request(map);
                break;
            case R.id.sendMsg_btn:
                // The chat opens only for a user other than the signed-in one and only when RongIM
                // returns an instance; the case then falls into default, which just breaks.
                if (!userid.equals(nearbyid) && RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(getActivity(), nearbyid, username);
                }

            default:
                break;
        }
    }

    /**
     * Fragment 的onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first, so the base class refreshes userid, key and nearbyid before
        // getNearyByInfo sends them.
        super.onActivityCreated(savedInstanceState);
        getNearyByInfo();
    }

    private void getNearyByInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "nearByInfo");
        map.put("userId", userid);
        map.put("key", key);
        map.put("nearByUserId", nearbyid);
        request(map);
    }

    @Override
    public void RequestSuccess(String reques, JSONObject json) throws JSONException {
        // The dialog is closed on every reply, whatever its request name.
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
        Log.i(reques, json.toString());
        if (reques.equals("nearByInfo")) {

            // On the logged-out message, the request is retried at once if the activity says it
            // has already re-logged in. Otherwise the activity re-logs in with this fragment as
            // listener, and the "login" branch below retries.
            if (json.getString("errMsg").equals("您已经退出登录")) {
                if (NearbyFriendActivity.getInstance().isReLogined()) {
                    getNearyByInfo();
                } else {
                    NearbyFriendActivity.getInstance().reLogin(this);
                }
            } else {
                nickname = json.getJSONObject("data").getString("nickname");
                hometown = json.getJSONObject("data").getString("hometown");
                // The same dynamicNews object is read twice: as org.json for the pictures array,
                // and through fastjson into a Circle for the text shown.
                JSONObject dynamicNews = json.getJSONObject("data").getJSONObject("dynamicNews");// 最新动态,
                lastestDynamic = JSON.parseObject(json.getJSONObject("data").getString("dynamicNews"), Circle.class);
                mplist = JSON.parseArray(json.getJSONObject("data").getString("albumList"), MyPhoto.class);
                friendStatus = json.getJSONObject("data").getInt("friendStatus");    //好友状态
                photo = json.getJSONObject("data").getString("photo");
                ImageLoader.getInstance().displayImage(photo, touxiang, MyApplication.options);
                pictures = new ArrayList<String>();
                // length() counts keys, so an empty object skips the pictures. An exception while
                // reading them is swallowed and the URLs gathered so far are kept: three entries
                // whose second lacks "img" leave a one-URL list.
                if (dynamicNews.length() != 0) {
                    try {
                        JSONArray picturesarray = dynamicNews.getJSONArray("pictures");
                        if (null != picturesarray && picturesarray.length() > 0) {
                            for (int i = 0; i < picturesarray.length(); i++) {
                                String pic = picturesarray.getJSONObject(i).getString("img");
                                pictures.add(pic);
                            }
                        }
                    } catch (Exception e) {
                    }


                }
                UIRefresh();
            }
        } else if (reques.equals("sendFriendRequest")) {
            // Only "success" and "failed" change the UI; any other result leaves just the closed
            // dialog.
            String result = json.getString("result");
            if ("success".equals(result)) {
                ToastView.makeText(getActivity(), "请求已发送", 2000).show();
                addBtn.setText("好友确认中");
                addBtn.setClickable(false);
            } else if ("failed".equals(result)) {
                String errMsg = json.getString("errMsg");
                if ("已经是好友".equals(errMsg)) {
                    addBtn.setText("已经是好友");
                    addBtn.setClickable(false);
                } else {
                    ToastView.makeText(getActivity(), errMsg + "", 2000).show();
                }
            }
        } else if ("login".equals(reques)) {
            // Reached after reLogin: the info is reloaded and the flag set, so a later logged-out
            // reply retries directly instead of re-logging in.
            getNearyByInfo();
            NearbyFriendActivity.getInstance().setIsReLogined(true);
        }
    }

    @Override
    public void RequestError(String reques, String str) {
        // The profile stays unfilled after an error; nothing is retried.
        Log.e(reques, str);
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }


    private void UIRefresh() {
        // -1 and 0 both show the add label and activate the button; 1 (pending) and 2 (already
        // friends) disable it; any other value leaves the layout's label and no listener.
        switch (friendStatus) {
            case -1:
                addBtn.setText("添加好友");
                addBtn.setOnClickListener(this);
                break;
            case 0:
                addBtn.setText("添加好友");
                addBtn.setOnClickListener(this);
                break;
            case 1:
                addBtn.setText("好友确认中");
                addBtn.setClickable(false);
                break;
            case 2:
                addBtn.setText("已经是好友");
                addBtn.setClickable(false);
                break;
        }
        // The chat button only becomes active here, after info has arrived.
        sendMsgBtn.setOnClickListener(this);
        usernameTv.setText("昵  称:" + nickname + "");
        // A post whose content is null shows the no-updates text instead.
        dynamicTv.setText(lastestDynamic.getContent() == null ? "暂无动态" : lastestDynamic.getContent() + "");
        if (null != pictures && pictures.size() > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is a square of (width / 3 - 60) / 2 px in integer math: with
                // getWidth at 1080, 1080 / 3 = 360, minus 60 is 300, halved is 150 px.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((MyWindowsManage.getWidth(getActivity()) / 3 - 60) / 2, (MyWindowsManage.getWidth(getActivity()) / 3 - 60) / 2);
                param.leftMargin = DensityUtil.dip2px(getActivity(), 20);
                iv.setLayoutParams(param);
                ImageLoader.getInstance().displayImage(pictures.get(i), iv, MyApplication.options);
                // picLayout is not cleared in this method, so each call appends after whatever
                // views it already holds.
                picLayout.addView(iv);
            }
        }
    }
}
