/*
 * Loads news one page at a time from a remote request for one request id and shows it in a list
 * with a "more" footer row. In offline mode it also saves entries it has not stored before into
 * the local database. onCreateView starts GetDataAnsyTop, which fetches page moreNum off the main
 * thread. Its onPostExecute wraps the returned array as {"News":...}, parses it so entries are
 * appended to newsInfoList, and then either builds the list on the first page or rebuilds the
 * adapter and scrolls. requestId and lableName are carried across recreation through the saved
 * state. When there is no network, a tap opens a saved copy from the database if one exists, and
 * otherwise opens the detail screen.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyNewsAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
	private MyNewListView listView;
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	/**
	 * The page number sent with each request; 1 is the first page, each footer tap adds one, and a
	 * failed later page subtracts one.
	 */
	private int moreNum = 1;
	/**
	 * Progress bar of this instance's view; each onCreateView replaces it.
	 */
	private RelativeLayout bar;
	/**
	 * Holds the latest task so onDestroy can cancel it.
	 */
	private GetDataAnsyTop mTask;
	private NewAppDataBase db;
	private MyNewsAdapter adapter;
	private int requestId;
	private Context mContext;
	private String lableName;
	private TextView mTextViewMore;
	private String TAG = "NewsFragment";

	public NewsFragment() {

	}

	public NewsFragment(Context context, int id, String lableName) {
		requestId = id;
		this.mContext = context;
		this.lableName = lableName;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given through the constructor or setmContext wins; otherwise the attaching
		// activity is used, so initView in onCreate has one.
		if (mContext == null) {
			mContext = activity;
		}
	}

	public void setId(int id) {
		requestId = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// If the key is missing, the value already set on this instance is kept.
			requestId = savedInstanceState.getInt("requestId", requestId);
			lableName = savedInstanceState.getString("lableName");
		}
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putString("lableName", lableName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_fragment, container, false);
		listView = (MyNewListView) v.findViewById(R.id.news_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		bar = (RelativeLayout) v.findViewById(R.id.itemp);
		// Builds a new footer TextView for this view, replacing the one made in onCreate.
		initView();
		// Must be set before the task runs, because parseJson writes to db in offline mode.
		db = new NewAppDataBase(mContext);
		mTask = new GetDataAnsyTop();
		mTask.execute(requestId);
		return v;
	}

	// 解析json
	private void parseJson(String jsonSting) throws Exception {
		try {
			JSONObject jsonObj = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObj.getJSONArray("News");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject each_obj = (JSONObject) jsonObjs.opt(i);
				int newId = each_obj.getInt("NID");
				String newTitle = each_obj.getString("NTitle");
				String newsBrTitle = each_obj.getString("BrTitle");
				String smallImageUri = each_obj.getString("SmallImage");
				String Summary = each_obj.getString("Summary");
				String newdate = each_obj.getString("NewsTime");
				// Entries whose BrTitle is the text "null" are skipped; getString on a JSON null
				// yields that text.
				if (!"null".equals(newsBrTitle)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsBrTitle(newsBrTitle);
					newsInfo.setNewsDescrption(Summary);
					newsInfo.setNewsUrls(smallImageUri);
					newsInfo.setNewsDate(newdate);
					newsInfoList.add(newsInfo);
					// 离线模式下将尚未保存的条目存入数据库中
					if (NewsApp.isOffLineModule) {
						int getOneListstate = db.queryOneListData(newId);
						// Inserts only when queryOneListData does not return 1, so an entry
						// already stored is not inserted twice on a reload.
						if (getOneListstate != 1) {
							db.insertOnelistInfo(String.valueOf(newId),
									lableName, newTitle, newdate,
									String.valueOf(requestId), smallImageUri,
									Summary, "");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		if (CharConvernt.wpx == 1080) {
			mTextViewMore.setHeight(85);
		} else if (CharConvernt.wpx == 720) {
			mTextViewMore.setHeight(75);
		} else {
			mTextViewMore.setHeight(65);
		}
	}

	private void initNewsView() {
		adapter = new MyNewsAdapter(newsInfoList, mContext);
		adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreNum += 1;
				mTask = new GetDataAnsyTop();
				mTask.execute(requestId);
				adapter.notifyDataSetChanged();
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
			listView.setClickable(false);
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return "";
			}
			// Passes the request id, 10 and moreNum as read at run time, so a footer tap that has
			// already raised moreNum fetches the next page.
			String result = HttpRequestUtil.requestData(arg0[0], 10, moreNum);
			Log.d(TAG, "the result doInBackground =========>" + result);
			return result;
		}

		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (moreNum != 1 && TextUtils.isEmpty(result)) {
				// The page did not arrive; the next tap asks for the same page again.
				moreNum--;
			}
			// The footer is re-enabled whatever the outcome, so a failed page can be requested
			// again.
			mTextViewMore.setClickable(true);
			mTextViewMore.setFocusable(true);
			mTextViewMore.setText("查看更多");
			if (!isCancelled()) {
				// An empty result changes nothing beyond the bar, the footer and moreNum handled
				// above.
				if (!TextUtils.isEmpty(result)) {
					StringBuilder builder = new StringBuilder();
					// The response is a bare JSON array; wrapping it gives an object whose "News"
					// key parseJson reads, for example [..] becomes {"News":[..]}.
					String result1 = builder.append("{\"News\":")
							.append(result).append("}").toString();
					Log.e(TAG, "the result onPost" + result1);
					try {
						parseJson(result1);
						// 追加或查看更多的数据将更新信息
						if (moreNum != 1) {
							Log.d(TAG, "get data success");
							MyNewsAdapter adapter = new MyNewsAdapter(
									newsInfoList, mContext);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							int selection = 0;
							if (moreNum - 1 > 0) {
								// Page 2 gives selection 4, page 3 gives 8.
								selection = (moreNum - 1) * 4;
							}
							listView.setSelection(selection);
							listView.setClickable(true);
							mTextViewMore.setClickable(true);
							mTextViewMore.setFocusable(true);
							mTextViewMore.setText("查看更多");
						} else if (moreNum == 1) {
							// On the first page, the adapter, footer and item listener are set up
							// once.
							initNewsView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (view == mTextViewMore) {
				return;
			}
			Log.d(TAG, "OnItemClickListener ===>" + position);
			// 点击新闻item，跳转到新闻详情页面
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				// position - 1 maps the clicked row to the list index; the row at position 1 reads
				// element 0.
				int newsId = newsInfoList.get(position - 1).getNewsId();
				NewAppDataBase db = new NewAppDataBase(mContext);
				String value = db.queryOffLineData(newsId);
				if (!TextUtils.isEmpty(value)) {
					Intent intent = new Intent(mContext,
							NewsSaveInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("detailID", newsId);
					bundle.putInt("lableID", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				int newsId = newsInfoList.get(position - 1).getNewsId();
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onDestroy() {
		if (mTask != null) {
			// cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so the list is not touched afterwards.
			mTask.cancel(false);
		}
		if (newsInfoList != null) {
			newsInfoList.clear();
			newsInfoList = null;
		}
		super.onDestroy();
	}

}
