/*
 * Covers the article screen that headline 1 opens through TestSupport.openHeadline. The tests
 * check the intent extras, the title, time and click count shown, and the HTML loaded into the
 * WebView. They also check copying the link, the three font sizes from the size popup, saving an
 * image the page reports, the rewriting of image widths, a link no app handles, and sharing.
 * Several checks call the WebView's clients directly through its shadow instead of running page
 * scripts or navigation.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void aRowOpensTheArticleWithItsTitleTimeClicksAndContents() throws Exception {
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		Intent intent = detail.getIntent();
		assertEquals(1001, intent.getExtras().getInt("detailID"));
		// detailID and lableID are the extras the row click passes; a headline row is expected to
		// send lableID 0.
		assertEquals(0, intent.getExtras().getInt("lableID"));
		assertEquals("全省住房和城乡建设工作会议召开", ((TextView) detail.findViewById(R.id.newsDetailTitle)).getText().toString());
		assertEquals("2025-05-20 09:30:00", ((TextView) detail.findViewById(R.id.newsDetailDate)).getText().toString());
		// The click count is shown after a fixed label, so the whole string is compared.
		assertEquals("文章点击数:128", ((TextView) detail.findViewById(R.id.newsDetailClickNum)).getText().toString());
		String html = Shadows.shadowOf((WebView) detail.findViewById(R.id.newsDetailInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("部署今年城市更新") && html.contains("files/b01.png"));
	}

	@Test
	public void copiesTheLinkSetsTheFontSizeAndSavesAnImage() throws Exception {
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		detail.findViewById(R.id.detail_copy).performClick();
		assertEquals("链接已经复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.news-portal.example/files/link.html", clip.getPrimaryClip().getItemAt(0).getText());

		WebView web = detail.findViewById(R.id.newsDetailInfo);
		// Pairs of a popup button id and the WebView default font size expected after it, read two
		// at a time by the loop.
		int[] sizes = { R.id.detail_small, 16, R.id.detail_middle, 17, R.id.detail_big, 18 };
		for (int i = 0; i < sizes.length; i += 2) {
			detail.findViewById(R.id.detail_textsize).performClick();
			Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(sizes[i]).performClick();
			waitFor(() -> true);
			assertEquals(sizes[i + 1], web.getSettings().getDefaultFontSize());
		}

		// the page's script reports a tapped image through prompt("imagelistner", src)
		Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, null, "imagelistner",
				"http://www.news-portal.example/files/b01.png", new android.webkit.JsPromptResult(r -> { }));
		// The OK button of the dialog raised by the prompt starts the image download. The latest
		// dialog is then polled until its message reports success.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "图片下载成功".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void sizesEachImageOfALineAndAnImageWithAnEmptyWidth() throws Exception {
		String b01 = "<img src=\\\"http://www.news-portal.example/files/b01.png\\\" width=\\\"400\\\" height=\\\"300\\\"/>";
		// The article's line becomes three images: the original at width 400, a b02 copy at width
		// 500, and a copy with an empty width.
		server.replace(b01, b01 + b01.replace("b01", "b02").replace("400", "500") + b01.replace("\\\"400\\\"", "\\\"\\\""));
		String html = TestSupport.loadedHtml(TestSupport.openHeadline(1), R.id.newsDetailInfo);
		// Neither original width may survive, so every image on the line is rewritten, not just
		// the first.
		assertFalse(html, html.contains("width=\"400\"") || html.contains("width=\"500\""));
		// Each rewritten tag begins with a space and carries a width of mDeviceWidth * 5 / 8.
		assertTrue(html, html.contains(" <img width = \"" + NewsApp.mDeviceWidth * 5 / 8 + "\""));
	}

	@Test
	public void aLinkThatNoAppOpensIsIgnored() throws Exception {
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		// With checkActivities on, starting an activity that no app handles fails as it would on a
		// device. shouldOverrideUrlLoading must still return true, so the WebView does not load
		// the link itself.
		Shadows.shadowOf(detail.getApplication()).checkActivities(true);
		WebView web = detail.findViewById(R.id.newsDetailInfo);
		assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "unknown-scheme:1001"));
	}

	@Test
	public void sharingEndsWithTheResultDialog() throws Exception {
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		// The view with id commnentNum starts sharing. The result is shown in an AlertDialog whose
		// message is polled.
		detail.findViewById(R.id.commnentNum).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "分享成功".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
