/*
 * Shows a titled list of news items that are read from the local database for one category, and
 * opens a detail screen when a row is tapped. The launching intent carries an id and a title;
 * together they select the rows. A background task loads the rows and then posts a message to a
 * handler, which builds the footer and the adapter on first load or rebuilds the adapter on later
 * loads. The shared counter moreNum decides which of these branches runs and where the list
 * scrolls. Skin and day/night backgrounds are applied from global flags.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

public class GovermentThirdOfflineActivity extends Activity implements
		OnItemClickListener, OnClickListener {

	private ListView mListView;
	private RelativeLayout mLayoutTitlBg;
	private ImageView mImageBack;
	private TextView mTextViewMore, mTextTitle;
	private NewAppDataBase db;
	/**
	 * Replaced as a whole by each database load, so any adapter must be rebuilt to see new
	 * results.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private MyHandler mHandler;
	private MyGovermentThirdAdapter adapter;
	private String TAG = "GovermentThirdOfflineActivity";
	private int id;
	private String name;
	/**
	 * Load counter: 1 means the first load. Each footer tap raises it, and it scales the scroll
	 * offset after a load.
	 */
	private int moreNum = 1;
	private RelativeLayout bar;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_detailinfo_top);
		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		mListView = (ListView) findViewById(R.id.laws_topmian_page);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageBack.setOnClickListener(GovermentThirdOfflineActivity.this);
		mListView.setOnItemClickListener(GovermentThirdOfflineActivity.this);
		mTextTitle = (TextView) findViewById(R.id.business_title);
		// The "value" extra must look like "id;title", with a numeric id before the first
		// semicolon; otherwise the split or the parse throws here.
		Bundle bundle = getIntent().getExtras();
		String value = bundle.getString("value");
		String[] array = value.split(";");
		mTextTitle.setText(array[1]);
		db = new NewAppDataBase(GovermentThirdOfflineActivity.this);
		// The query key is read back from the title view, so it equals array[1] as shown.
		name = mTextTitle.getText().toString();
		id = Integer.parseInt(array[0]);
		mHandler = new MyHandler();
		// Must follow the view lookups above, since it styles those views.
		initEverySkin();
		/**
		 * 加载数据
		 */
		GetDataImport getDataImport = new GetDataImport();
		getDataImport.execute(id);
	}

	// 设置各种皮肤和图标
	private void initEverySkin() {
		// Only skin values 0 to 3 are handled; any other value leaves the layout's own backgrounds
		// and colours.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mTextTitle.setTextColor(getResources()
					.getColor(R.color.news_title));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextTitle.setTextColor(getResources()
					.getColor(R.color.title_green));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextTitle.setTextColor(getResources().getColor(R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextTitle.setTextColor(getResources().getColor(R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than the back icon comes from the footer view, the only other view given
		// this listener.
		if (v.getId() == R.id.news_detail_back) {
			finish();
		} else {
			// The counter is raised before the size check, so a tap that only shows the toast
			// still increases the later scroll offset.
			moreNum++;

			// Fewer than five loaded rows is treated as nothing more to fetch.
			if (newsInfoList.size() < 5) {
				Toast.makeText(GovermentThirdOfflineActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
			} else {
				GetDataImport getDataImport = new GetDataImport();
				getDataImport.execute(id);
				adapter.notifyDataSetChanged();
				// The footer stays disabled until message 2 re-enables it after the reload.
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		}

	}

	/**
	 * Created in onCreate on the main thread, so every case runs on the UI thread and may touch
	 * views.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = 0;
			switch (msg.what) {
			// First load: the footer is added before setAdapter is called, which older ListView
			// versions require for footers.
			case 1:
				mTextViewMore = new TextView(GovermentThirdOfflineActivity.this);
				mTextViewMore.setText("查看更多");
				mTextViewMore.setHint("21");
				mTextViewMore.setGravity(Gravity.CENTER);
				mTextViewMore.setHeight(55);
				mListView.addFooterView(mTextViewMore);
				mTextViewMore.setOnClickListener(GovermentThirdOfflineActivity.this);
				if ((moreNum - 1) > 0) {
					// For example, moreNum 3 gives position (3 - 1) * 4 = 8; on the first load the
					// position stays 0.
					position = (moreNum - 1) * 4;
				}
				mListView.setSelection(position);
				Log.d(TAG, "get data success");
				adapter = new MyGovermentThirdAdapter(newsInfoList,
						GovermentThirdOfflineActivity.this);
				mListView.setAdapter(adapter);
				break;
			case 2:
				// A fresh adapter is needed because the task has reassigned newsInfoList, and an
				// earlier adapter still holds the list it was given.
				MyGovermentThirdAdapter adapter = new MyGovermentThirdAdapter(newsInfoList, GovermentThirdOfflineActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if ((moreNum - 1) > 0) {
					position = (moreNum - 1) * 4;
				}
				mListView.setSelection(position);
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				break;

			case 3:

				// Sent when a load returns no rows, whether on the first load or a later one.
				Toast.makeText(GovermentThirdOfflineActivity.this, "当前没有数据", Toast.LENGTH_SHORT).show();

				break;

			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Footer taps are dropped here and handled by onClick instead.
		if (view == mTextViewMore) {
			return;
		}
		// The detail screen is only opened when some network is present.
		if (ToolsUtil.getNetState(GovermentThirdOfflineActivity.this) == ToolsUtil.NETWORN_NONE) {
			Toast.makeText(this, getString(R.string.wifi_toast),
					Toast.LENGTH_LONG).show();
		} else {
			// With no header views, the list position maps straight to the index in newsInfoList.
			NewsInfo newsInfo = newsInfoList.get(position);
			int workId = newsInfo.getNewsId();
			Intent intent = new Intent(GovermentThirdOfflineActivity.this,
					NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			// A fixed label id of 2 is passed to NewsDetailActivity with the item's news id.
			bundle.putInt("lableID", 2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Binds each NewsInfo to a row, showing its title and date; the description and the icon stay
	 * empty and hidden.
	 */
	public class MyGovermentThirdAdapter extends BaseAdapter {
		private List<NewsInfo> list;
		private android.view.LayoutInflater inflater;
		private Context mContext;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyGovermentThirdAdapter(List<NewsInfo> list, Context context) {
			mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d(TAG, " MyNewsAdapter ==>" + list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the NewsInfo; callers read from newsInfoList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused later; the ViewHolder saves repeated view lookups.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(
						R.layout.layout_business_detailinfo_item, null);
				holder.title = (TextView) view
						.findViewById(R.id.tv_business_title);
				holder.descrption = (TextView) view
						.findViewById(R.id.ttv_business_description);
				holder.date = (TextView) view.findViewById(R.id.tv_business_date);
				holder.icon = (CacheView) view.findViewById(R.id.tv_business_photo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NewsInfo newsInfo = list.get(position);
			// Reset on every bind so that a recycled row never shows text or an icon left from its
			// earlier item.
			holder.descrption.setText("");
			holder.icon.setVisibility(View.GONE);
			// The title is passed through CharConvernt's ToDBC before display.
			holder.title.setText(CharConvernt.getSingleTon().ToDBC(
					newsInfo.getNewsTitle()));
			holder.date.setText(newsInfo.getNewsDate());
			return view;
		}

		public class ViewHolder {
			TextView title;
			TextView descrption;
			TextView date;
			CacheView icon;
		}
	}

	// 从数据库读取数据
	private class GetDataImport extends AsyncTask<Integer, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(Integer... params) {
			// 判断是否为重要讲话
			if (name.equals("重要讲话")) {
				// The marker argument is "-11" only for the category whose title is "重要讲话"; every
				// other category uses "-22".
				newsInfoList = db.queryOneGData(name, params[0], "-11");
			} else {
				newsInfoList = db.queryOneGData(name, params[0], "-22");
			}

			return newsInfoList;
		}

		@Override
		protected void onPostExecute(Object result) {
			bar.setVisibility(View.GONE);
			// Cancelling here has no effect on the result, because the background work has already
			// finished.
			cancel(true);
			// The message goes through the handler, so the views are built on a later pass of the
			// main loop.
			if (newsInfoList.size() > 0) {
				if (moreNum == 1) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} else {
				mHandler.sendEmptyMessage(3);
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Runs on every resume, so a day/night change made elsewhere is picked up when the user
		// returns.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);

	}

	/**
	 * Only the background of the mode_night image inside the mode_day layout changes with the
	 * flag.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img2 = (ImageView) rel.findViewById(R.id.mode_night);
		if (isNight) {
			img2.setBackgroundResource(R.drawable.bg_night);
		} else {
			img2.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
