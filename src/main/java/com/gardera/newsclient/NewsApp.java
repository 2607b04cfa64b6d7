/*
 * Keeps app-wide state in static fields. The night, offline and tab fields are set by other code,
 * while onCreate stores the application context and the display size in pixels, which getContext
 * and getDeviceWidth then return.
 */
package com.gardera.newsclient;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用程序：全局状态（夜间模式、离线阅读、屏幕尺寸）
 */
public class NewsApp extends Application {

	/** 夜间模式 **/
	public static boolean isNight;
	/** 离线阅读 **/
	public static boolean isOffLineModule;
	/** 当前标签位置 **/
	public static int id;
	public static Context mContext2;
	public static int mDeviceWidth;
	public static int mDeviceHeight;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mDeviceWidth = dm.widthPixels;
		mDeviceHeight = dm.heightPixels;
		JPushInterface.init(this);
	}

	public static Context getContext() {
		return mContext;
	}

	public static int getDeviceWidth() {
		return mDeviceWidth;
	}
}
