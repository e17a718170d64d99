package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's entry point, which no registry serves. It only hands out a
 * registration id: init makes a random one and keeps it in the app's preferences, so later calls
 * return the same one. No push message is ever received.
 */
public class JPushInterface {

	private static final String PREFS = "JPushInterface";
	private static final String KEY = "registrationId";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains(KEY)) {
			sp.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

}
