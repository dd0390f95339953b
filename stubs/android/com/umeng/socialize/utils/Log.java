// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; the SDK's log goes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
