/*
 * Lists picture news page by page and opens the detail page for a tapped item. GetDataPictureHot
 * fetches one page in the background using moreNum as the page number, wraps the reply, appends it
 * to picInfoList through parseJson and posts to MyHandler. Message 1, for the first page, builds
 * the list with a "more" footer; message 2, for later pages, rebinds the list and scrolls it. The
 * footer click raises moreNum before starting a task, and a later page that loads nothing lowers
 * it again. Item taps open the text detail or the picture detail page by news type.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.http.WSAPI;
import com.gardera.newsclient.http.WSCfg;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO: 图片新闻列表页面
 */
public class PictureHotActivity extends Activity implements WSTask.TaskListener{
	
	private ListView listView;
	/**
	 * Holds every page loaded so far, in order; the adapter and the item-click listener both index
	 * into it.
	 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	private MyPicAdapter adapter;
	private MyHandler mHandler;
	/**
	 * Current page number, starting at 1; only page 1 leads to initViews.
	 */
	private int moreNum=1;
	private TextView mTextViewMore;
	/**
	 * Progress bar shown while a request runs.
	 */
	private RelativeLayout bar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pic_top);
		bar = (RelativeLayout) findViewById(R.id.picspps);
		mHandler = new MyHandler();
		// First page request; the list is built only when its data arrives.
		new GetDataPictureHot().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.news_topmian_page);
		// Transparent cache hint, so the list background shows through while scrolling.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		
		mTextViewMore = new TextView(this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		adapter = new MyPicAdapter(picInfoList,this);
		listView.setFocusable(false);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fewer than 5 items in total means no further page is requested; e.g. 3 items
				// shows the toast.
				if (picInfoList.size() < 5) {
					Toast.makeText(PictureHotActivity.this, "no new data ",Toast.LENGTH_SHORT).show();
				} else {
					// Raised before the task starts because doInBackground reads moreNum for the
					// page to fetch.
					moreNum = moreNum + 1;
					new GetDataPictureHot().execute();//查看更多请求数据方式
					adapter.notifyDataSetChanged();
					// The footer stays disabled until message 2 re-enables it, or onPostExecute
					// does when that request returns nothing.
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei",  "123"));
		vp.add(new BasicNameValuePair("imsi",  "123"));
		// Request with action code 0 built from the shared config pairs plus imei and imsi; its
		// replies go to the empty onSuccess and onFailed.
		WSAPI.execute(this, this, 0, vp);
	}
	
	/**
	 * 
	 * @FunctionName parseJson 解析图片新闻列表数据
	 * @param jsonSting
	 */
	private void parseJson(String jsonSting) throws Exception{
		
		Log.d("TAG", "parseJson  numberList ===>"+ jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Pic");
			
			for (int i=0; i<jsonObjs.length(); i++)
			{
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String smallImageUri = jsonObj.getString("SmallImage");
				String showTime = jsonObj.getString("ShowTime");
				String isComment = jsonObj.getString("IsComment");
				int newsType = jsonObj.getInt("NewsType");
				Log.d("TAG", "parseJson  newId ===>"+ newId);
				Log.d("TAG", "parseJson  newTitle ===>"+ newTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>"+ smallImageUri);
				if (!("null".equals(newTitle))) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsUrls(smallImageUri);
					newsInfo.setNewsDate(showTime);
					newsInfo.setIsComment(isComment);
					newsInfo.setNewsType(newsType);
					picInfoList.add(newsInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
	
	/**
	 * 线程请求数据
	 * 
	 * 
	 */
	private class GetDataPictureHot extends AsyncTask<Void, Void, Void>{
		private String mResult;
		@Override
		protected void onPreExecute() {super.onPreExecute();
				// Runs on the UI thread before the background fetch.
				bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The second argument, 5, is the same count the footer check uses; moreNum selects the
			// page.
			final String result = HttpRequestUtil.requestData(737,5,moreNum);
			Log.d("TAG", "the result =========>"+result);
			// Kept in a field because onPostExecute receives no result value.
			mResult = result;
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the progress bar and footer can be changed here.
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			boolean loaded = false;
			if (!TextUtils.isEmpty(mResult)) {
				String jsonString = "{\"Pic\":" + mResult + "}";
				try {
					parseJson(jsonString);
					loaded = true;
					// Page 1 builds the views (message 1); any later page rebinds them (message
					// 2).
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
	 * @TODO Handler 数据处理
	 * 
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d("TAG", "get data success");
				// Builds the list, footer and adapter once, after the first page.
				initViews();
				break;
			case 2:
				Log.d("TAG", "get data success");
				Log.d("TAG", "get data success newsInfoList ==>"+ picInfoList.size());
				// A new adapter over the same list; setAdapter resets the scroll position, which
				// setSelection below restores.
				MyPicAdapter adapter = new MyPicAdapter(picInfoList, PictureHotActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				int pageNum = 0;
				if (((moreNum - 1) > 0)) {
					// Scroll target for the new page, e.g. moreNum 3 gives (3 - 1) * 4 = 8.
					pageNum = (moreNum - 1) * 4;
				}
				listView.setSelection(pageNum);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @TODO ListView适配器
	 * 
	 */
	public class MyPicAdapter extends BaseAdapter {
		private List<NewsInfo> list;
		private Context mContext;
		private LayoutInflater inflater;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyPicAdapter(List<NewsInfo> list, Context context) {
			mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d("TAG", " MyNewsAdapter ==>"+list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates and caches the row views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_pic_top_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.pic_title);
				holder.date = (TextView) convertView.findViewById(R.id.pic_date);
				holder.icon = (CacheView) convertView.findViewById(R.id.pic_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsInfo info = list.get(position);

			holder.title.setText(info.getNewsTitle());
			// Shows the text before the first space of the date, e.g. "A B" shows "A".
			holder.date.setText(info.getNewsDate().split(" ")[0]);
			holder.icon.setImageUrl(info.getNewsUrls(),0);
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView date;
			CacheView icon;
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Footer taps are ignored; with no header, item positions match picInfoList indexes.
			if (view == mTextViewMore) {
				return;
			}
			int newsType = picInfoList.get(position).getNewsType();
			int newsId =  picInfoList.get(position).getNewsId();
			String isComment= picInfoList.get(position).getIsComment();
			// Type 0 opens the text detail page. Any other type opens PictureDetailActivity with
			// the "newId" and "isCommnet" keys it reads.
			if (newsType==0) {
				Intent intent = new Intent(PictureHotActivity.this,NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(PictureHotActivity.this,PictureDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("newId", newsId);
				bundle.putString("isCommnet", isComment);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
}
