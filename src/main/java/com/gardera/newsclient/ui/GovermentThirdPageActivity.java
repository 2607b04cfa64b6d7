/*
 * Shows a paged list of news titles for one category named in the launching intent, loading pages
 * in the background and opening a detail screen when a title is tapped. onCreate splits the
 * "value" extra into a category id and a title, then starts GetDataImport. Its result is wrapped
 * into a JSON object and parsed by parseJsonContent, which appends entries to newsInfoList and, in
 * offline mode, stores new ones in the local database. The parser then posts message 1 for the
 * first page or 2 for later pages to MyHandler, which builds the footer or refreshes the list. The
 * page counter moreNum is shared by the click handler, the task, the parser and the handler, and
 * it is raised before each load-more request.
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
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovermentThirdPageActivity extends Activity implements
		OnItemClickListener, OnClickListener{
	/**
	 * Holds every loaded page in order; each adapter built in MyHandler is given this same list,
	 * so appended items show up after a refresh.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private ListView mListView;
	private RelativeLayout bar;
	private String result;
	private String TAG = "BusinessThirdPageActivity";
	private MyGovermentThirdAdapter adapter;
	/**
	 * One-based page number sent with each request; a value of 1 means the first load, which
	 * decides between handler messages 1 and 2.
	 */
	private int moreNum = 1;
	private TextView mTextViewMore;
	private MyHandler mHandler;
	private ImageView mImageBack;
	private RelativeLayout mLayoutTitlBg;
	private TextView mTextTitle;
	private NewAppDataBase db;
	private String name;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_detailinfo_top);
		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		mListView = (ListView) findViewById(R.id.laws_topmian_page);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.business_title);
		// The extra is expected as "id;title", so "7;Some title" gives category id 7 and the title
		// "Some title"; a missing part makes the index or parse below throw.
		String[] value = getIntent().getExtras().getString("value").split(";");
		
		
		mTextTitle.setText(value[1]);
		db = new NewAppDataBase(this);
		
		// The category name is read back from the title view and used both as the database
		// category and to choose the marker value stored with each row.
		name = mTextTitle.getText().toString();
		id = Integer.parseInt(value[0]);
		mHandler = new MyHandler();
		// Runs after the views above are found, because it styles them.
		initEverySkin();
		new GetDataImport().execute(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Chooses title background, title colour and back icon from ToolsUtil.CURRENT_SKIN values 0 to
	 * 3; any other value leaves the layout's own styling.
	 */
	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mTextTitle.setTextColor(this.getResources().getColor(
					R.color.news_title));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextTitle.setTextColor(this.getResources().getColor(
					R.color.title_green));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextTitle.setTextColor(this.getResources().getColor(
					R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextTitle.setTextColor(this.getResources().getColor(
					R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	// 解析新闻
	private void parseJsonContent(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonobject = new JSONObject(jsonSting);
			// The "Content1" key exists because onPostExecute wraps the raw response array under
			// it.
			JSONArray jsonObjs = jsonobject.getJSONArray("Content1");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String showTime = jsonObj.getString("NewsTime");
				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  showTime ===>" + showTime);
				// Entries whose NID is 0 are skipped entirely, neither listed nor stored.
				if (newId != 0) {
					// 这里是要得到一组新闻的数据，对应着是一个实体类NewInfo
					// 因此，这里得到的是数组列表
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					// Keeps only the text before the first space of NewsTime, so "A B" is stored
					// as "A".
					newsInfo.setNewsDate(showTime.split(" ")[0]);
					
					newsInfoList.add(newsInfo);
					
					if(NewsApp.isOffLineModule){
						// A row is inserted only when the lookup does not return 1, so an item
						// already stored is not added twice.
						if(!(db.queryOneListData(newId, String.valueOf(newId))==1)){
							 // The last argument is "-11" for the "重要讲话" category and "-22" for
							 // every other name.
							 if(name.equals("重要讲话")){
								 db.insertOnelistInfo(String.valueOf(newId), name, newTitle, showTime.split(" ")[0], String.valueOf(id), "", "", "-11");
							 }else{
								 db.insertOnelistInfo(String.valueOf(newId), name, newTitle, showTime.split(" ")[0], String.valueOf(id), "", "", "-22");
							 }
						 }
					}
				}
			}
			if (moreNum == 1) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed later page steps the counter back and re-enables the footer through message
			// 2; a failed first page sends nothing, so no footer is added.
			if (moreNum != 1) {
				moreNum--;
				mHandler.sendEmptyMessage(2);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_detail_back) {
			finish();
		}else {
			// Raised before the request so doInBackground reads the new page number.
			moreNum = moreNum + 1;
			// With fewer than five loaded items no request is made and a toast is shown instead.
			if(newsInfoList.size() < 5){
				Toast.makeText(this, "no new data",Toast.LENGTH_SHORT).show();
			}else {
				new GetDataImport().execute(id);
				adapter.notifyDataSetChanged();
				// The footer stays disabled until message 2 from the handler re-enables it.
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int selection = 0;
			switch (msg.what) {
			// First page: the footer is created and attached before setAdapter, then the adapter
			// is stored for later notifyDataSetChanged calls.
			case 1:
				mTextViewMore = new TextView(GovermentThirdPageActivity.this);
				mTextViewMore.setText("查看更多");
				mTextViewMore.setHint("21");
				mTextViewMore.setGravity(Gravity.CENTER);
				mTextViewMore.setHeight(55);
				mListView.addFooterView(mTextViewMore);
				mTextViewMore.setOnClickListener(GovermentThirdPageActivity.this);
				// Scrolls to four items per earlier page, so moreNum 3 gives selection 8; on the
				// first page it stays 0.
				if (moreNum - 1 > 0) {
					selection = ((moreNum - 1) * 4);
				}
				mListView.setSelection(selection);
				Log.d(TAG, "get data success");
				adapter = new MyGovermentThirdAdapter(newsInfoList,
						GovermentThirdPageActivity.this);
				mListView.setAdapter(adapter);
				break;
			case 2:
				// Later pages get a fresh adapter over the same shared list, and the footer is
				// re-enabled with its normal text.
				MyGovermentThirdAdapter adapter1 = new MyGovermentThirdAdapter(
						newsInfoList, GovermentThirdPageActivity.this);
				mListView.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
				if (moreNum - 1 > 0) {
					selection = ((moreNum - 1) * 4);
				}
				mListView.setSelection(selection);
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				break;
			default:
				break;
			}
		}
	}

	public class MyGovermentThirdAdapter extends BaseAdapter {
		private Context mContext;
		private List<NewsInfo> list;
		private int currentPage;
		private LayoutInflater inflater;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyGovermentThirdAdapter(List<NewsInfo> list,
				Context context) {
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
			// Returns the position itself, not the NewsInfo; callers use newsInfoList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled row and its cached title view when one is given, inflating only
			// when none is passed.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_government_detailinfo_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_government_title);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsInfo newsInfo = list.get(position);
			// Titles pass through CharConvernt's ToDBC before display; the list keeps the
			// unconverted text.
			holder.title.setText(CharConvernt.getSingleTon().ToDBC(
					newsInfo.getNewsTitle()));
			return convertView;
		}

		public class ViewHolder {
			TextView title;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

		// Taps on the footer are handled by onClick, so they are ignored here.
		if (view == mTextViewMore) {
			return;
		}
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) { // 判断网络是否连接
			Toast.makeText(this, getString(R.string.wifi_toast),
					Toast.LENGTH_LONG).show();
		} else {
			// The position indexes newsInfoList directly, which lines up because the list has no
			// header views.
			NewsInfo info = newsInfoList.get(position);
			int workId = info.getNewsId();
			Intent intent = new Intent(this, NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("detailID", workId);
			// The detail screen receives the news id and a fixed label id of 2.
			bundle.putInt("lableID", 2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class GetDataImport extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Sends the category id, the fixed value 10 and the current page number; this reads
			// moreNum on the background thread after onClick has raised it.
			return  HttpRequestUtil.requestData(params[0], 10, moreNum);
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress bar is hidden before parsing, so it also disappears when parsing fails.
			// A failed parse during a load-more steps moreNum back and sends message 2, so the
			// footer is enabled again and the next tap asks for the same page.
			bar.setVisibility(View.GONE);
			// Wraps the raw response so the parser can read it as the "Content1" array.
			String s = ("{\"Content1\":" + result + "}");
			try {
				parseJsonContent(s);
			} catch (Exception e) {
				Log.e(TAG, "parse failed", e);
				if (moreNum != 1) {
					moreNum--;
					mHandler.sendEmptyMessage(2);
				}
			}
			// Marks the finished task as cancelled; it has already completed its work by this
			// point.
			cancel(true);
			super.onPostExecute(s);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume so a day or night change made elsewhere is applied when the screen
		// returns.
		mode_Day(NewsApp.isNight);
	}
	
	/**
	 * Sets the mode_night image inside mode_day to the night or day background according to the
	 * flag.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout r = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView i = (ImageView)r.findViewById(R.id.mode_night);
		if(isNight){
			i.setBackgroundResource(R.drawable.bg_night);
		}else {
			i.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
