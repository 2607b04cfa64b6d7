/*
 * Builds a row of topic tabs from a server list of news classes and shows a TopicFragment in the
 * layout_topic_pros container for the chosen tab. onCreateView starts GetDataAnsyTop for
 * requestId. parseJsonSecond turns the JSON reply into semicolon strings in mWorkInfoList and
 * posts message 0 to MyHandler, whose showMainPage parses those strings into CreateTitleInfo
 * objects and inflates one tab for each. A tab with child nodes opens a popup list, filled through
 * GetDataAnsyTopDialog, parseJson and message 2; other tabs open a URI from their remarks or load
 * a TopicFragment directly. When offline mode is on, both parsers also record each class in the
 * local database.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicDialogAdapter;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TopicOneFragment_s extends Fragment {
	/**
	 * Taken in onCreateView; the default page, every tab and every popup item use it to replace
	 * the fragment in layout_topic_pros.
	 */
	private FragmentManager fManager;
	/**
	 * Parent class id sent as parentID to fetch the tabs; it is also written into offline rows and
	 * kept across recreation by onSaveInstanceState.
	 */
	private int requestId;
	private Context mContext;
	private LinearLayout topLayout;
	private String requestName;
	private MyHandler mHandler;
	/**
	 * One "id;name;remarks;isChildNodes;sid" string per top-level class, in the field order that
	 * createTopTitle splits.
	 */
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String result;
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	/**
	 * Rebuilt by each showChooseDialog call; checkRequestState shows it right after building it.
	 */
	private PopupWindow pop;
	private ListView listview;
	private TopicDialogAdapter mAdapterTopic;
	private String TAG = "TopicOneFragment";
	/**
	 * Maps each tab name to its TextView so setEveryViewState can recolor all tabs; tabs with the
	 * same name keep only the last view.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	private boolean currentLable;
	private TextView mCurrentView;
	private NewAppDataBase db;
	/**
	 * Popup rows in the same five-field format as mWorkInfoList, replaced on every parseJson call.
	 */
	private ArrayList<String> mDialogInfoList = new ArrayList<String>();

	/**
	 * Used when the system recreates the fragment; requestId and requestName then come from
	 * onCreate's bundle and the context from onAttach.
	 */
	public TopicOneFragment_s() {

	}

	/**
	 * The hide flag is accepted but not stored.
	 */
	public TopicOneFragment_s(Context context, int id, boolean hide, String request) {
		requestId = id;
		mContext = context;
		requestName = request;
	}

	/**
	 * mContext must be set before onCreateView, because the network check, the database and the
	 * tab inflation all use it; after the no-argument constructor, onAttach takes the activity.
	 */
	public void setmContext(Context context) {
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is only a fallback, so a context passed to the constructor or setmContext
		// wins.
		if (mContext == null) {
			mContext = activity;
		}
	}

	public void setId(int id) {
		requestId = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation requestId keeps its current value if the bundle lacks the key, while
		// requestName becomes null.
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
		// Page start here and page end in onPause use the same page name so the analytics library
		// can pair them.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topic_fragment_s, container,
				false);
		fManager = getFragmentManager();
		topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		mHandler = new MyHandler();
		// Created before refreshData because parseJsonSecond may write to the database once the
		// reply arrives.
		db = new NewAppDataBase(mContext);
		refreshData();
		return view;
	}

	private void refreshData() {
		// With no network only a toast is shown; no tabs are built and nothing retries later.
		if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
			Toast.makeText(mContext, getString(R.string.wifi_toast), Toast.LENGTH_LONG)
					.show();
		} else {
			new GetDataAnsyTop().execute(requestId);
		}
	}

	private void showMainPage() {
		if (topLayout != null) {
			topLayout.removeAllViews();
		}
		// createTopTitle must run first, since initTopView reads the createTitleInfos list that it
		// fills.
		createTopTitle();
		initTopView();
		Fragment f1 = null;
		// The default page always loads the fixed class 937 under this name, whichever tab is
		// highlighted.
		String sName = "省厅";
		int reqestId = 937;
		f1 = new TopicFragment(mContext, reqestId, false, sName);
		FragmentTransaction ft1 = fManager.beginTransaction();
		ft1.replace(R.id.layout_topic_pros, f1, "ft1");
		// The replace is committed from a handler message that can arrive after state was saved,
		// so a plain commit could throw there.
		ft1.commitAllowingStateLoss();

	}

	private void initTopView() {
		for (int j = 0; j < createTitleInfos.size(); j++) {

			final CreateTitleInfo info = createTitleInfos.get(j);
			LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_textview, null);
			
			TextView textView = (TextView) layout
					.findViewById(R.id.tv_textview);

			
			// The trimmed name drives display, the 动态 match and the width, while saveState and the
			// click handler use the untrimmed name.
			final String test = info.getName().trim();
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);
			// The 动态 tab starts highlighted and becomes the current view.
			if (test.equals("动态")) {
				mCurrentView = textView;
				setInitTextColor(textView);
				if (currentLable) {
					currentLable = false;
				}
			}

			// tab width depends on the title length and the screen width
			LinearLayout.LayoutParams params = null;
			layout.setGravity(Gravity.CENTER);
			// For example, a three-character title on a 1080-pixel-wide screen gets 225 px; widths
			// other than the five listed use the 480 values, and titles of one or five-plus
			// characters get no params and keep the inflated layout's own.
			if (test.length() == 2) {
				if (CharConvernt.wpx == 1440) {
					params = new LayoutParams(260, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 1080) {
					params = new LayoutParams(175, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 720) {
					params = new LayoutParams(115, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 540) {
					params = new LayoutParams(90, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 480) {
					params = new LayoutParams(80, LayoutParams.MATCH_PARENT);
				} else {
					params = new LayoutParams(80, LayoutParams.MATCH_PARENT);
				}
			} else if (test.length() == 3) {
				if (CharConvernt.wpx == 1440) {
					params = new LayoutParams(320, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 1080) {
					params = new LayoutParams(225, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 720) {
					params = new LayoutParams(145, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 540) {
					params = new LayoutParams(115, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 480) {
					params = new LayoutParams(105, LayoutParams.MATCH_PARENT);
				} else {
					params = new LayoutParams(105, LayoutParams.MATCH_PARENT);
				}
			} else if (test.length() == 4) {
				if (CharConvernt.wpx == 1440) {
					params = new LayoutParams(430, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 1080) {
					params = new LayoutParams(255, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 720) {
					params = new LayoutParams(170, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 540) {
					params = new LayoutParams(135, LayoutParams.MATCH_PARENT);
				} else if (CharConvernt.wpx == 480) {
					params = new LayoutParams(125, LayoutParams.MATCH_PARENT);
				} else {
					params = new LayoutParams(125, LayoutParams.MATCH_PARENT);
				}
			}

			if (params != null) {
				layout.setLayoutParams(params);
			}
			textView.setClickable(true);
			saveState.put(createTitleInfos.get(j).getName(), textView);
			// A click first recolors every tab, then routes by the clicked class's fields.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = info.getName();
					setEveryViewState(name);
					int requestID = info.getTypeId();
					int isChildNodes = info.getIsChildNodes();
					int sId = info.getsID();
					String sRemarks = info.getsReMarks();
					checkRequestState(requestID, isChildNodes, sId, name,
							sRemarks);
				}

			});
			topLayout.addView(layout);
		

		}
	}

	protected void checkRequestState(int requestId, int isChildNodes, int sId,
			String requestName, String sReMarks) {
		// temp is only logged.
		String temp = requestId + ";" + isChildNodes + ";" + sId + ";"
				+ requestName+";"+sReMarks;
		Log.i("TAG", "=========temp=====>" + temp);
		// A class with child nodes opens the popup, offset along x by tab name and screen width so
		// it sits under that tab; for example 文件 on a 720-wide screen drops 120 px in. For any
		// other name the popup is built but never shown.
		if (isChildNodes == 1) {
			showChooseDialog(sId);
			if (requestName.equals("动态")) {

				if (CharConvernt.wpx == 1440) {
					pop.showAsDropDown(topLayout, 10, 0);
				} else if (CharConvernt.wpx == 1080) {
					pop.showAsDropDown(topLayout, 10, 0);
				} else if (CharConvernt.wpx == 720) {
					pop.showAsDropDown(topLayout, 5, 0);
				} else if (CharConvernt.wpx == 540) {
					pop.showAsDropDown(topLayout, 2, 0);
				} else if (CharConvernt.wpx == 480) {
					pop.showAsDropDown(topLayout, 1, 0);
				} else {
					pop.showAsDropDown(topLayout, 5, 0);

				}

			} else if (requestName.equals("文件")) {

				if (CharConvernt.wpx == 1440) {
					pop.showAsDropDown(topLayout, 140, 0);
				} else if (CharConvernt.wpx == 1080) {
					pop.showAsDropDown(topLayout, 160, 0);
				} else if (CharConvernt.wpx == 720) {
					pop.showAsDropDown(topLayout, 120, 0);
				} else if (CharConvernt.wpx == 540) {
					pop.showAsDropDown(topLayout, 70, 0);
				} else if (CharConvernt.wpx == 480) {
					pop.showAsDropDown(topLayout, 50, 0);
				} else {
					pop.showAsDropDown(topLayout, 120, 0);
				}
			} else if (requestName.equals("讲话")) {

				if (CharConvernt.wpx == 1440) {
					pop.showAsDropDown(topLayout, 400, 0);
				} else if (CharConvernt.wpx == 1080) {
					pop.showAsDropDown(topLayout, 330, 0);
				} else if (CharConvernt.wpx == 720) {
					pop.showAsDropDown(topLayout, 230, 0);
				}else if (CharConvernt.wpx == 540) {
					pop.showAsDropDown(topLayout, 160, 0);
				}else if (CharConvernt.wpx == 480) {
					pop.showAsDropDown(topLayout, 130, 0);
				} else {
					pop.showAsDropDown(topLayout, 230, 0);
				}
			}
			
		} else {
			// For these two names the remarks field is parsed as a URI and handed to a view
			// intent; ToolsUtil.setComeFromBack(true) is set after the activity starts.
			if(requestName.equals("咨询电话")||requestName.equals("咨询")){
				Uri uri = Uri.parse(sReMarks);  
		        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		        startActivity(it); 
		        ToolsUtil.setComeFromBack(true);
			} else {
			// Any other leaf class replaces the content pane with its own TopicFragment.
			Fragment f1 = null;
			f1 = new TopicFragment(mContext, requestId, false, requestName);
			FragmentTransaction ft1 = fManager.beginTransaction();
			ft1.replace(R.id.layout_topic_pros, f1, "ft1");
			ft1.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * The popup is built empty; its adapter is set only when message 2 arrives, so the shown popup
	 * fills in after the fetch returns.
	 */
	private void showChooseDialog(int sId) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.topic_choose_dialog, null);
		pop = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// close the popup.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		listview = (ListView) contentView.findViewById(R.id.topic_dialog_listview);
		// A transparent cache color hint keeps the list from painting a dark background while it
		// scrolls.
		listview.setCacheColorHint(Color.argb(0, 0, 0, 0));
		new GetDataAnsyTopDialog().execute(sId);
		
	}

	/**
	 * Highlights the tab whose name matches and paints every other tab black.
	 */
	private void setEveryViewState(String name) {
		for (Map.Entry<String, TextView> entry : saveState.entrySet()) {
			String key = entry.getKey();
			if (key.equals(name)) {
				saveState.get(key).setTextColor(
						getResources().getColor(R.color.title_top_color));
				mCurrentView = saveState.get(key);
			} else {
				TextView textView2 = entry.getValue();
				textView2.setTextColor(Color.BLACK);
			}

		}
	}

	private void setInitTextColor(TextView mTextView) {
		mTextView.setTextColor(getResources().getColor(R.color.title_top_color));
	}

	/**
	 * Splitting on ";" yields id, name, remarks, isChildNodes, sid; for example "12;文件;;1;30"
	 * keeps the empty remark as "". A ';' inside a name or remark shifts the fields, and parseInt
	 * may then throw NumberFormatException.
	 */
	private void createTopTitle() {
		for (int i = 0; i < mWorkInfoList.size(); i++) {
			String temp[] = mWorkInfoList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setTypeId(Integer.parseInt(temp[0]));
			info.setName(temp[1]);
			info.setsReMarks(temp[2]);
			info.setIsChildNodes(Integer.parseInt(temp[3]));
			info.setsID(Integer.parseInt(temp[4]));
			// The label id is the tab's index in mWorkInfoList.
			info.setLableId(i);
			createTitleInfos.add(info);
		
		}

	}

	/**
	 * Fetches the classes under a parent id and hands the reply to parseJsonSecond on the UI
	 * thread.
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Returning "" makes onPostExecute skip parsing.
			if (isCancelled()) {
				return "";
			}

			try {
				JSONStringer vehicle = new JSONStringer().object()
						.key("parentID").value(params[0]).endObject();
				// The reply is kept in the outer result field; if building the request throws, the
				// field keeps its earlier value, null on the first run.
				result = HttpRequestUtil
						.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK,
								"GetNewsClass", vehicle);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isCancelled()) {
				return;
			}
			// The server reply is a bare array, so it is wrapped as {"Topic": ...} to be read by
			// key.
			if (!TextUtils.isEmpty(result)) {
				String s = "{\"Topic\":" + result + "}";
				Log.i("TAG" + "=====>>工程质量列表：result===》", s);
				try {
					parseJsonSecond(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created on the main thread in onCreateView, so both cases touch views on the UI thread: 0
	 * builds the tabs, 2 fills the popup list.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				showMainPage();
				break;
			case 2:
				
				// The adapter reads mDialogInfoList directly, so the click handler below indexes
				// the same list by position.
				mAdapterTopic = new TopicDialogAdapter(mDialogInfoList, mContext);
				mAdapterTopic.notifyDataSetInvalidated();
				listview.setAdapter(mAdapterTopic);
				
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pop.dismiss();
						// Field 0 of the row is the class id and field 1 its name, matching the
						// format built in parseJson.
						String name[] = mDialogInfoList.get(position).split(";");
						int requestID = Integer.parseInt(name[0]);
						String requestName = name[1];
						Fragment f1 = null;
						f1 = new TopicFragment(mContext, requestID, false, requestName);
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

	/**
	 * A missing key makes getInt or getString throw, which ends the loop with the earlier rows
	 * kept and message 0 never sent.
	 */
	private void parseJsonSecond(String json) {
		try {
			JSONObject json1 = new JSONObject(json);
			JSONArray jsonObjs = json1.getJSONArray("Topic");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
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

				String string = sNewsClassID +";"+ sNewsClassName+";"+sRemarks + ";"
						+ sIsChildNodes + ";" + SID;
				mWorkInfoList.add(string);
				
				// A row is inserted unless queryOneListData returns 1; it records the parent's
				// name and id beside the class.
				if (NewsApp.isOffLineModule) {// 判断是否开启离线模块，保存成功后。则记录列表离线状态
					int listTopicState = db.queryOneListData(sNewsClassID);
					if (listTopicState != 1) {
						db.insertOnelistInfo(String.valueOf(sNewsClassID),
								requestName, sNewsClassName, "",
								String.valueOf(requestId), "", "", "");
					}
				}
				
			}
			Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>" + mWorkInfoList);
			// Sent once, after all rows are collected, so the tabs are built in one pass.
			mHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private class GetDataAnsyTopDialog extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... params) {
			if (isCancelled()) {
				return "";
			}
			String string = "";
			try {
				Log.d("TAG", "=====Id====》" + params[0]);
				JSONStringer vehicle = new JSONStringer().object().key("parentID").value(params[0])
						.endObject();
				string = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				String s = "{\"Topic\":" + result + "}";
				Log.i("TAG", "=====>>工程质量下拉result===》" + s);
				try {
					parseJson(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Clears the list first so each popup shows only the latest children; parse errors propagate
	 * to the catch in onPostExecute.
	 */
	private void parseJson(String json) throws Exception {
		mDialogInfoList.clear();
		JSONObject json1 = new JSONObject(json);
		JSONArray jsonObjs = json1.getJSONArray("Topic");
		for (int i = 0; i < jsonObjs.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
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
			
			String string = sNewsClassID + ";" + sNewsClassName + ";" + sRemarks + ";"
					+ sIsChildNodes + ";" + SID;
			mDialogInfoList.add(string);
			
			if (NewsApp.isOffLineModule) {// 判断是否开启离线模块，保存成功后。则记录列表离线状态
				int listTopicState = db.queryOneListData(sNewsClassID);
				if (listTopicState != 1) {
					// Unlike parseJsonSecond, this row stores the child's name twice and the
					// child's own id in the parent-id column.
					db.insertOnelistInfo(String.valueOf(sNewsClassID),
							sNewsClassName, sNewsClassName, "",
							String.valueOf(sNewsClassID), "", "", "");
				}
			}
			
			// Sent inside the loop, once per element, so the adapter is rebuilt for each row; an
			// empty array sends nothing and leaves the list without an adapter.
			mHandler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void onDestroy() {
		// Both lists are cleared and set to null here, after which the parsers and the handler
		// cannot use them.
		if (mDialogInfoList != null) {
			mDialogInfoList.clear();
			mDialogInfoList = null;
		}
		if (mWorkInfoList != null) {
			mWorkInfoList.clear();
			mWorkInfoList = null;
		}
		super.onDestroy();
	}
	
	
}
