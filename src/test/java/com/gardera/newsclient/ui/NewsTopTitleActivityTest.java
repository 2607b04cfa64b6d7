/*
 * Tests the channel bars of the six main tabs. opens clicks a row of the tab's current channel
 * list and returns the detailID of the activity that click started, which identifies the channel
 * being shown. The first test covers the News tab's bar, the rows it stores in NewAppDataBase,
 * switching channels, rebuilding the bar from the database, and the first title of tabs 1 to 5.
 * The second test covers the notice channel's fragment and the leaders popup.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.fragments.NewsFragment;
import com.gardera.newsclient.fragments.NewsSencondFragment;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NewsTopTitleActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	/** The detailID that row pos of the tab's current list opens. */
	private static int opens(FragmentActivity tab, int pos) {
		TestSupport.clickRow(TestSupport.channelList(tab, R.id.news_topmian_page), pos);
		return Shadows.shadowOf(tab).getNextStartedActivity().getExtras().getInt("detailID");
	}

	@Test
	public void eachTabBuildsItsBarAndATitleShowsItsChannel() throws Exception {
		MainActivity main = TestSupport.startMain(0);
		NewsTopTitleActivity news = TestSupport.startCurrentTab(main);
		assertEquals(1001, opens(news, 1));
		NewAppDataBase db = new NewAppDataBase(news);
		// Each stored entry of the 资讯 group holds four semicolon-separated fields. The second
		// field is the channel id, which the bar uses as the title's view id, as the clicks on 23,
		// 26, 27 and 906 show.
		assertEquals(Arrays.asList("头条;21;0;12", "新闻;23;0;8", "公告;27;0;10", "讲话;26;1;11", "电视新闻集锦;906;0;323"),
				db.query("资讯"));
		// Title views carry the channel id as their view id, so 23 selects the second channel of
		// the bar.
		news.findViewById(23).performClick();
		assertEquals(1005, opens(news, 1));
		// The channel's fragment is added under the tag ft1, and this channel uses NewsFragment.
		assertTrue(news.getSupportFragmentManager().findFragmentByTag("ft1") instanceof NewsFragment);

		// once stored, the bar comes from the database
		db.delete("m_key=?", new String[] { "讲话" });
		// With 讲话 deleted from the table, a newly started tab must lack view 26 while still
		// showing 906, which proves the bar was read from the stored rows.
		NewsTopTitleActivity again = TestSupport.startCurrentTab(main);
		waitFor(() -> again.findViewById(906) != null);
		assertNull(again.findViewById(26));

		int[] firstTitles = { 28, 641, 5, 312, 737 }; // 住建厅, 职能, 建筑市场, 十八届三中全会, 热图
		// Tabs 1 to 5 each wait for their first channel fragment and then expect the first title
		// in firstTitles to be a TextView.
		for (int t = 1; t <= 5; t++) {
			FragmentActivity tab = TestSupport.startCurrentTab(TestSupport.startMain(t));
			waitFor(() -> tab.getSupportFragmentManager().findFragmentByTag("ft1") != null);
			assertTrue(tab.findViewById(firstTitles[t - 1]) instanceof TextView);
		}
	}

	@Test
	public void noticesAndTheLeadersPopup() throws Exception {
		NewsTopTitleActivity news = TestSupport.startCurrentTab(TestSupport.startMain(0));
		TestSupport.channelList(news, R.id.news_topmian_page);
		news.findViewById(27).performClick(); // 公告
		assertEquals(1007, opens(news, 1));
		// The notice channel uses NewsSencondFragment instead of NewsFragment.
		assertTrue(news.getSupportFragmentManager().findFragmentByTag("ft1") instanceof NewsSencondFragment);

		news.findViewById(26).performClick(); // 讲话
		PopupWindow[] pop = new PopupWindow[1];
		// The one-element array lets the lambda hand the popup out, because a lambda cannot assign
		// to a local variable directly.
		waitFor(() -> (pop[0] = Shadows.shadowOf(news.getApplication()).getLatestPopupWindow()) != null);
		pop[0].getContentView().findViewById(R.id.talk_leader22).performClick(); // 副厅长讲话 (263)
		// Choosing a leader switches the list to that leader's channel, whose row 1 opens 1012.
		assertEquals(1012, opens(news, 1));
	}
}
