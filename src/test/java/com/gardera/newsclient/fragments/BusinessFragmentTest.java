/*
 * Walks the Business tab against a local news server: the class list, one class's paged article
 * list with its 查看更多 footer, and the intent that opens an article. The StandIn rule starts and
 * stops the server around the test.
 */
package com.gardera.newsclient.fragments;

import static com.gardera.newsclient.TestSupport.clickRow;
import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;
import com.gardera.newsclient.ui.BusinessThirdPageActivity;
import com.gardera.newsclient.ui.BusinessTopTitleActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();

	@Test
	public void classOpensItsPagedListWhoseRowsOpenTheArticle() throws Exception {
		// Index 3 picks the welcome_business button from TestSupport's button table.
		BusinessTopTitleActivity business = TestSupport.startCurrentTab(TestSupport.startMain(3));
		waitFor(() -> business.findViewById(R.id.goverWorkInfo) != null
				&& ((ListView) business.findViewById(R.id.goverWorkInfo)).getCount() == 4); // 建筑市场's classes
		clickRow(business.findViewById(R.id.goverWorkInfo), 2); // 资质管理
		Intent intent = Shadows.shadowOf(business).getNextStartedActivity();
		assertEquals(BusinessThirdPageActivity.class.getName(), intent.getComponent().getClassName());
		// The extra joins id, name and address with ';'. This class has no address, so the string
		// ends in null.
		assertEquals("502;资质管理;null", intent.getExtras().getString("value"));

		BusinessThirdPageActivity page = Robolectric.buildActivity(BusinessThirdPageActivity.class, intent).setup().get();
		ListView rows = page.findViewById(R.id.laws_topmian_page);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3); // two rows and "查看更多"
		// The footer view is built straight from the adapter and clicked. Waiting until its text
		// reads 查看更多 lets the page-2 request finish before the count is checked.
		TextView more = (TextView) rows.getAdapter().getView(2, null, rows);
		more.performClick(); // page 2 is empty: the list keeps its two rows
		waitFor(() -> "查看更多".contentEquals(more.getText()));
		assertEquals(3, rows.getCount());
		clickRow(rows, 1);
		Intent article = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1028, article.getExtras().getInt("detailID"));
		assertEquals(3, article.getExtras().getInt("lableID"));
	}
}
