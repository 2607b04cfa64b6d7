/*
 * Drives the push-news list from the settings screen against a local NewsServer whose push feed is
 * widened with three extra entries, so that a full first page of five exists along with a second
 * page. startServer runs before each test and stopServer after it, so each test gets a fresh
 * server. The test opens settings from the main screen and taps the push entry. It then waits for
 * the adapter, pages on with the trailing row, and checks the intent that a news row starts.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MorePushActivityTest {

	private NewsServer server;

	/** The stand-in with three older pushes more, so that a second page of five exists. */
	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer("\"pushes\": [", "\"pushes\": [{\"DsNID\": 1003, \"DsDate\": \"2025-05-16 09:00:00\"},"
				+ " {\"DsNID\": 1004, \"DsDate\": \"2025-05-11 09:00:00\"}, {\"DsNID\": 1005, \"DsDate\": \"2025-05-10 09:00:00\"},");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void listsPushedNewsLoadsTheNextPageAndOpensARow() throws Exception {
		MoreSettingActivity settings = TestSupport.openSettings(TestSupport.startMain(0));
		settings.findViewById(R.id.more_push).performClick();
		MorePushActivity push = TestSupport.startNext(settings);
		ListView list = push.findViewById(R.id.more_push_listview);
		waitFor(() -> list.getAdapter() != null);
		// A count of 6 means five news rows plus the trailing "查看更多" row, which therefore sits at
		// index 5, the row clicked next.
		assertEquals(5 + 1, list.getAdapter().getCount()); // five rows and "查看更多"
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.push_title);
		assertEquals("全省住房和城乡建设工作会议召开", title.getText().toString());

		list.getAdapter().getView(5, null, list).performClick();
		// The second page brings one more item, so the count goes from 6 to 7. Index 5 then holds
		// a news row instead of the load-more row, and that row is expected to open 1005.
		waitFor(() -> list.getAdapter().getCount() == 6 + 1);
		TestSupport.clickRow(list, 5);
		Intent detail = Shadows.shadowOf(push).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1005, detail.getExtras().getInt("detailID"));
	}
}
