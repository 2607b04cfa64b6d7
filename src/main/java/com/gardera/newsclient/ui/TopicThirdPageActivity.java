/*
 * Shows the news list of one topic, given as an "ID;name" string in the "value" extra.
 * GetDataTopicThird fetches page moreNum of pageNum items for that ID and appends parsed NewsInfo
 * objects to newsInfoList. The first non-empty page builds the "查看更多" footer and the adapter. Each
 * later page, started from the footer, rebuilds the adapter over the grown list. In offline module
 * new items are also saved to the database, and a tapped item opens the saved copy or the online
 * detail depending on network state.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicThirdAdapter;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicThirdPageActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RelativeLayout bar, titltBg;
	private boolean isNoMoreData;
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private TopicThirdAdapter adapter;
	private MyNewListView mListView;
	private TextView mTextViewMore, mTextViewTitle;
	private NewAppDataBase db;
	private ImageView mImageBack;
	private int moreNum = 1;// 用来记录当前是第几页
	private int pageNum = 10;// 每一页显示的新闻的数量

	private int requestId;
	private GetDataTopicThird task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_detailinfo_top);
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.topdetas);
		mListView = (MyNewListView) findViewById(R.id.topmian_page);
		titltBg = (RelativeLayout) findViewById(R.id.layout_topic_top);
		mTextViewTitle = (TextView) findViewById(R.id.topic_title);
		mListView.setOnItemClickListener(this);

		mImageBack = (ImageView) findViewById(R.id.news_Top_detail_back);
		mImageBack.setOnClickListener(this);
		// The extra must hold a ";": value[0] is parsed as the integer topic ID and value[1]
		// becomes the title, so "12;Local" gives ID 12 and title "Local".
		String strValue = getIntent().getExtras().getString("value");
		String[] value = strValue.split(";");
		Log.i("==value===>", value[0]);
		mTextViewTitle.setText(value[1]);
		db = new NewAppDataBase(this);
		initEverySkin();
		requestId = Integer.parseInt(value[0]);
		task = new GetDataTopicThird();
		task.execute(requestId);
	}

	private void initEverySkin() {
		// Only skins 0 to 3 are handled; any other value keeps the layout's own title bar, colour
		// and back icon.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.news_title));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_green));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	/**
	 * Runs only after the first page has loaded, so the footer is added a single time.
	 */
	private void initTopicThirdView() {
		mTextViewMore = new TextView(this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// Footer height follows the screen width in CharConvernt.wpx: 85 for 1080, 75 for 720, 65
		// for any other width.
		if(CharConvernt.wpx==1080){
			mTextViewMore.setHeight(85);
		}else if(CharConvernt.wpx==720){
			mTextViewMore.setHeight(75);
		}else{
			mTextViewMore.setHeight(65);
		}
		mListView.addFooterView(mTextViewMore);
		adapter = new TopicThirdAdapter(newsInfoList, this);
		adapter.notifyDataSetInvalidated();
		mListView.setAdapter(adapter);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible bar means a page request is running, so taps are ignored until it
				// finishes and hides the bar.
				if (bar.getVisibility() == View.VISIBLE) {
					return;
				}
				// doInBackground reads moreNum when it runs, so raising it here first makes the
				// new task ask for the next page, e.g. page 2 after page 1.
				moreNum++;
				Log.i("--newsInfo.size--",
						"size:" + String.valueOf(newsInfoList.size()));
				if (isNoMoreData) {
					Toast.makeText(TopicThirdPageActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
							.show();
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("没有更多数据");
				} else {
					task = new GetDataTopicThird();
					task.execute(requestId);
					adapter.notifyDataSetChanged();
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("正在获取请稍等.....");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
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

	private class GetDataTopicThird extends
			AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// pageNum and moreNum are read from the activity at this point rather than passed in.
			String result = HttpRequestUtil.requestData(params[0], pageNum,
					moreNum);
			Log.d("TAG", "专题======>>" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bar.setVisibility(View.GONE);
			Log.i("----topicPage--->>>", result);
			if (!TextUtils.isEmpty(result)) {
				// The response is a bare array, so it is wrapped as {"Topic":[...]} for JSONObject
				// and read back by that key.
				String str = "{\"Topic\":" + result + "}";
				try {
					parseJson(str);
					// Page 1 only builds the footer and adapter; later pages set a new adapter on
					// the same longer list and jump to row (moreNum - 1) * 4, e.g. row 8 after
					// page 3.
					if (moreNum != 1) {
						TopicThirdAdapter mAdapter = new TopicThirdAdapter(
								newsInfoList, TopicThirdPageActivity.this);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						int i = 0;
						if (moreNum - 1 > 0) {
							i = (moreNum - 1) * 4;
						}
						// 重新设置适配器后跳到 (页数-1)*4 的位置
						mListView.setSelection(i);
						mListView.setClickable(true);
						mTextViewMore.setClickable(true);
						mTextViewMore.setFocusable(true);
						mTextViewMore.setText("查看更多");
					} else if (moreNum == 1) {
						initTopicThirdView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (moreNum != 1) {
				// A later page that brought nothing is asked for again on the next tap.
				moreNum--;
				mTextViewMore.setText("查看更多");
			}
		}

		private void parseJson(String jsonSting) throws Exception {
			// Each entry needs NID, NTitle, BrTitle, SmallImage, Summary and NewsTime; a missing
			// key ends the loop through the catch below, keeping the entries already added.
			try {
				JSONObject object = new JSONObject(jsonSting);
				JSONArray jsonObjs = object.getJSONArray("Topic");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					int newId = jsonObj.getInt("NID");
					String newTitle = jsonObj.getString("NTitle");
					String newsBrTitle = jsonObj.getString("BrTitle");
					String smallImageUri = jsonObj.getString("SmallImage");
					String summary = jsonObj.getString("Summary");
					String date = jsonObj.getString("NewsTime");

					// getString yields "null" for a JSON null, so such an entry is skipped and
					// sets isNoMoreData; a later titled entry clears it again, so the flag follows
					// the last entry of the page.
					if (!"null".equals(newTitle)) {
						isNoMoreData = false;
						NewsInfo newsInfo = new NewsInfo();
						newsInfo.setNewsId(newId);
						newsInfo.setNewsTitle(newTitle);
						newsInfo.setNewsBrTitle(newsBrTitle);
						newsInfo.setNewsDescrption(summary);
						newsInfo.setNewsUrls(smallImageUri);
						newsInfo.setNewsDate(date);
						newsInfoList.add(newsInfo);
						// In offline module an item is stored unless queryOneListData returns 1
						// for its ID, together with the topic title and requestId.
						if (NewsApp.isOffLineModule) {
							int num = db.queryOneListData(newId);
							if (num != 1) {
								db.insertOnelistInfo(String.valueOf(newId),
										mTextViewTitle.getText().toString(),
										newTitle, date,
										String.valueOf(requestId),
										smallImageUri, summary, "");
							}
						}
					} else {
						isNoMoreData = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_Top_detail_back) {
			finish();
			ToolsUtil.setComeFromBack(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Without network the saved record is looked up by ID and passed to NewsSaveInfoActivity
		// as "value"; otherwise only the ID goes to NewsDetailActivity, both with lableID 5.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			// List rows run one ahead of newsInfoList indices, so row 1 reads element 0.
			NewsInfo info = newsInfoList.get(position - 1);
			int workId = info.getNewsId();
			String value = db.queryOffLineData(workId);
			Intent intent = new Intent(TopicThirdPageActivity.this,
					NewsSaveInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			bundle.putString("value", value);
			bundle.putInt("lableID", 5);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {

			NewsInfo info = newsInfoList.get(position - 1);
			int workId = info.getNewsId();
			Intent intent = new Intent(TopicThirdPageActivity.this,
					NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			bundle.putInt("lableID", 5);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Returns true for every key, so all key-up events stop here; only back finishes the screen.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops onPostExecute, which reads newsInfoList, from running after the
		// list is set to null below.
		if (task != null) {
			task.cancel(true);
		}
		if (newsInfoList != null) {
			newsInfoList.clear();// 清空集合
			newsInfoList = null;
		}
		super.onDestroy();
	}
	
	/**
	 * onResume calls this again, so a change to NewsApp.isNight made on another screen shows on
	 * return.
	 */
	private void mode_Day(boolean isNight) {

		RelativeLayout mode_day = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mode_day.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
