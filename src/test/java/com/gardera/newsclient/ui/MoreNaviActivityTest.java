/*
 * Opens the navigation map from settings before each test and taps its entries. Main must open on
 * the entry's tab and channel, and an entry the tab bar lacks must still get a fragment. A back
 * press on Main, while a small module is set, reopens the map and clears the module, so a second
 * back press starts nothing. The entries set static ToolsUtil state that @After puts back.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.util.ToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MoreNaviActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();
	private MoreNaviActivity navi;

	@Before
	public void openNavigationMap() throws Exception {
		// startMain(0) is needed only so the settings screen can be opened from it.
		MoreSettingActivity settings = TestSupport.openSettings(TestSupport.startMain(0));
		settings.findViewById(R.id.more_guide).performClick();
		navi = TestSupport.startNext(settings);
	}

	@After
	public void tearDown() {
		ToolsUtil.setSmallModuleId(0); // the defaults, for the tests that follow
		ToolsUtil.setComeFromDaoHang(false);
		ToolsUtil.setComeFromDaoHangLaw(false);
	}

	@Test
	public void anEntryOpensMainOnItsTabAndChannel() throws Exception {
		navi.findViewById(R.id.more_law2).performClick(); // 法规 → 住建部 (84)
		MainActivity main = TestSupport.startNext(navi);
		// The law entry opens Main on the tab tagged "law".
		assertEquals("law", main.getTabHost().getCurrentTabTag());
		LawsTopTitleActivity laws = TestSupport.startCurrentTab(main);
		waitFor(() -> laws.findViewById(R.id.laws_topmian_page) != null
				&& ((ListView) laws.findViewById(R.id.laws_topmian_page)).getAdapter() != null);
		ListView list = laws.findViewById(R.id.laws_topmian_page);
		TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.laws_name);
		// The first law listed belongs to the entry's channel, not to the tab's first title.
		assertEquals("住房城乡建设部关于加强建筑工程施工许可管理的通知", first.getText().toString());
		assertFalse(ToolsUtil.isComeFromDaoHangLaw()); // read once: the tab opens on its first title next time
	}

	@Test
	public void anEntryTheTabBarLacksStillOpensItsTab() throws Exception {
		navi.findViewById(R.id.more_gover6).performClick(); // 政务 → 市县, not on the 政务 bar
		GovTopTitleActivity gov = TestSupport.startCurrentTab(TestSupport.startNext(navi));
		// The test passes once any fragment is attached under "ft1".
		waitFor(() -> gov.getSupportFragmentManager().findFragmentByTag("ft1") != null);
	}

	@Test
	public void backOnMainWithASmallModuleOpensTheNavigationMapAndClearsIt() throws Exception {
		navi.findViewById(R.id.more_news3).performClick(); // 资讯 → 公告, small module 2
		MainActivity main = TestSupport.startNext(navi);
		// The first back press, with small module 2 set, opens the map again and sets the module
		// id to -1.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MoreNaviActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, ToolsUtil.getSmallModuleId());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the module id at -1, the second back press starts no activity.
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}
}
