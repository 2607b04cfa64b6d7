/*
 * Shows a list of service entries for one parent id, fetched over HTTP. onCreateView inflates the
 * layout and starts an AsyncTask that posts the parent id and shows the loading bar while it runs.
 * On success the task wraps the returned array so parseJson can read it. Each entry is flattened
 * to an "id;name;address" string, optionally stored in the local database for offline use, and the
 * list adapter is built over those strings. A tap opens the address externally, or opens an in-app
 * page when the address is empty or "null", using the offline page when there is no network.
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
import com.gardera.newsclient.adapter.MyBusinessAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.ui.BusinessOfflinePageActivity;
import com.gardera.newsclient.ui.BusinessThirdPageActivity;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BusinessFragment extends Fragment {

	private Context mContext;
	
	/**
	 * The system rebuilds the fragment through this constructor. requestId and requestName come
	 * back from the saved state, and mContext is taken from the attaching activity.
	 */
	public BusinessFragment(){
		
	}
	
	/**
	 * Lets the creator supply the context, parent id and display name directly.
	 * onSaveInstanceState keeps the id and name so they survive recreation through the empty
	 * constructor.
	 */
	public BusinessFragment(Context mContext,int requestId,String name){
		
	    this.requestId = requestId;
		this.mContext = mContext;
		this.requestName = name;
	}
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 *	服务列表
	 */
	private MyBusinessAdapter adapter;
	/**
	 * Each element is "SNewsClassID;SNewsClassName;STheChainAddress", joined in that order by
	 * parseJson; the click listener splits it back on ';'.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	
	private MyHandler mHandler;
	private int requestId;
	private String TAG="BusinessFragment";//debug时用的Tag，表示此fragment
	private String result;
	private NewAppDataBase db;
	private MyNewListView listView;
	/**
	 * The loading bar of this instance's current view.
	 */
	private RelativeLayout bar;
	private String requestName;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fills the context only when the creator did not supply one, as after recreation through
		// the empty constructor.
		if (mContext == null) {
			mContext = activity;
		}
	}
	
	/**
	 * Changes the parent id sent by the next fetch. The fetch started in onCreateView reads
	 * requestId at the moment it starts.
	 */
	public void setId(int id){
		this.requestId = id;
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestId = savedInstanceState.getInt("requestId");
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.busniess_fragment, container, false);
		
		listView = (MyNewListView)view.findViewById(R.id.goverWorkInfo);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		bar = (RelativeLayout) view.findViewById(R.id.itemp);
		listView.setDivider(null);
		mHandler = new MyHandler();
		// The database and the fetch are created each time the view is built, so returning to this
		// fragment fetches the list again.
		db = new NewAppDataBase(mContext);
		GetDataAnsyTop dataThread = new GetDataAnsyTop();
		dataThread.execute(requestId);
		return view;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to the analytics library under the name "MainScreen". onPause ends the
		// same page name, so the two calls must stay paired.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initView() {	
	    adapter = new MyBusinessAdapter(mWorkInfoList, mContext);
	    adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	  
	}

	/**
	 * Turns the wrapped JSON into list strings. For the entry
	 * {"SNewsClassID":5,"SNewsClassName":"Tax","STheChainAddress":""} the stored string is
	 * "5;Tax;". An entry missing any of the four keys, SID included, throws a JSONException, which
	 * is caught here. Entries read before it stay in the list, and the success message is not
	 * sent.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d(TAG,"parseJson  numberList ===>"+jsonSting);
		try {
			JSONObject obj = new JSONObject(jsonSting);
			JSONArray jsonObjs = obj.getJSONArray("Work");
		    JSONObject jsonObj;	
		    for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject)jsonObjs.opt(i);
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				String sTheChainAddress = jsonObj.getString("STheChainAddress");
				jsonObj.getString("SID");
				String info = sNewsClassID + ";" + sNewsClassName + ";"
						+ sTheChainAddress;
				mWorkInfoList.add(info);
				// Inserts only in offline mode and only when the query does not return 1 for this
				// class id and parent id. The last column is the fixed value "-101".
				if (NewsApp.isOffLineModule&&db.queryOneListData(sNewsClassID, String.valueOf(requestId)) != 1) {
					db.insertOnelistInfo(String.valueOf(sNewsClassID),requestName ,sNewsClassName , "", String.valueOf(requestId), sTheChainAddress,"","-101");
				}
			}
		    // Message 1 is handled on the thread that created the handler, which rebuilds the
		    // adapter over the filled list.
		    mHandler.sendEmptyMessage(1);
		 } catch (JSONException e) {
			  e.printStackTrace();
		}
		
	}

	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG,"get data success");
				// Replaces the adapter that initView set right after parseJson. The click listener
				// set there stays on the list view.
				adapter = new MyBusinessAdapter(mWorkInfoList, mContext);
				listView.setAdapter(adapter);
				break;
			}
		}
		
		
	}
	/**
	 * 根据是否有链接信息来进行后续处理
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE ){
				// Adapter positions are shifted by one, so position 1 is the first entry. The
				// limit -1 keeps trailing empty fields, so "5;Tax;" still splits into three parts
				// and temp[2] exists.
				String value = mWorkInfoList.get(position-1);
				String[] temp = value.split(";", -1);
				// org.json's getString returns the text "null" for a JSON null, so that text
				// counts as no address. Without network, tapping an entry that has an address does
				// nothing.
				if (temp[2].equals("null") || TextUtils.isEmpty(temp[2])) {
					Intent intent = new Intent(mContext,
							BusinessOfflinePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				String value = mWorkInfoList.get(position - 1);
				String[] temp = value.split(";", -1);
				if (temp[2].equals("null") || TextUtils.isEmpty(temp[2])) {
					Intent intent = new Intent(mContext,
							BusinessThirdPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse(temp[2]);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					ToolsUtil.setComeFromBack(true);

				}
			}
			
		}
	};
	/**
	 * 异步加载服务事项
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// A task cancelled before it runs returns an empty string, which onPostExecute treats
			// as no data.
			if (isCancelled()) {
				return "";
			}
			try {
				JSONStringer vehicle;
				vehicle = new JSONStringer().object().key("parentID")
						.value(params[0]).endObject();
				// The parent id is sent in the JSON body {"parentID": id}. On a JSONException the
				// result field keeps its previous value, and that value is returned.
				result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The bar is hidden before the cancel check, so it does not stay visible when the task
			// was cancelled.
			bar.setVisibility(View.GONE);
			if (isCancelled()) {
				return;
			}else{
				Log.d("TAG", "the result =========>"+result);
				if(!TextUtils.isEmpty(result))
				{
					// The response is expected to be a JSON array; wrapping it under "Work" gives
					// parseJson an object to read it from.
					String jsonSting = "{\"Work\":" + result + "}";
					try {
						parseJson(jsonSting);
						initView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears and drops the entry list when the fragment is destroyed.
		if (mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}
	
	

}
