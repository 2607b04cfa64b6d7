/*
 * Shows a paged list of law items fetched over HTTP, with a footer row that loads the next page
 * when tapped. onCreateView starts GetDataAnsyTop for page moreNum, and its onPostExecute wraps
 * the JSON array for parseJson, which appends LawsInfo entries to mLawsInfoList. The first page
 * builds the adapter and footer through initLawsView; later pages rebuild the adapter and scroll.
 * In offline-module mode each new item is also written to NewAppDataBase. Tapping an item opens
 * NewsDetailActivity when a network is present.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyLawsAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawsFragment extends Fragment {
	private int requestId;
	private Context mContext;
	private TextView mTextViewMore;
	private MyLawsAdapter adapter;
	private String lableName;

	/**
	 * Page number sent with each request. It starts at 1, is raised by the footer click, and is
	 * lowered again when a later page comes back empty.
	 */
	private int moreNum = 1;
	private ArrayList<GetDataAnsyTop> saveAsyns = new ArrayList<GetDataAnsyTop>();

	private MyNewListView listView;
	private ArrayList<LawsInfo> mLawsInfoList = new ArrayList<LawsInfo>();
	private RelativeLayout bar;
	/**
	 * parseJson sets this from each item it reads, so the last item of the latest page decides
	 * whether the footer stops fetching.
	 */
	private boolean isNoMoreData;
	private NewAppDataBase db;

	public LawsFragment() {
		super();
	}

	public LawsFragment(Context mContext, int rId,String lableName) {
		super();
		this.requestId = rId;
		this.mContext = mContext;
		this.lableName = lableName;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView builds the footer from mContext, which onAttach has already set because it runs
		// before onCreate.
		initView();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.laws_fragment, container, false);
		listView = (MyNewListView) view.findViewById(R.id.laws_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		bar = (RelativeLayout) view.findViewById(R.id.itemp);

		db = new NewAppDataBase(mContext);

		new GetDataAnsyTop().execute(requestId);

		return view;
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
			}
			// Sends requestId, 10 and the current moreNum to HttpRequestUtil; moreNum is read as
			// it stands when the worker thread runs.
			String result = HttpRequestUtil.requestData(params[0], 10, moreNum);
			Log.d("TAG", "the result doInBackground =========>" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			// On later pages the footer is re-enabled whatever the outcome, undoing the disabled
			// state set by the click handler.
			if (moreNum != 1) {
				if (TextUtils.isEmpty(result)) {
					// The page did not arrive; the next tap asks for the same page again.
					moreNum--;
				}
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
			}
			if (!isCancelled()) {
				if (!TextUtils.isEmpty(result)) {
					// The response is a bare JSON array, so it is wrapped as the "Laws" member of
					// an object for parseJson. Example: [{...}] becomes {"Laws":[{...}]}.
					String newResult = "{\"Laws\":" + result + "}";
					Log.d("TAG", "the result onPost=========>" + newResult);

					try {
						parseJson(newResult);
						// Later pages set a new adapter over the whole grown list rather than
						// appending rows to the existing one.
						if (moreNum != 1) {
							Log.d("TAG", "get data success");
							Log.d("TAG", "get data success newsInfoList ==>"
									+ mLawsInfoList.size());
							MyLawsAdapter adapter = new MyLawsAdapter(
									mLawsInfoList, mContext);

							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							int select = 0;
							if (moreNum - 1 > 0) {
								// Example: moreNum 3 gives selection 8, and moreNum 2 gives 4.
								select = (moreNum - 1) * 4;
							}

							listView.setSelection(select);
							mTextViewMore.setClickable(true);
							mTextViewMore.setFocusable(true);
							mTextViewMore.setText("查看更多");

						} else if (moreNum == 1) {
							initLawsView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Appends one LawsInfo for each item whose BrTitle is not the text "null"; an item with that
	 * title sets isNoMoreData instead. NID, BrTitle and NewsTime are required: a missing key
	 * throws JSONException, which is caught here after the page's earlier items have already been
	 * added.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObj = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObj.getJSONArray("Laws");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject item = (JSONObject) jsonObjs.opt(i);
				int lawsId = item.getInt("NID");
				String lawsTitle = item.getString("BrTitle");
				String lawsTime = item.getString("NewsTime");
				Log.d("TAG", "parseJson  lawsId ===>" + lawsId);
				Log.d("TAG", "parseJson  lawsTitle ===>" + lawsTitle);
				Log.d("TAG", "parseJson  lawsTime ===>" + lawsTime);
				if (!"null".equals(lawsTitle)) {
					isNoMoreData = false;
					LawsInfo info = new LawsInfo();
					info.setLawsId(lawsId);
					info.setLawsTitle(lawsTitle);
					info.setLawsDate(lawsTime);
					mLawsInfoList.add(info);

					// Stores the item for offline use only in offline-module mode, and only when
					// queryOneListData does not return 1 for that id.
					if (NewsApp.isOffLineModule && db.queryOneListData(lawsId) != 1) {
						db.insertOnelistInfo(String.valueOf(lawsId),
								lableName, lawsTitle, lawsTime,
								String.valueOf(requestId), "",
								"", "");
					}
				}else{
					isNoMoreData = true;

				}
			}

				return;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		// The footer row is created without a parent; initLawsView attaches it to the list.
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);

		// Height follows CharConvernt.wpx: 1080 gives 85, 720 gives 75, and any other value gives
		// 65.
		if (CharConvernt.wpx == 1080){
			mTextViewMore.setHeight(85);
		}else if (CharConvernt.wpx == 720){
			mTextViewMore.setHeight(75);
		}else{
			mTextViewMore.setHeight(65);
		}
	}

	/**
	 * Runs only for the first page, so the footer and its click listener are added once per
	 * first-page load.
	 */
	private void initLawsView() {

		adapter = new MyLawsAdapter(mLawsInfoList, mContext);
		adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raised before the check, so the task started below asks for the next page. When
				// isNoMoreData is already set, the count still goes up.
				moreNum++;
				if (isNoMoreData) {
					Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("没有更多数据");
				}else{
					GetDataAnsyTop instance = new GetDataAnsyTop();
					instance.execute(requestId);
					adapter.notifyDataSetChanged();

					// The footer stays disabled until the request finishes, whether it succeeds
					// or fails.
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}
			}
		});

		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Footer taps go to the footer's own click listener. Returning here keeps position - 1
			// from indexing past mLawsInfoList.
			if (view == mTextViewMore) {
				return;
			}
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(mContext, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG)
						.show();
			} else {
				// The index is position minus one, so the first data item is expected at position
				// 1.
				int newsId = mLawsInfoList.get(position - 1).getLawsId();
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 1);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}
	};


	@Override
	public void onDestroy() {
		if (mLawsInfoList != null) {
			mLawsInfoList.clear();
			mLawsInfoList = null;
		}
		super.onDestroy();
	}

}
