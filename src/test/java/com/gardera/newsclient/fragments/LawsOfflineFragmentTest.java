/*
 * Checks that laws listed while the offline switch is on are listed again from a
 * LawsOfflineFragment after the network goes away, and that a tap on a row then only shows the
 * no-network toast.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.LawsTopTitleActivity;
import com.gardera.newsclient.ui.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LawsOfflineFragmentTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@After
	public void tearDown() {
		// NewsApp.isOffLineModule is static, so without this reset the value set by the test would
		// carry into every later test in the same run.
		NewsApp.isOffLineModule = false;
	}

	private static ListView rows(LawsTopTitleActivity tab) {
		return tab.findViewById(R.id.laws_topmian_page);
	}

	@Test
	public void lawsListedWithTheSwitchOnAreListedAgainWithoutNetwork() throws Exception {
		// The switch is set before Main starts, so the first, online visit to the laws tab already
		// runs with it on.
		NewsApp.isOffLineModule = true;
		MainActivity main = TestSupport.startMain(1);
		LawsTopTitleActivity laws = TestSupport.startCurrentTab(main);
		// The list gets its adapter only once the first page has arrived, so going offline before
		// this would leave nothing listed to show again.
		waitFor(() -> rows(laws) != null && rows(laws).getAdapter() != null);

		TestSupport.goOffline();
		LawsTopTitleActivity offline = TestSupport.startCurrentTab(main);
		// The offline tab still carries the title with view id 84, and its text must read 住建部.
		assertEquals("住建部", ((TextView) offline.findViewById(84)).getText().toString());
		waitFor(() -> rows(offline) != null && rows(offline).getAdapter() != null);
		// The fragment tagged "ft1" must now be the offline one, not the online list.
		assertTrue(offline.getSupportFragmentManager().findFragmentByTag("ft1") instanceof LawsOfflineFragment);
		ListView list = rows(offline);
		assertEquals(4, list.getAdapter().getCount()); // 表头、两条法规、查看更多
		// Position 1 skips the header row at position 0, so this is the first law.
		TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.laws_name);
		assertEquals("省住房和城乡建设厅建设工程质量监督管理办法", first.getText().toString());
		TestSupport.clickRow(list, 1);
		// Offline, a row tap warns with a toast instead of opening the law.
		assertEquals("当前没有网络,请检查您的网络状态", ShadowToast.getTextOfLatestToast());
	}
}
