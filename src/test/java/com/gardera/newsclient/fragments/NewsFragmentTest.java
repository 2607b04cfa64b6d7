/*
 * Checks the "查看更多" footer of the news list: a failed request for the next page brings the footer
 * back so it can be tapped again, a tap on the footer row opens nothing, and a retried page
 * appends its items under the first page.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.NewsTopTitleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Rule
	public final TestSupport.StandIn standIn = new TestSupport.StandIn();

	@Test
	public void theMoreRowLoadsTheNextPageUnderTheFirst() throws Exception {
		NewsTopTitleActivity news = TestSupport.startCurrentTab(TestSupport.startMain(0));
		TestSupport.channelList(news, R.id.news_topmian_page);
		news.findViewById(23).performClick(); // 新闻: 11 items
		ListView list = TestSupport.channelList(news, R.id.news_topmian_page);
		assertEquals(1 + 10 + 1, list.getAdapter().getCount()); // header, a page of ten, "查看更多"
		// The first page fills positions 1 to 10 after the header at 0, so the footer sits at
		// position 11.
		TextView more = (TextView) list.getAdapter().getView(11, null, list);
		assertEquals("查看更多", more.getText().toString());

		// With standIn.server stopped, the next-page request fails.
		standIn.server.stop();
		more.performClick();
		TestSupport.clickRow(list, 11); // the footer while its page loads: opens nothing
		waitFor(() -> "查看更多".equals(more.getText().toString())); // the page failed: the footer comes back

		standIn.server.start();
		more.performClick(); // asks again for the page that failed
		// The second page adds one item, so the count grows from 12 to 13 (1 + 11 + 1) and
		// position 11 becomes the eleventh item instead of the footer.
		waitFor(() -> list.getAdapter().getCount() == 1 + 11 + 1 && "查看更多".equals(more.getText().toString()));
		TestSupport.clickRow(list, 11);
		// That eleventh item, the first one from the second page, opens the article with detailID
		// 1061.
		assertEquals(1061, Shadows.shadowOf(news).getNextStartedActivity().getExtras().getInt("detailID"));
	}
}
