/*
 * Opens row 1 of the picture tab, a two-image gallery with id 1047. It checks that the counter and
 * caption follow the ViewPager page, and that the comment button starts NewsCommentActivity for
 * the same id. The gallery receives the id under the extra newId but passes it on as detailID.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void aGalleryRowPagesItsImagesAndOpensItsComments() throws Exception {
		PicTopTitleActivity pic = TestSupport.startCurrentTab(TestSupport.startMain(5));
		TestSupport.clickRow(TestSupport.channelList(pic, R.id.news_topmian_page), 1); // 热图: 1047, a gallery
		PictureDetailActivity gallery = TestSupport.startNext(pic);
		assertEquals(1047, gallery.getIntent().getExtras().getInt("newId"));
		// The detail_textsize view here shows the position and total of the images as
		// position/total, for example 1/2.
		TextView count = gallery.findViewById(R.id.detail_textsize), caption = gallery.findViewById(R.id.picDetailContent);
		// The counter is polled because the gallery content arrives after the screen starts.
		waitFor(() -> "1/2".equals(count.getText().toString()));
		assertEquals("图片：城市夜景（1）", caption.getText().toString().trim());
		((ViewPager) gallery.findViewById(R.id.image_slide_page)).setCurrentItem(1);
		// Counter and caption are checked right after setCurrentItem without waiting, so the page
		// change must update them at once.
		assertEquals("2/2", count.getText().toString());
		assertEquals("图片：城市夜景（2）", caption.getText().toString().trim());

		gallery.findViewById(R.id.pic_detail_commemt).performClick();
		Intent comments = Shadows.shadowOf(gallery).getNextStartedActivity();
		assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1047, comments.getExtras().getInt("detailID"));
	}
}
