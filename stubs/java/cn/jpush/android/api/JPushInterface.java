/*
 * Stand-in for the JPush Android client (not served by any registry; io.github.jpush:jiguang-sdk is
 * the server side). No push service runs here: it holds the broadcast action and extra names that a
 * receiver reads, and keeps the notification builders it is given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	static final HashMap<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
