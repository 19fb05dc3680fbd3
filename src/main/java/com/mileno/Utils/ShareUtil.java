/*
 * Thin wrapper over the ShareSDK Socialization service. One lazily created instance reads a
 * topic's outline counts and records a like for a topic, fetching the service again on each call.
 */
package com.mileno.Utils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.socialization.Socialization;

import java.util.HashMap;

public class ShareUtil {
    private static ShareUtil shareUtil = null;

    private ShareUtil() {

    }

    public HashMap<String, Integer> getCount(String topicId) {
        Socialization mSocialization = ShareSDK
                .getService(Socialization.class);

        return mSocialization.getTopicOutline(topicId);
    }

    /**
     * 获取工具实例
     */
    public static ShareUtil getInstance() {
        // Built on the first request; the same instance is returned after that.
        if (shareUtil == null) {
            shareUtil = new ShareUtil();
        }
        return shareUtil;
    }

    public String like(String topicId, String topicTitle) {
        Socialization mSocialization = ShareSDK
                .getService(Socialization.class);
        return mSocialization.likeTopic(topicId, topicTitle);
    }



}
