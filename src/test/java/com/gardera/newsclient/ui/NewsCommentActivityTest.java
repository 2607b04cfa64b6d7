/*
 * Tests the comment screen of article 1001. Before each test, it is reached by opening headline 1
 * and tapping the detail screen's comment button. content reads the text of one row by building
 * that row through the adapter. One test waits for the two existing comments, posts a new one and
 * expects it first in the list. The other taps send with an empty box and expects only a hint,
 * with no toast.
 */
package com.gardera.newsclient.ui;

import static com.gardera.newsclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {

	@Rule
	public final TestSupport.StandIn server = new TestSupport.StandIn();
	private NewsCommentActivity comments;

	/** Opens the comments of 1001 with the article's comment button. */
	@Before
	public void openComments() throws Exception {
		NewsDetailActivity detail = TestSupport.openHeadline(1);
		detail.findViewById(R.id.detail_commemt).performClick();
		comments = TestSupport.startNext(detail);
	}

	private String content(ListView list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.news_detail_content)).getText()
				.toString();
	}

	@Test
	public void listsTheCommentsAndPostsOne() {
		ListView list = comments.findViewById(R.id.comment_listview);
		// Both the adapter and a count of two are awaited, because the list is filled only after
		// the comments have been fetched.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) comments.findViewById(R.id.comment_edit)).setText("很有帮助");
		comments.findViewById(R.id.comment_send).performClick();
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast and the refreshed list arrive separately, so each is awaited. The new comment
		// lands at position 0, ahead of the older two.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("很有帮助", content(list, 0));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		ListView list = comments.findViewById(R.id.comment_listview);
		waitFor(() -> list.getAdapter() != null);
		comments.findViewById(R.id.comment_send).performClick();
		assertEquals("请输入评论内容", ((EditText) comments.findViewById(R.id.comment_edit)).getHint().toString());
		// A null latest toast shows that nothing was toasted; the hint on the edit box is the only
		// feedback expected.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
