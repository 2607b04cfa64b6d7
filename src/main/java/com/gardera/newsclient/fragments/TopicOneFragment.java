/*
 * Shows the child categories of one parent id as a list fetched from the server, and opens a
 * detail screen when a row is tapped. onCreateView starts GetDataAnsyTop, which posts {"parentID":
 * requestId} on a background thread. Its onPostExecute wraps the returned JSON array, and
 * parseJsonSecond turns each entry into a semicolon-joined string in mWorkInfoList, also writing
 * it to the local database when NewsApp.isOffLineModule is set. MyHandler's message 1 then binds
 * the list to TopicOneAdapter and the click listener, which reads fields back out of those strings
 * by position.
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
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicOneAdapter;
import com.gardera.newsclient.ui.TopicFourPageActivity;
import com.gardera.newsclient.ui.TopicThirdPageActivity;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TopicOneFragment extends Fragment {
	private int requestId;
	private Context mContext;
	private MyHandler mHandler;
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String result;
	private String TAG = "TopicOneFragment";
	private MyNewListView listView;
	private TopicOneAdapter mAdapterTopicNo;
	private RelativeLayout bar;
	private NewAppDataBase db;
	private String requestName;

	public TopicOneFragment(Context mContext, int requestId,
			boolean isStarNew, String requestName) {
		this.requestId = requestId;
		this.mContext = mContext;
		this.requestName = requestName;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Used when the system recreates the fragment; onCreate restores requestId and requestName
	 * from the saved Bundle, and onAttach supplies mContext.
	 */
	public TopicOneFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext == null) {
			mContext = activity;
		}
	}

	public void setId(int requestId) {
		this.requestId = requestId;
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
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.topic_fragment, container,
				false);
		listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
		
		listView.setCacheColorHint(Color.argb(0,0,0,0));//去除选中背景
		listView.setDivider(null);
		bar = (RelativeLayout) view.findViewById(R.id.itemp);
		mHandler = new MyHandler();
		// Built from mContext, which the constructor, setmContext or onAttach must have set before
		// the view is created.
		db = new NewAppDataBase(mContext);
		new GetDataAnsyTop().execute(requestId);

		return view;
	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar stays visible until onPostExecute hides it, even if the task is
			// cancelled.
			bar.setVisibility(View.VISIBLE); // 在这里添加等待
		}

		protected String doInBackground(Integer... params) {
			if (isCancelled()) {
				return "";
			}
			try {
				Log.d("TAG", "工程质量Id====》" + params[0]);
				// Produces a body such as {"parentID":25} for the GetNewsClass request.
				JSONStringer vehicle = new JSONStringer().object().key("parentID").value(params[0]).endObject();
				result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK,
						"GetNewsClass", vehicle);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If building the body throws, no request is sent and the result field returns
			// whatever it held before, which is null on the first load.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			bar.setVisibility(View.GONE);
			if (!isCancelled()) {
				if (!TextUtils.isEmpty(result)) {
					// The reply is a bare JSON array, so it is wrapped under "Topic" to be read as
					// an object; an empty or null reply is skipped.
					String parseData = "{\"Topic\":" + result + "}";
					Log.i("TAG=====>>工程质量列表：result===》", parseData);
					try {
						parseJsonSecond(parseData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Runs on the UI thread from onPostExecute, including its database calls.
	 */
	private void parseJsonSecond(String jsonSting) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonSting);

			JSONArray jsonObjs = jsonObject.getJSONArray("Topic");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// A missing key throws JSONException, which is caught below: parsing stops there,
				// earlier entries stay in mWorkInfoList, and message 1 is never sent.
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				String sIsChildNodes = jsonObj.getString("SIsChildNodes");
				String SID = jsonObj.getString("SID");
				String sRemarks = jsonObj.getString("SRemarks");
				Log.i(TAG, "parseJson  sNewsClassID ===>" + sNewsClassID);
				Log.i(TAG, "parseJson  sNewsClassName ===>" + sNewsClassName);
				Log.i(TAG, "parseJson  sRemarks ===>" + sRemarks);
				Log.i(TAG, "parseJson  sIsChildNodes ===>" + sIsChildNodes);
				Log.i(TAG, "parseJson  SID ===>" + SID);
				// Semicolons in the name become full-width "；" so the name cannot break into extra
				// fields; for example id 12, name "A;B", remarks "x", child flag "1" and SID "3"
				// give "12;A；B;x;1;3".
				String string = sNewsClassID + ";" + sNewsClassName.replace(";", "；") + ";"
						+ sRemarks + ";" + sIsChildNodes + ";" + SID;
				
				mWorkInfoList.add(string);
									if(NewsApp.isOffLineModule)
					{
									// The record is written unless queryOneListData returns 1 for
									// this id.
									if(db.queryOneListData(sNewsClassID)!=1){
						db.insertOnelistInfo(String.valueOf(sNewsClassID),
								requestName,
								sNewsClassName, "", String.valueOf(requestId), "", "",
								"");
					}
					}
			}

			Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>" + mWorkInfoList);
			
			mHandler.sendEmptyMessage(1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// Rows do nothing but show a toast while there is no network.
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(mContext, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG)
						.show();
			} else {
				// The tapped position is reduced by one, so position 1 reads the first record.
				String value = mWorkInfoList.get(position - 1);
				Log.i("TAG", "专题===》工程质量：" + value);
				String[] values = value.split(";");
				// For this name, field 2 (the remarks) is opened as a link with ACTION_VIEW.
				if (!values[1].equals("null")&&values[1].equals("咨询电话")) {// 咨询电话直接打开号码
					Uri uri = Uri.parse(values[2]);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					ToolsUtil.setComeFromBack(true);
				}else{
				Log.i("TAG", "专题===》工程质量：" + values[3]);
				// Field 3 is the child-node flag: "1" opens TopicFourPageActivity and any other
				// value opens TopicThirdPageActivity, and both receive the whole record string
				// under "value".
				if (values[3].equals("1")) {
					Intent intent = new Intent(mContext,
							TopicFourPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					ToolsUtil.setLableName("专题");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							TopicThirdPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					ToolsUtil.setLableName("专题");
					intent.putExtras(bundle);
					
					startActivity(intent);
				}
			}

			}
		}
	};

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG, "get data success");
				// The adapter is rebuilt over the same mWorkInfoList each time the message
				// arrives.
				mAdapterTopicNo = new TopicOneAdapter(mWorkInfoList, mContext);
				mAdapterTopicNo.notifyDataSetInvalidated();
				listView.setAdapter(mAdapterTopicNo);
				listView.setOnItemClickListener(listener);

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The list is cleared and dropped here, so it should not be read after onDestroy.
		if (mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}

}
