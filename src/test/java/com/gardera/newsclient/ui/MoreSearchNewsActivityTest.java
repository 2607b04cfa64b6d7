/*
 * Exercises keyword search. Before each test, openSearch enters the search screen through the News
 * tab's search icon. searchFor then types a keyword into the edit box and taps the search button.
 * One test checks pages of ten hits plus a load-more row, and that a hit starts NewsDetailActivity
 * with its id. The other checks the toasts for an empty keyword and for a keyword with no hits.
 * The StandIn rule supplies the server for each test.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreSearchNewsActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();
	private MoreSearchNewsActivity search;

	/** Opens the search screen with the News tab's search icon. */
	@Before
	public void openSearch() throws Exception {
		Activity tab = TestSupport.startCurrentTab(TestSupport.startMain(0));
		View icon = tab.findViewById(R.id.news_search);
		// Waiting until a listener is attached makes the click below reach the screen's handler. A
		// click on a bare view would start no activity for startNext to find.
		waitFor(icon::hasOnClickListeners);
		icon.performClick();
		search = TestSupport.startNext(tab);
	}

	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.search_key_edit)).setText(keyword);
		search.findViewById(R.id.search_result).performClick();
	}

	@Test
	public void listsTheHitsPagesOnAndOpensAnArticle() {
		searchFor("落实"); // in 45 items
		ListView list = search.findViewById(R.id.more_push_listview);
		waitFor(() -> list.getAdapter() != null);
		// With 45 matching items, the first page holds ten rows and puts the load-more row at
		// index 10.
		assertEquals(10 + 1, list.getAdapter().getCount()); // a page of ten and "查看更多"

		list.getAdapter().getView(10, null, list).performClick();
		// Clicking index 10 fetches the second page, giving 20 rows plus the load-more row.
		waitFor(() -> list.getAdapter().getCount() == 20 + 1);
		TestSupport.clickRow(list, 0);
		Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001, detail.getExtras().getInt("detailID"));
	}

	@Test
	public void anEmptyKeywordAndAKeywordWithoutHitsShowTheirToasts() {
		searchFor("");
		// The empty keyword is checked at once without waiting, so its toast is expected to be
		// shown before any background work.
		assertEquals("请输入搜索字段", ShadowToast.getTextOfLatestToast());
		searchFor("火星基地");
		// The no-hit toast comes after the search finishes, so it is polled. Its expected text
		// ends in a space, which the comparison keeps.
		waitFor(() -> "没有新数据 ".equals(ShadowToast.getTextOfLatestToast()));
	}
}
