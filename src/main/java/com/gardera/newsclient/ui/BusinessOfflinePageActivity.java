/*
 * Shows one category of stored news read from the local database, with a "see more" footer,
 * skin-dependent title colours and a day/night background. onCreate splits the "value" extra into
 * an ID and a title. An AsyncTask then queries the database and posts message 1, 2 or 3 to a
 * Handler, which builds the adapter and footer or shows a no-data toast. Tapping a row opens the
 * saved offline copy when there is no network, and the live detail screen otherwise. Tapping the
 * footer raises moreNum and reruns the query.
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
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线新闻列表界面，从本地数据库读取某一类新闻并显示
 */
public class BusinessOfflinePageActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Created on the main thread in onCreate, so messages posted from doInBackground are handled
	 * on the UI thread, where views may be touched.
	 */
	private MyHandler mHandler;

	/**
	 * 展示新闻列表的listview
	 */
	private ListView mListView;
	/**
	 * 查询本地新闻时所用的ID
	 */
	private int id;
	/**
	 * listview的adapter
	 */
	private MyBusinessAdapter adapter;

	/**
	 * 每页所显示新闻的信息
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();

	/**
	 * TAG 打印日志时标识
	 */
	private String TAG = "BusinessThirdPageActivity";
	private ImageView mImageBack;

	/**
	 * Title bar whose background initEverySkin swaps per skin.
	 */
	private RelativeLayout titltBg;

	private TextView mTextViewTitle;
	/**
	 * Progress view, shown in onPreExecute and hidden in onPostExecute.
	 */
	private RelativeLayout bar;
	private String result;
	private NewAppDataBase db;

	/**
	 * 更多的次数
	 */
	private int moreNum = 1;

	/**
	 * 更多的listview的尾视图
	 */
	private TextView mTextViewMore;

	private TextView mTextTitle;

	private ImageView mImageLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_detailinfo_top);
		// Also called in onResume, so a night-mode change made on another screen shows when
		// returning here.
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.bussdetas);

		mListView = (ListView) findViewById(R.id.laws_topmian_page);

		titltBg = (RelativeLayout) findViewById(R.id.layout_top);

		mTextViewTitle = (TextView) findViewById(R.id.business_title);

		mListView.setOnItemClickListener(this);

		mImageBack = (ImageView) findViewById(R.id.news_detail_back);

		mImageBack.setOnClickListener(this);

		// Finds the same view as mTextViewTitle. Its text becomes the category name that
		// doInBackground passes to the query.
		mTextTitle = (TextView) findViewById(R.id.business_title);

		// For "12;Sports", values[0] "12" becomes id and values[1] "Sports" becomes the title.
		String value = getIntent().getExtras().getString("value");

		// 格式为 "ID;标题"
		String[] values = value.split(";");

		mTextTitle.setText(values[1]);

		db = new NewAppDataBase(this);
		// Must run after titltBg, mTextViewTitle and mImageBack are found, because it recolours
		// them.
		initEverySkin();

		id = Integer.parseInt(values[0]);
		mHandler = new MyHandler();
		// id and mHandler are set first because doInBackground reads id and posts to mHandler.
		new GetDataBusinessThird().execute();

	}

	/**
	 * Picks the title background, title colour and back-button drawable for skins 0 to 3, and only
	 * skin 3 uses a different back drawable. Any other value keeps the layout defaults.
	 */
	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mTextViewTitle.setTextColor(this.getResources().getColor(
					R.color.news_title));

			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextViewTitle.setTextColor(this.getResources().getColor(
					R.color.title_green));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);

		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextViewTitle.setTextColor(this.getResources().getColor(
					R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(this.getResources().getColor(
					R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(BusinessOfflinePageActivity.this);

	}

	/**
	 * 创建列表的“查看更多”尾视图
	 */
	private void initView() {
		// Called from handler case 1 before setAdapter. On older Android versions, a footer can
		// only be added before the adapter is set.
		mTextViewMore = new TextView(this);

		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");

		mTextViewMore.setGravity(Gravity.CENTER);
		// The height is in pixels, not dp.
		mTextViewMore.setHeight(55);
		mListView.addFooterView(mTextViewMore);
		mTextViewMore.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is not a news row. Its taps are handled by onClick.
		if (view == mTextViewMore) {
			return;
		}
		// Position indexes newsInfoList directly, which works because the list has no header
		// views. Offline, the stored article body is read by ID and handed to
		// NewsSaveInfoActivity.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {

			NewsInfo newsInfo = newsInfoList.get(position);

			int workId = newsInfo.getNewsId();

			String value = db.queryOffLineData(workId);

			Intent intent = new Intent(this, NewsSaveInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			bundle.putString("value", value);
			// The label is 5 when the current label name is "专题" and 3 otherwise, the same rule as
			// the online branch.
			if ("专题".equals(ToolsUtil.getLableName())) {
				bundle.putInt("lableID", 5);
			} else {
				bundle.putInt("lableID", 3);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} else {

			NewsInfo newsInfo = newsInfoList.get(position);

			int workId = newsInfo.getNewsId();

			Intent intent = new Intent(this, NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			if ("专题".equals(ToolsUtil.getLableName())) {
				bundle.putInt("lableID", 5);
			} else {
				bundle.putInt("lableID", 3);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Switches the image inside the mode_day layout between the night and day drawables.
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

	private class GetDataBusinessThird extends AsyncTask<Void, Void, Void>

	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			bar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces newsInfoList with a fresh result on each run. moreNum is not passed, so
			// every run issues the same query.
			newsInfoList = db.queryOneTypeData(mTextTitle.getText().toString(),
					id, "-1");
			// A non-empty result sends 1 on the first load (moreNum still 1) and 2 after a footer
			// tap. An empty result sends 3.
			if (newsInfoList.size() > 0) {
				if (moreNum == 1) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}

			} else {
				mHandler.sendEmptyMessage(3);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			cancel(true);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key-up reaches the default handling. Back sets the
		// come-from-back flag and closes the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_detail_back) {
			finish();
			ToolsUtil.setComeFromBack(true);

		} else {
			// moreNum grows on every footer tap, even when no reload follows.
			moreNum += 1;
			// With fewer than 5 items nothing reloads. Otherwise the footer is disabled until
			// handler case 2 re-enables it.
			if (newsInfoList.size() < 5) {

				Toast.makeText(this, "no new data", Toast.LENGTH_SHORT).show();

			} else {

				new GetDataBusinessThird().execute();
				adapter.notifyDataSetChanged();
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");

			}

		}

	}

	/**
	 * Binds NewsInfo items to list rows, reusing recycled rows through ViewHolder.
	 */
	public class MyBusinessAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * 每页所显示新闻的信息
		 */
		private List<NewsInfo> list;

		/**
		 * 用于加载列表项布局
		 */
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
			this.list = list;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Log.d(TAG, " MyNewsAdapter ==>" + list.size());

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position rather than the NewsInfo. onItemClick reads newsInfoList instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Kept in the row's tag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView title;

			TextView descrption;

			CacheView icon;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.layout_business_detailinfo_item, null);

				holder.title = (TextView) convertView
						.findViewById(R.id.tv_business_title);
				holder.descrption = (TextView) convertView
						.findViewById(R.id.ttv_business_description);
				holder.icon = (CacheView) convertView
						.findViewById(R.id.tv_business_photo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NewsInfo newsInfo = list.get(position);
			holder.title.setText(newsInfo.getNewsTitle());
			holder.descrption.setText(CharConvernt.getSingleTon().ToDBC(
					newsInfo.getNewsDescrption()));

			// An empty URL or the literal text "null" means there is no picture. The icon is
			// hidden and the title and description take the device width. Otherwise both are fixed
			// at 225 pixels beside the icon. Both branches set the widths because a recycled row
			// may carry the other layout.
			if ("".equals(newsInfo.getNewsUrls()) || "null".equals(newsInfo.getNewsUrls())) {
				holder.icon.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = holder.descrption.getLayoutParams();
				lp.width = NewsApp.getDeviceWidth();
				holder.title.getLayoutParams().width = NewsApp.getDeviceWidth();
			} else {
				holder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
				holder.icon.setVisibility(View.VISIBLE);
				holder.descrption.getLayoutParams().width = 225;
				holder.title.getLayoutParams().width = 225;
			}

			return convertView;
		}

	}

	/**
	 * 处理Handler发送过来的信息
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				initView();
				int setCount = 0;

				// Scroll target is (moreNum - 1) * 4. Case 1 only runs with moreNum 1, so it
				// selects row 0.
				if (moreNum - 1 > 0) {
					setCount = (moreNum - 1) * 4;
				}
				mListView.setSelection(setCount);

				Log.d(TAG, "get data success");
				// Sets the field that onClick later calls notifyDataSetChanged on.
				adapter = new MyBusinessAdapter(newsInfoList,
						BusinessOfflinePageActivity.this);
				mListView.setAdapter(adapter);
				break;
			case 2:
				// This local variable hides the field, so the field keeps the adapter from case 1.
				MyBusinessAdapter adapter = new MyBusinessAdapter(
						newsInfoList, BusinessOfflinePageActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				int setCountNext = 0;

				// For example, after two footer taps moreNum is 3, so (3 - 1) * 4 selects row 8.
				if (moreNum - 1 > 0) {
					setCountNext = (moreNum - 1) * 4;
				}
				mListView.setSelection(setCountNext);

				// Undoes the disabling done in onClick before the reload.
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				break;
			case 3:
				// With no data, no footer or adapter is set, so the list stays empty.
				Toast.makeText(BusinessOfflinePageActivity.this, "当前没有数据",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
