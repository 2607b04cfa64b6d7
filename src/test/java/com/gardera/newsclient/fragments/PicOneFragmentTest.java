/*
 * Opens the 专业图片 title of the picture tab and taps two of its albums. A link album starts an
 * ACTION_VIEW intent for its URL. The other album starts PictureSecondActivity with a
 * semicolon-joined value; built from that intent, PictureSecondActivity lists albums whose rows
 * open PictureDetailActivity.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.PicTopTitleActivity;
import com.gardera.newsclient.ui.PictureDetailActivity;
import com.gardera.newsclient.ui.PictureSecondActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PicOneFragmentTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void albumsOpenTheirPictureListOrTheirLink() throws Exception {
		PicTopTitleActivity pic = TestSupport.startCurrentTab(TestSupport.startMain(5));
		// The title bar is built after the titles arrive, so view 731 may not exist yet.
		waitFor(() -> pic.findViewById(731) != null);
		pic.findViewById(731).performClick(); // 专业图片
		waitFor(() -> pic.findViewById(R.id.goverWorkInfo) != null
				&& ((ListView) pic.findViewById(R.id.goverWorkInfo)).getCount() == 4);
		ListView albums = pic.findViewById(R.id.goverWorkInfo);
		clickRow(albums, 3); // 设计院网站
		Intent link = Shadows.shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link row opens its address in whatever app handles ACTION_VIEW, not in an activity
		// of this app.
		assertEquals(Uri.parse("http://www.news-portal.example/files/link.html"), link.getData());

		clickRow(albums, 1); // 建筑摄影, SRequestType 2
		Intent intent = Shadows.shadowOf(pic).getNextStartedActivity();
		assertEquals(PictureSecondActivity.class.getName(), intent.getComponent().getClassName());
		// The value joins four fields with semicolons; the last one is the text "null", not an
		// empty field.
		assertEquals("7311;建筑摄影;2;null", intent.getExtras().getString("value"));
		// Robolectric only records the started intent, so the second screen is built here from
		// that same intent.
		PictureSecondActivity second = Robolectric.buildActivity(PictureSecondActivity.class, intent).setup().get();
		ListView photos = second.findViewById(R.id.news_topmian_page);
		waitFor(() -> photos.getAdapter() != null && photos.getCount() == 4); // header, two albums, "查看更多"
		// Row 2 is the second album after the header, and it must open gallery 1052.
		clickRow(photos, 2);
		Intent gallery = Shadows.shadowOf(second).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1052, gallery.getExtras().getInt("newId"));
	}
}
