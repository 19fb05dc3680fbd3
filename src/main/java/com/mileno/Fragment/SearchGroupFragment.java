/*
 * Searches groups by name or id and lists the matches; tapping a row opens GroupInfoActivity for
 * that group. It reuses the friend-search layout, changing the hint and input type for group text.
 * A tap on the search view sends queryAllGroupByName with the stored user id and key. The listener
 * in the request field then replaces the group list and adapter from the reply and closes the
 * progress dialog through closeDialog on each outcome. Like the friend search, it is reached
 * through a lazily created static instance.
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mileno.Activity.GroupInfoActivity;
import com.mileno.Adapter.SearchGrouplistAdapter;
import com.mileno.Entity.Group;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;
import com.mileno.View.XListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupFragment extends Fragment implements View.OnClickListener {
    View rootView;
    View heardView;
    EditText editText;
    List<Group> groups;
    ListView mListView;
    TextView searchTv;
    SearchGrouplistAdapter adapter;
    private ProgressDialog dialog;
    private static SearchGroupFragment fragment;
    SharedPreferences preferences;
    String userID, userKey;
    XListViewFooter footer;

    public SearchGroupFragment() {
    }

    /**
     * Returns the object held in the static field, creating it on the first call.
     */
    public static SearchGroupFragment getInstance() {
        if (fragment == null) {
            fragment = new SearchGroupFragment();
            return fragment;
        } else {
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as SearchFriendFragment; initView then changes the hint and input type for
        // group text.
        rootView = inflater.inflate(R.layout.searchfriend_fragment, null, false);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        groups = new ArrayList<>();
        mListView = (ListView) rootView.findViewById(R.id.search_listView);
        editText = (EditText) rootView.findViewById(R.id.add_firend_numbet);
        editText.setHint("请输入群名称或群ID");
        // Plain text replaces the layout's input type, so names can be typed as well as ids.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchTv = (TextView) rootView.findViewById(R.id.add_firend_searchTV);
        // The credentials are read once per view creation; a later change in shared preferences
        // only shows after the view is rebuilt.
        userKey = MyApplication.getInstance().shared.getString("key", "");
        userID = MyApplication.getInstance().shared.getString("userid", "");
        footer = new XListViewFooter(getActivity());
    }


    private void initListener() {
        searchTv.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupID = groups.get(position).getId();
                String groupName = groups.get(position).getName();
                String grouPico = groups.get(position).getPhoto();
                // groups is the list the reply handler installed with the current adapter, so
                // position indexes the row that was tapped; the group's name and id go as extras.
                Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                intent.putExtra("name", groups.get(position).getName());
                intent.putExtra("id", groups.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any non-blank trimmed text is accepted; blank input shows a toast and sends nothing.
        String groupNum = editText.getText().toString().trim();
        if (groupNum.isEmpty() || groupNum == null) {
            ToastView.makeText(getActivity(), "请输入要查询的关键字", Toast.LENGTH_SHORT).show();

        } else {
            // The dialog is shown before the request so the reply handlers have one to close.
            showDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "queryAllGroupByName");
            map.put("userId", userID);
            map.put("key", userKey);
            // The keyword is sent as groupName whether the user typed a name or an id.
            map.put("groupName", groupNum);
            request(map);
        }
    }

    private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
        @Override
        public void RequestSuccess(String reques, JSONObject json) throws JSONException {
            if (reques.equals("queryAllGroupByName")) {
                Log.e("queryAllGroupByName", json.toString());
                if (Constants.SEARCHFOUND.equals(json.getString("requestCode"))) {
                    // fastjson parses data into a new list that replaces groups. An empty result
                    // still gets a new adapter, and then the failure toast shows.
                    groups = JSON.parseArray(json.getString("data"), Group.class);
                    adapter = new SearchGrouplistAdapter(groups, getActivity());
                    mListView.setAdapter(adapter);
                    // Null-safe, unlike the dismiss() calls in SearchFriendFragment.
                    closeDialog();
                    if (groups == null || groups.size() == 0) {
                        ToastView.makeText(getActivity(), "查询失败，请输入正确的群名称或群ID", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastView.makeText(getActivity(), "查询成功", Toast.LENGTH_SHORT).show();
                    }
                } else if (Constants.SEARCHNOTFOUND.equals(json.getString("requestCode"))) {
                    // A not-found code closes the dialog and reports that the group does not
                    // exist.
                    closeDialog();
                    ToastView.makeText(getActivity(), "查询的群不存在", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other code gives a similar does-not-exist toast; closing the dialog
                    // after it changes nothing.
                    ToastView.makeText(getActivity(), "所查询的群不存在", Toast.LENGTH_SHORT).show();
                    closeDialog();
                }
            }
        }

        @Override
        public void RequestError(String reques, String str) {
            // Logs the error, closes the dialog and shows a generic server-error toast; the list
            // is left as it was.
            Log.e(reques, str);
            closeDialog();
            ToastView.makeText(getActivity(), "服务器错误，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each search replaces the dialog. If the user taps outside it, closeDialog later finds it not
     * showing and does nothing.
     */
    private void showDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在查询请稍候");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (Constants.isYITIJI(getActivity())) {
            // The font resize needs both isYITIJI and a DRIVER_TYPE of "yitiji" or "pinban",
            // whereas SearchFriendFragment checks only the first.
            if ("yitiji".equals(Constants.DRIVER_TYPE) || "pinban".equals(Constants.DRIVER_TYPE)) {
                Window w = dialog.getWindow();
                View view = w.getDecorView();
                FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
            }
        }
    }

    /**
     * Returns quietly when no dialog has been made yet or it is already closed.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A new HttpUtils is built per call with the current activity, and the listener field receives
     * the reply.
     */
    public void request(HashMap<String, String> map) {
        new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
    }

}
