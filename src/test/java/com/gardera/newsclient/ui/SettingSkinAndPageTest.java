/*
 * Checks that the skin and home-page choices in settings reach the welcome screen and the tabs.
 * openFromSettings builds the welcome screen and keeps its controller in welcome. It then goes
 * through the News button to settings and opens the chosen settings screen. Each test picks an
 * option, cycles the kept welcome screen through stop and restart, and reads background resource
 * ids. tearDown restores the static ToolsUtil settings after each test, since they outlive the
 * activities.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.util.ToolsUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingSkinAndPageTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();
	private ActivityController<WelcomeActivity> welcome;

	@After
	public void tearDown() {
		// Skin 5 and page 0 are restored here because these static fields are not reset when new
		// activities are built.
		ToolsUtil.CURRENT_SKIN = 5;
		ToolsUtil.CURRENT_PAGE = 0;
		ToolsUtil.setComeFromPageChange2(false);
		ToolsUtil.setSmallModuleId(0);
	}

	private static int background(Activity screen, int id) {
		return Shadows.shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Welcome screen → News tab; returns the screen the settings button (more_change, more_main_page) opens. */
	private <T extends Activity> T openFromSettings(int button) throws Exception {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		View news = welcome.get().findViewById(R.id.welcome_news);
		// The News button is waited on until clickable, since a click before that would start
		// nothing for startNext.
		waitFor(news::isClickable);
		news.performClick();
		MoreSettingActivity settings = TestSupport.openSettings(TestSupport.startNext(welcome.get()));
		settings.findViewById(button).performClick();
		return TestSupport.startNext(settings);
	}

	@Test
	public void chosenSkinIsDrawnByTheWelcomeScreenAndTheTabs() throws Exception {
		SettingChangeSkinActivity skin = openFromSettings(R.id.more_change);
		skin.findViewById(R.id.skin_green).performClick();
		// The green skin is stored as 1 in the static CURRENT_SKIN.
		assertEquals(1, ToolsUtil.CURRENT_SKIN);

		// Cycling the same welcome screen through pause, stop, restart and resume must make it
		// redraw with the new skin without being rebuilt.
		welcome.pause().stop().restart().start().resume();
		assertEquals(R.drawable.welcome_green, background(welcome.get(), R.id.welcome_bg));
		assertEquals(R.drawable.weclome_news_select_green, background(welcome.get(), R.id.welcome_news));
		View news = welcome.get().findViewById(R.id.welcome_news);
		waitFor(news::isClickable);
		news.performClick();
		Activity tab = TestSupport.startCurrentTab(TestSupport.startNext(welcome.get()));
		assertEquals(R.drawable.yijibiaoti_green, background(tab, R.id.layout_top));
	}

	@Test
	public void chosenHomePageIsTheWelcomeBackground() throws Exception {
		SettingMainPageActivity page = openFromSettings(R.id.more_main_page);
		page.findViewById(R.id.page_red).performClick();
		// The red home page is stored as 3, and the welcome background is expected to be welcome3
		// to match.
		assertEquals(3, ToolsUtil.CURRENT_PAGE);

		welcome.pause().stop().restart().start().resume();
		assertEquals(R.drawable.welcome3, background(welcome.get(), R.id.welcome_bg));
	}
}
