/*
 * Shows a paged list of news items fetched over HTTP for requestId, ten per request, with a footer
 * row that loads the next page. onCreate builds the footer through initView, and onCreateView
 * starts a GetDataAnsyTop that calls HttpRequestUtil.requestData for page moreNum. onPostExecute
 * wraps the reply and lets parseJson append the usable items to mWorkInfoListNo; in offline mode
 * parseJson also stores new items in the database. MyHandler then acts on the message it is sent:
 * 0 builds the adapter and adds the footer, 1 reports that there is no more data, and 2 re-enables
 * the footer after a page load. moreNum, flag and listSize are shared by the task, the footer
 * click and the handler, and a tap opens a saved or a live detail page depending on the network
 * state.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicTwoAdapter;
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

public class TopicTwoFragment extends Fragment {

	/**
	 * Footer row; initView replaces it with a new TextView in onCreate and again on message 0, and
	 * message 0 adds the new one to the list.
	 */
	private TextView mTextViewMore;
	private MyNewListView listView;
	private TopicTwoAdapter mAdapterTopicNo;
	private MyHandler mHandler;
	/**
	 * Collects the items of every page loaded so far; it is null after onDestroy.
	 */
	private ArrayList<NewsInfo> mWorkInfoListNo = new ArrayList<NewsInfo>();
	/**
	 * Page number sent to requestData; it starts at 1, each footer click adds one, and a footer
	 * load that returns nothing takes one back.
	 */
	private int moreNum = 1;
	private String TAG = "TopicTwoFragment";
	/**
	 * Set by parseJson and compared with the list size in onPostExecute to tell whether the page
	 * was taken whole.
	 */
	private int listSize = 0;
	/**
	 * Zero for the first load, and one from the first footer click on, which makes onPostExecute
	 * send message 2 instead of 0.
	 */
	private int flag = 0;
	private NewAppDataBase db;
	private RelativeLayout bar;
	private boolean isHasSendLable;
	private Context mContext;

	private int requestId;
	private String requestName;

	public TopicTwoFragment() {
	}

	public TopicTwoFragment(Context context, int id, boolean hasLable,
			String requestName) {
		requestId = id;
		mContext = context;
		isHasSendLable = hasLable;
		this.requestName = requestName;
	}

	public void setmContext(Context context) {
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext == null) {
			mContext = activity;
		}
	}

	public void setId(int id) {
		requestId = id;
	}

	/**
	 * Builds the footer here, before any view exists, so that it is ready for message 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestId = savedInstanceState.getInt("requestId", requestId);
			requestName = savedInstanceState.getString("requestName");
		}
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putString("requestName", requestName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * The task also gets flag as a second argument, but doInBackground reads only the id.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.topic_fragment, container,
				false);
		listView = (MyNewListView) rootView.findViewById(R.id.goverWorkInfo);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setOnItemClickListener(listener);
		bar = (RelativeLayout) rootView.findViewById(R.id.itemp);
		// The database is used by parseJson in offline mode and by the tap listener when there is
		// no network.
		db = new NewAppDataBase(mContext);
		mHandler = new MyHandler();
		new GetDataAnsyTop().execute(requestId, flag);

		return rootView;

	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (isCancelled()) {
				return "";
			} else {
				int id = params[0];
				String number = HttpRequestUtil.requestData(id, 10, moreNum);
				Log.d("TAG", "the result doInBackground =========>" + number);
				return number;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (!isCancelled()) {
				// An empty or null response after a footer click steps back a page and re-enables
				// the footer with message 2.
				if (!TextUtils.isEmpty(result)) {
					// the server returns a bare array; wrap it for parseJson
					result = "{\"Topic\":" + result + "}";
					// An exception that escapes parseJson sends no message, so after a footer
					// click the footer stays unclickable with its waiting text.
					try {
						parseJson(result);
						// Equal sizes mean success: flag 0 builds the list (message 0), flag 1
						// refreshes it (message 2); otherwise message 1 shows "no more data",
						// after message 0 builds the list when flag is 0.
						if (listSize == mWorkInfoListNo.size()) {
							Log.d("TAG", "get data success");
							if (flag == 0) {
								mHandler.sendEmptyMessage(0);
							} else {
								if (flag == 1) {
									mHandler.sendEmptyMessage(2);
								}
							}
						} else {
							if (flag == 0) {
								mHandler.sendEmptyMessage(0);
							}
							mHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (flag == 1) {
					moreNum--;
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	private void parseJson(String result) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + result);
		// Example: with 5 items listed and a page of 3 whose middle item is dropped, listSize goes
		// 6, 7, 8 while the size ends at 7, so onPostExecute sends message 1. A JSONException is
		// caught below, which keeps the items parsed before it.
		listSize = mWorkInfoListNo.size();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonObjs = jsonObject.getJSONArray("Topic");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("BrTitle");
				String smallImageUri = jsonObj.getString("SmallImage");
				String summary = jsonObj.getString("Summary");
				String showTime = jsonObj.getString("NewsTime");
				// getString turns a JSON null into the text null, so an item with no title or no
				// summary is skipped.
				if (!"null".equals(newTitle) && !"null".equals(summary)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsDescrption(summary);
					newsInfo.setNewsUrls(smallImageUri);
					// Keeps only the text before the first space of NewsTime; a value with no
					// space is kept whole.
					newsInfo.setNewsDate(showTime.split(" ")[0]);

					mWorkInfoListNo.add(newsInfo);

					// In offline mode, an item is inserted only when queryOneListData does not
					// return 1 for its id, so an id already stored is not written again.
					if (NewsApp.isOffLineModule) {
						if (db.queryOneListData(newId) != 1) {
							db.insertOnelistInfo(String.valueOf(newId),
									requestName, newTitle,
									showTime.split(" ")[0],
									String.valueOf(requestId), smallImageUri,
									summary, ""); // 插入新数据
						}
					}
				}
				// listSize starts each page at the list size. A kept item keeps them equal and a
				// dropped one pushes listSize one past for the rest of the page, so after the loop
				// they are equal only if no item of this page was dropped; an empty page counts
				// as success.
				if (listSize < mWorkInfoListNo.size()) {
						listSize = mWorkInfoListNo.size();
				} else if (listSize == mWorkInfoListNo.size()) {
					listSize = listSize + 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {

			// A click on the footer row is ignored here, because the footer has its own click
			// listener.
			if (view == mTextViewMore) {
				return;
			}
			// Offline, the saved JSON for the item is loaded from the database and passed as
			// "value"; online, only the id is passed, with a fixed lableID of 5.
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {// Error network

				// position counts the list header
				NewsInfo info = mWorkInfoListNo.get(position - 1);
				int id = info.getNewsId();
				String strJosn = db.queryOffLineData(id);
				Intent goverIntent = new Intent(mContext,
						NewsSaveInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", strJosn);
				goverIntent.putExtras(bundle);
				startActivity(goverIntent);

			} else {// Online network

				NewsInfo info = mWorkInfoListNo.get(position - 1);
				int id = info.getNewsId();
				Intent goverIntent = new Intent(mContext,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", id);
				bundle.putInt("lableID", 5);
				goverIntent.putExtras(bundle);
				startActivity(goverIntent);

			}
		}
	};

	/**
	 * Builds the footer; needs mContext set first, by the four-argument constructor, setmContext
	 * or onAttach before onCreate. Height follows CharConvernt.wpx: 85 at 1080, 75 at 720, else 65.
	 */
	private void initView() {
		// Each call makes a new footer and a new click listener, so state on an earlier footer
		// does not carry over.
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		if (CharConvernt.wpx == 1080) {
			mTextViewMore.setHeight(85);
		} else {
			if (CharConvernt.wpx == 720) {
				mTextViewMore.setHeight(75);
			} else {
				mTextViewMore.setHeight(65);
			}
		}

		mTextViewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click raises the page, sets flag to 1 and starts a task, and it disables the
				// footer until message 1 or 2 turns it back on. It relies on mAdapterTopicNo,
				// which exists once message 0 has added a footer to the list.
				moreNum++;
				flag = 1;
				new GetDataAnsyTop().execute(requestId, flag);
				mAdapterTopicNo.notifyDataSetChanged();
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
	}

	/**
	 * Makes the footer clickable again, so a later click still asks for the next page.
	 */
	private void initTopicView() {
		Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
		mTextViewMore.setClickable(true);
		mTextViewMore.setFocusable(true);
		mTextViewMore.setText("没有更多数据");
		mAdapterTopicNo.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Clears and drops the list; a running task is not cancelled here.
		if (mWorkInfoListNo != null) {
			mWorkInfoListNo.clear();
			mWorkInfoListNo = null;
		}
		super.onDestroy();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int offset = 0;
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A fresh footer is built before the adapter, and the adapter wraps
				// mWorkInfoListNo, so later pages appended to that list show after
				// notifyDataSetChanged.
				initView();
					mAdapterTopicNo = new TopicTwoAdapter(mWorkInfoListNo,
							mContext);
					listView.setAdapter(mAdapterTopicNo);
					mAdapterTopicNo.notifyDataSetChanged();
					// keep the position reached by the earlier pages
					if (moreNum - 1 > 0) {
						// Example: moreNum 3 gives an offset of 8; on the first page the offset
						// stays 0 and the list shows its top.
						offset = (moreNum - 1) * 4;
					}
					listView.setSelection(offset);
					listView.addFooterView(mTextViewMore);
				break;
			case 1:
				initTopicView();
				break;
			// Sent after a footer load that took the whole page, and also after an empty footer
			// load once moreNum has been stepped back.
			case 2:
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
				mAdapterTopicNo.notifyDataSetChanged();
				if (moreNum - 1 > 0) {
					offset = (moreNum - 1) * 4;
				}
				listView.setSelection(offset);
				break;
			default:
				break;
			}
		}
	}
}
