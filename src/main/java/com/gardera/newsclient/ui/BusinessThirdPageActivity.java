/*
 * Shows a paged list of business news for one category, whose id and title arrive in the launching
 * intent's "value" extra. onCreate reads that extra, applies the skin and day/night background,
 * then starts GetDataBusinessThird, which fetches page moreNum of ten items on a background
 * thread. parseJson appends the entries to the shared newsInfoList, in offline mode also saving
 * them to the local database, and then posts to MyHandler: message 1 on the first page builds the
 * "more" footer and adapter, message 2 on later pages rebuilds the adapter and re-enables the
 * footer. Clicking the footer raises moreNum and starts another fetch. Clicking a row opens either
 * the online detail screen or, with no network, the saved copy.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessThirdPageActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Holds every parsed item across all pages; each adapter wraps this same list, and onDestroy
	 * sets it to null, which MyHandler checks before touching views.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private ListView mListView;
	private RelativeLayout titltBg;
	private TextView mTextViewTitle, mTextViewMore;
	private ImageView mImageBack;
	private String TAG = "BusinessThirdPageActivity";
	private RelativeLayout bar;
	/**
	 * Category id taken from the first part of the "value" extra; sent with every request and
	 * stored with offline rows.
	 */
	private int id;
	private String result;
	/**
	 * One-based page number sent with each request; a footer click increments it before fetching,
	 * and restoreMoreFooter takes it back when a later page yields nothing.
	 */
	private int moreNum = 1;
	private MyHandler mHandler;
	/**
	 * Set when an entry has both NTitle and Summary equal to "null", cleared by any usable entry;
	 * the footer click reads it to decide whether to fetch at all.
	 */
	private boolean isNoMoData;
	private NewAppDataBase db;
	private ImageView mImageLogo;
	private MyBusinessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_detailinfo_top);
		mode_Day(NewsApp.isNight);

		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		mListView = (ListView) findViewById(R.id.laws_topmian_page);
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mTextViewTitle = (TextView) findViewById(R.id.business_title);
		mListView.setOnItemClickListener(this);
		mImageBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageBack.setOnClickListener(this);

		// "value" holds "<id>;<title>"
		String value = getIntent().getExtras().getString("value");
		// The limit -1 keeps trailing empty parts, so "12;" splits into "12" and "", and values[1]
		// exists; a value with no ";" yields one part and values[1] throws.
		String[] values = value.split(";", -1);
		Log.i("==value===>", values[0]);
		mTextViewTitle.setText(values[1]);

		db = new NewAppDataBase(this);
		// Runs after the views are found, because it sets the background and colours of titltBg,
		// mTextViewTitle and mImageBack.
		initEverySkin();
		// parseInt throws NumberFormatException when the first part is not a decimal integer.
		id = Integer.parseInt(values[0]);
		// Created before the first task because parseJson and restoreMoreFooter post their results
		// to this handler.
		mHandler = new MyHandler();
		new GetDataBusinessThird().execute(id);
	}

	/**
	 * Chooses the title background, title colour and back-button drawable from
	 * ToolsUtil.CURRENT_SKIN values 0 to 3; any other value keeps the layout defaults.
	 */
	private void initEverySkin() {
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
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Reapplied on every resume so the background follows the current NewsApp.isNight value.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private class GetDataBusinessThird extends
			AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// moreNum is read here on the background thread; the footer click has already
			// incremented it on the UI thread before execute.
			String result = HttpRequestUtil.requestData(params[0],
					10, moreNum);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			// On the first page an empty response sends no handler message, so the footer and
			// adapter are then never created. On a later page the footer is restored.
			if (!TextUtils.isEmpty(result)) {
				// Turns a bare array such as [{...}] into {"Business":[{...}]} so parseJson can
				// read it with getJSONArray.
				result = "{\"Business\":" + result + "}";
				try {
					parseJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				restoreMoreFooter();
			}
			super.onPostExecute(result);
			cancel(true);
		}
	}

	/**
	 * Wraps the payload under the key "Business" before parsing. An entry is added only when both
	 * NTitle and Summary differ from the text "null". When both equal it, the end of the data is
	 * flagged; when just one does, the entry is dropped and the flag is left alone. Any missing
	 * key raises JSONException, which stops the loop; the handler is then notified only for a
	 * later page, to restore the footer.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.i("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Business");
			for (int i = 0; i < jsonObjs.length(); i++) {
				// An element that is not an object causes a ClassCastException, which is not a
				// JSONException; it passes up to the catch in onPostExecute, which only prints it,
				// and no handler message is sent.
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String newsBrTitle = jsonObj.getString("BrTitle");
				String smallImageUri = jsonObj.getString("SmallImage");
				String summary = jsonObj.getString("Summary");
				String showTime = jsonObj.getString("NewsTime");
				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>" + smallImageUri);
				Log.d("TAG", "parseJson  summary ===>" + summary);
				// A JSON null read through getString comes back as the text "null", so the fields
				// are compared with that literal.
				if (!"null".equals(newTitle) && !"null".equals(summary)) {
					isNoMoData = false;
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsBrTitle(newsBrTitle);
					newsInfo.setNewsDescrption(summary);
					newsInfo.setNewsUrls(smallImageUri);
					newsInfo.setNewsDate(showTime);
					newsInfoList.add(newsInfo);
					// 离线模式下，本地库中没有的条目写入本地数据库
					if (NewsApp.isOffLineModule) {
						// A result of 1 means the item is already stored; any other result inserts
						// it with the header title as category name, the category id and an empty
						// last field.
						int queryRe = db.queryOneListData(newId);
						if (queryRe != 1) {
							db.insertOnelistInfo(String.valueOf(newId),
									mTextViewTitle.getText().toString(),
									newTitle, showTime, String.valueOf(id),
									smallImageUri, summary, "");
						}
					}
				} else if ("null".equals(newTitle) && "null".equals(summary)) {
					isNoMoData = true;
				}
			}
			// Example: the first request (moreNum 1) posts message 1 to build the footer and
			// adapter; after one footer click (moreNum 2) message 2 refreshes the list instead.
			if (moreNum == 1) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed payload or a missing key ends parsing here; on a later page the footer
			// is restored, and items already added in this pass stay in the list.
			restoreMoreFooter();
		}
	}

	/**
	 * Only pages after the first are undone: moreNum 3 becomes 2, so the next footer click asks
	 * for page 3 again, and message 2 re-enables the footer.
	 */
	private void restoreMoreFooter() {
		if (moreNum > 1) {
			moreNum--;
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Created on the main thread in onCreate, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After onDestroy the list is null, so messages that arrive late are dropped.
			if (newsInfoList == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The footer is built only from message 1, which only the first page sends; case 2
				// relies on this view already existing.
				mTextViewMore = new TextView(BusinessThirdPageActivity.this);
				mTextViewMore.setText("查看更多");
				mTextViewMore.setHint("21");
				mTextViewMore.setGravity(Gravity.CENTER);
				// Footer height in pixels by CharConvernt.wpx: 1080 gives 85, 720 gives 75, any
				// other width gives 65.
				if (CharConvernt.wpx == 1080) {
					mTextViewMore.setHeight(85);
				} else if (CharConvernt.wpx == 720) {
					mTextViewMore.setHeight(75);
				} else {
					mTextViewMore.setHeight(65);
				}
				mListView.addFooterView(mTextViewMore);
				adapter = new MyBusinessAdapter(newsInfoList,
						BusinessThirdPageActivity.this);
				adapter.notifyDataSetInvalidated();
				mListView.setAdapter(adapter);
				mTextViewMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// moreNum rises even when isNoMoData stops the request.
						moreNum++;
						if (isNoMoData) {
							Toast.makeText(BusinessThirdPageActivity.this,
									"没有更多数据", Toast.LENGTH_SHORT).show();
							mTextViewMore.setClickable(true);
							mTextViewMore.setFocusable(true);
							mTextViewMore.setText("没有更多数据");
						} else {
							new GetDataBusinessThird().execute(id);
							adapter.notifyDataSetChanged();
							// The footer stays disabled until message 2 from the next fetch turns
							// it back on.
							mTextViewMore.setClickable(false);
							mTextViewMore.setFocusable(false);
							mTextViewMore.setText("正在获取请稍等.....");
						}
					}
				});
				break;
			case 2:
				int selectIndex = 0;
				// A fresh adapter is made over the same shared list each time a later page
				// arrives.
				MyBusinessAdapter adapter = new MyBusinessAdapter(
						newsInfoList, BusinessThirdPageActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Example: moreNum 3 selects row 8; after a failed third page restoreMoreFooter
				// has lowered it to 2, selecting row 4; moreNum 1 selects row 0.
				if (moreNum - 1 > 0) {
					selectIndex = (moreNum - 1) * 4;
				}
				mListView.setSelection(selectIndex);
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				break;
			}
		}
	}

	/**
	 * Binds NewsInfo items to rows, reusing recycled row views through the ViewHolder kept in each
	 * view's tag.
	 */
	public class MyBusinessAdapter extends BaseAdapter {
		private List<NewsInfo> newsList;
		private Context mContext;
		private LayoutInflater inflater;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyBusinessAdapter(List<NewsInfo> list, Context context) {
			mContext = context;
			newsList = list;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			Log.d(TAG, " MyNewsAdapter ==>" + list.size());
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a NewsInfo; the click handler looks items up
			// in newsInfoList by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			NewsInfo newsInfo = newsList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.layout_business_thirdpage_item, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_business_title);
				viewHolder.descrption = (TextView) convertView
						.findViewById(R.id.ttv_business_description);
				viewHolder.icon = (CacheView) convertView
						.findViewById(R.id.tv_business_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A row with a summary gets a one-line title plus the description; without one the
			// description is hidden and the title gets two lines.
			if (!TextUtils.isEmpty(newsInfo.getNewsDescrption())) {
				viewHolder.title.setLines(1);
				viewHolder.descrption.setVisibility(View.VISIBLE);
				// BrTitle is shown whenever ToDBC returns non-null for it; otherwise the full
				// NTitle is used.
				if (CharConvernt.getSingleTon().ToDBC(newsInfo.getNewsBrTitle()) != null){
					viewHolder.title.setText(newsInfo.getNewsBrTitle());
				}else{
					viewHolder.title.setText(newsInfo.getNewsTitle());
				}
				Log.e("----newsInfo新闻详情--", newsInfo.getNewsDescrption());
				viewHolder.descrption.setText(newsInfo.getNewsDescrption());
				// The image is shown only when the URL is non-empty and not the text "null", the
				// form a JSON null takes after parsing.
				if (!TextUtils.isEmpty(newsInfo.getNewsUrls()) && !"null".equals(newsInfo.getNewsUrls())) {
					viewHolder.icon.setVisibility(View.VISIBLE);
					viewHolder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}
			} else {
				viewHolder.descrption.setVisibility(View.GONE);
				viewHolder.title.setLines(2);
				if (CharConvernt.getSingleTon().ToDBC(newsInfo.getNewsBrTitle()) != null){
					viewHolder.title.setText(newsInfo.getNewsBrTitle());
				}else{
					viewHolder.title.setText(newsInfo.getNewsTitle());
				}
				if (!TextUtils.isEmpty(newsInfo.getNewsUrls()) && !"null".equals(newsInfo.getNewsUrls())) {
					viewHolder.icon.setVisibility(View.VISIBLE);
					viewHolder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView descrption;
			CacheView icon;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button finishes the screen and sets the come-from-back flag, the same as the
		// hardware back key in onKeyUp.
		case R.id.news_detail_back:
			finish();
			ToolsUtil.setComeFromBack(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is also a list row, so its clicks reach this listener and are ignored here;
		// it has its own click listener.
		if (view == mTextViewMore) {
			return;
		}
		// With no network the saved content is read from the local database and shown in
		// NewsSaveInfoActivity; otherwise only the id goes to NewsDetailActivity. Both pass
		// lableID 3.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			NewsInfo newsInfo = newsInfoList.get(position);
			int workId = newsInfo.getNewsId();
			String value = db.queryOffLineData(workId);
			Intent intent = new Intent(BusinessThirdPageActivity.this,
					NewsSaveInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			bundle.putString("value", value);
			bundle.putInt("lableID", 3);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			NewsInfo newsInfo = newsInfoList.get(position);
			int workId = newsInfo.getNewsId();
			Intent intent = new Intent(BusinessThirdPageActivity.this,
					NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			bundle.putInt("lableID", 3);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/** 日/夜间模式切换 */
	private void mode_Day(boolean isNight) {
		// Needs the content view already set, which is why onCreate calls this directly after
		// setContentView.
		RelativeLayout mode = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mode.findViewById(R.id.mode_night);
		if (isNight)
			img.setBackgroundResource(R.drawable.bg_night);
		else
			img.setBackgroundResource(R.drawable.bg_day);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		// Returning true for every key marks each key-up handled, not just back.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Clearing and nulling the list makes any pending handler message return early instead of
		// rebuilding views of a destroyed screen.
		if (newsInfoList != null) {
			newsInfoList.clear();
			newsInfoList = null;
		}
		super.onDestroy();
	}
}
