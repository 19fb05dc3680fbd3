/*
 * Searches users by phone number and lists the match; tapping the row opens NearbyFriendActivity
 * for that user. A tap on the search text checks the number, shows a progress dialog and posts a
 * searchUser request. The anonymous listener held in the request field fills the list from the
 * reply and closes the dialog. The fragment is reached through a lazily created static instance.
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Adapter.SearchFriendlistAdapter;
import com.mileno.Entity.SearchUserResult;
import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    View rootView;
    View heardView;
    EditText editText;
    List<SearchUserResult> userResults;
    ListView mListView;
    TextView searchTv;
    SearchFriendlistAdapter adapter;
    private ProgressDialog dialog;
    private static SearchFriendFragment fragment;

    public SearchFriendFragment() {
    }

    /**
     * Returns the object held in the static field, creating it on the first call; later calls
     * return that same object.
     */
    public static SearchFriendFragment getInstance() {
        if (fragment == null) {
            fragment = new SearchFriendFragment();
            return fragment;
        } else {
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs for each new view, so initView resets userResults to an empty list and rebinds the
        // widgets.
        rootView = inflater.inflate(R.layout.searchfriend_fragment, null, false);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        userResults = new ArrayList<>();
        mListView = (ListView) rootView.findViewById(R.id.search_listView);
        editText = (EditText) rootView.findViewById(R.id.add_firend_numbet);
        CheckUtil.checkLength(editText, 11);
        searchTv = (TextView) rootView.findViewById(R.id.add_firend_searchTV);
    }

    private void initListener() {
        // Only searchTv gets this fragment as click listener, so onClick does not check the view
        // id.
        searchTv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phonenum = editText.getText().toString().trim();
        // Only numbers accepted by CheckUtil.isMobileNO are sent; any other text shows a toast
        // asking for a correct number and sends nothing.
        if (CheckUtil.isMobileNO(phonenum)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "searchUser");
            // Unlike the group search, no user id or key is sent.
            map.put("telephone", phonenum);
            // Must run before request(): the reply handlers call dialog.dismiss() with no null check.
            showDialog();
            request(map);
        } else {
            ToastView.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by every search; a reply whose request name is not searchUser is ignored and leaves
     * the dialog open.
     */
    private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
        @Override
        public void RequestSuccess(String reques, JSONObject json) throws JSONException {
            SearchUserResult userResult = new SearchUserResult();
            if (reques.equals("searchUser")) {
                // SEARCHFOUND carries one user in data. The list is cleared so it holds just that
                // user, and a new adapter is built from it.
                if (json.getString("requestCode").equals(Constants.SEARCHFOUND)) {
                    JSONObject dataEntity = json.getJSONObject("data");
                    userResult.setUsername(dataEntity.getString("username"));
                    userResult.setPhoto(dataEntity.getString("photo"));
                    userResult.setUsernumber(dataEntity.getString("telephone"));
                    userResult.setId(dataEntity.getString("id"));
                    userResults.clear();
                    userResults.add(userResult);
                    adapter = new SearchFriendlistAdapter(userResults, getActivity());
                    mListView.setAdapter(adapter);
                    // Dismissed, not hidden: the next search creates a fresh dialog.
                    dialog.dismiss();
                } else if (json.getString("requestCode").equals(Constants.SEARCHNOTFOUND)) {
                    dialog.dismiss();
                    ToastView.makeText(getActivity(), "查询的用户不存在", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    ToastView.makeText(getActivity(), "所查询的用户不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void RequestError(String reques, String str) {
            // Closes the dialog and shows a generic try-again message; the list keeps its previous
            // contents.
            dialog.dismiss();
            ToastView.makeText(getActivity(), "(RequestError)请求错误，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    };

    public void request(HashMap<String, String> map) {
        new HttpUtils(getActivity()).HttpUrlConnectionPOST(
                Constants.SERVICE, map, request);
    }

    private void showDialog() {
        // Each search replaces the dialog field, and the reply handlers dismiss whichever dialog
        // it holds when they run.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在查询请稍候");
        // The user may tap outside to close it; the reply still arrives and dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // On devices where Constants.isYITIJI is true, the dialog text is resized to the normal
        // typeface dimension.
        if (Constants.isYITIJI(getActivity())) {
            Window w = dialog.getWindow();
            View view = w.getDecorView();
            FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes userResults, the list given to the current adapter. The user's name and
        // id go as the extras "name" and "userid".
        Intent intent = new Intent(getActivity(), NearbyFriendActivity.class);
        intent.putExtra("name", userResults.get(position).getUsername());
        intent.putExtra("userid", userResults.get(position).getId());
        startActivity(intent);
    }
}
