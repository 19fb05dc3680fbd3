// Stand-in for the sharing SDK's (cn.sharesdk) QZone, own code written from this app's callers.
package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) QZone platform name, written from this app's caller
 * (View/ShareDialog: QZone.NAME). No SDK code.
 */
public class QZone {

	public static final String NAME = "QZone";
}
