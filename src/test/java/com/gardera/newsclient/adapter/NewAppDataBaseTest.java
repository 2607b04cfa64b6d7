/*
 * Checks NewAppDataBase on the Robolectric application context. Favourites come back as
 * semicolon-joined strings, channel titles are kept per module, and offline rows vanish after
 * deleteOfflineData.
 */
package com.gardera.newsclient.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewAppDataBaseTest {

	/**
	 * A new instance per test method, since JUnit makes a new test object for each.
	 */
	private final NewAppDataBase db = new NewAppDataBase(RuntimeEnvironment.getApplication());

	@Test
	public void keepsFavourites() {
		db.insertNewsInfo("7", "0", "标题", "2014-05-01", "12", "3", "http://x/7");
		assertEquals(Arrays.asList("7;0;标题;2014-05-01;12;3;http://x/7"), db.queryAll());
	}

	@Test
	public void keepsChannelTitlesPerModule() {
		db.insertTitle("资讯", "头条", "21", "0", "12");
		db.insertTitle("法规", "法律", "30");
		assertEquals(Arrays.asList("头条;21;0;12"), db.query("资讯"));
		// queryOneData gives 1 for a stored title and -1 when the module lacks it; here 法律 exists
		// only under 法规.
		assertEquals(1, db.queryOneData("资讯", "头条"));
		assertEquals(-1, db.queryOneData("资讯", "法律"));
	}

	@Test
	public void keepsOfflineRowsUntilDeleted() {
		db.insertOffLineInfo("5", "0", "离线", "2014-05-02", "3", "21", "x");
		assertEquals("5;0;离线;2014-05-02;3;21;x", db.queryOffLineData(5));
		assertNull(db.queryOffLineData(6));
		db.insertOnelistInfo("9", "0", "列表", "2014-05-03", "21", "u", "s", "-100");
		assertEquals(1, db.queryOneListData(9));
		db.deleteOfflineData();
		assertEquals(-1, db.queryOneListData(9));
	}
}
