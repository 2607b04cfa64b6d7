/*
 * Fetches push messages from the server page by page and lists them, with a footer that asks for
 * the next page. Each GetDataMorePush run posts a JSON request carrying moreNum, appends the
 * parsed entries to picInfoList and signals MyHandler: message 1, after the first page, builds the
 * list through initViews, and message 2, after later pages, rebinds the same growing list and
 * scrolls near the new rows. Because listView and the footer are created only on message 1,
 * message 2 relies on the first page having loaded. Tapping an entry of type 0 opens
 * NewsDetailActivity with its id.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.http.WSAPI;
import com.gardera.newsclient.http.WSCfg;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MorePushActivity extends Activity implements WSTask.TaskListener {

	private ListView listView;
	/**
	 * Accumulates entries across every page loaded; adapters are built over this same list, so
	 * entries are only appended, never replaced.
	 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	private RelativeLayout titltBg;
	private MyHandler mHandler;
	private RelativeLayout bar;
	private MorePushAdapter adapter;
	private TextView mTextViewMore;
	/**
	 * Page counter sent as requestNum; 1 is the first page, the footer raises it before each
	 * further request and onPostExecute lowers it again when that request yields nothing.
	 */
	private int moreNum = 1;
	private ImageView mImageViewBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_push_title);
		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mHandler = new MyHandler();
		// The first request starts before the back button and skin are set up; its result arrives
		// later on the main thread, and initViews runs only then.
		new GetDataMorePush().execute();

		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must follow the mImageViewBack assignment above, since initEverySkin sets its
		// background.
		initEverySkin();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.more_push_listview);
		// A fully transparent cache color hint keeps the list from drawing a solid color behind
		// rows while scrolling.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mTextViewMore = new TextView(this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		adapter = new MorePushAdapter(picInfoList, MorePushActivity.this);
		listView.setFocusable(false);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is on the total count loaded so far: with 4 entries the tap only shows
				// a toast, with 5 or more it asks for page moreNum + 1.
				if (picInfoList.size() < 5) {
					Toast.makeText(MorePushActivity.this, "没有新数据 ",
							Toast.LENGTH_SHORT).show();
				} else {
					// Asks for the next page. The footer stays disabled until handler message 2
					// re-enables it, or onPostExecute does when the request returns nothing.
					moreNum++;
					new GetDataMorePush().execute();
					adapter.notifyDataSetChanged();
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}
			}
		});
		listView.addFooterView(mTextViewMore);

		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);

		// Copying WSCfg.sValuePairs into a new list lets two pairs be added without changing the
		// shared list.
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei", "123"));
		vp.add(new BasicNameValuePair("imsi", "123"));
		WSAPI.execute(this, this, 0, vp);
	}

	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	// 日夜模式切换
	private void mode_Day(boolean isNight) {
		RelativeLayout mode_day = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mode_day.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d("TAG", "get data success");
				initViews();
				break;
			case 2:
				Log.d("TAG", "get data success");
				Log.d("TAG", "get data success newsInfoList ==>"
						+ picInfoList.size());
				// A new adapter is built over the same picInfoList, so it shows every page loaded
				// so far, then the footer is enabled again.
				MorePushAdapter adapter = new MorePushAdapter(picInfoList,
						MorePushActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				// The scroll target is (moreNum - 1) * 4: after page 3 loads the list jumps to row
				// 8; a value of 1 or less would give 0.
				int num = moreNum - 1;
				num = num > 0 ? num * 4 : 0;
				listView.setSelection(num);
				break;

			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSuccess(int action, Object result) {

	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

	/*
	 * 获取推送内容
	 */
	private class GetDataMorePush extends AsyncTask<Void, Void, Void> {
		private String mResult;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONStringer vehicle;
				// The request body is {"pageNum":5,"requestNum":moreNum}; a JSONException leaves
				// mResult null, which onPostExecute treats as an empty reply.
				vehicle = new JSONStringer().object().key("pageNum")
						.value(5).key("requestNum").value(moreNum).endObject();
				mResult = HttpRequestUtil.requestAuthInfo(
						HttpUrls.REQUEST_PUSH, "GetSXDoSend", vehicle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress bar shown in onPreExecute is hidden whether or not data came back.
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			boolean loaded = false;
			if (!TextUtils.isEmpty(mResult)) {
				// The reply is taken to be a bare JSON array, wrapped under the key push so
				// parseJson can read it as an object.
				String json = "{\"push\":" + mResult + "}";// 翻译的JSON数据
				try {
					// parseJson catches JSONException itself, so malformed text still marks the
					// page loaded and sends a handler message; only other exceptions reach the
					// catch below and leave loaded false.
					parseJson(json);
					loaded = true;
					if (moreNum != 1) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A later page that brought nothing is asked for again on the next tap.
			if (!loaded && moreNum != 1) {
				moreNum--;
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
			}
			this.cancel(true);
		}
	}

	/**
	 * 解析JSON格式的数据
	 * 
	 * @param jsonSting
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("push");
			// A missing key throws JSONException, ending the loop with the entries already added
			// kept; an element that is not an object makes the cast throw, which reaches the
			// caller.
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("DsNID");
				String dsDate = jsonObj.getString("DsDate");
				String dsNTitle = jsonObj.getString("DsNTitle");
				String dsSummary = jsonObj.getString("DsSummary");
				String dsSmallImage = jsonObj.getString("DsSmallImage");
				// An entry whose title reads as the string "null", as getString gives for a JSON
				// null, is skipped.
				if (!"null".equals(dsNTitle)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(dsNTitle);
					newsInfo.setNewsUrls(dsSmallImage);
					newsInfo.setNewsDate(dsDate);
					newsInfo.setNewsDescrption(dsSummary);
					picInfoList.add(newsInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds NewsInfo rows to more_push_item views, reusing each row's ViewHolder through the view
	 * tag so the child lookups run once per inflated row.
	 */
	public class MorePushAdapter extends BaseAdapter {
		private Context mContext;
		private List<NewsInfo> list;
		private LayoutInflater inflater;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MorePushAdapter(List<NewsInfo> list, Context context) {
			mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d("TAG", " MyNewsAdapter ==>" + list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; the click listener reads entries
			// from picInfoList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.more_push_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.push_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.push_date);
				holder.descrption = (TextView) convertView
						.findViewById(R.id.push_descrption);
				holder.icon = (CacheView) convertView
						.findViewById(R.id.pic_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsInfo info = list.get(position);

			holder.title.setText(Html.fromHtml(info.getNewsTitle()));
			// Only the text before the first space of the date string is shown.
			holder.date.setText(info.getNewsDate().split(" ")[0]);
			holder.descrption.setText(Html
					.fromHtml(info.getNewsDescrption()).toString());
			// A null image URL hides the icon; otherwise the URL is passed to
			// CacheView.setImageUrl.
			if (info.getNewsUrls() == null) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setImageUrl(info.getNewsUrls(), 0);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			CacheView icon;
			TextView descrption;
			TextView date;
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The footer is a list child too, so its taps also reach here and are ignored; entry
			// positions match picInfoList indices because no header view is added.
			if (view == mTextViewMore) {
				return;
			}
			int newsType = picInfoList.get(position).getNewsType();
			int newsId = picInfoList.get(position).getNewsId();
			// Only type 0 entries open a detail screen, passing the id as detailID and 0 as
			// lableID; other types do nothing.
			if (newsType == 0) {
				Intent intent = new Intent(MorePushActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
}
