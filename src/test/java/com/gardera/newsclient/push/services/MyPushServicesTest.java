/*
 * Broadcasts a JPush notification-opened intent and checks that the app then starts
 * NewsDetailActivity for the article named in the extra JSON.
 */
package com.gardera.newsclient.push.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gardera.newsclient.ui.NewsDetailActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyPushServicesTest {

	@Test
	public void anOpenedNotificationOpensItsArticle() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "推送")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"android\":{\"nid\":1002}}"));
		// Robolectric delivers the broadcast through the main looper, so the looper must be idled
		// before the started activity can be read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, detail.getExtras().getInt("detailID"));
	}
}
