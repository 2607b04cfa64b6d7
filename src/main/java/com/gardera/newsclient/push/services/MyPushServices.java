/*
 * Handles JPush broadcasts. When the user opens a notification, it reads the JSON extras and takes
 * the news ID from the android object, then opens NewsDetailActivity for that ID, or shows a
 * no-network toast instead. Any other action is only logged.
 */
package com.gardera.newsclient.push.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.util.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushServices extends BroadcastReceiver {
    private static final String TAG = "MyPushServices";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			System.out.println("用户点击打开了通知" + bundle.getString(JPushInterface.EXTRA_ALERT));
			// The extras carry the custom JSON payload that parseJson reads.
			String extras = bundle.getString( JPushInterface.EXTRA_EXTRA);

			System.out.println("extras============" + extras);

			parseJson(extras, context);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Expects extras like {"android":{"nid":42}}, which opens detail 42. A missing key or a
	 * non-integer nid throws JSONException, which is printed, so nothing opens.
	 */
	private void parseJson(String jsonSting, Context mContext) {
		try {
			JSONObject subObject = new JSONObject(jsonSting);
			JSONObject jsonObject = subObject.getJSONObject("android");
			int sNewsClassID = jsonObject.getInt("nid");

			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(mContext, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", sNewsClassID);
				// Push-opened news always passes label 0, while the offline list screen passes 3
				// or 5.
				bundle.putInt("lableID", 0);
				// A receiver context is not an Activity, so starting an activity from it needs a
				// new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

			Log.d(TAG, "parseJson  sNewsClassID ===>" + sNewsClassID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
