/*
 * Follows the government tab's leader pages. 分工 lists leaders, and a leader row opens
 * GoverDWorkDetailTestActivity with a workInfo extra. That screen shows the leader's HTML and its
 * sections, and their rows open articles or the picture screen. Each section's "more" opens a text
 * list or a picture list. The helper next checks the class of the next started intent and returns
 * the intent so its extras can be read or the activity built.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoverDWorkDetailTestActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 分工 lists the leaders; a leader shows its HTML and sections whose rows open the article. */
	@Test
	public void leaderPageShowsTheLeaderAndItsSections() throws Exception {
		GovTopTitleActivity gov = TestSupport.startCurrentTab(TestSupport.startMain(2));
		// The government titles load asynchronously, so view 642 is waited for before the tap.
		waitFor(() -> gov.findViewById(642) != null);
		gov.findViewById(642).performClick(); // 分工
		waitFor(() -> gov.findViewById(R.id.goverWorkInfo) != null
				&& ((ListView) gov.findViewById(R.id.goverWorkInfo)).getCount() == 3);
		clickRow(gov.findViewById(R.id.goverWorkInfo), 1); // 王建国
		Intent intent = next(gov, GoverDWorkDetailTestActivity.class);
		// workInfo joins the name, the titles separated by |, the id 6421 and the leader's HTML,
		// with semicolons between them.
		assertTrue(intent.getExtras().getString("workInfo").startsWith("王建国;厅长|党组书记;6421;<table>"));

		GoverDWorkDetailTestActivity leader = Robolectric.buildActivity(GoverDWorkDetailTestActivity.class, intent).setup().get();
		// The leader's HTML goes into the work_name WebView through loadDataWithBaseURL, so its
		// data is read from the shadow.
		assertTrue(Shadows.shadowOf((WebView) leader.findViewById(R.id.work_name)).getLastLoadDataWithBaseURL().data
				.contains("主持厅全面工作"));
		LinearLayout talks = leader.findViewById(R.id.work_import_content);
		waitFor(() -> talks.getChildCount() == 2); // 重要讲话 loads by itself
		// The second child of the talks section opens article 1010.
		talks.getChildAt(1).performClick();
		assertEquals(1010, next(leader, NewsDetailActivity.class).getExtras().getInt("detailID"));
		// The picture section loads only after its own button is tapped.
		leader.findViewById(R.id.gover_detail_work3).performClick(); // 图片集锦
		LinearLayout pics = leader.findViewById(R.id.work_import_pic);
		waitFor(() -> pics.getChildCount() == 2);
		pics.getChildAt(0).performClick(); // the picture screen that handles lableID -2
		Intent picture = next(leader, NewsDetailActivity2.class);
		assertEquals(1023, picture.getExtras().getInt("detailID"));
		assertEquals(-2, picture.getExtras().getInt("lableID"));
		NewsDetailActivity2 detail = Robolectric.buildActivity(NewsDetailActivity2.class, picture).setup().get();
		// When lableID is -2, the image is shown and the text WebView is hidden.
		waitFor(() -> detail.findViewById(R.id.newsDetail_image).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.newsDetailInfo).getVisibility());
		android.webkit.WebView web = detail.findViewById(R.id.newsDetailInfo); // a link without a dot
		// shouldOverrideUrlLoading must return true for a tel: link, so the WebView does not load
		// it itself.
		assertTrue(org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345678"));
	}

	/** A section's "more" opens a list (text) or a picture list whose rows open the article or gallery. */
	@Test
	public void moreOpensTheSectionPages() throws Exception {
		// The leader screen is built straight from a made-up workInfo, without going through the
		// leader list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoverDWorkDetailTestActivity.class)
				.putExtra("workInfo", "李明;副厅长;6422;<table><tr><td>x</td></tr></table>");
		GoverDWorkDetailTestActivity leader = Robolectric.buildActivity(GoverDWorkDetailTestActivity.class, intent).setup().get();
		// Waits for the talks section to fill, so the leader's sections have loaded before "more"
		// is tapped.
		waitFor(() -> ((LinearLayout) leader.findViewById(R.id.work_import_content)).getChildCount() == 2);

		leader.findViewById(R.id.work_more2).performClick(); // 重要活动
		Intent more = next(leader, GovermentThirdPageActivity.class);
		// The value gives the section id 64222, which begins with the leader's 6422, followed by
		// the section name.
		assertEquals("64222;重要活动", more.getExtras().getString("value"));
		GovermentThirdPageActivity list = Robolectric.buildActivity(GovermentThirdPageActivity.class, more).setup().get();
		ListView rows = list.findViewById(R.id.laws_topmian_page);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3); // two rows and "查看更多"
		// This list has no header, so row 0 is already the first article, 1021.
		clickRow(rows, 0);
		assertEquals(1021, next(list, NewsDetailActivity.class).getExtras().getInt("detailID"));
		rows.getAdapter().getView(2, null, rows).performClick(); // fewer than a page: nothing more to ask
		// The footer only shows the toast "no new data".
		assertEquals("no new data", ShadowToast.getTextOfLatestToast());

		leader.findViewById(R.id.work_more3).performClick(); // 图片集锦
		GovermentMorePicActivity pics = Robolectric.buildActivity(GovermentMorePicActivity.class,
				next(leader, GovermentMorePicActivity.class)).setup().get();
		// The picture list has a header, so its first album is at row 1.
		waitFor(() -> pics.findViewById(R.id.news_topmian_page) != null
				&& ((ListView) pics.findViewById(R.id.news_topmian_page)).getCount() == 3);
		clickRow(pics.findViewById(R.id.news_topmian_page), 1);
		// Picture albums open PictureDetailActivity with newId, not an article with detailID.
		assertEquals(1024, next(pics, PictureDetailActivity.class).getExtras().getInt("newId"));
	}
}
