/*
 * Reads the Government tab online with the offline switch on: the duties page, the division title,
 * one leader's page and that leader's talks list. It then takes the network down and reopens the
 * tab to check the stored copies. These are the duties HTML, two leader rows, the leader's name
 * and post, and the talks list through the offline activities.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.loadedHtml;
import static com.gardera.newsclient.TestSupport.rowCount;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.GovTopTitleActivity;
import com.gardera.newsclient.ui.GoverDWorkDetailTestActivity;
import com.gardera.newsclient.ui.GoverDetailOfflineActivity;
import com.gardera.newsclient.ui.GovermentThirdOfflineActivity;
import com.gardera.newsclient.ui.GovermentThirdPageActivity;
import com.gardera.newsclient.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoverOfflineFragmentTest {

	@Rule
	public final TestSupport.OfflineReading server = new TestSupport.OfflineReading();

	@Test
	public void functionsAndLeaderPagesReadWithTheSwitchOnOpenAgainWithoutNetwork() throws Exception {
		NewsApp.isOffLineModule = true;
		MainActivity main = TestSupport.startMain(2);
		GovTopTitleActivity gov = TestSupport.startCurrentTab(main);
		waitFor(() -> loadedHtml(gov, R.id.goverDetailInfo).contains("主要职责"));
		// Clicking a title swaps in its list fragment, which channelList then waits for.
		gov.findViewById(642).performClick(); // 分工
		clickRow(TestSupport.channelList(gov, R.id.goverWorkInfo), 1);
		GoverDWorkDetailTestActivity leader = TestSupport.startNext(gov);
		// Waiting for two items under work_import_content, and for talks rows below, lets each
		// page finish loading before the network goes down.
		waitFor(() -> ((ViewGroup) leader.findViewById(R.id.work_import_content)).getChildCount() == 2);
		leader.findViewById(R.id.work_more1).performClick();
		GovermentThirdPageActivity talks = TestSupport.startNext(leader);
		waitFor(() -> rowCount(talks, R.id.laws_topmian_page) > 0);

		TestSupport.goOffline();
		// The same MainActivity starts its tab again; with no network the tab must rebuild from
		// what was stored.
		GovTopTitleActivity offline = TestSupport.startCurrentTab(main);
		waitFor(() -> loadedHtml(offline, R.id.goverDetailInfo).contains("主要职责"));
		offline.findViewById(642).performClick();
		ListView rows = TestSupport.channelList(offline, R.id.goverWorkInfo);
		assertEquals(3, rows.getCount()); // 表头和两位领导
		assertEquals("王建国", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.gover_detail_name)).getText().toString());
		clickRow(rows, 1);
		// Offline, the leader row opens GoverDetailOfflineActivity, whose name shows as HTML in a
		// WebView, hence loadedHtml.
		GoverDetailOfflineActivity stored = TestSupport.startNext(offline);
		assertEquals("王建国", loadedHtml(stored, R.id.work_name));
		assertEquals("党组书记", ((TextView) stored.findViewById(R.id.work_two)).getText().toString());
		waitFor(() -> ((ViewGroup) stored.findViewById(R.id.work_import_content)).getChildCount() == 2);
		stored.findViewById(R.id.work_more1).performClick();
		// The stored talks list opens through GovermentThirdOfflineActivity, titled 重要讲话.
		GovermentThirdOfflineActivity storedTalks = TestSupport.startNext(stored);
		assertEquals("重要讲话", ((TextView) storedTalks.findViewById(R.id.business_title)).getText().toString());
		waitFor(() -> rowCount(storedTalks, R.id.laws_topmian_page) == 3); // 两条讲话、查看更多
		ListView talkRows = storedTalks.findViewById(R.id.laws_topmian_page);
		// Row 0 is the first talk, so this list has no header.
		assertEquals("在全省城市建设工作会议上的讲话", ((TextView) talkRows.getAdapter().getView(0, null, talkRows)
				.findViewById(R.id.tv_business_title)).getText().toString());
	}
}
