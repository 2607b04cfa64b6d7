/*
 * Broadcast receiver that reads each incoming intent's action and compares it with a fixed timeout
 * action string.
 */
package com.gardera.newsclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HttpTimeOutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.TIME_OUT")) {
			
		}
	}
}
