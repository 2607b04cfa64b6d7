/*
 * Reads an article from a topic's tab with the offline switch on, then drops the network and taps
 * the same topic title again. The topic must switch to a TopicOfflineFragment under "ft1", keep
 * its three tabs, and open the saved article in NewsSaveInfoActivity with its title and body.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.loadedHtml;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.TopicTopTitleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicOfflineOneFragment_sTest {

	@Rule
	public final TestSupport.OfflineReading server = new TestSupport.OfflineReading();

	@Test
	public void topicTabsAndArticleReadWithTheSwitchOnOpenAgainWhenTheNetworkDrops() throws Exception {
		NewsApp.isOffLineModule = true;
		TopicTopTitleActivity topic = TestSupport.startCurrentTab(TestSupport.startMain(4));
		// Topic titles arrive asynchronously, so view 931 is waited for before the tap.
		waitFor(() -> topic.findViewById(931) != null);
		topic.findViewById(931).performClick(); // 工程质量治理两年行动
		ListView list = TestSupport.channelList(topic, R.id.goverWorkInfo); // 默认的省厅
		clickRow(list, 1);
		NewsDetailActivity detail = TestSupport.startNext(topic);
		waitFor(() -> ((TextView) detail.findViewById(R.id.newsDetailTitle)).length() > 0);
		detail.findViewById(R.id.news_detail_back).performClick();

		TestSupport.goOffline();
		// The same title is tapped again, now without network, so that the tab rebuilds its
		// fragment in offline form.
		topic.findViewById(931).performClick();
		ListView rows = TestSupport.channelList(topic, R.id.goverWorkInfo);
		assertTrue(topic.getSupportFragmentManager().findFragmentByTag("ft1") instanceof TopicOfflineFragment);
		ViewGroup tabs = topic.findViewById(R.id.top_layout);
		// All three tabs are still shown offline.
		assertEquals(3, tabs.getChildCount()); // 省厅、动态、咨询电话
		clickRow(rows, 1);
		NewsSaveInfoActivity saved = TestSupport.startNext(topic);
		assertEquals("省厅部署工程质量治理两年行动", ((TextView) saved.findViewById(R.id.newsDetailTitle)).getText().toString());
		// The saved body loads into the WebView later, so the check waits for the text.
		waitFor(() -> loadedHtml(saved, R.id.newsDetailInfo).contains("主体责任不落实"));
	}
}
