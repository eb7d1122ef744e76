/*
 * Plain stand-in for the JPush push service, which can't be had here: it keeps what it was told
 * and answers with resultCode, 0 (success) unless a test sets another.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static String alias;
	public static boolean pushStopped;
	public static int resultCode;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(resultCode, alias, tags);
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}
}
