/*
 * Shows the news channel screen: a horizontally scrolling bar of title tabs above a container
 * whose fragment shows the selected title's news. refreshData loads rows of the form
 * name;typeId;isChildNodes;sId, either from the local database or, when the database has none,
 * over HTTP. MyHandler message 0 then parses the rows with createTopTitle, builds the bar through
 * initTopView and createTitle, and installs the first fragment. A tab click goes to
 * checkRequestState, which picks offline or online fragment classes by network state. For a title
 * with child nodes it instead loads child labels, from the database offline or through
 * GetChildDataAnsyTop and parseChildLableJson online, and opens a popup of them via message 1.
 */
package com.gardera.newsclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.fragments.NewsFragment;
import com.gardera.newsclient.fragments.NewsOfflineFragment;
import com.gardera.newsclient.fragments.NewsSencondFragment;
import com.gardera.newsclient.fragments.NewsSencondOfflineFragment;
import com.gardera.newsclient.fragments.NewsThirdFragment;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Every fragment swap in this class targets R.id.layout_news_pro with the tag "ft1", so each new
 * fragment replaces the one shown and message 0 can find it by that tag.
 */
public class NewsTopTitleActivity extends FragmentActivity implements WSTask.TaskListener, OnClickListener {
	private HorizontalScrollView mScrollView;
	private LinearLayout layout;
	private LinearLayout myLayout;
	private Button add_button;
	private ImageView mImageViewRefresh;
	private ImageView mImageViewSearch;
	private TextView mCurrentView;
	private boolean currentLable;
	private boolean currentLableBack;
	private LayoutInflater inflater;
	private FragmentManager fManager;
	private PopupWindow pop;
	private int parentId;
	private NewAppDataBase db;
	private MyHandler mHandler;
	/**
	 * Maps title text to its tab view and is rebuilt by createTitle; setEveryViewState walks it to
	 * highlight the tab whose key matches and reset the rest to black.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	/**
	 * Maps a title name to the rest of its row, e.g. row "X;5;0;7" gives key "X" and value
	 * "5;0;7"; it is read only to test whether "讲话" is among the titles.
	 */
	private HashMap<String, String> newsTopTitleMap = new HashMap<String, String>();
	/**
	 * Tab indices in click order; the last two entries are compared to log which way the selection
	 * moved.
	 */
	private ArrayList<Integer> idsList = new ArrayList<Integer>();
	/**
	 * Parsed titles in bar order; createTopTitle appends, so refreshData must clear it first or
	 * the bar would repeat each title.
	 */
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	/**
	 * Raw ';'-separated title rows, from the database or from HttpRequestUtil.requestData.
	 */
	private ArrayList<String> newsTopTitleList = new ArrayList<String>();
	String newsTopTitleName;

	/**
	 * Maps a child label name to its id, filled by parseChildLableJson online or
	 * db.queryNewsLableData offline, and read by the three popup rows.
	 */
	private HashMap<String, Integer> saveChileLableInfo = new HashMap<String, Integer>();
	/**
	 * Type id of the highlighted or last clicked tab; -1 until createTitle highlights one or a tab
	 * is clicked.
	 */
	private int refreshId = -1;
	/**
	 * sId of the parent title whose children were last requested online; parseChildLableJson
	 * stores it with each child row it saves.
	 */
	private int talkId;
	private RelativeLayout mLayoutTitlBg;
	
	/**
	 * Filled from ToolsUtil when arriving from navigation; requestId holds the type id of the
	 * fragment installed by message 0.
	 */
	int sId;
	int isChildNode;
	int requestId;

	private static String temp;

	/**
	 * Binds views, resolves the parent label id for "资讯", sizes the tab scroll view, then starts
	 * loading titles; refreshData only posts message 0, so the bar and first fragment appear after
	 * onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_title1);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView) findViewById(R.id.news_refresh);
		mImageViewSearch = (ImageView) findViewById(R.id.news_search);
		mScrollView = (HorizontalScrollView) findViewById(R.id.myScrollView);
		fManager = getSupportFragmentManager();
		parentId = ToolsUtil.getLableValue().get("资讯");
		NewsApp.mContext2 = this;
		// Must exist before refreshData runs, since refreshData sends message 0 through it.
		mHandler = new MyHandler();
		db = new NewAppDataBase(NewsTopTitleActivity.this);
		// The scroll view width is fixed for four exact screen widths, e.g. 1080 gives 950; any
		// other width keeps the layout file's parameters.
		int temp = NewsApp.getDeviceWidth();
		if (temp == 1440) {
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 1250;
			mScrollView.setLayoutParams(params);
		}

		if (temp == 1080) {
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 950;
			mScrollView.setLayoutParams(params);
		}
		
		if (temp == 540) {
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 470;
			mScrollView.setLayoutParams(params);
			
		}
		
		if (temp == 720) {
			LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 630;
			mScrollView.setLayoutParams(params);
		}
		initEverySkin();
		refreshData();
		mode_Day(NewsApp.isNight);

	}

	/**
	 * Reloads titles on return only when a network is present and ToolsUtil.isComeFromBack is
	 * false; a flagged return clears the flag and keeps the current bar and fragment. Skin,
	 * highlight colour and day/night background are reapplied in every case.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (ToolsUtil.getNetState(NewsTopTitleActivity.this) != ToolsUtil.NETWORN_NONE) {
			boolean flags = ToolsUtil.isComeFromBack();
			if (flags) {
				currentLable = false;
				ToolsUtil.setComeFromBack(false);
			} else {
				// currentLable is true while a reload is pending; createTitle sets it back to
				// false once it highlights a tab.
				currentLable = true;
				saveState.clear();
				refreshData();
			}
		}
		
		initEverySkin();
		// mCurrentView is set only once a tab has been highlighted or clicked.
		if (mCurrentView != null) {
			setInitTextColor(mCurrentView);
		}
		mode_Day(NewsApp.isNight);

	}
	
	

	/** 初始换主界面背景及按钮 */
	private void initEverySkin() {
		// Skins 0 to 3 each select a title bar background; only skin 2 also swaps the two icons
		// for red variants, and any other value leaves the current drawables as they are.
		if (ToolsUtil.CURRENT_SKIN == 0 ) {
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
			
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
			
		}else if (ToolsUtil.CURRENT_SKIN == 3) {

			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);

		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select_red);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select_red);
			
		}
	}
	
	/**
	 * Same colour setEveryViewState gives the selected tab; unselected tabs are black.
	 */
	private void setInitTextColor(TextView mTextView) {
		mTextView.setTextColor(getResources().getColor(
				R.color.title_top_color));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Clears all title state, then fills it from the database rows for "资讯", splitting each row at
	 * its first ';' into name and rest. With rows, message 0 builds the bar; with none and no
	 * network, only a toast appears and no bar or fragment is built.
	 */
	private void refreshData() {
		saveState.clear();
		idsList.clear();
		newsTopTitleMap.clear();
		newsTopTitleList.clear();
		createTitleInfos.clear();
		List<String> data = db.query("资讯");
			if (data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					String temp = data.get(i);
					// Rows must contain ';': with none, indexOf gives -1 and substring(0, -1)
					// throws.
					String key = temp.substring(0, temp.indexOf(";"));
					String value = temp.substring(temp.indexOf(";") + 1);
					
					newsTopTitleMap.put(key, value);
					newsTopTitleList.add(temp);

				}
				mHandler.sendEmptyMessage(0);
			} else {
				if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					Toast.makeText(NewsTopTitleActivity.this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The list is replaced on a worker thread. The handler was created on
							// the main thread in onCreate, so message 0 is handled back on the UI
							// thread, where createTopTitle fills newsTopTitleMap.
							newsTopTitleList = HttpRequestUtil
									.requestData(parentId);
							mHandler.sendEmptyMessage(0);

						}
					}).start();
				}

			}

	}

	/**
	 * Binds the bar containers and click listeners and appends a freshly built bar to myLayout;
	 * message 0 calls it after createTopTitle because createTitle reads createTitleInfos.
	 */
	private void initTopView() {
		layout = (LinearLayout) this.findViewById(R.id.layout_title_bar);
		myLayout = (LinearLayout) this.findViewById(R.id.myLayout);
		inflater = getLayoutInflater();
		add_button = (Button) this.findViewById(R.id.news_add);
		mImageViewRefresh.setOnClickListener(this);
		mImageViewSearch.setOnClickListener(this);
		add_button.setOnClickListener(this);
		// Appends without clearing; the online branch of message 0 empties myLayout beforehand,
		// the offline branch does not.
		myLayout.addView(createTitle());

	}

	/**
	 * The refresh icon opens MoreSettingActivity, the search icon MoreSearchNewsActivity, and the
	 * add button opens ChooseLableOnActivity with this screen's parent id and name "资讯".
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		
		switch (id) {
		case R.id.news_refresh:
			Intent i = new Intent(NewsTopTitleActivity.this, MoreSettingActivity.class);
			startActivity(i);
			break;
		case R.id.news_search:
			Intent intent1 = new Intent(NewsTopTitleActivity.this, MoreSearchNewsActivity.class);
			startActivity(intent1);
			
			break;
		case R.id.news_add:
			Intent intent = new Intent(NewsTopTitleActivity.this,
					ChooseLableOnActivity.class);
			intent.putExtra("id", parentId);
			intent.putExtra("name", "资讯");
			startActivity(intent);
			currentLableBack = true;
			break;
		}

	}
	
	
	/**
	 * Turns each row into a CreateTitleInfo with its list index as lableId, e.g. "X;12;1;30" at
	 * index 2 gives name X, typeId 12, isChildNodes 1, sID 30, lableId 2. Each row needs at least
	 * four fields with integers in positions 1 to 3, or the indexing or parseInt throws.
	 */
	private void createTopTitle() {
		for (int i = 0; i < newsTopTitleList.size(); i++) {
			String[] temp = newsTopTitleList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setName(temp[0]);
			info.setTypeId(Integer.parseInt(temp[1]));
			info.setIsChildNodes(Integer.parseInt(temp[2]));
			info.setsID(Integer.parseInt(temp[3]));
			info.setLableId(i);
			createTitleInfos.add(info);
			// The value is everything after the name and its ';', matching what refreshData stored
			// for the same row.
			newsTopTitleMap.put(temp[0], newsTopTitleList.get(i).substring(temp[0].length() + 1));
		}
	}

	/**
	 * Builds the tab bar with one TextView per title, using the title's typeId as view id, each
	 * wrapped in a LinearLayout that sets the tab slot width. Both widths depend on
	 * CharConvernt.wpx, e.g. at 1080 the text view is 920 wide and its slot 160, or 380 for
	 * "电视新闻集锦"; any wpx other than 1440, 1080 and 720 gets the smallest sizes.
	 */
	public LinearLayout createTitle() {
		LayoutParams LP_FF2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams LP_FF1 = new LinearLayout.LayoutParams(90, LayoutParams.WRAP_CONTENT);
		if (CharConvernt.wpx == 1440) {
			LP_FF1 = new LinearLayout.LayoutParams(1240, LayoutParams.WRAP_CONTENT);
		}
		
		else if (CharConvernt.wpx == 1080) {
			LP_FF1 = new LinearLayout.LayoutParams(920, LayoutParams.WRAP_CONTENT);
		} else if (CharConvernt.wpx == 720) {
			LP_FF1 = new LinearLayout.LayoutParams(610, LayoutParams.WRAP_CONTENT);

		}

		else {
			LP_FF1 = new LinearLayout.LayoutParams(450, LayoutParams.WRAP_CONTENT);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < createTitleInfos.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setLayoutParams(LP_FF1);
			final String test = createTitleInfos.get(i).getName().trim();
			textView.setId(createTitleInfos.get(i).getTypeId());
			textView.setTextSize(18);
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);
			/* 判断是否来自导航 */
			if (ToolsUtil.isComeFromDaoHang()) {
				ToolsUtil.getRequestId();
				ToolsUtil.getsId();
				ToolsUtil.getIsChildNodeId();
				String newsTopTitleName = ToolsUtil.getNewsTitleName();
				if (test.equals(newsTopTitleName)) {
					mCurrentView = textView;
					setInitTextColor(textView);
					refreshId = textView.getId();
					if (currentLable) {
						currentLable = false;
					}
				}
				if (test.equals("讲话")) {
					ToolsUtil.setmView(textView);
				}
			} else {
				if (test.equals("讲话")) {
					ToolsUtil.setmView(textView);
				}
				if (test.equals("头条")) {
					mCurrentView = textView;
					setInitTextColor(textView);
					refreshId = textView.getId();
					if (currentLable) {
						currentLable = false;
					}
				}
			}
            LinearLayout.LayoutParams LP_FF3;
			if (test.equals("电视新闻集锦")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(550, LayoutParams.WRAP_CONTENT);
				}
				
				else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(380, LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(250, LayoutParams.WRAP_CONTENT);
					} else {
					LP_FF3 = new LinearLayout.LayoutParams(190, LayoutParams.WRAP_CONTENT);
				}

			} else {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(230, LayoutParams.WRAP_CONTENT);
				}
				
				else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(160, LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(110, LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(82, LayoutParams.WRAP_CONTENT);

				}
			}
			
		
			textView.setClickable(true);
			// A duplicate name replaces the earlier entry.
			saveState.put(test, textView);
			// Per-tab data captured for the click handler as name;index;isChildNodes;sId, e.g.
			// "X;2;1;30"; field 1 is the bar index, while the typeId is read back from the view
			// id.
			final String titleInfo = textView.getText().toString() + ";" + i + ";"
					+ createTitleInfos.get(i).getIsChildNodes() + ";"
					+ createTitleInfos.get(i).getsID();
			textView.setOnClickListener(new OnClickListener() {
				
				// Re-highlights the clicked tab, records its index in idsList and NewsApp.id, and
				// passes its typeId, child flag, sId and name to checkRequestState.
				@Override
				public void onClick(View v) {

					int everyCount = 0;
					int title_width = 0;
					String[] name = titleInfo.split(";");
					textView.setText(name[0]);
					// Set black first; setEveryViewState then gives the tab with the matching name
					// the highlight colour.
					textView.setTextColor(Color.BLACK);
					int id = Integer.parseInt(name[1]);
					title_width = textView.getMeasuredWidth();
					setEveryViewState(name[0]);
					int sum = 0;
					// everyCount is the index minus one, floored at 0: index 3 with a measured
					// width of 100 gives sum 200, index 0 gives 0.
					everyCount = (id - 1) < 0 ? 0 : id - 1;
					sum = title_width * everyCount;
					idsList.add(id);
					// Compares this click with the previous one: previous 2 and now 4 logs the
					// ">>>" line, previous 4 and now 2 logs the "<<<" line, and the same index
					// logs nothing.
					if (idsList.size() > 1) {
						if (idsList.get(idsList.size() - 2) < id) {
							System.out.println("=================>>>>>" + id);
						} else if (idsList.get(idsList.size() - 2) > id) {
							System.out.println("<<<<<=================" + id);
						}
					} else if (idsList.size() == 1) {
						System.out.println("=================");
					}

					// 此处赋值顶部ID
					NewsApp.id = id;
					int requestID = textView.getId();
					int isChildNodes = Integer.parseInt(name[2]);
					int sId = Integer.parseInt(name[3]);
					refreshId = requestID;
					checkRequestState(requestID, isChildNodes, sId, name[0]);

				}
			});
			
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(LP_FF3);
			linearLayout.addView(textView);
			linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(linearLayout);
			

		}
		return layout;
	}

	private void setTopViewWidth(TextView textView) {
		int txtLength = textView.getText().toString().length();
		int count = CharConvernt.wpx;
	}

	/**
	 * Runs on the main thread. Message 0 builds the bar and installs the first fragment, message 1
	 * opens the child-label popup, and any other code is ignored.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				// Offline: builds the bar and installs an offline fragment class, chosen by title:
				// "公告" gets NewsSencondOfflineFragment, "电视新闻集锦" NewsThirdFragment, and any other
				// title NewsOfflineFragment.
				if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					createTopTitle();
					initTopView();
					/* 判断是否来自导航 */
					if (ToolsUtil.isComeFromDaoHang()) {
						ToolsUtil.setComeFromDaoHang(false);
						 requestId = ToolsUtil.getRequestId();
						 sId = ToolsUtil.getsId();
						 isChildNode = ToolsUtil.getIsChildNodeId();
						 newsTopTitleName = ToolsUtil.getNewsTitleName();
					} else {
						 // With no titles (empty database or failed fetch) no tab and no
						 // fragment are shown.
						 if (createTitleInfos.isEmpty()) {
							 break;
						 }
						 requestId = createTitleInfos.get(0).getTypeId();
						 newsTopTitleName = "头条";
					} 
					if (newsTopTitleName.equals("公告")) {
						Fragment f1 = new NewsSencondOfflineFragment(
								NewsTopTitleActivity.this, requestId, newsTopTitleName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_news_pro, f1, "ft1");
						// commitAllowingStateLoss lets the swap proceed even after the activity
						// state has been saved, where commit would throw.
						ft1.commitAllowingStateLoss();
					}else if (newsTopTitleName.equals("电视新闻集锦")) {
						Fragment f1 = new NewsThirdFragment(NewsTopTitleActivity.this, requestId,
								newsTopTitleName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_news_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					} else {
						 Fragment f1 = new NewsOfflineFragment(NewsTopTitleActivity.this,
							requestId, newsTopTitleName);
							 FragmentTransaction ft1 = fManager.beginTransaction();
							 ft1.replace(R.id.layout_news_pro, f1, "ft1");
							 ft1.commitAllowingStateLoss();
					}

				} else {
					if (myLayout != null) {
						 myLayout.removeAllViews();
					}
					Fragment f = fManager.findFragmentByTag("ft1");
					if (f != null) {
						FragmentTransaction ft = fManager.beginTransaction();
						ft.remove(f);
						ft.commitAllowingStateLoss();
					}
					createTopTitle();
					initTopView();
					/* 判断是否来自导航 */
					if (ToolsUtil.isComeFromDaoHang()) {
						ToolsUtil.setComeFromDaoHang(false);
						 requestId = ToolsUtil.getRequestId();
						 sId = ToolsUtil.getsId();
						 isChildNode = ToolsUtil.getIsChildNodeId();
						 newsTopTitleName = ToolsUtil.getNewsTitleName();
					} else {
						 if (createTitleInfos.isEmpty()) {
							 break;
						 }
						 requestId = createTitleInfos.get(0).getTypeId();
						 newsTopTitleName = "头条";
					}
					 Log.e("----news_--requestId----","requestId"+requestId);
					 Log.e("----news_--newsTopTitleName----","newsTopTitleName"+newsTopTitleName);
					 
					 if (newsTopTitleName.equals("公告")) {
							Fragment f1 = new NewsSencondFragment(NewsTopTitleActivity.this,
									requestId, newsTopTitleName);
							FragmentTransaction ft1 = fManager.beginTransaction();
							ft1.replace(R.id.layout_news_pro, f1, "ft1");
							ft1.commitAllowingStateLoss();
						}else if (newsTopTitleName.equals("电视新闻集锦")) {
							Fragment f1 = new NewsThirdFragment(NewsTopTitleActivity.this, requestId,
								newsTopTitleName);
						 FragmentTransaction ft1 = fManager.beginTransaction();
						 ft1.replace(R.id.layout_news_pro, f1, "ft1");
						 ft1.commitAllowingStateLoss();
						} else {
							Fragment f1 = new NewsFragment(NewsTopTitleActivity.this,
									requestId, newsTopTitleName);
							FragmentTransaction ft1 = fManager.beginTransaction();
							ft1.replace(R.id.layout_news_pro, f1, "ft1");
							ft1.commitAllowingStateLoss();
						}
				}
				break;
			case 1:
				Log.e("TAG", "showChooseDailog");
				// The popup is shown only if "讲话" is a key of newsTopTitleMap, which createTopTitle
				// fills from the bar's titles.
				for (Entry<String, String> entry : newsTopTitleMap.entrySet()) {
					String temp = entry.getKey();
					if ("讲话".equals(temp)) {
						showChooseDailog();
						View v = ToolsUtil.getmView();
						// Opens under the "讲话" tab that createTitle stored, 480 px right and 20 px
						// down; map keys are unique, so at most one popup opens per message.
						pop.showAsDropDown(v, 480, 20);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * WSTask callbacks are left empty; this activity loads through its own thread and AsyncTask
	 * instead.
	 */
	@Override
	public void onSuccess(int action, Object result) {

	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

	/**
	 * 根据给定的TAG判断再判断是否有网络然后执行操作
	 * 
	 * @param requestId
	 *            请求ID
	 * @param isChildNodes
	 *            是否有子节点 0为没有，1为有
	 * @param sId
	 *            判断时判断的值
	 * @param name
	 *            标题名称
	 */
	private void checkRequestState(int requestId, int isChildNodes, int sId,
			String name) {
		// The string "requestId;isChildNodes;sId;name", e.g. "12;1;30;讲话", is passed to
		// ToolsUtil.setSaveBackState only in the online branch.
		String temp = requestId + ";" + isChildNodes + ";" + sId + ";" + name;
		// Offline, a title with children loads its child labels from the database and shows the
		// popup at once, 13 px below the "讲话" tab; a title without children gets an offline
		// fragment chosen by name.
		if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
			if (isChildNodes == 1) {
				for (Entry<String, String> entry : newsTopTitleMap.entrySet()) {
					String temp1 = entry.getKey();
					if ("讲话".equals(temp1)) {
						// "-99" matches the last value parseChildLableJson passes when it saves
						// child rows in offline module mode.
						saveChileLableInfo = db.queryNewsLableData("-99", sId);
						showChooseDailog();
						View v = ToolsUtil.getmView();
						pop.showAsDropDown(v, 0, 13);
					}

				}
			} else {
				if (name.equals("公告")) {
					Fragment f1 = new NewsSencondOfflineFragment(
							NewsTopTitleActivity.this, requestId, name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}else if (name.equals("电视新闻集锦")) {
					Fragment f1 = new NewsThirdFragment(NewsTopTitleActivity.this, requestId,
							name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {
					Fragment f1 = new NewsOfflineFragment(NewsTopTitleActivity.this,
							requestId, name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				}
 
			}
		} else {
			Log.e("TAG", "=========temp=====>" + temp);
			ToolsUtil.setSaveBackState(temp);

			// Online, a title with children fetches them in the background; the popup opens only
			// after parseChildLableJson sends message 1.
			if (isChildNodes == 1) {
				talkId = sId;
				new GetChildDataAnsyTop().execute(sId);
			} else {
				if (name.equals("公告")) {
					Fragment f1 = new NewsSencondFragment(
							NewsTopTitleActivity.this, requestId, name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}else if (name.equals("电视新闻集锦")) {
					Fragment f1 = new NewsThirdFragment(NewsTopTitleActivity.this, requestId,
							name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}else {
					Fragment f1 = new NewsFragment(NewsTopTitleActivity.this,
							requestId, name);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}

			}
		}
	}

	/**
	 * Builds a new popup on each call and stores it in pop, which the callers then show. Each of
	 * the three rows looks up its displayed text in saveChileLableInfo and opens that child's
	 * fragment, offline or online by the current network state; the text must be a key there,
	 * since a missing value cannot unbox to int.
	 */
	private void showChooseDailog() {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_dialog,
				null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// A background drawable is needed on older platform versions for outside touches to
		// dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		final TextView leader1 = (TextView) view.findViewById(R.id.talk_leader1);
		final TextView leader2 = (TextView) view.findViewById(R.id.talk_leader2);
		final TextView leader3 = (TextView) view.findViewById(R.id.talk_leader3);
		
		final LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.talk_leader11);
		final LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.talk_leader22);
		final LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.talk_leader33);
		
		layout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int lableId = saveChileLableInfo.get(leader1.getText()
						.toString());
				 Log.d("TAG", "------------------labId " + lableId);
				pop.dismiss();
				if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					Fragment f1 = new NewsSencondOfflineFragment(
							NewsTopTitleActivity.this, lableId, leader1
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {
					Fragment f1 = new NewsSencondFragment(
							NewsTopTitleActivity.this, lableId, leader1
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}
			}
		});
		layout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int lableId = saveChileLableInfo.get(leader2.getText()
						.toString());
				 Log.d("TAG", "------------------labId " + lableId);
				pop.dismiss();
				if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					Fragment f1 = new NewsSencondOfflineFragment(
							NewsTopTitleActivity.this, lableId, leader2
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {
					Fragment f1 = new NewsSencondFragment(
							NewsTopTitleActivity.this, lableId, leader2
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}
			}
		});
		layout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int lableId = saveChileLableInfo.get(leader3.getText().toString());
				 Log.d("TAG", "------------------labId " + lableId);
				pop.dismiss();
				if (ToolsUtil.getNetState(NewsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					Fragment f1 = new NewsSencondOfflineFragment(
							NewsTopTitleActivity.this, lableId, leader3
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {
					Fragment f1 = new NewsSencondFragment(
							NewsTopTitleActivity.this, lableId, leader3
									.getText().toString());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_news_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * Expects {"sx":[{"SNewsClassID":..,"SNewsClassName":..},..]} as built by onPostExecute, and
	 * maps each child's name to its id. In offline module mode each child is also saved unless
	 * queryOneListData returns 1. Message 1 is sent only when the whole parse succeeds; on a
	 * JSONException the trace is printed and no popup opens.
	 */
	private void parseChildLableJson(String jsonSting) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("sx");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				// A repeated name keeps the id of its last occurrence.
				saveChileLableInfo.put(sNewsClassName, sNewsClassID);
				if (NewsApp.isOffLineModule) {
					// 数据存表条件：查询结果为1时表示已存在，不再保存
					int opt = db.queryOneListData(sNewsClassID);
					
					if (opt != 1) {
				    	db.insertOnelistInfo(String.valueOf(sNewsClassID), "讲话",
				    			sNewsClassName, "",String.valueOf(talkId), "", "","-99");
				    	
					}
				}
			}
		
            
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gives the tab whose title equals name the highlight colour and makes it mCurrentView, and
	 * turns all others black; if no key matches, mCurrentView keeps its previous view.
	 */
	private void setEveryViewState(String name) {
		for (Entry<String, TextView> entry : saveState.entrySet()) {
			String key = entry.getKey();
			if (key.equals(name)) {
				saveState.get(key).setTextColor(
						getResources().getColor(R.color.title_top_color));
				mCurrentView = saveState.get(key);
			} else {
				entry.getValue().setTextColor(Color.BLACK);
			}

		}

	}

	/**
	 * Sends message 2, which falls to MyHandler's default branch.
	 */
	private class Mythread implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(2);

		}
	}

	@Override
	protected void onDestroy() {
		saveState.clear();
		newsTopTitleMap.clear();
		idsList.clear();
		createTitleInfos.clear();
		saveChileLableInfo.clear();
		super.onDestroy();
	}

	/**
	 * Fetches the child labels of the parent sId passed to execute, then hands the response to
	 * parseChildLableJson on the UI thread.
	 */
	private class GetChildDataAnsyTop extends
			AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 从服务器获得子节点的数据
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			try {
				// The body sent to "GetNewsClass" is {"parentID":sId}, e.g. {"parentID":30}; on a
				// JSONException the result stays empty and onPostExecute does nothing.
				JSONStringer vehicle = new JSONStringer().object()
						.key("parentID").value(params[0]).endObject();

				result = HttpRequestUtil.requestAuthInfo(
						HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
				
			 } catch (JSONException e) {
				e.printStackTrace();
			}
		
			return result;
		}
		
		
   

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The response is a bare array; wrapping it as the "sx" field gives the object
				// parseChildLableJson reads, e.g. [..] becomes {"sx":[..]}.
				String s = "{\"sx\":" + result + "}";
				 Log.e("TAG", "============> result " + "==>" + s);
				try {
					parseChildLableJson(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cancel(true);
		}

	}


	/**
	 * Back finishes this activity directly, and returning true reports every key-up as handled,
	 * back or not.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 if (KeyEvent.KEYCODE_BACK == keyCode) {
		     finish(); 
		 }
		return true;
	}
	
	/**
	 * Shows the night or day image inside the parent activity's mode_day layout; this activity
	 * must be hosted in a parent activity whose view contains that layout, because getParent() and
	 * the lookup results are used without checks.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout ly=((RelativeLayout) getParent().findViewById(R.id.mode_day));

		ImageView imgs=(ImageView) ly.findViewById(R.id.mode_night);
		if (isNight) {
			imgs.setBackgroundResource(R.drawable.bg_night);
			
		} else {
			imgs.setBackgroundResource(R.drawable.bg_day);
		}
	
	}


}
