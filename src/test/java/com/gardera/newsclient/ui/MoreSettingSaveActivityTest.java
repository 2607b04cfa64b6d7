/*
 * Follows one article from favouriting to reading the saved copy. It mounts external storage,
 * alters the served article so that one line holds two images, opens headline 1 and taps save. It
 * then opens the saved list from settings and opens the saved-copy screen from its row. The final
 * checks read the HTML the saved-copy WebView loaded, testing both that the text was kept and how
 * the image widths were rewritten.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.util.SaveFileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingSaveActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void aSavedArticleIsListedAndOpensItsSavedCopy() throws Exception {
		// Marks external storage as mounted before saving, since the check below expects the
		// article file under SaveFileUtil.path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a second image on the line of the first, with an empty width
		String b01 = "<img src=\\\"http://www.news-portal.example/files/b01.png\\\" width=\\\"400\\\" height=\\\"300\\\"/>";
		// The served text holds the tag with escaped quotes, so the search string keeps the
		// backslashes. The tag is followed by a copy whose width="400" becomes width="".
		server.replace(b01, b01 + b01.replace("\\\"400\\\"", "\\\"\\\""));
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		detail.findViewById(R.id.detail_save).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(SaveFileUtil.path, "collection/1001").isFile());

		MoreSettingActivity settings = TestSupport.openSettings(TestSupport.startMain(0));
		settings.findViewById(R.id.setting_save).performClick();
		MoreSettingSaveActivity saves = TestSupport.startNext(settings);
		ListView list = saves.findViewById(R.id.setting_save_listview);
		// Row 1 is read here and clicked below, so the saved article is expected at index 1 of the
		// list.
		assertEquals("全省住房和城乡建设工作会议召开", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_business_title)).getText().toString());

		TestSupport.clickRow(list, 1);
		NewsSaveInfoActivity copy = TestSupport.startNext(saves);
		assertEquals("全省住房和城乡建设工作会议召开", ((TextView) copy.findViewById(R.id.newsDetailTitle)).getText().toString());
		WebView web = copy.findViewById(R.id.newsDetailInfo);
		waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
		// No width of 400 may remain, so both images on the line, including the one with the empty
		// width, must have been rewritten.
		assertTrue(html, html.contains("部署今年城市更新") && !html.contains("width=\"400\""));
		// The rewritten width is five eighths of NewsApp.mDeviceWidth with integer division; for
		// example, a device width of 480 gives 300.
		assertTrue(html, html.contains(" <img width = \"" + NewsApp.mDeviceWidth * 5 / 8 + "\""));
	}
}
