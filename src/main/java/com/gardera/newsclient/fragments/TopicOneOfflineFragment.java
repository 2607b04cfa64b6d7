/*
 * Lists the topic strings stored in the local database for requestName and requestId, and opens a
 * page for one when it is tapped. onCreateView builds the views, the database helper and a
 * MyHandler, then starts a GetDataAnsyTop that runs queryTopicAllData off the main thread and
 * replaces mWorkInfoList with its result. onPostExecute hides the progress bar and sends MyHandler
 * message 1 when rows came back, which builds the adapter and hooks up the tap listener, or
 * message 0, which shows a no-data toast. A tap picks the offline or the online page activity by
 * the network state at that moment, and passes the row's string as "value".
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
import com.gardera.newsclient.ui.BusinessOfflinePageActivity;
import com.gardera.newsclient.ui.BusinessThirdPageActivity;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

public class TopicOneOfflineFragment extends Fragment {

	/**
	 * Progress view, shown in onPreExecute and hidden in onPostExecute.
	 */
	private RelativeLayout bar;
	private TopicOneAdapter adapter;
	private MyNewListView listView;
	private TopicOneAdapter mAdapterTopicNo;
	/**
	 * Every task started by onCreateView, kept so that onDestroy can cancel each one.
	 */
	private ArrayList<GetDataAnsyTop> Asyns = new ArrayList<GetDataAnsyTop>();
	/**
	 * Written by the background task and read on the main thread by MyHandler and the tap
	 * listener; it is null once onDestroy has run.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String TAG = "TopicOneOfflineFragment";
	private NewAppDataBase db;
	/**
	 * Created in onCreateView on the main thread, so its messages are handled there and may touch
	 * the views.
	 */
	private MyHandler mHandler;
	private String result;
	private int requestId;
	private String requestName;

	private Context mContext;

	public TopicOneOfflineFragment() {
	}

	/**
	 * requestId and requestName feed the database query; mContext must be set, here, by
	 * setmContext or by onAttach, before onCreateView opens the database.
	 */
	public TopicOneOfflineFragment(Context context, int id, boolean hasLable,
			String requestName) {
		requestId = id;
		mContext = context;
		this.requestName = requestName;
	}

	public void setmContext(Context context) {
		mContext = context;
	}

	/**
	 * Falls back to the Activity only when no context was set earlier, so a context given through
	 * the constructor or setmContext wins.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext == null) {
			mContext = activity;
		}
	}

	/**
	 * Takes effect only for the query started by the next onCreateView.
	 */
	public void setId(int id) {
		requestId = id;
	}

	/**
	 * On recreation, restores the query keys saved by onSaveInstanceState; a missing requestId
	 * keeps the current value, and a missing requestName becomes null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestId = savedInstanceState.getInt("requestId", requestId);
			requestName = savedInstanceState.getString("requestName");
		}
	}

	/**
	 * Saves the query keys, since a fragment recreated through the no-argument constructor has
	 * neither of them.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putString("requestName", requestName);
	}

	/**
	 * Starts page tracking under the same label that onPause ends, so the two calls pair up.
	 */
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

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The network is checked at tap time, so the same row can open either activity.
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {// Error network

				// position counts the list header
				String value = mWorkInfoList.get(position - 1);
				Intent goverIntent = new Intent(mContext,
						BusinessOfflinePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				// Both branches set the same label through the static helper before they start
				// their activity.
				ToolsUtil.setLableName("专题");
				goverIntent.putExtras(bundle);
				startActivity(goverIntent);

			} else {// Online network

				String value = mWorkInfoList.get(position - 1);
				Intent goverIntent = new Intent(mContext,
						BusinessThirdPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				ToolsUtil.setLableName("专题");
				goverIntent.putExtras(bundle);
				startActivity(goverIntent);

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.topic_fragment, container,
				false);
		listView = (MyNewListView) rootView.findViewById(R.id.goverWorkInfo);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		bar = (RelativeLayout) rootView.findViewById(R.id.itemp);
		mHandler = new MyHandler();
		db = new NewAppDataBase(mContext);
		// A new task starts each time the view is built, and it is recorded so that onDestroy can
		// cancel it.
		GetDataAnsyTop asyn = new GetDataAnsyTop();
		Asyns.add(asyn);
		asyn.execute(requestId);
		return rootView;
	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Integer... params) {
			// A task cancelled before it ran skips the query and returns an empty string.
			if (isCancelled()) {
				return "";
			} else {
				// Replaces the list object itself rather than filling the old one, so the adapter
				// built later wraps this new list.
				mWorkInfoList = db.queryTopicAllData(requestName, params[0]);
				return mWorkInfoList;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			bar.setVisibility(View.GONE);
			// Sends nothing once the task is cancelled, which onDestroy does before it nulls the
			// list.
			if (!isCancelled()) {
				if (mWorkInfoList.size() > 0) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 初始化ListView
					// onDestroy may have nulled the list before this message arrived.
					if (mWorkInfoList == null) {
						break;
					}
					Log.d(TAG, "get data success");
					// A fresh adapter is built over the current list each time message 1 arrives.
					mAdapterTopicNo = new TopicOneAdapter(mWorkInfoList,
							mContext);
					mAdapterTopicNo.notifyDataSetInvalidated();
					listView.setAdapter(mAdapterTopicNo);
					// The tap listener is set only once rows exist, so after an empty result taps
					// do nothing.
					listView.setOnItemClickListener(listener);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// cancel(false) lets a running query finish, but its result then goes to onCancelled
		// instead of onPostExecute.
		for (GetDataAnsyTop asyn : Asyns) {
			asyn.cancel(false);
		}
		if (mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}

}
