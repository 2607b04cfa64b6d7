/*
 * Unchecks and then rechecks one title on the News tab's "+" screen. The choices must be written
 * to NewAppDataBase, and the tab bar must drop title 906 and bring it back. The helper returns to
 * the tab and runs its restart so the bar is rebuilt from the stored choices.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.ListView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.adapter.NewAppDataBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ChooseLableOnActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	/** Opens the "+" screen of the News tab, sets the box of row pos and goes back to the tab. */
	private static void choose(NewsTopTitleActivity news, int pos, boolean checked) throws Exception {
		news.findViewById(R.id.news_add).performClick();
		ChooseLableOnActivity choose = TestSupport.startNext(news);
		// The chooser is opened for the 资讯 group, the same key the database is queried with below.
		assertEquals("资讯", choose.getIntent().getStringExtra("name"));
		ListView list = choose.findViewById(R.id.choose_lable);
		waitFor(() -> list.getAdapter() != null);
		((CheckBox) list.getAdapter().getView(pos, null, list).findViewById(R.id.choose_box)).setChecked(checked);
		choose.findViewById(R.id.more_pic_back).performClick();
		// Going back does not restart the tab in Robolectric, so onRestart is called by hand for
		// the tab to rebuild its bar.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(news);
		TestSupport.channelList(news, R.id.news_topmian_page);
	}

	@Test
	public void theCheckedTitlesAreStoredAndMakeTheBar() throws Exception {
		NewsTopTitleActivity news = TestSupport.startCurrentTab(TestSupport.startMain(0));
		TestSupport.channelList(news, R.id.news_topmian_page);
		NewAppDataBase db = new NewAppDataBase(news);

		choose(news, 4, false); // 电视新闻集锦
		// With row 4 unchecked, four titles remain stored and view 906 is gone from the bar.
		assertEquals(4, db.query("资讯").size());
		assertNull(news.findViewById(906));

		choose(news, 4, true);
		// Once checked again, row 4 is stored at index 4 as name;906;0;323.
		assertEquals("电视新闻集锦;906;0;323", db.query("资讯").get(4));
		// The bar is rebuilt asynchronously, so the check waits for view 906.
		waitFor(() -> news.findViewById(906) != null);
	}
}
