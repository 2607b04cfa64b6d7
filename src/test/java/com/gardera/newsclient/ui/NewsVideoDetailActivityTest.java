/*
 * Checks that the TV channel of the News tab opens NewsVideoDetailActivity for row 1. It also
 * checks that the play button hands the video's address to the Vitamio VideoView and then hides
 * itself.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import io.vov.vitamio.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void aTvRowPlaysItsVideoFromTheSite() throws Exception {
		NewsTopTitleActivity news = TestSupport.startCurrentTab(TestSupport.startMain(0));
		// Loading the default channel list first makes sure the bar is built before view 906 is
		// looked up.
		TestSupport.channelList(news, R.id.news_topmian_page);
		news.findViewById(906).performClick(); // 电视新闻集锦
		TestSupport.clickRow(TestSupport.channelList(news, R.id.news_topmian_page), 1);
		NewsVideoDetailActivity video = TestSupport.startNext(news);
		assertEquals(1013, video.getIntent().getExtras().getInt("detailID"));
		View play = video.findViewById(R.id.control_button);
		VideoView view = video.findViewById(R.id.surface_view);
		// Play is pressed again on each poll, because the video address may arrive after the
		// screen opens, and an earlier press has nothing to play.
		waitFor(() -> {
			play.performClick();
			return "http://www.news-portal.example/files/tv01.mp4".equals(view.getVideoPath());
		});
		assertEquals(View.GONE, play.getVisibility());
	}
}
