/*
 * Shows a paged list of picture news items fetched from a remote service. onCreate starts
 * GetdataPictureDesger, whose background step requests a page numbered by moreNum. Its
 * onPostExecute parses the reply into picInfoList and posts message 1 to MyHandler for the first
 * page, or 2 for later ones. Message 1 runs initViews, which builds the list with a "查看更多" footer
 * that fetches the next page when tapped; message 2 rebinds the grown list and scrolls to the new
 * rows. Tapping a row opens a text or picture detail screen, depending on its news type.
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

public class PictureSpecialtyActivity extends Activity implements
		WSTask.TaskListener {
	private ListView listView;
	private MyPicAdapter adapter;
	private MyHandler mHandler;
	private RelativeLayout bar;
	/**
	 * Grows with every parsed page and is not cleared here. Each MyPicAdapter reads this same
	 * list, so rows and click positions index it directly.
	 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	/**
	 * Page number sent with each request. It starts at 1, goes up by one per footer tap, and goes
	 * back down when a later page brings nothing. A value of 1 makes onPostExecute post message 1;
	 * any other value posts message 2.
	 */
	private int moreNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pic_top);
		bar = (RelativeLayout) findViewById(R.id.picspps);
		// The handler must exist before the task is started, since onPostExecute posts to it.
		mHandler = new MyHandler();

		new GetdataPictureDesger().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired under the same name in onResume and onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private TextView mTextViewMore;

	/**
	 * Runs from handler case 1 after the first page has been parsed. When the first request yields
	 * nothing, no message is sent and the list is never set up.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.news_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));

		mTextViewMore = new TextView(PictureSpecialtyActivity.this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		// The adapter holds picInfoList itself, so items appended later show once the list is
		// notified or rebound.
		adapter = new MyPicAdapter(picInfoList, this);
		listView.setFocusable(false);

		mTextViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With fewer than 5 items loaded, no further page is requested.
				if (picInfoList.size() < 5) {
					Toast.makeText(PictureSpecialtyActivity.this,
							"no new data ", Toast.LENGTH_SHORT).show();
				} else {

					moreNum = moreNum + 1;
					new GetdataPictureDesger().execute();
					adapter.notifyDataSetChanged();
					// The footer stays disabled until handler case 2 turns it back on after a page
					// is appended, or onPostExecute does when the request returns nothing.
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}

			}
		});

		// 为listView添加尾部
		listView.addFooterView(mTextViewMore);

		listView.setOnItemClickListener(listener);

		listView.setAdapter(adapter);

		// Parameters start from a copy of WSCfg.sValuePairs, so adding the two device fields
		// leaves that shared list unchanged.
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei", "123"));
		vp.add(new BasicNameValuePair("imsi", "123"));

		WSAPI.execute(this, this, 0, vp);
	}

	/**
	 * 解析json
	 * 
	 * @param jsonSting
	 * @throws Exception
	 */
	private void parseJson(String jsonSting) throws Exception {
		// Appends one NewsInfo to picInfoList for each element of the "Pic" array, skipping
		// elements whose NTitle is the text "null", which org.json returns for a JSON null. A
		// missing or mistyped field throws JSONException; it is caught below, the loop stops, and
		// items already added are kept. An element that is not an object throws ClassCastException
		// out to onPostExecute.
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONObject(jsonSting).getJSONArray("Pic");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String smallImageUri = jsonObj.getString("SmallImage");
				String showTime = jsonObj.getString("ShowTime");
				String isComment = jsonObj.getString("IsComment");
				int newsType = jsonObj.getInt("NewsType");
				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>" + smallImageUri);

				if (!"null".equals(newTitle)) {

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

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (view == mTextViewMore) {
				return;
			}
			// Position maps straight into picInfoList because the list has no header views; the
			// footer is ruled out just above.
			int newsType = picInfoList.get(position).getNewsType();
			int newsId = picInfoList.get(position).getNewsId();
			String isComment = picInfoList.get(position).getIsComment();
			// Type 0 opens NewsDetailActivity with the id under "detailID" and a fixed "lableID"
			// of 4. Any other type opens PictureDetailActivity with "newId" and the comment flag
			// under "isCommnet".
			if (newsType == 0) {
				Intent intent = new Intent(PictureSpecialtyActivity.this,
						NewsDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 4);
				intent.putExtras(bundle);

				startActivity(intent);
			} else {
				Intent intent = new Intent(PictureSpecialtyActivity.this,
						PictureDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("newId", newsId);
				bundle.putString("isCommnet", isComment);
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

	/**
	 * 获取json数据
	 */
	private class GetdataPictureDesger extends AsyncTask<Void, Void, Void> {
		private String mResult;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the main thread; the reply is parsed in onPostExecute.
			String result = HttpRequestUtil.requestData(731, 5, moreNum);
			Log.d("TAG", "the result =========>" + result);
			mResult = result;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			boolean loaded = false;
			if (!TextUtils.isEmpty(mResult)) {
				// The reply is read as a bare array and wrapped as {"Pic": ...} so that parseJson
				// can find it by that key.
				String json = "{\"Pic\":" + mResult + "}";

				try {
					parseJson(json);
					// loaded turns true whenever parseJson returns, even after it caught a
					// JSONException partway or found an empty array. In those cases a handler
					// message is still sent.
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
			cancel(true);
			
		}
	}

	private class MyHandler extends Handler {

		public void handleMessage(android.os.Message msg) {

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
				// Binding a fresh adapter over the same list redraws all rows. The footer belongs
				// to the ListView, so it stays.
				MyPicAdapter adapters = new MyPicAdapter(picInfoList,
						PictureSpecialtyActivity.this);
				listView.setAdapter(adapters);
				adapters.notifyDataSetChanged();
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				int selectPosition;
				// Scrolls to row (moreNum - 1) * 4. For example, after the third page moreNum is 3
				// and the list jumps to row 8.
				if (moreNum - 1 > 0) {
					selectPosition = (moreNum - 1) * 4;
				} else {
					selectPosition = 0;
				}
				listView.setSelection(selectPosition);

				break;

			default:
				break;
			}

		}
	}

	public class MyPicAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<NewsInfo> list;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyPicAdapter(List<NewsInfo> list, Context context) {
			this.mContext = context;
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
			// Returns the position itself rather than the NewsInfo; onItemClick reads picInfoList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Context mContext;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows carry their ViewHolder as the tag, so child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.layout_pic_top_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.pic_title);
				holder.date = (TextView) convertView.findViewById(R.id.pic_date);
				holder.icon = (CacheView) convertView
						.findViewById(R.id.pic_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NewsInfo info = list.get(position);
			holder.title.setText(info.getNewsTitle());
			// Shows only the part of the date text before the first space; a value without a space
			// is shown whole.
			holder.date.setText(info.getNewsDate().split(" ")[0]);
			holder.icon.setImageUrl(info.getNewsUrls(), 0);

			return convertView;
		}

		public class ViewHolder {
			TextView title;
			CacheView icon;
			TextView date;
		}
	}
}
