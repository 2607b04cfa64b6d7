/*
 * Reads a Business class page and one article online with the offline switch on. It then takes the
 * network down and reopens the same tab to check that the stored copies come back through the
 * offline activities. The OfflineReading rule mounts the SD card and resets the switch afterwards.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.loadedHtml;
import static com.gardera.newsclient.TestSupport.rowCount;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.BusinessOfflinePageActivity;
import com.gardera.newsclient.ui.BusinessThirdPageActivity;
import com.gardera.newsclient.ui.BusinessTopTitleActivity;
import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessOfflineFragmentTest {

	@Rule
	public final TestSupport.OfflineReading server = new TestSupport.OfflineReading();

	@Test
	public void classPageAndArticleReadWithTheSwitchOnOpenAgainWithoutNetwork() throws Exception {
		// Set before startMain so the activities opened online save what they show.
		NewsApp.isOffLineModule = true;
		MainActivity main = TestSupport.startMain(3);
		BusinessTopTitleActivity business = TestSupport.startCurrentTab(main);
		clickRow(TestSupport.channelList(business, R.id.goverWorkInfo), 1); // 招标公告
		BusinessThirdPageActivity page = TestSupport.startNext(business);
		waitFor(() -> rowCount(page, R.id.laws_topmian_page) > 1);
		clickRow(page.findViewById(R.id.laws_topmian_page), 0);
		NewsDetailActivity detail = TestSupport.startNext(page);
		waitFor(() -> ((TextView) detail.findViewById(R.id.newsDetailTitle)).length() > 0);
		detail.findViewById(R.id.news_detail_back).performClick();

		// goOffline marks Wi-Fi and mobile disconnected; the same MainActivity then starts its
		// current tab again, which now builds from stored data.
		TestSupport.goOffline();
		BusinessTopTitleActivity offline = TestSupport.startCurrentTab(main);
		// Titles carry numeric view ids; the one with id 6 must read 房地产 from the stored list.
		assertEquals("房地产", ((TextView) offline.findViewById(6)).getText().toString());
		clickRow(TestSupport.channelList(offline, R.id.goverWorkInfo), 1);
		// Offline, the row opens BusinessOfflinePageActivity instead of BusinessThirdPageActivity,
		// and its article opens NewsSaveInfoActivity.
		BusinessOfflinePageActivity stored = TestSupport.startNext(offline);
		assertEquals("招标公告", ((TextView) stored.findViewById(R.id.business_title)).getText().toString());
		waitFor(() -> rowCount(stored, R.id.laws_topmian_page) > 1);
		clickRow(stored.findViewById(R.id.laws_topmian_page), 0);
		NewsSaveInfoActivity saved = TestSupport.startNext(stored);
		assertEquals("省体育中心改造工程招标公告", ((TextView) saved.findViewById(R.id.newsDetailTitle)).getText().toString());
		// The body reaches the WebView later, so the test waits for it.
		waitFor(() -> loadedHtml(saved, R.id.newsDetailInfo).contains("现进行公开招标"));
	}
}
