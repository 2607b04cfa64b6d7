/*
 * Shows one topic's news list read from the local database instead of the network. onCreate builds
 * the footer through initView, and onCreateView creates the database helper and handler, then
 * starts GetDataAnsyTop, which replaces mWorkInfoListNo with the rows from queryOneTypeData off
 * the main thread. On the first non-empty load (moreNum 1), initTopicView attaches the adapter,
 * the footer and the item listener. Each footer tap raises moreNum and runs the same query again,
 * and the result is shown through a new adapter. An empty result posts message 0 to MyHandler,
 * which shows a toast.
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
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicAdapter;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

public class TopicOfflineFragment extends Fragment {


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
	private String TAG="TopicOfflineFragment";
	/**
	 * 是否刚刚发送了导航请求
	 */
	private boolean isHasSendLable;
	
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
			// Footer taps are ignored; this listener is only attached in initTopicView, after the
			// first non-empty load.
			if(arg1 == mTextViewMore){
				return;
			}
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
				// Positions are one ahead of mWorkInfoListNo, so location 1 is the first stored
				// item; without a network the stored text opens, otherwise the detail screen opens
				// by id.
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
	private TopicAdapter mAdapterTopicNo;
	private String requestName;
	 private NewAppDataBase db;
	 private MyHandler mHandler;
	
	public TopicOfflineFragment() {
		super();
	}

	public TopicOfflineFragment(Context mContext,int requestId,boolean isHasSendLable,String requestName) {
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
		// Keeps a context from the constructor or setmContext, and uses the activity only when
		// none was given.
		if (mContext == null) {
			mContext = activity;
		}
	}

	public void setId(int mId) {
		this.requestId = mId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// requestId falls back to its current value, and requestName becomes null if its key
			// is missing; isHasSendLable is neither saved nor restored in this class.
			requestId = savedInstanceState.getInt("requestId", requestId);
			requestName = savedInstanceState.getString("requestName");
		}
		// Runs before any view exists, so the footer is built once per instance; onAttach has
		// already supplied mContext by this point.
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
		bar = (RelativeLayout)v.findViewById(R.id.itemp);
		 // db and mHandler must exist before the task starts, because doInBackground and
		 // onPostExecute use them.
		 db=new NewAppDataBase(mContext);
		 mHandler=new MyHandler();
		
		GetDataAnsyTop getDataAnsyNo = new GetDataAnsyTop();
		getDataAnsyNo.execute(requestId);
		return v;
	}



	/**
	 * 初始化数据显示空间的视觉效果
	 * */
	private void initView() {
		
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

	}
	
	private void initTopicView(){
		// The adapter is built from the list object current at this moment; each later load
		// assigns a new list to mWorkInfoListNo, and the more path sets a fresh adapter built from
		// that list.
		mAdapterTopicNo = new TopicAdapter(mWorkInfoListNo, mContext);
		mAdapterTopicNo.notifyDataSetInvalidated();
		listView.setAdapter(mAdapterTopicNo);
		mTextViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				// The query does not take moreNum, only requestName, requestId and "-1", so each
				// tap reloads the same rows; moreNum only chooses the path in onPostExecute and
				// the scroll position.
				moreNum++;
				GetDataAnsyTop getDataAnsyMore = new GetDataAnsyTop();
				getDataAnsyMore.execute(requestId);
				mAdapterTopicNo.notifyDataSetChanged();
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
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
	 * 从本地数据库获取数据的异步进程
	 * */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Integer... arg0) {
			if (isCancelled()) {
				return "";
			}
			// The background thread assigns the field directly, and onPostExecute reads the rows
			// from mWorkInfoListNo rather than from its result argument.
			mWorkInfoListNo=db.queryOneTypeData(requestName,arg0[0],"-1");
			
			return mWorkInfoListNo;
		}

		@Override
		protected void onPostExecute(Object result) {
			bar.setVisibility(View.GONE);
			// A null from the database changes nothing apart from hiding the progress bar.
			if (!isCancelled() && mWorkInfoListNo != null) {
				if(mWorkInfoListNo.size()>0){
					// After a footer tap (moreNum above 1), the whole result is shown through a
					// new adapter and the list scrolls to (moreNum-1)*4, e.g. 4 after the first
					// tap.
					if (moreNum!=1) {
							Log.d("TAG", "get data success");
							TopicAdapter adapter = new TopicAdapter(mWorkInfoListNo, mContext);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							mTextViewMore.setClickable(true);
							mTextViewMore.setFocusable(true);
							mTextViewMore.setText("查看更多");
						int i=0;
						if(moreNum-1>0){
							i=(moreNum-1)*4;
							listView.setSelection(i);
						}else{
							listView.setSelection(i);
						}
					}else if( moreNum==1){
						initTopicView();
						Log.d("TAG", "request num =====1");
					}
				}else{
					// An empty result sends message 0 for MyHandler to turn into a toast, and the
					// footer is left as it is.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

		/**
		 * Created in onCreateView on the main thread, so its messages are handled there and the
		 * toast can be shown; codes other than 0 are ignored.
		 */
		private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	
	
}
