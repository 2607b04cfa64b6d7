/*
 * Shows the topic section: a horizontal bar of topic titles fetched from the server, with the
 * selected topic's article list in a fragment below it. refreshData clears the cached title state
 * and, when online, starts GetDataPicOne, whose background requestData posts the parsed titles to
 * MyHandler on the main thread. handleMessage rebuilds createTitleInfos, redraws the bar through
 * createTitle and opens an initial fragment. Tapping a title recolors the bar through
 * setEveryViewState and calls checkRequestState, which swaps in a fragment under the tag "ft1".
 * The choice of fragment depends on connectivity, the title's child flag and a few fixed ids and
 * names.
 */
package com.gardera.newsclient.ui;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.fragments.TopicFragment;
import com.gardera.newsclient.fragments.TopicOfflineFragment;
import com.gardera.newsclient.fragments.TopicOfflineOneFragment_s;
import com.gardera.newsclient.fragments.TopicOneFragment;
import com.gardera.newsclient.fragments.TopicOneFragment_s;
import com.gardera.newsclient.fragments.TopicOneOfflineFragment;
import com.gardera.newsclient.fragments.TopicTwoFragment;
import com.gardera.newsclient.fragments.TopicTwoOfflineFragment;
import com.gardera.newsclient.http.WSTask.TaskListener;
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

/**
 * Runs inside a parent activity, which mode_Day reaches through getParent(), and receives
 * TaskListener callbacks it leaves empty.
 */
public class TopicTopTitleActivity extends FragmentActivity implements
		TaskListener, OnClickListener {
	private RelativeLayout mLayoutTitlBg;
	private HorizontalScrollView mScrollView;
	private LinearLayout layout;
	private LinearLayout myLayout;
	/**
	 * Value ToolsUtil.getLableValue() maps to the label "专题", sent as parentID in the title
	 * request and passed to the label chooser.
	 */
	private int parentId;
	private LayoutInflater inflater;
	private NewAppDataBase db;
	private MyHandler mHandler;
	private ImageView mImageViewRefresh;
	private Button add_button;
	/**
	 * The highlighted title view, set by createTitle or by setEveryViewState and recolored after
	 * reloads and restarts.
	 */
	private TextView mCurrentView;
	private boolean currentLable;// 判断单击了导航条
	private FragmentManager fManager;
	/**
	 * Keys are trimmed title names, so two titles with the same name share one entry, the later
	 * one, and only that view is recolored on taps.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();// 存储TextView
	/**
	 * Raw title entries as "name;typeId;isChildNodes;sID", replaced whole by each successful
	 * fetch.
	 */
	private ArrayList<String> topicTopTitleList = new ArrayList<String>();
	/**
	 * Same entries keyed by their name part.
	 */
	private HashMap<String, String> topicTopTitleMap = new HashMap<String, String>();
	/**
	 * History of tapped bar positions; the click handler compares the newest with the one before
	 * it.
	 */
	private ArrayList<Integer> idsList = new ArrayList<Integer>();
	/**
	 * Parsed titles in server order; the list position is each title's bar position.
	 */
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	/**
	 * Id the current fragment was opened with: the sID for titles with children, otherwise the
	 * typeId.
	 */
	private int refreshId = -1;
	private boolean isHasSecondLable;// 是否有二级标题
	private ImageView mImageViewSearch;
	/**
	 * Cell widths by bar position, refilled by each createTitle so index i matches the i-th title.
	 */
	private ArrayList<Integer> saveViewWidth = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_title);
		fManager = getSupportFragmentManager();
		mScrollView = (HorizontalScrollView) findViewById(R.id.myScrollView);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView) findViewById(R.id.topic_refresh);
		mImageViewSearch = (ImageView) findViewById(R.id.news_search);
		parentId = ToolsUtil.getLableValue().get("专题");
		NewsApp.mContext2 = this;
		// Created on the main thread, so messages posted from the background fetch are handled on
		// the main thread.
		mHandler = new MyHandler();
		// 数据库
		db = new NewAppDataBase(this);

		// Only exact widths are matched. For example, 720 sets the scroll view to 630 wide, while
		// any width other than the four listed keeps the layout's own width.
		int temp = NewsApp.getDeviceWidth();
		if (temp == 540) {
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 470;
			mScrollView.setLayoutParams(params);
		}

		if (temp == 720) {
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 630;
			mScrollView.setLayoutParams(params);
		}

		if (temp == 1080) {
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 950;
			mScrollView.setLayoutParams(params);
		}

		if (temp == 1440) {
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 1250;
			mScrollView.setLayoutParams(params);
		}

		// 获取数据
		refreshData();
		// The fetch started above finishes later, so the title bar is built in MyHandler and not
		// here.
		initEverySkin();
		mode_Day(NewsApp.isNight);
	}

	/**
	 * Called after each fetch from showMainPage, which empties myLayout first so the new bar does
	 * not stack on the old one.
	 */
	private void initTopView() {
		mImageViewRefresh = (ImageView) findViewById(R.id.topic_refresh);
		layout = (LinearLayout) findViewById(R.id.layout_title_bar);
		myLayout = (LinearLayout) findViewById(R.id.myLayout);
		inflater = this.getLayoutInflater();
		add_button = (Button) findViewById(R.id.news_add);
		mImageViewRefresh.setOnClickListener(this);
		add_button.setOnClickListener(this);
		myLayout.addView(createTitle());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 判断网络 无网络 return
		if (ToolsUtil.getNetState(this) != ToolsUtil.NETWORN_NONE) {
			// On return from the background the titles are kept and the flag is reset. On any
			// other restart while online the bar and fragment are rebuilt from a fresh fetch.
			if (ToolsUtil.isComeFromBack()) {
				currentLable = false;
				ToolsUtil.setComeFromBack(false);
			} else {
				currentLable = true;
				// 3.获取数据之后(如果还有前一个 清空之前的数据,重新获得一组数据)
				saveState.clear();
				// currentLable was set to true first; createTitle resets it when it finds the
				// title to highlight.
				refreshData();
			}
		}
		initEverySkin();
		// mCurrentView is set by createTitle or by a tap; until then there is nothing to recolor.
		if (mCurrentView != null) {
			setInitTextColor(mCurrentView);
		}
		mode_Day(NewsApp.isNight);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// 清空数据
		saveState.clear();
		// Every cached list is emptied before the fetch, so when offline the bar stays as already
		// drawn and no new titles are parsed.
		idsList.clear();
		topicTopTitleMap.clear();
		topicTopTitleList.clear();
		createTitleInfos.clear();
		db.query("专题");
		// 1.判断网络
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
		} else {
			// Runs requestData off the main thread; parentId is the single parameter.
			new GetDataPicOne().execute(parentId);
		}
	}

	private void initEverySkin() {
		// Skins 0 to 3 each pick a bar background; skin 2 also switches the two icons to red
		// variants, and any other value leaves the backgrounds unchanged.
		if (ToolsUtil.CURRENT_SKIN ==0 ) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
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
	 * 设置为默认状态
	 * 
	 * @param mTextView
	 */
	private void setInitTextColor(TextView mTextView) {
		// The highlight color; unselected titles are set to black.
		mTextView.setTextColor(getResources().getColor(R.color.title_top_color));
	}

	@Override
	public void onClick(View v) {
		// Adding labels and searching need a connection and show a toast otherwise; the settings
		// button opens its screen in any state.
		int id = v.getId();
		switch (id) {
		case R.id.news_search:
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				Intent intent1 = new Intent(this, MoreSearchNewsActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.news_add:
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, ChooseLableOnActivity.class);
				// The chooser receives this section's parent id and label name.
				intent.putExtra("id", parentId);
				intent.putExtra("name", "专题");
				startActivity(intent);
			}
			break;

		case R.id.topic_refresh:
			Intent i = new Intent(this, MoreSettingActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * 创建TopTitle
	 * 
	 * @return
	 */
	public LinearLayout createTitle() {
		// Builds one row with a cell per entry of createTitleInfos, so createTopTitle must have
		// filled that list first.
		saveViewWidth.clear();
		// 4.横向
		LinearLayout.LayoutParams LP_FF2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FF1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Text width follows CharConvernt.wpx; for example 1080 gives 920, and any width not
		// listed gives 450.
		if (CharConvernt.wpx == 1440) {
			LP_FF1 = new LinearLayout.LayoutParams(1200,
					LayoutParams.WRAP_CONTENT);
		} else if (CharConvernt.wpx == 1080) {
			LP_FF1 = new LinearLayout.LayoutParams(920, LayoutParams.WRAP_CONTENT);
		} else if (CharConvernt.wpx == 720) {
			LP_FF1 = new LinearLayout.LayoutParams(610, LayoutParams.WRAP_CONTENT);
		} else {
			LP_FF1 = new LinearLayout.LayoutParams(450, LayoutParams.WRAP_CONTENT);
		}

		// 1.横向布局
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < createTitleInfos.size(); i++) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(LP_FF1);
			String test = createTitleInfos.get(i).getName().trim();
			int typeId = createTitleInfos.get(i).getTypeId();
			// The view id is the title's typeId, which the click handler later reads back as the
			// request id.
			textView.setId(typeId);
			textView.setTextSize(18);
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);

			// 设置高亮
			if (ToolsUtil.isComeFromDaoHangTop()) {// 导航页
				// 获得高亮元素
				ToolsUtil.getRequestId();
				ToolsUtil.getsId();
				ToolsUtil.getIsChildNodeId();
				String newsTopTitleName = ToolsUtil.getNewsTitleName();

				// When arriving from navigation, the title whose name equals
				// ToolsUtil.getNewsTitleName() is highlighted; showMainPage clears that flag only
				// after this bar is built.
				if (test.equals(newsTopTitleName)) {
					mCurrentView = textView;
					this.setInitTextColor(textView);
					if (currentLable) {
						currentLable = false;
					}
				}

			} else {
				// Otherwise one fixed title is highlighted by default, and refreshId and
				// isHasSecondLable are taken from it.
				if (test.equals("学习习总书记系列讲话精神心得体会")) {
					mCurrentView = textView;
					this.setInitTextColor(textView);
					refreshId = createTitleInfos.get(i).getsID();
					isHasSecondLable = true;
					if (currentLable) {
						currentLable = false;
					}

				}
			}

			String titleInfo;

			// Cell width depends on both the title and CharConvernt.wpx. For example, "城镇化" at 720
			// gets 145, and at a width not listed it gets 105.
			LayoutParams LP_FF3 = null;
			if (test.equals("学习习总书记系列讲话精神心得体会")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(1200,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(920,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(610,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(450,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("党的群众路线教育实践活动")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(1000,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(680,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(450,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(340,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("十八届三中全会")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(630,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(400,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(300,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(210,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("工程质量治理两年行动")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(840,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(560,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(390,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(290,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("城镇化")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(270,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(210,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(145,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(105,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("重点示范镇")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(450,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(300,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(215,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(160,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("住房保障")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(360,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(240,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(170,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(140,
							LayoutParams.WRAP_CONTENT);
				}
			} else {
				// Titles not listed get 180 at every screen width.
				LP_FF3 = new LinearLayout.LayoutParams(180,
						LayoutParams.WRAP_CONTENT);
			}
			textView.setClickable(true);
			saveState.put(test, textView);
			// 1.1.标题的内容,:点击标题位置 2 点击标题名称:习近平系列
			titleInfo = textView.getText().toString() + ";" + i + ";"
					+ createTitleInfos.get(i).getIsChildNodes()
					+ ";" + createTitleInfos.get(i).getsID();
			// Stored at index i, the same number written into titleInfo, so the click handler can
			// sum the widths of earlier cells.
			saveViewWidth.add(LP_FF3.width);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The fields are name, bar position, child flag and sID; the split relies on
					// the name holding no semicolon.
					String[] name = titleInfo.split(";");
					textView.setText(name[0]);
					setTopViewWidth(textView);
					textView.setTextColor(Color.BLACK);

					int id = Integer.parseInt(name[1]);

					int widthInit = 0;
					// 2.设置我的状态
					setEveryViewState(name[0]);
					// The history grows by one per tap and is only emptied by refreshData.
					idsList.add(id);
					if (idsList.size() > 1) {
						// widthInit sums the cells left of the tapped one; with widths 180, 300
						// and 210, tapping position 2 gives 480. Tapping the same position twice
						// in a row matches neither branch and leaves 0.
						if (idsList.get(idsList.size() - 2) < id) {
							for (int i = 0; i < id; i++) {
								widthInit += saveViewWidth.get(i);
							}
							System.out.println("=================>>>>>" + id);
						} else if (idsList.get(idsList.size() - 2) > id) {
							if (id != 0) {
								for (int i = 0; i < id; i++) {
									widthInit += saveViewWidth.get(i);
								}
							}
							System.out.println("<<<<<=================" + id);
						}

					} else if (idsList.size() == 1) {
						for (int i = 0; i < id; i++) {
							widthInit += saveViewWidth.get(i);
						}
						System.out.println("=================");
					}

					// Publishes the tapped bar position through the shared NewsApp field.
					NewsApp.id = id;
					// 3.判断有没有网,有网请求,没网读取缓存的

					int requestID = textView.getId();
					// Both values came from the server as text; a non-numeric value throws
					// NumberFormatException here.
					int isChildNodes = Integer.parseInt(name[2]);
					int sId = Integer.parseInt(name[3]);
					checkRequestState(requestID, isChildNodes, sId,
							name[0]);

				}
			});
			textView.setGravity(Gravity.CENTER_HORIZONTAL);

			// The text is centered inside a wrapper sized to this title's cell width.
			LinearLayout LL = new LinearLayout(this);
			LL.setLayoutParams(LP_FF3);
			LL.addView(textView);
			LL.setHorizontalGravity(Gravity.CENTER);
			// 布局加TextView
			layout.addView(LL);

		}

		return layout;
	}

	private void setTopViewWidth(TextView textView) {
		String test = textView.getText().toString();
		if (test.length() > 3) {
			int wpx = CharConvernt.wpx;
			if (ToolsUtil.CURRENT_SKIN != 0 && ToolsUtil.CURRENT_SKIN != 1
					&& ToolsUtil.CURRENT_SKIN != 2) {
				int skin = ToolsUtil.CURRENT_SKIN;
			}
		} else {
			int wpx = CharConvernt.wpx;
			if (ToolsUtil.CURRENT_SKIN != 0 && ToolsUtil.CURRENT_SKIN != 1
					&& ToolsUtil.CURRENT_SKIN != 2) {
				int skin = ToolsUtil.CURRENT_SKIN;
			}
		}
	}

	/**
	 * 请求网络
	 * 
	 * @param requestId
	 * @param isChileNodes
	 * @param sId
	 * @param requestName
	 */
	private void checkRequestState(int requestId, int isChileNodes,
			int sId, String requestName) {

		// Offline the cached fragments are used and online the network ones; each path first
		// splits on whether the title has children.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			if (isChileNodes == 1) {// 有二级菜单(子菜单)
				refreshId = sId;
				isHasSecondLable = true;

				// Titles with children load by sId, and sId 325 gets its own fragment class.
				if (sId == 325) {
					Fragment f1 = new TopicOfflineOneFragment_s(this,
							sId, true, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					// Every branch replaces the same container under the tag "ft1", which
					// showMainPage looks up to remove. commitAllowingStateLoss avoids the
					// exception a plain commit throws after the state is saved.
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				} else {
					Fragment f1 = new TopicOneOfflineFragment(this,
							sId, true, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}

			} else { // 子标题payes

				// Titles without children load by typeId, and a few named titles get the two-level
				// fragment.
				refreshId = requestId;
				isHasSecondLable = false;
				if (requestName.equals("十八届三中全会")) {

					Fragment f1 = new TopicTwoOfflineFragment(this,
							requestId, isHasSecondLable, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {

					Fragment f1 = new TopicOfflineFragment(this, requestId,
							isHasSecondLable, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}
			}
		} else {
			String temp = requestId + ";" + isChileNodes + ";" + sId + ";"
					+ requestName;
			Log.i("TAG", "=========temp=====>" + temp);
			if (isChileNodes == 1) {// 有二级菜单(子菜单)
				refreshId = sId;
				isHasSecondLable = true;

				if (sId == 325) {
					Fragment f1 = new TopicOneFragment_s(this, sId, true,
							requestName);// 带参数
											// sId(刷新是的资源)
											// requestName
											// (title)
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				} else {

					Fragment f1 = new TopicOneFragment(this, sId, true,
							requestName);
										
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}

			} else { // 子标题payes

				refreshId = requestId;
				isHasSecondLable = false;
				// Online, two titles use the two-level fragment, compared with one title in the
				// offline branch.
				if (requestName.equals("十八届三中全会")
						|| requestName.equals("学习习总书记系列讲话精神心得体会")) {

					Fragment f1 = new TopicTwoFragment(this, requestId,
							isHasSecondLable, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {

					Fragment f1 = new TopicFragment(this, requestId,
							isHasSecondLable, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				}
			}
		}

	}

	/**
	 * 创建Top栏标题
	 */
	private void createTopTitle() {

		// Appends without clearing, so handleMessage clears createTitleInfos first. For example,
		// "A;12;0;40" becomes name A, typeId 12, isChildNodes 0, sID 40 and lableId i.
		for (int i = 0; i < topicTopTitleList.size(); i++) {
			String[] temp = topicTopTitleList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setName(temp[0]);
			info.setTypeId(Integer.parseInt(temp[1]));// TypeId
			info.setIsChildNodes(Integer.parseInt(temp[2]));
			info.setsID(Integer.parseInt(temp[3]));
			info.setLableId(i);// 位置
			createTitleInfos.add(info);
		}
	}

	/**
	 * 设置每个TextView的状态
	 * 
	 * @param name
	 */
	private void setEveryViewState(String name) {
		// Highlights the entry whose name matches and blacks out the rest; a name with no entry
		// leaves mCurrentView unchanged.
		for (Map.Entry<String, TextView> entry : saveState.entrySet()) {
			String key = entry.getKey();
			if (key.equals(name)) {
				saveState.get(key).setTextColor(
						getResources().getColor(R.color.title_top_color));
				mCurrentView = saveState.get(key);
			} else {
				(entry.getValue()).setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void onSuccess(int action, Object result) {

	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

	/**
	 * 请求服务器数据
	 */
	private ArrayList<String> requestData(int parentId) {
		// Runs on the background thread; returns the titles but passes them to the UI only through
		// mHandler.
		ArrayList<String> titles = new ArrayList<String>();
		try {
			JSONStringer vehicle = new JSONStringer()
					.object()
					.key("parentID")//
					.value(parentId)//
					.endObject();

			// Sends {"parentID": parentId} to the GetNewsClass method of the GET_DIVIDE_WORK
			// address.
			String result = HttpRequestUtil.requestAuthInfo(
					HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			Log.e("TAG", "result ============>" + result);
			if (!TextUtils.isEmpty(result)) {
				// The reply is expected to be a bare JSON array, so it is wrapped in an object
				// under "sx" for JSONObject to parse it.
				result = "{\"sx\":" + result + "}";
				JSONObject jsonObjects = new JSONObject(result);
				JSONArray jsonObjs = jsonObjects.getJSONArray("sx");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					int sNewsClassID = jsonObj.getInt("SNewsClassID");
					String sNewsClassName = jsonObj.getString("SNewsClassName");
					String sIsChildNodes = jsonObj.getString("SIsChildNodes");
					String sID = jsonObj.getString("SID");
					// Joined in the field order createTopTitle splits them back into.
					String temp = sNewsClassName + ";" + sNewsClassID + ";"
							+ sIsChildNodes + ";" + sID;
					titles.add(temp);
					// 插入数据库(name-name标题标题的值-value 父ID-parentid 子节点-isdirectory)
					// 插入到数据库(将parentID)---->typeId
					db.insertTitle("专题", sNewsClassName, sNewsClassID + "",
							sIsChildNodes, sID);
				}
				// Posted only for a non-empty reply that parsed fully, so an empty reply or a
				// JSONException leaves the bar as it was.
				mHandler.obtainMessage(0, titles).sendToTarget();
			}
		} catch (JSONException e) {
			// Rows stored in the database before the failing element stay there.
			e.printStackTrace();
		}
		return titles;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				// Message 0 carries the title list built by requestData.
				topicTopTitleList.clear();
				topicTopTitleList.addAll((ArrayList<String>) msg.obj);
				topicTopTitleMap.clear();
				for (String t : topicTopTitleList) {
					topicTopTitleMap.put(t.split(";")[0], t);
				}
				// Cleared so createTopTitle rebuilds the list from the new entries and does not
				// append to the old ones.
				createTitleInfos.clear();
				showMainPage();
				if (mCurrentView != null) {
					setInitTextColor(mCurrentView);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * The order matters: old views and fragment go first, titles are parsed before createTitle
		 * reads them, and the navigation flag is cleared only after createTitle has used it.
		 */
		private void showMainPage() {
			if (myLayout != null) {
				myLayout.removeAllViews();
			}
			// Removes the fragment added under "ft1" by an earlier load.
			Fragment f = fManager.findFragmentByTag("ft1");
			if (f != null) {
				FragmentTransaction ft = fManager.beginTransaction();
				ft.remove(f);
				ft.commitAllowingStateLoss();
			}
			createTopTitle();
			initTopView();
			// 判断数据连接状态
			if (ToolsUtil.getNetState(TopicTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {

				int requestId;
				int isChileNodes;
				String requestName;

				// A navigation target is used once: the flag is cleared so later reloads open the
				// first title.
				if (ToolsUtil.isComeFromDaoHangTop()) {// 设置为false
					// 等于1时文章的isDiect有子节点为1
					ToolsUtil.setComeFromDaoHangTop(false);
					// 获取数据
					requestId = ToolsUtil.getRequestId();
					isChileNodes = ToolsUtil.getIsChildNodeId();
					requestName = ToolsUtil.getNewsTitleName();

				} else {
					// With no navigation target, the first title is opened, or nothing when
					// createTitleInfos is empty. As on a tap, a title with children is opened by
					// its sID, otherwise by its typeId.
					if (createTitleInfos.isEmpty()) {
						return;
					}
					isChileNodes = createTitleInfos.get(0).getIsChildNodes();
					if (isChileNodes == 1) {
						requestId = createTitleInfos.get(0).getsID();

					} else {
						requestId = createTitleInfos.get(0).getTypeId();
					}
					requestName = createTitleInfos.get(0).getName();
				}

				// Offline, titles with children always use the same cached fragment, with no check
				// for 325.
				if (isChileNodes == 1) {
					// 等于1有子节点
					Fragment f1 = new TopicOneOfflineFragment(
							TopicTopTitleActivity.this, requestId, true,
							requestName);

					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_topic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				} else {

					Log.e("TAG", "requestId   ====>" + requestId);
					// These two ids, with no children, get the two-level fragment, as on the
					// online path.
					if (requestId == 928 || requestId == 907) {
						Fragment f1 = new TopicTwoOfflineFragment(
								TopicTopTitleActivity.this, requestId, false,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					} else {
						Fragment f1 = new TopicOfflineFragment(
								TopicTopTitleActivity.this, requestId, false,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					}
				}
			} else {
				int requestId;
				int isChileNodes;
				String requestName;
				if (ToolsUtil.isComeFromDaoHangTop()) {// 设置为false
					// 等于1时文章的isDiect有子节点为1
					ToolsUtil.setComeFromDaoHangTop(false);
					// 获取数据
					requestId = ToolsUtil.getRequestId();
					isChileNodes = ToolsUtil.getIsChildNodeId();
					requestName = ToolsUtil.getNewsTitleName();

				} else {
					if (createTitleInfos.isEmpty()) {
						return;
					}
					isChileNodes = createTitleInfos.get(0).getIsChildNodes();
					if (isChileNodes == 1) {
						requestId = createTitleInfos.get(0).getsID();

					} else {
						requestId = createTitleInfos.get(0).getTypeId();
					}
					requestName = createTitleInfos.get(0).getName();
				}

				if (isChileNodes == 1) {
					// Online, id 325 with children gets its own fragment, matching the tap path in
					// checkRequestState.
					if (requestId == 325) {
						Fragment f1 = new TopicOneFragment_s(
								TopicTopTitleActivity.this, requestId, true,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();

					} else {
						Fragment f1 = new TopicOneFragment(
								TopicTopTitleActivity.this, requestId, true,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					}

				} else {
					Log.e("TAG", "Topic requestId   ====>" + requestId);
					if (requestId == 928 || requestId == 907) {
						Fragment f1 = new TopicTwoFragment(
								TopicTopTitleActivity.this, requestId, false,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					} else {
						Fragment f1 = new TopicFragment(
								TopicTopTitleActivity.this, requestId, false,
								requestName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_topic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					}
				}
			}

		}
	}

	/**
	 * Fetches titles off the main thread; the result reaches the UI through mHandler, not
	 * onPostExecute.
	 */
	private class GetDataPicOne extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			requestData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			this.cancel(true);
		}
	}

	private void mode_Day(boolean isNight) {
		
		// getParent() is non-null only when this activity is embedded in another, and the lookup
		// needs that parent's mode_day layout to contain mode_night.
		ImageView img = (ImageView) ((RelativeLayout) getParent().findViewById(
				R.id.mode_day)).findViewById(R.id.mode_night);
		if (isNight) {// 是否是夜间模式
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

}
