// Stand-in for JPush's entry point (JPush is served by no registry; push is not rebuilt). It keeps the
// alias and the stopped state in memory and sends nothing.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {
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
