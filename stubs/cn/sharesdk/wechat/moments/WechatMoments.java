// Stand-in for the sharing SDK's (cn.sharesdk) WechatMoments, own code written from this app's callers.
package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) WeChat Moments platform name, written from this
 * app's caller (View/ShareDialog: WechatMoments.NAME). No SDK code.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
