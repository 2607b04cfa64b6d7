/*
 * Runs a keyword news search screen: the search button starts a GetDataMoreSearch task, which
 * fetches results off the UI thread and posts them to MyHandler, which parses them into
 * picInfoList and shows them through MorePushAdapter. picInfoList is shared by the parser, the
 * adapter and the item click listener, while moreNum and searchSeq are shared by the click
 * handlers, the task and the handler. The list view and its "load more" footer are set up only
 * when a search's first page arrives, so paging through the footer needs a first page to have been
 * shown. Replies that belong to an earlier search are dropped by comparing sequence numbers.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSearchNewsActivity extends Activity implements WSTask.TaskListener, View.OnClickListener {

	/* 图文新闻集合 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	/* 适配器 */
	private MorePushAdapter adapter;
	/**
	 * Progress overlay, shown while a search task runs and hidden in onPostExecute.
	 */
	private RelativeLayout bar;
	/* 列表 */
	private ListView listView;

	private Button mButtonSearch;

	private ImageView mImageViewBack;
	private EditText mEditTextKey;

	private MyHandler mHandler;
	private TextView mTextViewMore;

	private RelativeLayout titltBg;

	/**
	 * Page number sent with each request; 1 makes the task report message 1 (first page), anything
	 * higher message 2 (append).
	 */
	private int moreNum = 1;

	/**
	 * Incremented on each new search and captured by each task; MyHandler drops messages whose
	 * arg1 differs, so a late reply for an earlier keyword cannot fill the list.
	 */
	private int searchSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_search_title);
		// 进度
		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		mEditTextKey = (EditText) findViewById(R.id.search_key_edit);
		mButtonSearch = (Button) findViewById(R.id.search_result);
		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageViewBack.setOnClickListener(this);
		mButtonSearch.setOnClickListener(this);
		mHandler = new MyHandler();

		// Only widths 540 and 720 get a fixed field size (380 or 520 px wide, 45 or 50 high);
		// other widths keep the layout's size.
		int temp = NewsApp.getDeviceWidth();
		if (temp == 540) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 380;
			mEditTextKey.setPadding(25, 0, 0, 0);
			mEditTextKey.setHeight(45);
			mEditTextKey.setLayoutParams(params);
		}
		if (temp == 720) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 520;
			mEditTextKey.setPadding(25, 0, 0, 0);
			mEditTextKey.setHeight(50);
			mEditTextKey.setLayoutParams(params);
		}
		initEverySkin();
	}

	/**
	 * Skins 0, 1 and 3 change only the title background; skin 2 also swaps in a red back button;
	 * any other value leaves the layout's own backgrounds.
	 */
	private void initEverySkin() {
		if(ToolsUtil.CURRENT_SKIN == 0){
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
		
	}

	/**
	 * Called from MyHandler each time a first page arrives, so it rebuilds the adapter and adds
	 * the footer again for each new search.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.more_push_listview);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mTextViewMore = new TextView(this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		adapter = new MorePushAdapter(picInfoList, this);
		listView.setFocusable(false);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With fewer than 5 items the footer does not request another page, only shows the
				// no-data toast.
				if (picInfoList.size() < 5) {
					Toast.makeText(MoreSearchNewsActivity.this, "没有新数据 ",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Incremented before the task starts because doInBackground reads moreNum when it
				// runs; MyHandler case 3 decrements it again if that page is empty.
				moreNum++;
				new GetDataMoreSearch().execute(mEditTextKey.getText()
						.toString());
				adapter.notifyDataSetChanged();
				// The footer stays disabled until MyHandler case 2 or 3 re-enables it, which stops
				// a second page request from starting while one runs.
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		// The footer is added before setAdapter, as older ListView versions require.
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei", "123"));
		vp.add(new BasicNameValuePair("imsi", "123"));
		// Action 0 reports back to this activity, whose onSuccess and onFailed do nothing with the
		// result.
		WSAPI.execute(this, this, 0, vp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Paired with onPageEnd and onPause in onPause so the analytics agent sees matching start
		 // and end events.
		 MobclickAgent.onPageStart("SplashScreen"); // 统计页面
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
	 * Picks the background of the mode_night image from the app-wide night flag; called on every
	 * resume so a change made elsewhere shows on return.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) rl.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer is the last row, so item positions below it map one-to-one onto
			// picInfoList indices.
			if (view == mTextViewMore) {
				return;
			}
			int newsType = picInfoList.get(position).getNewsType();
			int newsId = picInfoList.get(position).getNewsId();
			// Only items whose news type is 0 open the detail screen; clicks on other types do
			// nothing.
			if (newsType == 0) {
				Intent intent = new Intent(MoreSearchNewsActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	@Override
	public void onSuccess(int action, Object result) {
	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {
	}

	public class MorePushAdapter extends BaseAdapter {

		private List<NewsInfo> list;

		private LayoutInflater inflater;

		private Context mContext;
		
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
			// Returns the position itself rather than the NewsInfo; getView reads the list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			CacheView icon;
			TextView title;
			TextView descrption;
		}

		/**
		 * Recycles rows through the ViewHolder tag, so findViewById runs only when a row is first
		 * inflated.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.more_search_item, null);

				holder.title = (TextView) convertView
						.findViewById(R.id.search_title);
				holder.descrption = (TextView) convertView
						.findViewById(R.id.search_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsInfo info = list.get(position);
			// The title goes through the CharConvernt singleton's ToDBC, while the description is
			// rendered as HTML.
			holder.title.setText(CharConvernt.getSingleTon().ToDBC(info.getNewsTitle()));
			holder.descrption
					.setText(Html.fromHtml(info.getNewsDescrption()));
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.news_detail_back:
			finish();
			// finish() only schedules the close, so setting the come-from-back flag afterwards
			// still takes effect.
			ToolsUtil.setComeFromBack(true);
			break;
		case R.id.search_clear:
			mEditTextKey.setText("");
			break;
		case R.id.search_result:
			// With no network the search is refused before the keyboard is hidden or any state
			// changes.
			if (ToolsUtil.getNetState(MoreSearchNewsActivity.this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(MoreSearchNewsActivity.this,
						getString(R.string.wifi_toast), Toast.LENGTH_LONG)
						.show();
				return;
			}
			String temp = mEditTextKey.getText().toString();
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (!TextUtils.isEmpty(temp)) {
				// Removing the footer here matters because initViews adds it again when the new
				// first page arrives; without removal the list would show two footers.
				if(picInfoList.size()>0){
					picInfoList.clear();
					listView.removeFooterView(mTextViewMore);
					adapter.notifyDataSetInvalidated();
					
				}
				// a new search starts again from the first page
				moreNum = 1;
				searchSeq++;
				new GetDataMoreSearch().execute(temp);
			} else {
				Toast.makeText(MoreSearchNewsActivity.this, "请输入搜索字段",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	private class GetDataMoreSearch extends AsyncTask<String, Void, Void> {

		/**
		 * Set when the task is built on the UI thread, so a footer request carries the current
		 * search's number and stays valid until the next search.
		 */
		private final int seq = searchSeq;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			// moreNum is read here, when the task runs, not when it was created.
			String result = HttpRequestUtil.requestSearchData(params[0], 10,
					moreNum);
			Log.e("TAG", "*********** =========>" + result);
			// An empty reply or "[]" sends message 3: no hit, the list stays as it was.
			if (TextUtils.isEmpty(result) || result.equals("[]")) {
				mHandler.obtainMessage(3, seq, 0).sendToTarget();
				return null;
			}
			// Wraps the returned array in an object so parseJson can read it under the key "push".
			result = "{\"push\":" + result + "}";
			try {
				// Example: a footer click raises moreNum to 2, so the reply goes out as message 2
				// and is appended rather than starting a new list.
				if (moreNum != 1) {
					mHandler.obtainMessage(2, seq, 0, result).sendToTarget();
				} else {
					mHandler.obtainMessage(1, seq, 0, result).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			// The task has already finished here, so this call only changes its state.
			cancel(true);
		}

	}

	/**
	 * A JSONException is only logged, so entries parsed before the failing one stay in the list.
	 * Other exceptions go up to parseResult, which only logs them.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		JSONObject jsonObj;
		JSONArray jsonObjs;
		try {

			JSONObject jo = new JSONObject(jsonSting);

			jsonObjs = jo.getJSONArray("push");
			for (int i = 0; i < jsonObjs.length(); i++) {
				// A non-object element fails this cast with an exception that is not a
				// JSONException.
				jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String summary = jsonObj.getString("NContents");
				String date = jsonObj.getString("NewsTime");
				// Entries whose title is the text "null" are skipped, so fewer rows than returned
				// entries may appear.
				if("null".equals(newTitle))
				{
					continue;
				}
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setNewsId(newId);
				newsInfo.setNewsTitle(newTitle);
				newsInfo.setNewsDate(date);
				newsInfo.setNewsDescrption(summary);
				picInfoList.add(newsInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseResult(String json) {
		try {
			parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: searching "a" makes searchSeq 1, searching "b" before the reply makes it 2;
			// the reply for "a" carries 1 and is ignored.
			if (msg.arg1 != searchSeq) {
				return;
			}
			switch (msg.what) {
			// 首次获取新闻数据
			case 1:
				Log.d("TAG", "get data success");
				// Parsing must come first, because initViews builds the adapter from picInfoList
				// and needs it filled.
				parseResult((String) msg.obj);
				initViews();
				break;
			// 获取更多新闻
			case 2:
				Log.d("TAG", "get data success");
				parseResult((String) msg.obj);
				Log.d("TAG",
						"get data success newsInfoList ==>"
								+ picInfoList.size());
				// A new adapter is set on each appended page, which also returns the list to its
				// top before setSelection scrolls.
				MorePushAdapter newAdapter = new MorePushAdapter(picInfoList,
						MoreSearchNewsActivity.this);
				listView.setAdapter(newAdapter);
				newAdapter.notifyDataSetChanged();
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				int mListCurrentID;
				// Example: with moreNum 3 the list scrolls to position 8; moreNum 1 never reaches
				// this case.
				if (moreNum - 1 > 0) {
					mListCurrentID = (moreNum - 1)* 4;

				} else {
					mListCurrentID = 0;
				}
				listView.setSelection(mListCurrentID);
				break;
			case 3:
				// Undoes the footer click's increment so the same page can be requested again; for
				// a first page there is no footer to re-enable.
				if (moreNum > 1) {
					moreNum--;
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("查看更多");
				}
				Toast.makeText(MoreSearchNewsActivity.this, "没有新数据 ",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key closes the screen, but true is returned for every key, so key-up
		// events for all keys are consumed here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		return true;
	}

}
