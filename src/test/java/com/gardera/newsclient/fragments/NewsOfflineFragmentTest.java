/*
 * Walks a headline through offline reading: the tab is refreshed, the switch is turned on in
 * settings, an article in 头条 is opened online, and then the network goes away. The News tab must
 * then use a NewsOfflineFragment, its footer must read the saved rows again without adding any,
 * and a row must open NewsSaveInfoActivity showing the saved title and body. The OfflineReading
 * rule serves this test instead of StandIn.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.loadedHtml;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.MoreSettingActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.NewsTopTitleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsOfflineFragmentTest {

	@Rule
	public final TestSupport.OfflineReading server = new TestSupport.OfflineReading();

	@Test
	public void headlineReadWithTheSwitchOnOpensAgainWithoutNetwork() throws Exception {
		MainActivity main = TestSupport.startMain(0);
		NewsTopTitleActivity news = TestSupport.startCurrentTab(main);
		TestSupport.channelList(news, R.id.news_topmian_page);
		// The refresh button leads to MoreSettingActivity, which startNext takes from the next
		// started activity.
		news.findViewById(R.id.news_refresh).performClick();
		MoreSettingActivity settings = TestSupport.startNext(news);
		settings.findViewById(R.id.more_offline).performClick();
		// The settings entry sets the static NewsApp.isOffLineModule flag itself, unlike the tests
		// that assign it directly.
		assertTrue(NewsApp.isOffLineModule);
		news.findViewById(21).performClick(); // 头条
		clickRow(TestSupport.channelList(news, R.id.news_topmian_page), 1);
		NewsDetailActivity detail = TestSupport.startNext(news);
		// The title is filled in only once the article has loaded, so waiting here makes sure it
		// was read while online.
		waitFor(() -> ((TextView) detail.findViewById(R.id.newsDetailTitle)).length() > 0);
		detail.findViewById(R.id.news_detail_back).performClick();

		TestSupport.goOffline();
		NewsTopTitleActivity offline = TestSupport.startCurrentTab(main);
		// The offline bar still holds the title with view id 23, and its text must read 新闻.
		assertEquals("新闻", ((TextView) offline.findViewById(23)).getText().toString());
		ListView rows = TestSupport.channelList(offline, R.id.news_topmian_page);
		assertTrue(offline.getSupportFragmentManager().findFragmentByTag("ft1") instanceof NewsOfflineFragment);
		// The count is kept so the footer tap below can be shown to change nothing.
		int count = rows.getCount();
		TextView more = (TextView) rows.getAdapter().getView(count - 1, null, rows);
		// The footer is the last row, at position count - 1.
		more.performClick(); // reads the saved rows again
		waitFor(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(count, rows.getCount());
		clickRow(rows, 2); // 表头、头图之后的第一条
		NewsSaveInfoActivity saved = TestSupport.startNext(offline);
		assertEquals("全省住房和城乡建设工作会议召开", ((TextView) saved.findViewById(R.id.newsDetailTitle)).getText().toString());
		// The body reaches the WebView through a later load, so the check waits until the loaded
		// HTML contains the expected text.
		waitFor(() -> loadedHtml(saved, R.id.newsDetailInfo).contains("部署今年城市更新"));
	}
}
