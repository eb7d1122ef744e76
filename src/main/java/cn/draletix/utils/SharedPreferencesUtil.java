package cn.draletix.utils;

import android.content.Context;

/**
 * Reads and writes the "session" preferences, the file that Session.logout clears.
 */
public class SharedPreferencesUtil {

	public static void saveStringData(Context context, String key, String value) {
		context.getSharedPreferences(Session.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		return context.getSharedPreferences(Session.SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
