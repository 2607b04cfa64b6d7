/*
 * Shows the child news classes of one parent class id as a list fetched from a remote service.
 * onCreateView starts an AsyncTask that sends {"parentID": requestId} to GetNewsClass.
 * onPostExecute wraps the returned JSON array as {"Topic": ...}, and parseJsonSecond turns each
 * entry into a semicolon-joined string in mWorkInfoList, also copying it to the local database
 * when offline mode is on. It then sends message 1 to MyHandler, which binds a TopicOneAdapter and
 * installs the click listener, so clicks only work once parsing has finished. The listener splits
 * the stored string and, from the network state, request type and link, opens a topic page, a
 * detail page or the system browser.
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

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicOneAdapter;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.PictureSecondActivity;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PicOneFragment extends Fragment {
	
	private MyNewListView listView;
	/**
	 * Holds one "id;name;requestType;address" string per child class; parseJsonSecond fills it,
	 * the adapter and click listener read it, and onDestroy sets it to null.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	/**
	 * Assigned on the background thread in doInBackground and returned from there; if building the
	 * request throws JSONException, the previous value is returned (null on the first run).
	 */
	private String result;
	private TopicOneAdapter mAdapterTopicNo;
	private String TAG = "PicOneFragment";
	private MyHandler mHandler;
	/**
	 * The progress bar of this instance's most recently inflated view.
	 */
	private RelativeLayout bar;
	private NewAppDataBase db;
	/**
	 * Parent class id, sent as parentID and stored as the parent key of rows saved for offline
	 * use.
	 */
	private int requestId;
	private String requestName;
	private Context mContext;
	
	/**
	 * Used when the framework re-creates the fragment; mContext is then taken from the activity in
	 * onAttach, and requestId and requestName are restored in onCreate.
	 */
	public PicOneFragment() {
		
	}
	
	public PicOneFragment(Context context,int requestID, String requestName) {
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
			// The current requestId is the fallback when the bundle lacks the key.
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
		// The handler and database helper are rebuilt on every view creation, and each creation
		// starts a new request.
		View view = inflater.inflate(R.layout.topic_fragment, container, false);
		listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		bar = (RelativeLayout) view.findViewById(R.id.itemp);
		mHandler = new MyHandler();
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
		protected String doInBackground(Integer... args) {
			// A cancelled task yields an empty string, which onPostExecute treats as no data.
			if (this.isCancelled()) {
				return "";
			} else {
				try {
					String method = "GetNewsClass";
					JSONStringer jsonStringer = new JSONStringer()
							.object()
							.key("parentID").value(args[0])
							.endObject();
					result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK,
							method, jsonStringer);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return result;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (this.isCancelled()) {
				return;
			} else {
				if (!TextUtils.isEmpty(result)) {
					// The service returns a bare JSON array, and wrapping it lets parseJsonSecond
					// read it with getJSONArray; for example, [{...}] becomes {"Topic":[{...}]}.
					String jsonString = "{" + "\"Topic\":" + result + "}";
					try {
						parseJsonSecond(jsonString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void parseJsonSecond(String jsonSting) throws Exception {
		try {
			Log.d(TAG, "parseJson  jsonSting ===>" + jsonSting);
			// A missing field throws JSONException, which is caught below; entries parsed before
			// the failing one stay in mWorkInfoList, but message 1 is not sent and the list is not
			// bound.
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Topic");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				String sRequestType = jsonObj.getString("SRequestType");
				String sTheChainAddress = jsonObj.getString("STheChainAddress");
				// SID must be present, its value is not used
				jsonObj.getString("SID");
				Log.d(TAG, "parseJson  sNewsClassID ===>" + sNewsClassID);
				Log.d(TAG, "parseJson  sNewsClassName ===>" + sNewsClassName);
				Log.d(TAG, "parseJson  sRequestType ===>" + sRequestType);
				// Semicolons in the name become the full-width '；' so the name cannot add fields
				// to split(";"); for example, id 12, name "A;B", type "2" and a JSON-null address
				// give "12;A；B;2;null", since getString returns "null" for a JSON null.
				String workInfo = sNewsClassID + ";" + sNewsClassName.replace(";", "；") + ";" + sRequestType+";"+ sTheChainAddress;
				mWorkInfoList.add(workInfo);
				
				//插入数据库
				if(NewsApp.isOffLineModule) {
					// Inserts the row only when queryOneListData does not return 1 for this class
					// id under this parent.
					if(db.queryOneListData(sNewsClassID,String.valueOf(requestId)) != 1) {
						db.insertOnelistInfo(String.valueOf(sNewsClassID), requestName, sNewsClassName, "", String.valueOf(requestId), sTheChainAddress, "", sRequestType);
					}
					
				}
			}
			Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>" + mWorkInfoList);
			// Parsing runs on the main thread from onPostExecute, and the message defers binding
			// the adapter to a later pass of the message loop.
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// List position 1 maps to index 0, so position 0 is not an entry; the fields are [0]
			// class id, [1] name, [2] request type and [3] link address.
			String[] values = mWorkInfoList.get(position -1).split(";");
			
			// With no network, type 2 still opens the topic page, and other types open the saved
			// detail from queryOffLineData only when the item has no link.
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
					// An address of "null" or an empty address means the detail opens in-app by id
					// with lableID 4; any other address goes to ACTION_VIEW.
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
			
			case 1:
				Log.d(TAG, "get data success");
				// The adapter wraps mWorkInfoList itself, so the listener's indexes match the rows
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
