/*
 * Stand-in for Umeng's MobclickAgent (the served analytics jars need com.umeng.commonsdk, which no
 * registry serves). No analytics service is rebuilt: page and session events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
