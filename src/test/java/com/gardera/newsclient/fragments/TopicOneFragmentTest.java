/*
 * Drives the 专题 tab through its class pages. A class row either dials a number, or leads through
 * TopicFourPageActivity and TopicThirdPageActivity to an article. Without network, a class tap
 * only warns. Title 931 shows its own tab row over a province list. The static helpers open a
 * topic, wait for a list to reach an exact row count, and build the next activity from its
 * recorded intent after checking its class and "value" extra.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.TopicFourPageActivity;
import com.gardera.newsclient.ui.TopicThirdPageActivity;
import com.gardera.newsclient.ui.TopicTopTitleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicOneFragmentTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	/** Opens the 专题 tab and taps the title with that class id. */
	static TopicTopTitleActivity openTopic(int titleId) throws Exception {
		TopicTopTitleActivity topic = TestSupport.startCurrentTab(TestSupport.startMain(4));
		// The title bar is filled only after the titles load, so the view with titleId is waited
		// for before the tap.
		waitFor(() -> topic.findViewById(titleId) != null);
		topic.findViewById(titleId).performClick();
		return topic;
	}

	/** The list with that id once it holds count rows (header and footer included). */
	static ListView rows(Activity a, int id, int count) {
		// The count is matched exactly, header and footer included, so a list that is still
		// loading never passes early.
		waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getCount() == count);
		return a.findViewById(id);
	}

	static <T extends Activity> T start(Activity from, Class<T> expected, String value) {
		// Robolectric records started intents without launching them, so the helper reads the
		// intent, checks it, and builds the activity itself.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Every screen in the chain gets its arguments as one semicolon-joined "value" extra.
		assertEquals(value, intent.getExtras().getString("value"));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void classesLeadThroughTheirSubclassesToThePagedListAndTheArticle() throws Exception {
		TopicTopTitleActivity topic = openTopic(35); // 重点示范镇
		ListView classes = rows(topic, R.id.goverWorkInfo, 4);
		clickRow(classes, 3); // 咨询电话
		Intent call = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// The consulting-phone row dials its number with ACTION_VIEW on a tel: URI.
		assertEquals(Uri.parse("tel:02980000004"), call.getData());

		clickRow(classes, 2); // 名镇名录
		// This value has five fields, the third of them empty.
		TopicFourPageActivity four = start(topic, TopicFourPageActivity.class, "7252;名镇名录;;1;7252");
		// TopicFourPageActivity lists two rows, and row 1 is its only subclass.
		clickRow(rows(four, R.id.topmian_page, 2), 1);
		// The fourth field is 0 here, where it was 1 for 名镇名录.
		TopicThirdPageActivity third = start(four, TopicThirdPageActivity.class, "72521;名镇介绍;;0;72521");
		// The third page lists four rows, and row 2 opens article 1046.
		clickRow(rows(third, R.id.topmian_page, 4), 2);
		Intent article = Shadows.shadowOf(third).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1046, article.getExtras().getInt("detailID"));
	}

	@Test
	public void classTapWithoutNetworkOnlyWarns() throws Exception {
		TopicTopTitleActivity topic = openTopic(35);
		ListView classes = rows(topic, R.id.goverWorkInfo, 4);
		TestSupport.goOffline();
		// The class list was loaded before going offline, so only the tap itself runs without
		// network.
		clickRow(classes, 2);
		assertEquals("当前没有网络,请检查您的网络状态", ShadowToast.getTextOfLatestToast());
		// Nothing is started, so the toast is the only effect of the tap.
		assertNull(Shadows.shadowOf(topic).getNextStartedActivity());
	}

	@Test
	public void aBarWithoutTheTitleItOpensOnStillOpensItsTitles() throws Exception {
		// server.replace changes the served text before the tab opens, so the bar no longer holds
		// the exact title name; the class list must still reach its four rows.
		server.replace("学习习总书记系列讲话精神心得体会", "学习心得体会");
		rows(openTopic(35), R.id.goverWorkInfo, 4);
	}

	@Test
	public void aTabNameOfAnyLengthGetsItsTab() throws Exception {
		// Lengthens the first tab's name; the bar must still end up with three tabs.
		server.replace("\"SNewsClassName\": \"省厅\"", "\"SNewsClassName\": \"省住房和城乡建设厅\"");
		TopicTopTitleActivity topic = openTopic(931);
		waitFor(() -> topic.findViewById(R.id.top_layout) != null
				&& ((ViewGroup) topic.findViewById(R.id.top_layout)).getChildCount() == 3);
	}

	/** The title with SID 325 shows its own tab row (TopicOneFragment_s) over class 937's list. */
	@Test
	public void title325ShowsItsTabsOverTheProvinceList() throws Exception {
		TopicTopTitleActivity topic = openTopic(931); // 工程质量治理两年行动
		waitFor(() -> topic.findViewById(R.id.layout_topic_pros) != null);
		// TopicOneFragment_s is placed in layout_topic_pro, and its rows show inside
		// layout_topic_pros.
		assertTrue(topic.getSupportFragmentManager().findFragmentById(R.id.layout_topic_pro) instanceof TopicOneFragment_s);
		ViewGroup pros = topic.findViewById(R.id.layout_topic_pros);
		waitFor(() -> pros.findViewById(R.id.goverWorkInfo) != null
				&& ((ListView) pros.findViewById(R.id.goverWorkInfo)).getCount() >= 3);
		clickRow(pros.findViewById(R.id.goverWorkInfo), 1);
		// Row 1 of that inner list opens article 1037.
		assertEquals(1037, Shadows.shadowOf(topic).getNextStartedActivity().getExtras().getInt("detailID"));

		ViewGroup tabs = topic.findViewById(R.id.top_layout);
		assertEquals(3, tabs.getChildCount());
		// The third tab, at child index 2, is the consulting-phone tab.
		TextView call = tabs.getChildAt(2).findViewById(R.id.tv_textview);
		assertEquals("咨询电话", call.getText().toString());
		call.performClick();
		// Tapping it dials its own number, not the one used by class 35.
		assertEquals(Uri.parse("tel:02980000003"), Shadows.shadowOf(topic).getNextStartedActivity().getData());
	}
}
