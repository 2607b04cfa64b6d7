/*
 * Calls HttpRequestUtil's request methods against a NewsServer that TestSupport starts before each
 * test and that is stopped after it. The tests cover list paging and order, the class tree,
 * search, pushed items, a comment round trip, and refusal by a server holding another secret.
 */
package com.gardera.newsclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardera.newsclient.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.NewsServer;

/** HttpRequestUtil's calls as the screens make them, against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {

	private NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void channelPagesDifferAndComeNewestFirst() throws Exception {
		JSONArray first = new JSONArray(HttpRequestUtil.requestData(21, 2, 1));
		JSONArray second = new JSONArray(HttpRequestUtil.requestData(21, 2, 2));
		assertEquals(Arrays.asList("1001", "1002"), values(first, "NID"));
		assertEquals(Arrays.asList("1003", "1004"), values(second, "NID"));
		List<String> times = values(first, "NewsTime");
		times.addAll(values(second, "NewsTime"));
		List<String> newestFirst = new ArrayList<String>(times);
		// The copy is sorted as strings, so this check matches newest-first only for fixed-width,
		// year-first time text.
		newestFirst.sort(Collections.reverseOrder());
		assertEquals(newestFirst, times);
		// Page 3 of this four-item listing lies past its end and comes back as the text [], not as
		// an error.
		assertEquals("[]", HttpRequestUtil.requestData(21, 2, 3));
	}

	@Test
	public void classTreeOfAModule() throws Exception {
		// Parent 0 gives the top modules, and a module's SNewsClassID then serves as parentID for
		// its tabs.
		JSONArray modules = classes(0);
		assertEquals(Arrays.asList("资讯", "法规", "政务", "业务", "专题", "图库"), values(modules, "SNewsClassName"));
		JSONArray tabs = classes(modules.getJSONObject(0).getInt("SNewsClassID"));
		assertEquals(Arrays.asList("头条", "新闻", "公告", "讲话", "电视新闻集锦"), values(tabs, "SNewsClassName"));
		// Only the fourth tab has children, and they are asked for by that tab's SID, not by its
		// SNewsClassID.
		assertEquals(Arrays.asList("0", "0", "0", "1", "0"), values(tabs, "SIsChildNodes"));
		assertEquals(Arrays.asList("厅长讲话", "副厅长讲话", "其他讲话"),
				values(classes(tabs.getJSONObject(3).getInt("SID")), "SNewsClassName"));
	}

	@Test
	public void searchMatchesTitlesAndContents() throws Exception {
		List<String> hits = values(new JSONArray(HttpRequestUtil.requestSearchData("保障", 10, 1)), "NID");
		// 1003 and 1048 by title, 1001 and 1020 by their contents only
		assertEquals(Arrays.asList("1001", "1003", "1048", "1020"), hits);
		// A word that matches nothing gives the text [] rather than an empty reply.
		assertEquals("[]", HttpRequestUtil.requestSearchData("火星基地", 10, 1));
	}

	@Test
	public void pushedItemsComeNewestFirst() throws Exception {
		JSONArray pushes = new JSONArray(HttpRequestUtil.requestPushData(5, 1));
		assertEquals(Arrays.asList("1001", "1002", "1007"), values(pushes, "DsNID"));
		assertEquals("全省住房和城乡建设工作会议召开", pushes.getJSONObject(0).getString("DsNTitle"));
	}

	@Test
	public void postedCommentIsListedAndCounted() throws Exception {
		// One list body is sent before and after posting, so the first call shows that item 1002
		// starts with no comments.
		JSONStringer list = new JSONStringer().object().key("nID").value(1002)
				.key("pageNum").value(10).key("requestNum").value(1).endObject();
		assertEquals("[]", comments("GetSXComments", list));
		// AddSXComments answers the text 1 when the comment is stored.
		assertEquals("1", comments("AddSXComments", new JSONStringer().object().key("NID").value(1002)
				.key("UserID").value(0).key("CUserName").value("匿名").key("CContents").value("改造要多听居民意见").endObject()));
		JSONArray listed = new JSONArray(comments("GetSXComments", list));
		assertEquals(1, listed.length());
		assertEquals("改造要多听居民意见", listed.getJSONObject(0).getString("CContents"));
		// The detail's CommentNum must count the new comment, so listing and counting read the
		// same store.
		JSONObject detail = new JSONObject(HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS, "GetSXNewsContent",
				new JSONStringer().object().key("nID").value(1002).endObject()));
		assertEquals("1", detail.getString("CommentNum"));
	}

	@Test
	public void serverWithAnotherSecretRefusesTheApp() throws Exception {
		// Restarts on the same data with a different secret. The app's signatures no longer match,
		// and requestData returns an empty string instead of throwing.
		server.stop();
		server = new NewsServer(TestSupport.NEWS_DATA, "ANOTHER_SECRET");
		server.start();
		assertEquals("", HttpRequestUtil.requestData(21, 10, 1));
	}

	private static JSONArray classes(int parentID) throws Exception {
		return new JSONArray(HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass",
				new JSONStringer().object().key("parentID").value(parentID).endObject()));
	}

	private static String comments(String method, JSONStringer body) {
		return HttpRequestUtil.requestAuthInfo(HttpUrls.GET_NEWS_COMMENT, method, body);
	}

	/**
	 * getString turns numeric fields into text here, which is why NIDs compare equal to strings
	 * such as 1001. A missing field throws.
	 */
	private static List<String> values(JSONArray items, String field) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++)
			out.add(items.getJSONObject(i).getString(field));
		return out;
	}
}
