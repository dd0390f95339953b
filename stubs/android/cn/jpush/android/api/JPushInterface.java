// Stand-in for JPush's entry point (JPush is served by no registry; push is not rebuilt). It keeps the
// alias and the stopped state in memory and sends nothing; the broadcast names are the SDK's.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {
	/** The SDK's broadcast of a custom message, with the message text and its extras (a JSON object) */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	static String alias;
	static boolean stopped;

	public static void init(Context context) {
		stopped = false;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
