/*
 * Drives the Government tab against a local news server. It covers the first title's duties page,
 * shown in a WebView and saved to the SD card, the info-disclosure list leading to a browser link,
 * and the office list leading to NewsDetailActivity2. tearDown clears the offline switch that the
 * first test turns on.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.GovTopTitleActivity;
import com.gardera.newsclient.ui.GoverInfoOtherActivity;
import com.gardera.newsclient.ui.NewsDetailActivity2;
import com.gardera.newsclient.util.SaveFileUtil;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoverFragmentTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@After
	public void tearDown() {
		NewsApp.isOffLineModule = false;
	}

	/** Opens the 政务 tab and taps the title with that class id; returns the tab activity. */
	static GovTopTitleActivity openGov(int titleId) throws Exception {
		// Index 2 opens the tab through the welcome_gov button.
		GovTopTitleActivity gov = TestSupport.startCurrentTab(TestSupport.startMain(2));
		// Title views appear once the tab has loaded its titles, and their view ids are class ids
		// such as 647 and 643.
		waitFor(() -> gov.findViewById(titleId) != null);
		gov.findViewById(titleId).performClick();
		return gov;
	}

	/** The list of the fragment on show, once it holds rows rows (header included). */
	static ListView rows(GovTopTitleActivity gov, int rows) {
		// Waits for at least rows entries; a fuller list also passes.
		waitFor(() -> gov.findViewById(R.id.goverWorkInfo) != null
				&& ((ListView) gov.findViewById(R.id.goverWorkInfo)).getCount() >= rows);
		return gov.findViewById(R.id.goverWorkInfo);
	}

	@Test
	public void functionTabShowsTheDutiesAndKeepsThemForOfflineReading() throws Exception {
		NewsApp.isOffLineModule = true;
		// Mounting the SD card lets the saved copy be written under SaveFileUtil.path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GovTopTitleActivity gov = TestSupport.startCurrentTab(TestSupport.startMain(2)); // 职能 comes first
		// The copy is stored as collection/641 under SaveFileUtil.path, and readContentForSdcard
		// reads it back by the same id.
		File saved = new File(SaveFileUtil.path + "collection/641");
		waitFor(() -> gov.findViewById(R.id.goverDetailInfo) != null);
		WebView web = gov.findViewById(R.id.goverDetailInfo);
		// Both the page load and a non-empty file are awaited, since the save may finish after the
		// page shows; a missing file has length 0.
		waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null && saved.length() > 0);
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("主要职责"));
		assertTrue(new SaveFileUtil(gov).readContentForSdcard("641").contains("主要职责"));
	}

	@Test
	public void infoOpenRowsListTheirClassesWhoseLinksOpenInTheBrowser() throws Exception {
		GovTopTitleActivity gov = openGov(647); // 信息公开
		clickRow(rows(gov, 3), 2); // 信息公开目录
		Intent intent = Shadows.shadowOf(gov).getNextStartedActivity();
		assertEquals(GoverInfoOtherActivity.class.getName(), intent.getComponent().getClassName());
		// workInfo is the row's class id as a string: 6472 under title 647.
		assertEquals("6472", intent.getExtras().getString("workInfo"));

		// The captured intent is replayed into a new activity, as Robolectric does not start it by
		// itself.
		GoverInfoOtherActivity info = Robolectric.buildActivity(GoverInfoOtherActivity.class, intent).setup().get();
		ListView list = info.findViewById(R.id.more_push_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		clickRow(list, 1); // 政策文件
		Intent view = Shadows.shadowOf(info).getNextStartedActivity();
		// A link row leaves the app with an ACTION_VIEW intent for its address.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.news-portal.example/files/link.html"), view.getData());
	}

	@Test
	public void officeRowsShowTheirClassPageInTheSecondDetailScreen() throws Exception {
		GovTopTitleActivity gov = openGov(643); // 处室
		clickRow(rows(gov, 3), 1); // 办公室
		Intent intent = Shadows.shadowOf(gov).getNextStartedActivity();
		assertEquals(NewsDetailActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(6431, intent.getExtras().getInt("detailID"));
		assertEquals(-1, intent.getExtras().getInt("lableID"));

		NewsDetailActivity2 detail = Robolectric.buildActivity(NewsDetailActivity2.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.newsDetailInfo);
		// The class page is shown as HTML in the WebView, checked by a phone line it contains.
		waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("电话：029-80000001"));
	}
}
