/*
 * Stand-in for ShareSDK's entry class. There is no SDK service to start or stop here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static String getSDKVersionName() {
		return "stand-in";
	}
}
