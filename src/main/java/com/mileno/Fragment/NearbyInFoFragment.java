/*
 * Base for the profile fragments. When the activity is created, it reads the signed-in user's id
 * and key from shared preferences and the profile user's id from NearbyFriendActivity. request()
 * posts a parameter map to Constants.SERVICE, and the subclass itself receives the reply.
 */
package com.mileno.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;

import java.util.HashMap;

public abstract class NearbyInFoFragment extends Fragment implements HttpUtils.RequestListener
{
    protected String userid;

    protected String key;

    protected String nearbyid;

    private HttpUtils.RequestListener request;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        userid = MyApplication.getInstance().shared.getString("userid", "");
        key = MyApplication.getInstance().shared.getString("key", "");
        nearbyid = NearbyFriendActivity.getInstance().userid;
    }

    private void setRequest(HttpUtils.RequestListener request)
    {
        this.request = request;
    }

    protected void request(HashMap<String, String> map)
    {
        // The fragment registers itself as listener on every call, so subclasses must implement
        // RequestSuccess and RequestError.
        setRequest(this);
        new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
    }
}
