/*
 * Shows a list of news categories fetched from the server and opens BusinessThirdPageActivity for
 * the one tapped. onCreate starts GetDataTopic, whose background step calls requestNewsDetail.
 * That method posts an authenticated request and hands the reply to parseJson, which fills
 * mWorkInfoList with "ID;name" strings and sends message 1 to MyHandler. On the main thread,
 * MyHandler wraps the list in a MyGoverAdapter and attaches it to the ListView. The list is
 * written only on the background thread, before the message is sent, and is read on the main
 * thread after it arrives.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TopicTopActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private RelativeLayout bar;
	/**
	 * Built in onCreate on the main thread, so its messages are handled there and it may touch the
	 * ListView even when the message is sent from the background task.
	 */
	private MyHandler mHandler;
	// 存放分类数据，格式为 "ID;名称"
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private MyGoverAdapter adapter;
	private String result;
	private String TAG = "GoverDWorkActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_top);
		// Must come after setContentView, because mode_Day finds its views in the inflated layout.
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.busesstp);
		mListView = (ListView) findViewById(R.id.goverWorkInfo);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mHandler = new MyHandler();
		// The network call cannot run on the main thread, so the fetch happens in GetDataTopic's
		// doInBackground while the progress bar is shown.
		new GetDataTopic().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause with the same page name, so
		// the analytics agent times only the visible period.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Reapplied on every resume, so a day/night change made in another screen shows when the
		// user comes back.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private class GetDataTopic extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread and blocks until the request and parsing finish, so
			// onPostExecute hides the bar only after the data has been handled.
			requestNewsDetail(33);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			this.cancel(true);
		}

	}

	/**
	 * Sends {"parentID": parentID} to the GetNewsClass service. An empty reply, meaning a failed
	 * request or non-200 status, leaves the list untouched and sends no message, so the screen
	 * stays empty.
	 */
	private void requestNewsDetail(int parentID) {
		// 数据请求
		JSONStringer requestJson;
		try {
			requestJson = new JSONStringer().object().key("parentID")
					.value(parentID)
					.endObject();
			result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK,
					"GetNewsClass", requestJson);

			if (!TextUtils.isEmpty(result)) {
				// The server returns a bare JSON array, so it is wrapped as the value of "Topic"
				// to give JSONObject a root object to parse.
				result = "{\"Topic\":" + result + "}";
				parseJson(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to mWorkInfoList and does not clear it first, so a second call would add the same
	 * categories again.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d(TAG, "parseJson  numberList ===>" + jsonSting);
		JSONObject root;
		try {
			root = new JSONObject(jsonSting);
			JSONArray items = root.getJSONArray("Topic");
			for (int i = 0; i < items.length(); i++) {
				JSONObject child = (JSONObject) items.opt(i);
				// A missing SNewsClassID or SNewsClassName throws JSONException, caught below. The
				// rows added before it stay in the list, but message 1 is never sent, so nothing
				// is displayed.
				int sNewsClassID = child.getInt("SNewsClassID");

				String sNewsClassName = child.getString("SNewsClassName");
				Log.d(TAG, "parseJson  sNewsClassID ===>" + sNewsClassID);
				Log.d(TAG, "parseJson  sNewsClassName ===>" + sNewsClassName);

				// For example, ID 7 and name "Local" are stored as "7;Local". The adapter and the
				// next screen both rely on this order.
				String string = sNewsClassID + ";" + sNewsClassName;
				mWorkInfoList.add(string);
			}
			Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>" + mWorkInfoList);

			// Message 1 is the only code MyHandler acts on. Any other value is ignored.
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps directly to the list index, because the adapter is built over this
		// same list in the same order.
		String value = mWorkInfoList.get(position);
		Intent intent = new Intent(TopicTopActivity.this,
				BusinessThirdPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("value", value);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class MyGoverAdapter extends BaseAdapter {
		private List<String> list;
		private Context mContext;
		private LayoutInflater inflater = null;
		private int currentPage;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyGoverAdapter(List<String> list, Context context) {
			this.mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d(TAG, " MyNewsAdapter ==>" + list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the stored string. onItemClick reads the list
			// directly and does not use this value.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_business_item,
						null);
				mViewHolder.work = (TextView) convertView
						.findViewById(R.id.gover_detail_work);
				mViewHolder.name = (TextView) convertView
						.findViewById(R.id.gover_detail_name);
				mViewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The limit of -1 keeps trailing empty parts. "7;Local" gives ["7", "Local"]. A name
			// containing ";" such as "7;A;B" gives only "A" at index 1.
			String[] value = list.get(position).split(";", -1);
			mViewHolder.name.setVisibility(View.GONE);
			mViewHolder.work.setText(CharConvernt.getSingleTon()
					.ToDBC(value[1]));
			String title = mViewHolder.work.getText().toString();
			int tlen = title.length();
			// Caps the shown name at 15 characters. A 20-character name is cut to its first 15; a
			// name of 15 or fewer is unchanged.
			if (tlen > 15) {
				title = title.substring(0, 15);
			}
			mViewHolder.work.setText(title);
			mViewHolder.icon.setBackgroundResource(R.drawable.yuan); 
			return convertView;
		}

		public class ViewHolder {
			ImageView icon;
			TextView work;
			TextView name;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG, "get data success");
				// Built only after the data is in, so getCount sees the full list. Each message 1
				// replaces the adapter rather than notifying the old one.
				adapter = new MyGoverAdapter(mWorkInfoList,
						TopicTopActivity.this);
				mListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};

	}

	/**
	 * 请求分工信息
	 */
	public String requestData(int workId) {
		// Posts {"parentID": workId} to the NEWS service "GetFenGong" and returns the raw reply.
		// The result is "" on any failure. The call blocks on the network, so it must not run on
		// the main thread.
		String strResult = "";
		try {
			JSONStringer vehicle = new JSONStringer().object().key("parentID")
					.value(workId).endObject();
			strResult = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetFenGong", vehicle);
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	/**
	 * 设置日间/夜间背景
	 */
	private void mode_Day(boolean isNight) {
		// mode_night is looked up inside the mode_day layout. The isNight flag picks which of the
		// two backgrounds is applied.
		RelativeLayout mode_dayll = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mode_dayll
				.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
	

}
