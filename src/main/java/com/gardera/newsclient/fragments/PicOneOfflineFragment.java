/*
 * Shows the entries of one category from the local database instead of the network. onCreateView
 * starts an AsyncTask whose doInBackground replaces mWorkInfoList with
 * db.queryPicAllData(requestName, requestId). onPostExecute sends message 1 when entries exist or
 * 0 when the list is empty. MyHandler then either binds a TopicOneAdapter and the click listener
 * or shows a short toast. The listener expects each entry to split on ';' into id, name, request
 * type and address, and it picks the target page from the network state, the request type and the
 * address.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicOneAdapter;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.PictureSecondActivity;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

public class PicOneOfflineFragment extends Fragment {
	
	private MyNewListView listView;
	/**
	 * Starts empty and is then replaced on the background thread by the list from queryPicAllData;
	 * it is null if that query returns null, and after onDestroy.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String result;
	private TopicOneAdapter mAdapterTopicNo;
	private String TAG = "PicOneOfflineFragment";
	private MyHandler mHandler;
	private RelativeLayout bar;
	private NewAppDataBase db;
	/**
	 * Category id and name are passed together to queryPicAllData and are saved and restored
	 * across re-creation.
	 */
	private int requestId;
	private String requestName;
	private Context mContext;
	
	public PicOneOfflineFragment() {
		
	}
	
	public PicOneOfflineFragment(Context context,int requestID, String requestName) {
		this.requestId = requestID;
		this.mContext = context;
		this.requestName = requestName;
	}
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given to the constructor or setmContext is kept; the activity is used only
		// when none was given.
		if (mContext == null) {
			mContext = activity;
		}
	}
	
	public void setId(int requestID) {
		this.requestId = requestID;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestId = savedInstanceState.getInt("requestId", requestId);
			requestName = savedInstanceState.getString("requestName");
		}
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topic_fragment, container, false);
		listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		bar = (RelativeLayout) view.findViewById(R.id.itemp);
		mHandler = new MyHandler();
		db = new NewAppDataBase(mContext);
		// Each view creation reloads from the database and replaces the previous list.
		new GetDataAnsyTop().execute(requestId);
		return view;
	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Object doInBackground(Integer... args) {
			// A cancelled task returns an empty string, and onPostExecute stops at its isCancelled
			// check.
			if (this.isCancelled()) {
				return "";
			} else {
				//查询类别对应的图片
				mWorkInfoList = db.queryPicAllData(requestName,args[0]);
				return mWorkInfoList;
			}
		}
		@Override
		protected void onPostExecute(Object result) {
			// The bar is hidden before the checks, so it does not stay visible on cancel or on a
			// null list.
			bar.setVisibility(View.GONE);
			if (this.isCancelled() || mWorkInfoList == null) {
				return;
			} else {
				// For example, three stored rows send 1 and fill the list, while zero rows send 0
				// and show the toast.
				if(mWorkInfoList.size() > 0) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 1 maps to index 0; field [2] is the request type and [3] the link, where
			// "null" or empty means there is no external link.
			String[] values = mWorkInfoList.get(position -1).split(";");
			
			// Offline, type 2 opens the topic page with the whole entry string, and other types
			// open the stored detail from queryOffLineData only when there is no link.
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				if(Integer.parseInt(values[2]) == 2) {  //专题详情
					Intent intent = new Intent(mContext, PictureSecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", mWorkInfoList.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
					ToolsUtil.setComeFromBack(true);
				} else {
					if(values[3].equals("null")|| TextUtils.isEmpty(values[3])) {  //内嵌web
						//跳新闻详情
						String detailResult = db.queryOffLineData(Integer.parseInt(values[0]));
						Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("value", detailResult);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else {
				if(Integer.parseInt(values[2]) == 2) {  //专题详情
					Intent intent = new Intent(mContext, PictureSecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", mWorkInfoList.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
					  ToolsUtil.setComeFromBack(true);
				} else {
					// Online, an item without a link opens the in-app detail by id with lableID 4,
					// and a link is handed to ACTION_VIEW.
					if(values[3].equals("null")|| TextUtils.isEmpty(values[3])) {  //内嵌web
						//跳新闻详情
						Intent intent = new Intent(mContext, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("detailID",Integer.parseInt(values[0]));
						bundle.putInt("lableID", 4);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {  //系统浏览器
						Uri uri = Uri.parse(values[3]);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
						ToolsUtil.setComeFromBack(true);
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		if(mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Log.d(TAG, "get data success");
				// The adapter wraps the field list, so the listener's indexes match the rows
				// shown.
				mAdapterTopicNo = new TopicOneAdapter(mWorkInfoList,mContext);
				mAdapterTopicNo.notifyDataSetInvalidated();
				listView.setAdapter(mAdapterTopicNo);
				listView.setOnItemClickListener(listener);
				break;
			}
		}
	}
}
