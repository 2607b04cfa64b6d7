/*
 * Shows one work-division detail screen. The HTML table passed in the workInfo extra goes into a
 * WebView, and three collapsible sections (talks, activities, picture highlights) list articles
 * fetched from the server. On create, a background task posts the parent id taken from workInfo.
 * The reply, a list of section names with ids, travels through MyHandler into the nameAndWork map
 * on the UI thread. That map is the shared state: the talk section's first page loads as soon as
 * it arrives, and the other two sections load when their header is clicked. Each list task shows
 * its own waiting view and builds rows that open an article screen, "more" buttons open separate
 * paging screens, and offline mode also writes entries to the local database.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 选择内容详情
 */
public class GoverDWorkDetailTestActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Created on the main thread in onCreate, so messages posted from the background parse are
	 * handled on the UI thread.
	 */
	private MyHandler mHandler;
	private WebView mName;
	private GetDataAnsyData data;
	/**
	 * Raw extra text: split on ';' for the parent id at index 2, and cut from "<table" onward for
	 * the WebView.
	 */
	private String workInfo;
	/**
	 * Parent id parsed from workInfo; sent as parentId in the section request and written as the
	 * parent of every cached row.
	 */
	private int sId;

	private LinearLayout mLinearLayoutImportTalk;// 重要讲话
	private LinearLayout mLinearLayoutImportActive;// 重要活动
	private LinearLayout mLinearLayoutImportPic;// 图片集锦

	private RelativeLayout mLinearLayoutBg1;// 点击加载时的背景
	private RelativeLayout mLinearLayoutBg2;// 点击加载时的背景
	private RelativeLayout mLinearLayoutBg3;// 点击加载时的背景

	private RelativeLayout mLinearLayoutBar1;// 点击加载动画
	private RelativeLayout mLinearLayoutBar2;// 点击加载动画
	private RelativeLayout mLinearLayoutBar3;// 点击加载动画

	private ImageView mWorkOpen1;// 展开加载更多
	private ImageView mWorkOpen2;// 展开加载更多
	private ImageView mWorkOpen3;// 展开加载更多

	private ImageView mWorkMoreIcon1;// 加载更多小图标
	private ImageView mWorkMoreIcon2;// 加载更多小图标
	private ImageView mWorkMoreIcon3;// 加载更多小图标

	private ImageView mWorkOpenIcon1;// 收成
	private ImageView mWorkOpenIcon2;// 收成
	private ImageView mWorkOpenIcon3;// 收成
	private TextView mImportTalk;
	private TextView mImportActive;
	private TextView mImportPic;
	private RelativeLayout mLayoutTitlBg;
	/**
	 * Waiting views: bar belongs to GetDataImport, bar1 to GetDataImportActivity and bar2 to
	 * GetDataPicture; each task shows its view in onPreExecute and hides it in onPostExecute.
	 */
	private RelativeLayout bar;
	private RelativeLayout bar1;
	private RelativeLayout bar2;

	/**
	 * Maps section name to section id as returned by the server. It is filled on the UI thread
	 * when message 1 arrives and read there.
	 */
	private HashMap<String, Integer> nameAndWork = new HashMap<String, Integer>();
	/**
	 * Page counters for the talk, activity and picture lists, passed as the third argument of
	 * requestData. Each starts at 1, rises with its more button and returns to 1 only through its
	 * close icon. For example, two taps on the talk more button take moreNums from 1 to 3.
	 */
	private int moreNums = 1;
	private int moreNums1 = 1;
	private int moreNums2 = 1;
	/**
	 * Passed as the second argument of requestData: requestNums by the talk and activity tasks,
	 * pic_requestNums by the picture task.
	 */
	private int requestNums = 2;
	private int pic_requestNums = 3;
	private ImageView mImageViewBack;
	/**
	 * Local store used only when NewsApp.isOffLineModule is set; written from the background parse
	 * and from the UI-thread row builders.
	 */
	private NewAppDataBase db;
	/**
	 * Collapsed headers of the three sections. Each is hidden when its section opens and shown
	 * again when it closes, while the matching Bg1 to Bg3 do the reverse.
	 */
	private RelativeLayout mLinearLayoutBg11;
	private RelativeLayout mLinearLayoutBg22;
	private RelativeLayout mLinearLayoutBg33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gover_workdetail_item);
		// Applied here and again in onResume, so a day/night change made on another screen shows
		// on return.
		mode_Day(NewsApp.isNight);
		/**
		 * 等待页
		 */
		bar = (RelativeLayout) findViewById(R.id.wimportts);
		bar1 = (RelativeLayout) findViewById(R.id.wjianhua);
		bar2 = (RelativeLayout) findViewById(R.id.wimpicstos);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);

		db = new NewAppDataBase(this);
		mHandler = new MyHandler();
		Intent intent = this.getIntent();
		Bundle  bundle = intent.getExtras();
		// Needs an extras bundle; without one getExtras returns null and this call throws.
		workInfo = bundle.getString("workInfo");
		Log.e("—----分工----标题--", workInfo);
		// Needs at least three ';'-separated fields with an integer as the third. For example,
		// "x;y;57;..." gives sId 57. Fewer fields or a non-number throws out of onCreate.
		sId = Integer.parseInt(workInfo.split(";")[2]);
		Log.e("----分工传递的值————", "分工" + sId);
		// initView must follow the workInfo read, since it cuts the HTML from workInfo. It must
		// also precede initEverySkin, which sets backgrounds on the views initView looks up.
		initView();
		initEverySkin();
		// Without a network nothing is requested and nameAndWork stays empty. The key checks in
		// onClick then skip fetching, and an expanded section stays open with no rows.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

			Toast.makeText(GoverDWorkDetailTestActivity.this, "当前没有网络,请检查您的网络状态",
					Toast.LENGTH_LONG).show();
		} else {
			data = new GetDataAnsyData();
			data.execute(sId);
		}

	};

	/**
	 * Picks the title, section and back-button backgrounds for skin values 0 to 3; any other value
	 * leaves the layout's own backgrounds. Only skin 2 uses a different back-button drawable.
	 */
	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.titlebg);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.yijibiaoti_green);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_green);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_green);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_green);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_green);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_green);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);

		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_yellow);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_yellow);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_yellow);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_yellow);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_yellow);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_red);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_red);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_red);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_red);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_red);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_red);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start and resume to the analytics agent under the name shown; onPause
		// reports the matching end and pause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Fetching and parsing both run off the main thread. This is possible only because parseJson
	 * fills a local map, writes the database and posts the map, without touching any view.
	 */
	private class GetDataAnsyData extends AsyncTask<Integer, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Request and parse both run on the worker thread; their result reaches the UI only
			// through the message that mHandler receives.
			requestNewsDetail(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			data.cancel(true);
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends {"parentId": id} to the work-division URL with the method name GetLeader and passes a
	 * non-empty reply to parseJson. A null or empty reply, or any exception, ends quietly with no
	 * message posted, so nameAndWork stays empty.
	 */
	private void requestNewsDetail(int id) {
		try {
			JSONStringer vehicle = new JSONStringer().object().key("parentId")
					.value(id).endObject();

			String result = HttpRequestUtil.requestAuthInfo(
					HttpUrls.GET_DIVIDE_WORK_GOV, "GetLeader", vehicle);

			if (!TextUtils.isEmpty(result)) {
				// The reply is a bare JSON array; wrapping it as {"Content": [...]} lets parseJson
				// read it through getJSONArray.
				result = "{\"Content\":" + result + "}";
				Log.e(" ---result_Content---", result);
				parseJson(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a map from NCName to NCID and posts it as message 1. If a name repeats, the later id
	 * wins. Because the post comes after the loop, a bad entry stops parsing and no message is
	 * posted.
	 */
	private void parseJson(String jsonSting) throws Exception {
		JSONObject jsonObject = null;
		try {

			jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Content");
			// A local map rather than nameAndWork, because this runs off the UI thread and the
			// handler copies it in on the main thread.
			HashMap<String, Integer> names = new HashMap<String, Integer>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObject = (JSONObject) jsonObjs.opt(i);
				int sNewsClassID = jsonObject.getInt("NCID");
				String sNewsClassName = jsonObject.getString("NCName");
				names.put(sNewsClassName, sNewsClassID);

				// In offline mode each section entry is cached under parent sId with the last
				// argument -1, while rows of the three lists use -2, -3 and -4. An id for which
				// queryOneListData returns 1 is not inserted again.
				if (NewsApp.isOffLineModule
						&& db.queryOneListData(sNewsClassID) != 1) {
					db.insertOnelistInfo(String.valueOf(sNewsClassID),
							sNewsClassName, "", "", String.valueOf(sId), "",
							"", "-1");
				}
			}
			mHandler.obtainMessage(1, names).sendToTarget();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the main thread's looper because it is created in onCreate; only message 1 is
	 * handled.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Only the talk section loads by itself once the section ids arrive; without a
				// "重要讲话" entry nothing loads.
				nameAndWork.putAll((HashMap<String, Integer>) msg.obj);
				Integer id = nameAndWork.get("重要讲话");
				if (id != null) {
					// Started from the main thread, which AsyncTask execution requires.
					new GetDataImport().execute(id);
				}
				break;
			}

		}
	}

	// 重要讲话
	private void parseJsonContent(String jsonSting, boolean isMore)
			throws Exception {
		// Turns the {"Content1": [...]} text into talk rows appended to mLinearLayoutImportTalk;
		// isMore is not read. Runs on the UI thread from GetDataImport.onPostExecute because it
		// inflates and adds views. On a null reply the wrapped text holds null instead of an
		// array, getJSONArray throws, and no rows are added.
		System.out.println("重要讲话 ====>" + jsonSting);
		JSONObject jsonContent = null;
		try {

			jsonContent = new JSONObject(jsonSting);
			JSONArray jsonObjs_items_title = jsonContent
					.getJSONArray("Content1");
			for (int i = 0; i < jsonObjs_items_title.length(); i++) {

				jsonContent = (JSONObject) jsonObjs_items_title.opt(i);
				int nID = jsonContent.getInt("NID");
				String nTitle = jsonContent.getString("NTitle");
				String showTime = jsonContent.getString("NewsTime");

				// Inflated with no parent, so the item layout's root layout attributes are not
				// applied; addView supplies default parameters.
				RelativeLayout swipe_layout = (RelativeLayout) GoverDWorkDetailTestActivity.this
						.getLayoutInflater().inflate(
								R.layout.layout_law_item,
								null);
				TextView tv_title = (TextView) swipe_layout
						.findViewById(R.id.laws_name);
				tv_title.setTextSize(14);

				tv_title.setText(nTitle);
				// Cached with category 重要讲话 and marker -2. The time keeps only the text before its
				// first space, so a date-and-time value is stored as just the date; with no space
				// the whole value is kept.
				if (NewsApp.isOffLineModule
						&& db.queryOneListData(nID) != 1) {
					db.insertOnelistInfo(String.valueOf(nID), "重要讲话", nTitle,
							showTime.split(" ")[0], String.valueOf(sId), "", "",
							"-2");
				}
				// Packs the index and the id, and the click handler reads back the id. For
				// example, i 3 and nID 812 give "3;812" and detailID 812.
				final String positionAndId = String.valueOf(i) + ";" + nID;
				swipe_layout.setTag(i);
				swipe_layout.setBackgroundResource(R.drawable.baidi_m);
				swipe_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte = new Intent(
								GoverDWorkDetailTestActivity.this,
								NewsDetailActivity.class);
						Bundle bun = new Bundle();
						// Talk and activity rows pass lableID 2 to NewsDetailActivity; picture
						// rows open NewsDetailActivity2 with -2.
						bun.putInt("lableID", 2);
						bun.putInt("detailID",
								Integer.parseInt(positionAndId.split(";")[1]));
						inte.putExtras(bun);
						GoverDWorkDetailTestActivity.this.startActivity(inte);

					}
				});

				// A row whose NID is 0 has already been cached above but is not shown.
				if (nID != 0) {
					mLinearLayoutImportTalk
							.addView(swipe_layout);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 重要活动
	private void parseJsonActiveContent(String jsonSting) throws Exception {
		// Builds rows the same way as the talk list, but into mLinearLayoutImportActive, with
		// category 重要活动 and marker -3. Called on the UI thread from GetDataImportActivity.
		JSONObject jsonContent = null;
		try {

			jsonContent = new JSONObject(jsonSting);
			JSONArray jsonObjs_items_title = jsonContent
					.getJSONArray("Content1");
			for (int i = 0; i < jsonObjs_items_title.length(); i++) {
				jsonContent = (JSONObject) jsonObjs_items_title.opt(i);
				int nID = jsonContent.getInt("NID");
				String nTitle = jsonContent.getString("NTitle");
				String showTime = jsonContent.getString("NewsTime");

				RelativeLayout swipe_layout = (RelativeLayout) GoverDWorkDetailTestActivity.this
						.getLayoutInflater().inflate(
								R.layout.layout_law_item,
								null);
				TextView tv_title = (TextView) swipe_layout
						.findViewById(R.id.laws_name);
				tv_title.setTextSize(14);
				tv_title.setText(nTitle);
				if (NewsApp.isOffLineModule
						&& db.queryOneListData(nID) != 1) {
					db.insertOnelistInfo(String.valueOf(nID), "重要活动", nTitle,
							showTime.split(" ")[0], String.valueOf(sId), "", "",
							"-3");
				}

				final String positionAndId = String.valueOf(i) + ";" + nID;
				swipe_layout.setTag(i);
				swipe_layout.setBackgroundResource(R.drawable.baidi_m);
				swipe_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte = new Intent(
								GoverDWorkDetailTestActivity.this,
								NewsDetailActivity.class);
						Bundle bun = new Bundle();
						bun.putInt("lableID", 2);
						bun.putInt("detailID",
								Integer.parseInt(positionAndId.split(";")[1]));
						inte.putExtras(bun);
						GoverDWorkDetailTestActivity.this.startActivity(inte);

					}
				});

				if (nID != 0) {
					mLinearLayoutImportActive
							.addView(swipe_layout);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 图片集锦
	private void parseJsonImageContent(String jsonSting) throws Exception {
		// Builds picture rows into mLinearLayoutImportPic. Each row has a CacheView thumbnail
		// loaded from SmallImage, the title, and the date part of NewsTime.
		JSONObject jsonContent = null;
		LinearLayout linearLayout;
		LinearLayout.LayoutParams layoutParams;
		if (CharConvernt.wpx == 720) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		}
		try {

			jsonContent = new JSONObject(jsonSting);
			JSONArray jsonObjs_items_item = jsonContent
					.getJSONArray("Content1");
			for (int i = 0; i < jsonObjs_items_item.length(); i++) {
				jsonContent = (JSONObject) jsonObjs_items_item.opt(i);
				int nID = jsonContent.getInt("NID");
				String nTitle = jsonContent.getString("NTitle");
				String showTime = jsonContent.getString("NewsTime");
				String smallImage = jsonContent.getString("SmallImage");
				linearLayout = (LinearLayout) GoverDWorkDetailTestActivity.this
						.getLayoutInflater().inflate(
								R.layout.layout_workiamge_item,
								null);
				// Only the first row gets its own wrap-content parameters with a 5-pixel top
				// margin; later rows get default parameters from addView.
				if (i == 0) {
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams1.setMargins(0, 5, 0, 0);
					linearLayout.setLayoutParams(layoutParams1);
				}
				CacheView pic = (CacheView) linearLayout
						.findViewById(R.id.pic_one);
				TextView tv_title = (TextView) linearLayout
						.findViewById(R.id.pic_one_txt1);
				TextView tv_date = (TextView) linearLayout
						.findViewById(R.id.pic_one_txt2);

				tv_title.setText(nTitle);
				tv_date.setText(showTime.split(" ")[0]);
				pic.setImageUrl(smallImage, 0);

				// Cached with category 图片锦集 and marker -4; unlike the text lists, the thumbnail
				// URL is stored too.
				if (NewsApp.isOffLineModule
						&& db.queryOneListData(nID) != 1) {
					db.insertOnelistInfo(String.valueOf(nID), "图片锦集", nTitle,
							showTime.split(" ")[0], String.valueOf(sId), smallImage,
							"", "-4");
				}
				final String positionAndId = String.valueOf(i) + ";" + nID;
				linearLayout.setTag(i);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte = new Intent(
								GoverDWorkDetailTestActivity.this,
								NewsDetailActivity2.class);
						Bundle bun = new Bundle();
						bun.putInt("lableID", -2);
						bun.putInt("detailID",
								Integer.parseInt(positionAndId.split(";")[1]));
						inte.putExtras(bun);
						GoverDWorkDetailTestActivity.this.startActivity(inte);

					}
				});

				if (nID != 0) {
					mLinearLayoutImportPic.addView(linearLayout);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Loads one page of talks. It shows bar, then asks requestData for the section id with
	 * requestNums and the current moreNums. It then hides bar and builds rows from the reply
	 * wrapped as {"Content1": ...}. Started by message 1 and by opening the talk section.
	 */
	private class GetDataImport extends AsyncTask<Integer, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			return HttpRequestUtil.requestData(params[0], requestNums,
					moreNums);
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			String jsonSting = "{\"Content1\":" + result + "}";
			try {
				parseJsonContent(jsonSting, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.cancel(true);
			super.onPostExecute(jsonSting);
		}
	}

	/**
	 * Picture counterpart of GetDataImport, using bar2, pic_requestNums and moreNums2; started
	 * only by opening the picture section.
	 */
	private class GetDataPicture extends AsyncTask<Integer, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			bar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			return HttpRequestUtil.requestData(params[0], pic_requestNums,
					moreNums2);
		}

		@Override
		protected void onPostExecute(String result) {
			bar2.setVisibility(View.GONE);
			String jsonSting = "{\"Content1\":" + result + "}";
			try {
				parseJsonImageContent(jsonSting);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.cancel(true);
			super.onPostExecute(jsonSting);
		}
	}

	/**
	 * Activity counterpart of GetDataImport, using bar1, requestNums and moreNums1; started only
	 * by opening the activity section.
	 */
	private class GetDataImportActivity extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			bar1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			return HttpRequestUtil.requestData(params[0], requestNums,
					moreNums1);
		}

		@Override
		protected void onPostExecute(String result) {
			bar1.setVisibility(View.GONE);
			String jsonSting = "{\"Content1\":" + result + "}";
			try {
				parseJsonActiveContent(jsonSting);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.cancel(true);
			super.onPostExecute(jsonSting);
		}
	}

	/**
	 * Looks up the views used by onClick, the skin code and the list builders, and loads the table
	 * HTML.
	 */
	private void initView() {

		mName = (WebView) findViewById(R.id.work_name);
		mLinearLayoutImportTalk = (LinearLayout) findViewById(R.id.work_import_content);
		mLinearLayoutImportActive = (LinearLayout) findViewById(R.id.work_import_active);
		mLinearLayoutImportPic = (LinearLayout) findViewById(R.id.work_import_pic);
		mLinearLayoutBg11 = (RelativeLayout) findViewById(R.id.work_import_talk11);
		mLinearLayoutBg22 = (RelativeLayout) findViewById(R.id.gover_detail_work2);
		mLinearLayoutBg33 = (RelativeLayout) findViewById(R.id.gover_detail_work3);
		mLinearLayoutBg1 = (RelativeLayout) findViewById(R.id.work_import_talk1);// 加载更多背景1
		mLinearLayoutBg2 = (RelativeLayout) findViewById(R.id.work_import_talk2);
		mLinearLayoutBg3 = (RelativeLayout) findViewById(R.id.work_import_talk3);

		mLinearLayoutBar1 = (RelativeLayout) findViewById(R.id.gover_title_bar1);// 点击加载动画
		mLinearLayoutBar2 = (RelativeLayout) findViewById(R.id.gover_title_bar2);// 点击加载动画
		mLinearLayoutBar3 = (RelativeLayout) findViewById(R.id.gover_title_bar3);// 点击加载动画

		mWorkOpen1 = (ImageView) findViewById(R.id.work_open_icon1);
		mWorkOpen2 = (ImageView) findViewById(R.id.work_open_icon2);
		mWorkOpen3 = (ImageView) findViewById(R.id.work_open_icon3);
		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);

		mWorkOpenIcon1 = (ImageView) findViewById(R.id.work_close1);
		mWorkOpenIcon2 = (ImageView) findViewById(R.id.work_close2);
		mWorkOpenIcon3 = (ImageView) findViewById(R.id.work_close3);

		mWorkMoreIcon1 = (ImageView) findViewById(R.id.work_more1);
		mWorkMoreIcon2 = (ImageView) findViewById(R.id.work_more2);
		mWorkMoreIcon3 = (ImageView) findViewById(R.id.work_more3);
		
		// Keeps workInfo from the first "<table" onward. If there is none, indexOf gives -1 and
		// substring throws.
		String mHtmlAll = workInfo.substring(workInfo.indexOf("<table"));
		mName.loadDataWithBaseURL(null, mHtmlAll, "text/html", "utf-8", null);
	
	}

	@Override
	public void onClick(View v) {
		// Actions are chosen by view id. Opening a section clears its list and swaps the collapsed
		// header for the expanded one, then fetches a page only if the section id has arrived and
		// a network is present. Closing resets that section's counter to 1, clears the list and
		// hides it. More raises the counter and opens a paging screen with "id;name".
		int id;
		switch (v.getId()) {
		case R.id.news_detail_back:
			// finish does not leave this method, so the flag below is still set.
			finish();
			ToolsUtil.setComeFromBack(true);
			break;
		case R.id.gover_detail_work2:// 重要活动
			// Clearing first keeps a reopened section from showing old rows next to the new page.
			mLinearLayoutImportActive.removeAllViews();
			mLinearLayoutBg2.setVisibility(View.VISIBLE);
			mLinearLayoutImportActive.setVisibility(View.VISIBLE);
			mLinearLayoutBg22.setVisibility(View.GONE);
			mWorkOpen2.setVisibility(View.GONE);
			mLinearLayoutBar2.setVisibility(View.VISIBLE);
			// Before the section ids arrive, or when the reply lacked this name, the section opens
			// empty with its loading layout visible.
			if (nameAndWork.containsKey("重要活动")) {
				id = nameAndWork.get("重要活动");
				if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

					Toast.makeText(GoverDWorkDetailTestActivity.this,
							"当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG).show();
				} else {
					new GetDataImportActivity().execute(id);
				}
			}
			break;
		case R.id.gover_detail_work3:// 图片集锦
			mLinearLayoutImportPic.removeAllViews();
			mLinearLayoutBg3.setVisibility(View.VISIBLE);// 显示
			mLinearLayoutImportPic.setVisibility(View.VISIBLE);// 显示
			mLinearLayoutBg33.setVisibility(View.GONE);
			mWorkOpen3.setVisibility(View.GONE);
			mLinearLayoutBar3.setVisibility(View.VISIBLE);
			if (nameAndWork.containsKey("图片集锦")) {
				id = nameAndWork.get("图片集锦");
				if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

					Toast.makeText(GoverDWorkDetailTestActivity.this,
							"当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG).show();
				} else {
					new GetDataPicture().execute(id);
				}
			}
			break;
		case R.id.work_import_talk11://重要讲话
			mLinearLayoutImportTalk.removeAllViews();
			mLinearLayoutBg1.setVisibility(View.VISIBLE);// 显示
			mLinearLayoutImportTalk.setVisibility(View.VISIBLE);// 显示
			mLinearLayoutBg11.setVisibility(View.GONE);
			mWorkOpen1.setVisibility(View.GONE);
			mLinearLayoutBar1.setVisibility(View.VISIBLE);
			if (nameAndWork.containsKey("重要讲话")) {
				id = nameAndWork.get("重要讲话");
				if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

					Toast.makeText(GoverDWorkDetailTestActivity.this,
							"当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG).show();
				} else {
					new GetDataImport().execute(id);
				}
			}
			break;
		case R.id.work_close1:
			// Opening a section never touches the counter, so this is the only place it returns to
			// 1.
			moreNums = 1;
			mLinearLayoutImportTalk.removeAllViews();
			mLinearLayoutBg1.setVisibility(View.GONE);
			mLinearLayoutImportTalk.setVisibility(View.GONE);
			mLinearLayoutBg11.setVisibility(View.VISIBLE);
			mWorkOpen1.setVisibility(View.VISIBLE);

			mLinearLayoutBar1.setVisibility(View.GONE);
			break;
		case R.id.work_more1:// 更多
			Integer idimp = nameAndWork.get("重要讲话");
			// Ignored until the section ids have arrived.
			if (idimp == null) {
				break;
			}
			// Raised before the network check, so a tap while offline still advances the counter.
			moreNums++;
			// For example, id 57 gives "57;重要讲话" for the paging screen.
			String value = idimp + ";" + "重要讲话";
			startRequestMoreData(value);
			break;
		case R.id.work_close2:
			moreNums1 = 1;
			mLinearLayoutImportActive.removeAllViews();
			mLinearLayoutBg2.setVisibility(View.GONE);
			mLinearLayoutImportActive.setVisibility(View.GONE);
			mLinearLayoutBg22.setVisibility(View.VISIBLE);
			mWorkOpen2.setVisibility(View.VISIBLE);

			mLinearLayoutBar2.setVisibility(View.GONE);
			break;
		case R.id.work_more2:// 更多
			Integer idim2 = nameAndWork.get("重要活动");
			if (idim2 == null) {
				break;
			}
			moreNums1++;
			String value1 = idim2 + ";" + "重要活动";
			startRequestMoreData(value1);

			break;
		case R.id.work_close3:
			moreNums2 = 1;
			mLinearLayoutImportPic.removeAllViews();
			mLinearLayoutBg3.setVisibility(View.GONE);
			mLinearLayoutImportPic.setVisibility(View.GONE);
			mLinearLayoutBg33.setVisibility(View.VISIBLE);
			mWorkOpen3.setVisibility(View.VISIBLE);

			mLinearLayoutBar3.setVisibility(View.GONE);
			break;
		case R.id.work_more3:// 更多
			Integer idim3 = nameAndWork.get("图片集锦");
			if (idim3 == null) {
				break;
			}
			// The picture more button opens GovermentMorePicActivity itself rather than going
			// through startRequestMoreData.
			moreNums2++;
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

				Toast.makeText(GoverDWorkDetailTestActivity.this,
						"当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG).show();
			} else {
				String value2 = idim3 + ";" + "图片集锦";
				Intent intent = new Intent(GoverDWorkDetailTestActivity.this,
						GovermentMorePicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", value2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	// 跳转到更多页面
	private void startRequestMoreData(String value) {
		// Opens GovermentThirdPageActivity with the "id;name" text under the key value; with no
		// network it only shows a toast.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

			Toast.makeText(GoverDWorkDetailTestActivity.this, "当前没有网络,请检查您的网络状态",
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(GoverDWorkDetailTestActivity.this,
					GovermentThirdPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", value);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the return through ToolsUtil before finishing, as the back button in onClick does;
		// the key still goes to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 日间,夜间模式
	 * 
	 * @param isNight
	 */
	private void mode_Day(boolean isNight) {
		// Finds the mode_night image inside the mode_day layout and gives it the night or day
		// background; both views must exist in the current layout.
		RelativeLayout re_day = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) re_day.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
