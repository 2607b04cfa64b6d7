/*
 * Wraps android.util.Log with a tag fixed at creation to the given class's simple name.
 */
package com.gardera.newsclient.util;

import android.util.Log;

/**
 * 日志，以类名为标签
 */
public class LogUtils {

	private final String tag;

	private LogUtils(String tag) {
		this.tag = tag;
	}

	public static LogUtils getLog(Class<?> cls) {
		return new LogUtils(cls.getSimpleName());
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}
}
