/*
 * Background step returns null; doPost only builds an HttpPost from the address and returns null,
 * leaving list unused, so no request is made.
 */
package com.mileno.Utils;

import android.os.AsyncTask;
import android.renderscript.Sampler;

import com.mileno.Entity.HttpPost;

import java.util.List;

public class RequestByHttpPost extends AsyncTask<Object, Object, Object> {

    /**
     * 用请求地址构造一个 HttpPost 对象，不发送请求，始终返回 null
     *
     * @param list
     *            传递参数（未使用）
     * @param uriAPI
     *            请求地址
     * @return
     */
    public static String doPost(List<Sampler.Value> list, String uriAPI) {
            HttpPost httpRequest =new HttpPost(uriAPI);
            return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return null;
    }
}
