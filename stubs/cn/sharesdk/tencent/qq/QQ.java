// Stand-in for the sharing SDK's (cn.sharesdk) QQ, own code written from this app's callers.
package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) QQ platform name, written from this app's caller
 * (View/ShareDialog: QQ.NAME). No SDK code.
 */
public class QQ {

	public static final String NAME = "QQ";
}
