/*
 * Starts the welcome screen on a device that reports no Wi-Fi network. It checks that the category
 * buttons become clickable once the module table is loaded, and that the News and picture buttons
 * start MainActivity with tabId 0 and 5.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.util.ToolsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void categoryButtonsOpenTheirTabOnceTheModulesAreLoaded() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the Wi-Fi entry removed, the screen sees only mobile data, and the load must still
		// finish for the buttons to work.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // a phone without Wi-Fi, on mobile data
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View news = welcome.findViewById(R.id.welcome_news);
		waitFor(news::isClickable);
		// Once the buttons are clickable, the label map from ToolsUtil must map 资讯 to 101.
		assertEquals(Integer.valueOf(101), ToolsUtil.getLableValue().get("资讯"));

		news.performClick();
		// getNextStartedActivity removes the intent from the queue, so the later call sees the
		// picture button's intent.
		Intent main = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getExtras().getInt("tabId"));
		welcome.findViewById(R.id.welcome_pic).performClick();
		assertEquals(5, Shadows.shadowOf(welcome).getNextStartedActivity().getExtras().getInt("tabId"));
	}
}
