/*
 * Shows the sub-categories of one topic category and opens the next topic screen for a tapped row.
 * The category comes from the "value" extra, a semicolon-separated string whose second field is
 * the title and whose fifth field is the numeric parent ID. A background task posts that ID to the
 * server, and the reply is parsed on the main thread into "id;name;remarks;childNodes;SID" strings
 * in mWorkInfoList. In offline mode each new sub-category is also stored in the local database. A
 * Handler message then builds the adapter and sets the click listener, which passes the chosen
 * string on.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicOneAdapter;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TopicFourPageActivity extends Activity implements View.OnClickListener {

	private MyNewListView listView;
	private String result;
	private MyHandler mHandler;
	/**
	 * Holds one semicolon-joined string per sub-category. It is cleared and set to null in
	 * onDestroy.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String TAG = "TopicOneFragment";
	private TopicOneAdapter mAdapterTopic;
	/**
	 * Parent ID and name taken from the extra. Both are also written into each offline database
	 * row.
	 */
	private int requestId;
	private String requestName;
	private Context mContext;
	private RelativeLayout bar;
	private TextView mTextViewTitle;
	private ImageView mImageBack;
	private RelativeLayout titltBg;
	private NewAppDataBase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_detailinfo_top);
		// The day or night background is chosen before the other views are looked up and skinned.
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.topdetas);
		listView = (MyNewListView) findViewById(R.id.topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		titltBg = (RelativeLayout) findViewById(R.id.layout_topic_top);
		mTextViewTitle = (TextView) findViewById(R.id.topic_title);
		mImageBack= (ImageView) findViewById(R.id.news_Top_detail_back);
		mImageBack.setOnClickListener(this);
		// Needs at least five ';'-separated fields with an integer in the fifth. Otherwise
		// onCreate throws.
		String strValue = getIntent().getExtras().getString("value");
		String[] value = strValue.split(";");
		mTextViewTitle.setText(value[1]);
		requestName = value[1];
		db = new NewAppDataBase(this);
		// The skin is applied only after titltBg, mTextViewTitle and mImageBack are found, because
		// initEverySkin uses all three.
		initEverySkin();
		mContext = this;
		Log.i("TAG", "==value===>"+value[4]);
		requestId = Integer.parseInt(value[4]);
		mHandler = new MyHandler();
		new GetDataAnsyTop().execute(requestId);
	}
	
	private void initEverySkin() {
		 // Skins 0 to 3 each set the title background, the title color and the back icon. Any
		 // other value leaves the layout's own look.
		 if(ToolsUtil.CURRENT_SKIN == 0){
			 titltBg.setBackgroundResource(R.drawable.titlebg);
	         mTextViewTitle.setTextColor(getResources().getColor(R.color.news_title));
	         mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
            mTextViewTitle.setTextColor(getResources().getColor(R.color.title_green));
            mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
            mTextViewTitle.setTextColor(getResources().getColor(R.color.title_yellow));
            mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
            mTextViewTitle.setTextColor(getResources().getColor(R.color.title_red));
            mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_Top_detail_back) {
			TopicFourPageActivity.this.finish();
			// The come-from-back flag is set both here and in onKeyUp, so it is set whether the
			// user leaves by the button or by the back key.
			ToolsUtil.setComeFromBack(true);
		}
	}
	
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Skips the request if the task was cancelled before reaching this point.
			if (isCancelled()) {
				return "";
			}
			try {
				Log.d("TAG", "Id====》"+params[0]);
				// The request body is the JSON object {"parentID": id}.
				JSONStringer vehicle = new JSONStringer().object().key("parentID").value(params[0]).endObject();
				// If building the body throws, result keeps its earlier value, which is null on a
				// first run. onPostExecute skips an empty or null result.
				result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (isCancelled()) {
				return;
			} else {
				if (!TextUtils.isEmpty(result)) {
					// Wraps the bare array reply under a "Topic" key so parseJsonSecond can read
					// it as an object. Parsing runs here on the main thread, including any
					// database writes.
					result = "{\"Topic\":"+result+"}";
					Log.i("TAG=====>>工程质量列表：result===》", result);
					try {
						parseJsonSecond(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * 解析子分类列表，离线模式下写入数据库，并通知 Handler 刷新界面
	 * @param jsonSting
	 * @throws Exception
	 */
	private void parseJsonSecond(String jsonSting) throws Exception {
        try {
			JSONObject obj = new JSONObject(jsonSting);
			JSONArray jsonObjs = obj.getJSONArray("Topic");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// A missing key throws JSONException and ends the loop. Earlier rows stay in the
				// list, but no Handler message is sent.
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				String sIsChildNodes = jsonObj.getString("SIsChildNodes");
				String SID = jsonObj.getString("SID");
				String sRemarks = jsonObj.getString("SRemarks");
				Log.i(TAG, "parseJson  sNewsClassID ===>"+sNewsClassID);		
				Log.i(TAG, "parseJson  sNewsClassName ===>"+sNewsClassName);		
				Log.i(TAG, "parseJson  sRemarks ===>"+sRemarks);		
				Log.i(TAG, "parseJson  sIsChildNodes ===>"+sIsChildNodes);		
				Log.i(TAG, "parseJson  SID ===>"+SID);		
				// Fields are joined in the order id;name;remarks;childNodes;SID. For example, ID
				// 12, name "A", remarks "B", childNodes "1" and SID "7" give "12;A;B;1;7", and
				// this string is handed to the next screen.
				String string = sNewsClassID
						+ ";"+sNewsClassName + ";" + sRemarks + ";" + sIsChildNodes + ";" + SID;
				mWorkInfoList.add(string);
				if (NewsApp.isOffLineModule) {
					// A row is inserted only when queryOneListData does not return 1 for this ID,
					// so a category already stored is not added again. The row's parent fields
					// come from requestName and requestId.
					if(db.queryOneListData(sNewsClassID) != 1){
						db.insertOnelistInfo(String.valueOf(sNewsClassID),requestName,sNewsClassName,"",String.valueOf(requestId),"","","");
					}
				}
			}
			Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>"+mWorkInfoList);	
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG, "get data success");
				// The adapter holds mWorkInfoList itself. The click listener is set only now, once
				// the rows exist.
				mAdapterTopic = new TopicOneAdapter(mWorkInfoList, mContext);
				mAdapterTopic.notifyDataSetInvalidated();
				listView.setAdapter(mAdapterTopic);
				listView.setOnItemClickListener(listener);
				break;
			default:
				break;
			}
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no network, a tap only shows a toast and nothing opens.
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(mContext, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG).show();
			} else {
				// Reads mWorkInfoList at position - 1, so the row at position 1 maps to the first
				// string.
				String value = mWorkInfoList.get(position-1);
				Log.i("ATG", "专题===》工程质量："+value);
				Intent intent = new Intent(mContext, TopicThirdPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				// The label name is set before the next screen starts.
				ToolsUtil.setLableName("专题");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		// Returns true for every key, so all key-up events are consumed here, not only the back
		// key.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}
	
	private void mode_Day(boolean isNight){
		// The image is looked up inside the mode_day layout. Night mode sets bg_night, and day
		// mode sets bg_day.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) layout.findViewById(R.id.mode_night);
		if(isNight){
			img.setBackgroundResource(R.drawable.bg_night);
		}else{
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
