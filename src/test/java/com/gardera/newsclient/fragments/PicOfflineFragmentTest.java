/*
 * Reads a picture article in the hot-pictures channel with the offline switch on, then drops the
 * network and reopens the picture tab. Offline, an album row still starts PictureDetailActivity
 * with its newId, and the article read earlier opens in NewsSaveInfoActivity with its saved title
 * and body.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.loadedHtml;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.MainActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.PicTopTitleActivity;
import com.gardera.newsclient.ui.PictureDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PicOfflineFragmentTest {

	@Rule
	public final TestSupport.OfflineReading server = new TestSupport.OfflineReading();

	@Test
	public void hotPicturesReadWithTheSwitchOnOpenAgainWithoutNetwork() throws Exception {
		// The switch is set before Main starts, so the article opened below is read with it on.
		NewsApp.isOffLineModule = true;
		MainActivity main = TestSupport.startMain(5);
		PicTopTitleActivity pic = TestSupport.startCurrentTab(main);
		clickRow(TestSupport.channelList(pic, R.id.news_topmian_page), 3); // 热图的图片新闻 1048
		NewsDetailActivity detail = TestSupport.startNext(pic);
		waitFor(() -> ((TextView) detail.findViewById(R.id.newsDetailTitle)).length() > 0);
		// Going back from the detail returns to the tab before the network is dropped.
		detail.findViewById(R.id.news_detail_back).performClick();

		TestSupport.goOffline();
		PicTopTitleActivity offline = TestSupport.startCurrentTab(main);
		// The offline bar still holds the title with view id 734, and its text must read 会议.
		assertEquals("会议", ((TextView) offline.findViewById(734)).getText().toString());
		ListView rows = TestSupport.channelList(offline, R.id.news_topmian_page);
		assertEquals(5, rows.getCount()); // 表头、三条、查看更多
		clickRow(rows, 1); // 图集 1047
		// The gallery is only checked through its recorded intent, which is enough to prove the
		// album row is handled offline.
		Intent gallery = Shadows.shadowOf(offline).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1047, gallery.getExtras().getInt("newId"));
		// Row 3 is the picture article read earlier, and it now opens the saved copy.
		clickRow(rows, 3);
		NewsSaveInfoActivity saved = TestSupport.startNext(offline);
		assertEquals("图片新闻：保障房小区交付使用", ((TextView) saved.findViewById(R.id.newsDetailTitle)).getText().toString());
		// The saved body reaches the WebView asynchronously, so the check waits for it.
		waitFor(() -> loadedHtml(saved, R.id.newsDetailInfo).contains("喜迁新居"));
	}
}
