// Stand-in for the sharing SDK's (cn.sharesdk) Wechat, own code written from this app's callers.
package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) WeChat friends platform name, written from this
 * app's caller (View/ShareDialog: Wechat.NAME). No SDK code.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
