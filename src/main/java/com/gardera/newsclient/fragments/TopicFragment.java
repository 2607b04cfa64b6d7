/*
 * Shows one topic's news list fetched from the network page by page, and opens a tapped item
 * either online or from text stored offline. onCreateView sets up the list and starts
 * GetDataAnsyTop, which fetches with the current moreNum off the main thread. Its onPostExecute
 * wraps the reply as {"Topic": reply}, lets parseJson append items to mWorkInfoListNo, then
 * attaches a new adapter and footer. The footer built by initView raises moreNum and starts
 * GetDataAnsyTopMore, which appends the next page to the same list and refreshes the adapter, or
 * calls restoreMore to roll moreNum back when the reply is empty or fails. listSize, kept by
 * parseJson, chooses between the normal path and the no-more-data state set by initTopicView.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicAdapter;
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

public class TopicFragment extends Fragment {


	/**
	 * 内容数据数组
	 */
	private ArrayList<NewsInfo> mWorkInfoListNo = new ArrayList<NewsInfo>();
	/**
	 * list view显示的内容
	 */
	private MyNewListView listView;
	/**
	 * 网络请求方式
	 */
	private int requestId;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 用于控制更多
	 */
	private int moreNum=1;

	/**
	 * 是否刚刚发送了导航请求
	 */
	private boolean isHasSendLable;
	private boolean isNoMoreData;
	/**
	 * 用于判断是否还有更多数据
	 */
	private int listSize=0;
	/**
	 * 更多
	 */
	private TextView mTextViewMore;
	/**
	 * 进度提示条
	 */
	private RelativeLayout bar;
	/**
	 * listview条目点击监听器
	 * */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int location, long id) {
			// Taps on the footer are ignored here, because the footer's own click listener handles
			// loading more.
			if(arg1 == mTextViewMore){
				return;
			}
			// Without a network connection the item opens from the text stored in the local
			// database; otherwise the detail screen loads it by id with label 5.
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
				// List positions are one ahead of mWorkInfoListNo, so location 1 maps to the first
				// item.
				NewsInfo  workItem = mWorkInfoListNo.get(location-1);
				int newID = workItem.getNewsId();
				String offLineStr=db.queryOffLineData(newID);
				Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("value", offLineStr);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				NewsInfo  workItem = mWorkInfoListNo.get(location-1);
				int newID = workItem.getNewsId();
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("detailID", newID);
				mBundle.putInt("lableID", 5);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
	    }
   };
	private TopicAdapter mAdapter;
	private String requestName;
	 private NewAppDataBase db;
	
	/**
	 * Leaves requestId at 0 and requestName null unless onCreate restores them or setId sets the
	 * id; onAttach supplies the context.
	 */
	public TopicFragment() {
		super();
	}

	/**
	 * These values are plain fields, not fragment arguments; they are saved with the instance
	 * state and restored in onCreate when the system recreates the fragment.
	 */
	public TopicFragment(Context mContext,int requestId,boolean isHasSendLable,String requestName) {
		super();
		this.requestId = requestId;
		this.mContext = mContext;
		this.isHasSendLable=isHasSendLable;
		this.requestName=requestName;
	}

	public void setmContext( Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps a context given by the constructor or setmContext, and falls back to the host
		// activity only when none was given.
		if (mContext == null) {
			mContext = activity;
		}
	}

	/**
	 * Sets the id that onCreateView passes to the first request and that each later page request
	 * reuses, so it only takes effect if called before the view is created.
	 */
	public void setId(int mId) {
		this.requestId = mId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field value is the default, so a bundle without the key keeps what the
			// constructor set; requestName has no default and becomes null if its key is absent.
			requestId = savedInstanceState.getInt("requestId", requestId);
			isHasSendLable = savedInstanceState.getBoolean("isHasSendLable", isHasSendLable);
			requestName = savedInstanceState.getString("requestName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putBoolean("isHasSendLable", isHasSendLable);
		outState.putString("requestName", requestName);
	}

	@Override
	public void onResume() {
		super.onResume();
		  // Paired with onPageEnd in onPause, so the analytics library times this page while it is
		  // in front.
		  MobclickAgent.onPageStart("MainScreen"); //統計頁面
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MainScreen"); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_fragment, container, false);
		
		listView = (MyNewListView)v.findViewById(R.id.goverWorkInfo);
		// 清除cacheColorHint 文字背景色
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		// 添加点击监听器
		listView.setOnItemClickListener(listener);
		// Each instance shows and hides the bar found by its own most recent onCreateView.
		bar = (RelativeLayout)v.findViewById(R.id.itemp);
		 // db needs mContext, so mContext must be set, by constructor, setmContext or onAttach,
		 // before the view is created.
		 db=new NewAppDataBase(mContext);
		
		// Starts the first page load with moreNum still at 1; the task reads moreNum on its
		// background thread rather than taking it as a parameter.
		GetDataAnsyTop getDataAnsyNo = new GetDataAnsyTop();
		getDataAnsyNo.execute(requestId);
		return v;
	}



	/**
	 * 解析http请求返回的json信息,加入列表,离线模式下同时保存到数据库
	 * 
	 * @param jsonString
	 * @throws Exception
	 */
	private void parseJson(String jsonString) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonString);
		try {
			// A JSONException, such as a missing key, is caught below and stops the loop, leaving
			// the items already parsed in the list; other exceptions, such as a non-object array
			// element, reach the caller.
			JSONObject obj = new JSONObject(jsonString);
			JSONArray jsonObjs = obj.getJSONArray("Topic");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject mJsonObjs = (JSONObject) jsonObjs.opt(i);

				int NCATID = mJsonObjs.getInt("NID");
				String NTitle = mJsonObjs.getString("NTitle");
				String BrTitle = mJsonObjs.getString("BrTitle");
				String NImgUrl = mJsonObjs.getString("SmallImage");
				String Summary = mJsonObjs.getString("Summary");
				String NewsTime = mJsonObjs.getString("NewsTime");
				// Entries whose BrTitle is the literal string "null" are dropped and never saved.
				if (!"null".equals(BrTitle)) {
					NewsInfo workInfo = new NewsInfo();
					workInfo.setNewsId(NCATID);
					workInfo.setNewsTitle(NTitle);
					workInfo.setNewsBrTitle(BrTitle);
					workInfo.setNewsDescrption(Summary);
					workInfo.setNewsUrls(NImgUrl);
					// Only the text before the first space of NewsTime is kept as the date.
					workInfo.setNewsDate(NewsTime.split(" ")[0]);
					mWorkInfoListNo.add(workInfo);
					// In offline mode each kept item is also written to the database, unless
					// queryOneListData returns 1 for its id.
					if(NewsApp.isOffLineModule){
						
						if(db.queryOneListData(NCATID)!=1){
							db.insertOnelistInfo(String.valueOf(NCATID), requestName,NTitle,NewsTime.split(" ")[0], String.valueOf(requestId), NImgUrl, Summary, "");
						}
					}
					}
				//判断是否还有更多数据
				if(listSize<mWorkInfoListNo.size()){
					// Reached when the entry was kept while listSize matched the old size:
					// listSize follows the list, e.g. three kept entries from 0 leave both at 3,
					// which the callers read as a full page.
					listSize=mWorkInfoListNo.size();
				}else if(listSize==mWorkInfoListNo.size()){
					// Reached when the entry was dropped: listSize ends one above the list size,
					// and because the list grows by at most one per entry it stays above from then
					// on. Example: from 0 with entries kept, dropped, kept, listSize/size go 1/1,
					// 2/1, 3/2.
					listSize=listSize+1;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据显示空间的视觉效果
	 * */
	private void initView() {
		
		// Builds a new footer on every call; its height is 85 when CharConvernt.wpx is 1080, 75
		// when it is 720, and 65 otherwise.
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

		mTextViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// moreNum is raised before the task starts because doInBackground reads the field;
				// the footer is disabled so that a second tap cannot start a parallel request.
				moreNum++;
				GetDataAnsyTopMore getDataAnsyMore = new GetDataAnsyTopMore();
				getDataAnsyMore.execute(requestId);
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});



	}
	
	private void restoreMore(){
		// Undoes the increment made by the footer click, so the next tap asks for the same page
		// again.
		moreNum--;
		mTextViewMore.setClickable(true);
		mTextViewMore.setFocusable(true);
		mTextViewMore.setText("查看更多");
	}

	private void initTopicView(){
		// The footer stays clickable, so tapping it after this still requests another page.
		Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
		mTextViewMore.setClickable(true);
		mTextViewMore.setFocusable(true);
		mTextViewMore.setText("没有更多数据");
		mAdapter.notifyDataSetInvalidated();
	}




	@Override
	public void onDestroy() {
		if(mWorkInfoListNo!=null){
			mWorkInfoListNo.clear();
			mWorkInfoListNo=null;
		}
		super.onDestroy();
	}



	/**
	 * 获取数据的异步进程
	 * */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return "";
			}
			// Requests with the fragment's id, 10 and the current moreNum, which is 1 on the first
			// load.
			String numberList = HttpRequestUtil.requestData(arg0[0], 10,
					moreNum);

			Log.d("TAG", "the result doInBackground =========>" + numberList);
			Log.d("TAG", "request num =====>" + moreNum);
			return numberList;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			// An empty or missing reply only hides the progress bar; no list or footer is built.
			if (!isCancelled() && !TextUtils.isEmpty(result)) {
				// The reply must itself be a JSON array, since parseJson reads the array from the
				// Topic key.
				String json = "{\"Topic\":" + result + "}";
				try {
					parseJson(json);
					//判断是否还有更多数据
					if(listSize==mWorkInfoListNo.size()){
						Log.d("TAG", "get data success");
						initView();
						mAdapter = new TopicAdapter(mWorkInfoListNo, mContext);
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						int i=0;
						// Scrolls to (moreNum-1)*4, e.g. 8 when moreNum is 3, and to 0 on the
						// first load.
						if(moreNum-1>0){
							i=(moreNum-1)*4;
							listView.setSelection(i);
						}else{
							listView.setSelection(i);
						}
						
						listView.addFooterView(mTextViewMore);
					}else{
						// Even when listSize shows a dropped entry, the kept items are shown with
						// the footer before the no-more-data state is set.
						initView();
						mAdapter = new TopicAdapter(mWorkInfoListNo, mContext);
						listView.setAdapter(mAdapter);
						listView.addFooterView(mTextViewMore);
						initTopicView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 获取更多数据的异步进程
	 * */
	private class GetDataAnsyTopMore extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return "";
			}
			String numberList = HttpRequestUtil.requestData(arg0[0], 10,
					moreNum);

			Log.d("TAG", "the result doInBackground =========>" + numberList);
			Log.d("TAG", "request num =====>" + moreNum);
			return numberList;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (!isCancelled() && !TextUtils.isEmpty(result)) {
				String json = "{\"Topic\":" + result + "}";
				try {
					parseJson(json);
					//判断是否还有更多数据
					if(listSize==mWorkInfoListNo.size()){
						Log.d("TAG", "get data success");
						// The page was taken in full, so the footer is re-enabled and the existing
						// adapter, built on this same list object, is refreshed.
						mTextViewMore.setClickable(true);
						mTextViewMore.setFocusable(true);
						mTextViewMore.setText("查看更多");
						mAdapter.notifyDataSetChanged();
						int i=0;
						if(moreNum-1>0){
							i=(moreNum-1)*4;
							listView.setSelection(i);
						}else{
							listView.setSelection(i);
						}
					}else{
						// Unlike restoreMore, this path leaves moreNum at its raised value.
						initTopicView();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure rolls moreNum back, so the same page is requested on the
					// next tap.
					restoreMore();
				}
			}else{
				// An empty or missing reply also rolls moreNum back and re-enables the footer.
				restoreMore();
			}

		}
	}
	
	
}
