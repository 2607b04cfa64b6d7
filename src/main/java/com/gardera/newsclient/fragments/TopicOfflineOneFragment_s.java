/*
 * Builds a row of tab labels from category records stored in the local database, and swaps a
 * content fragment into the page when a tab or a pop-up sub-item is chosen. onCreateView starts
 * GetDataAnsyTop, whose background query fills mWorkInfoList; MyHandler then gets message 0 and
 * runs showMainPage, which turns the records into CreateTitleInfo objects, adds one clickable tab
 * per record and loads a default TopicOfflineFragment. A tab click recolours the tabs through
 * saveState and then does one of three things: it opens a pop-up list filled by
 * GetDataAnsyTopDialog and message 2, opens the tab's remarks as a link, or replaces the content
 * fragment. Every fragment swap uses the same container and the tag "ft1", so each swap replaces
 * the one before.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicDialogAdapter;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicOfflineOneFragment_s extends Fragment {
	private int requestId;
	private Context mContext;
	private MyHandler mHandler;
	private LinearLayout topLayout;
	private FragmentManager fManager;
	/**
	 * Filled on a background thread by GetDataAnsyTop and read on the UI thread only after
	 * MyHandler receives message 0.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();// 生成顶部标题栏时需要的所有相关数据的集合
	private String result;
	private String TAG = "TopicOneFragment";
	private boolean currentLable;
	/**
	 * Maps each tab's name to its TextView; a second tab with the same name overwrites the first
	 * entry, so only the later view is recoloured.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	private TextView mCurrentView;
	private ArrayList<String> mDialogInfoList = new ArrayList<String>();
	private TopicDialogAdapter mAdapterTopic;
	private ListView listview;
	private PopupWindow pop;
	private String requestName;
	private NewAppDataBase db;

	/**
	 * isStarNew is accepted but not stored.
	 */
	public TopicOfflineOneFragment_s(Context mContext, int requestId,
			boolean isStarNew, String requestName) {
		this.requestId = requestId;
		this.mContext = mContext;
		this.requestName = requestName;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Used when the system recreates the fragment; requestId and requestName then come from
	 * onCreate's saved state, and mContext comes from onAttach.
	 */
	public TopicOfflineOneFragment_s() {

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
			// getInt keeps the current requestId when the key is absent, while getString gives
			// null in that case.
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
		// Paired with onPageEnd in onPause, so each visible period is reported as one page view.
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
		View view = mInflater.inflate(R.layout.topic_fragment_s, container,
				false);
		fManager = getFragmentManager();
		topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		// Created here on the main thread, so its messages run on the UI thread, where the tabs,
		// list and fragments are changed.
		mHandler = new MyHandler();
		// The database is built from mContext, so the constructor, setmContext or onAttach must
		// have supplied it before the view is created.
		db = new NewAppDataBase(mContext);

		refreshData();
		return view;
	}

	private void refreshData() {
		// The query uses requestId as its number and reads requestName from the field inside the
		// task.
		new GetDataAnsyTop().execute(requestId);
	}

	private void showMainPage() {
		if (topLayout != null) {
			topLayout.removeAllViews();// 先清空
		}

			// createTopTitle appends to createTitleInfos without clearing it first.
			createTopTitle();

		initTopView();

		// The default content fragment always gets this fixed id and name, whatever tab is
		// highlighted.
		int reqestId = 937;
		String sName = "省厅";
		Fragment f1 = new TopicOfflineFragment(mContext, reqestId, false, sName);
		// 将 f1 放入layout_topic_pros,起tag为"ft1"
		FragmentTransaction ft1 = fManager.beginTransaction();
		ft1.replace(R.id.layout_topic_pros, f1, "ft1");
		// commitAllowingStateLoss does not throw if the activity state is already saved, but the
		// swap can then be lost when the activity is restored.
		ft1.commitAllowingStateLoss();
	}/**
	 * 在初始化 TopView的时候将所有相关数据都得构造完毕
	 */
	private void initTopView() {
		for (int j = 0; j < createTitleInfos.size(); j++) {
			
			final CreateTitleInfo info = createTitleInfos.get(j);
			
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_textview,null);
			LinearLayout.LayoutParams params = null;
			layout.setGravity(Gravity.CENTER);
			// Tab width is chosen by an exact match on CharConvernt.wpx, in pixels; any other width
			// uses the 480 value. For example, a width of 1080 gives 165 px per tab, and 320 gives 105.
			if (CharConvernt.wpx==1080) {
				params = new LinearLayout.LayoutParams(165,LinearLayout.LayoutParams.FILL_PARENT);
			}else if (CharConvernt.wpx==720) {
				params = new LinearLayout.LayoutParams(135,LinearLayout.LayoutParams.FILL_PARENT);
			}else if (CharConvernt.wpx==540) {
				params = new LinearLayout.LayoutParams(115,LinearLayout.LayoutParams.FILL_PARENT);
			}else {
				params = new LinearLayout.LayoutParams(105,LinearLayout.LayoutParams.FILL_PARENT);
			}
			
			layout.setLayoutParams(params);
			final TextView textView = (TextView) layout.findViewById(R.id.tv_textview);
			String test = info.getName().trim();
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);
			// The tab named "动态" starts out highlighted and becomes mCurrentView before any click.
			if (test.equals("动态")) {
				mCurrentView = textView;
				setInitTextColor(textView);
				if (currentLable) {
					currentLable = false;
				}
			}
			textView.setClickable(true);
			// Registered by name so that setEveryViewState can find and recolour every tab later.
			saveState.put(createTitleInfos.get(j).getName(), textView);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = info.getName();
					
					Toast.makeText(mContext, textView.getText().toString().trim(), Toast.LENGTH_SHORT).show();
						setEveryViewState(name);
					int requestID = info.getTypeId();
					int isChildNodes = info.getIsChildNodes();
					int sId = info.getsID();
					String sRemarks = info.getsReMarks();
					// The clicked tab's own CreateTitleInfo fields decide whether a pop-up, a link
					// or a fragment swap follows.
					checkRequestState(requestID,isChildNodes,sId,name,sRemarks);
				}
			});
			
			topLayout.addView(layout);
		}
	}
	/**
	 * 检查哪个选项卡被点击了
	 */
	protected void checkRequestState(int requestId, int isChildNodes, int sId,
			String requestName, String sReMarks) {
		String temp = requestId+";"+isChildNodes+";"+sId+";"+requestName+";"+sReMarks;
		Log.i("TAG", "=========temp=====>"+temp);
		// showChooseDialog must run first because it creates pop. Only the three names below show
		// the pop-up, each with its own x offset in pixels from topLayout's left edge (5, 120,
		// 250); for any other name the pop-up is built but never shown.
		if (isChildNodes==1) {
			showChooseDialog(requestName,sId);
			if (requestName.equals("动态")) {
				pop.showAsDropDown(topLayout, 5, 0);
			}else if (requestName.equals("文件")) {
				pop.showAsDropDown(topLayout, 120, 0);
			}else if (requestName.equals("讲话")) {
				pop.showAsDropDown(topLayout, 250, 0);
			}
		}else {
			if (requestName.equals("咨询电话")) {
				// For this tab the remarks hold the link itself, opened with ACTION_VIEW by
				// whichever app handles it.
				Uri uri = Uri.parse(sReMarks);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				ToolsUtil.setComeFromBack(true);
			}else {
				Fragment f1 = new TopicOfflineFragment(mContext, requestId, false, requestName);
				// 将 f1 放入layout_topic_pros,起tag为"ft1"
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_topic_pros, f1, "ft1");
				ft1.commitAllowingStateLoss();
			}
		}
	}
	private void showChooseDialog(String requestName, int sId) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.topic_choose_dialog, null);
		// Setting a background drawable together with outside-touchable lets a tap outside the
		// pop-up dismiss it.
		pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		listview = (ListView) view.findViewById(R.id.topic_dialog_listview);
		listview.setCacheColorHint(Color.argb(0,0,0,0));//去除选中背景
		// sId travels as a string and is parsed back with Integer.parseInt in the background task.
		new GetDataAnsyTopDialog().execute(requestName,String.valueOf(sId));
		
	}
	private class GetDataAnsyTopDialog extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... params) {
			if (isCancelled()) {
				return "";
			}
			try {
			// If the query throws, mDialogInfoList keeps its previous contents, and onPostExecute
			// decides from those.
			mDialogInfoList = db.queryTopicAllData(params[0],Integer.parseInt(params[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mDialogInfoList;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Decides from the field rather than from result; message 2 fills the list and message
			// 1 shows the "no data" toast.
			if (mDialogInfoList.size()>0) {
				mHandler.sendEmptyMessage(2);
			}else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * 点击最新，咨询等其中一个时 其它view几点都改为原来的值
	 * @param name 
	 */
	private void setEveryViewState(String name) {
		
		for (Map.Entry<String, TextView> entry : saveState.entrySet()) {  
			String key = entry.getKey();
			// The matching tab gets title_top_color and becomes mCurrentView, and every other tab
			// goes back to black.
			if (key.equals(name)) {
				saveState.get(key).setTextColor(getResources().getColor(R.color.title_top_color));
				mCurrentView = saveState.get(key);
				
			}else {
				entry.getValue().setTextColor(Color.BLACK);
			}
		}
		
	}

	/**
	 *  最开始 进来 设置为选中状态
	 * @param mTextView
	 */
	private void setInitTextColor(TextView mTextView) {
			mTextView.setTextColor(getResources().getColor(R.color.title_top_color));
	}

	/**
	 * 根据自己的需求，在这个方法里面 生成一些 创建标题是栏时要使用到的相关字段的集合
	 */
	private void createTopTitle() {
		
		// Each record is "typeId;name" as queryTopicAllData returns it, for example "937;省厅".
		// Remarks, children and sId are not stored, so they keep their defaults.
		for (int i = 0; i < mWorkInfoList.size(); i++) {
			String[] temp = mWorkInfoList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setTypeId(Integer.parseInt(temp[0]));
			info.setName(temp[1]);
			// The label id is just the record's position in the list, starting at 0.
			info.setLableId(i);

			createTitleInfos.add(info);
		}
	}

	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Integer... params) {
			if (isCancelled()) {
				return "";
			}
			try {
				mWorkInfoList = db.queryTopicAllData(requestName, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mWorkInfoList;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A cancelled task sends no message, so showMainPage does not run.
			if (!isCancelled()) {
				if (mWorkInfoList.size() > 0) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 builds the tabs, message 1 means an empty query result, and message 2
			// means the pop-up's sub-items are ready.
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				showMainPage();
				break;
			case 1:

				Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// The pop-up may already be on screen by now; its list stays empty until this
				// adapter is set.
				mAdapterTopic = new TopicDialogAdapter(mDialogInfoList,mContext);
				mAdapterTopic.notifyDataSetInvalidated();
				listview.setAdapter(mAdapterTopic);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pop.dismiss();
						// Each sub-item is "id;name"; for example "12;通知" opens a
						// TopicOfflineFragment for id 12 named 通知 and replaces the current
						// content.
						String[] name = mDialogInfoList.get(position).split(";");
						
						int requestID = Integer.parseInt(name[0]);
						String requestName = name[1];
						Fragment f1 = new TopicOfflineFragment(mContext, requestID, false, requestName);
						// 将 f1 放入layout_topic_pros,起tag为"ft1"
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pros, f1, "ft1");
						ft1.commitAllowingStateLoss();
						
					}
				});
			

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
