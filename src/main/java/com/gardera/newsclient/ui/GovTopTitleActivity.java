/*
 * Shows the government-affairs ("政务") section as a horizontal strip of tab labels above a fragment
 * container. Tab data come from database rows or, when there are none, from a background server
 * request. Both paths fill goverTopTitleList with "name;typeId;isChildNodes;sID" strings and post
 * message 0 to MyHandler. MyHandler then rebuilds the strip (createTopTitle, then initTopView and
 * createTitle) and puts a GoverFragment (online) or GoverOfflineFragment (offline) into
 * layout_gover_pro under the tag "ft1". Tapping a tab recolours the labels through saveState and
 * swaps the fragment via checkRequestState. Skin and day/night backgrounds are applied in onCreate
 * and onRestart from static ToolsUtil and NewsApp state.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.fragments.GoverFragment;
import com.gardera.newsclient.fragments.GoverOfflineFragment;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GovTopTitleActivity extends FragmentActivity implements
		WSTask.TaskListener, View.OnClickListener {
	/**
	 * The highlighted tab label. createTitle sets it when a name matches the start tab, and
	 * setEveryViewState sets it on a tap. onRestart and the handler reapply its colour.
	 */
	private TextView mCurrentView;
	private Button add_button;
	private MyHandler mHandler;
	/**
	 * Kept so refreshData can return early while a server fetch has not reached FINISHED.
	 */
	private GetDataGoverOne mLoadTask;
	private NewAppDataBase db;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private HorizontalScrollView mScrollView;
	private LinearLayout myLayout;
	/**
	 * onRestart sets it to true before a reload or to false when coming back from another screen,
	 * and createTitle clears it when it highlights a tab.
	 */
	private boolean currentLable;
	/**
	 * Maps label text to its TextView. A duplicate name overwrites the earlier entry, so only the
	 * last label with that name is recoloured.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	private FragmentManager fManager;
	/**
	 * Ordered entries of the form "name;typeId;isChildNodes;sID". Their order decides tab order
	 * and each tab's index.
	 */
	private ArrayList<String> goverTopTitleList = new ArrayList<String>();
	/**
	 * Maps tab name to the same entry string as in goverTopTitleList.
	 */
	private HashMap<String, String> goverTopTitleMap = new HashMap<String, String>();
	private int parentId;
	private ImageView mImageViewRefresh;
	private ImageView mImageViewSearch;
	private RelativeLayout mLayoutTitlBg;
	/**
	 * Every tapped tab index is appended, so a tap's index can be compared with the one before it.
	 */
	private ArrayList<Integer> idsList = new ArrayList<Integer>();
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	/**
	 * Id of the fragment last opened online, either sId or requestId. It stays -1 until the first
	 * online tap.
	 */
	private int refreshId = -1;
	// 每个频道所占的宽度
	private ArrayList<Integer> saveViewWidth = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate but before setContentView, so the translucent no-title theme
		// applies to the inflated layout.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.layout_gover_title);
		fManager = this.getSupportFragmentManager();
		mScrollView = (HorizontalScrollView) findViewById(R.id.myScrollView);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView) findViewById(R.id.gover_refresh);
		mImageViewSearch = (ImageView) findViewById(R.id.news_search);
		// Looks up the numeric id for "政务". It is sent as parentID to the server and passed to
		// ChooseLableOnActivity.
		parentId = ToolsUtil.getLableValue().get("政务");
		NewsApp.mContext2 = this;
		mHandler = new MyHandler();
		// 数据库
		db = new NewAppDataBase(this);
		/***
		 * 根据屏幕宽度设置中间频道列表的长度值
		 */
		int temp = NewsApp.getDeviceWidth();
		// Fixed strip widths for the screen widths 540, 720, 1080 and 1440, for example 630 px on
		// a 720-px screen, 90 px narrower than the screen. Any other width keeps the layout's own
		// value.
		if (temp == 540) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 470;
			mScrollView.setLayoutParams(params);
		}
		if (temp == 720) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 630;
			mScrollView.setLayoutParams(params);
			Log.e("TAG", "===mScrollView==>"+mScrollView.getLayoutParams().width);
		}
		if (temp == 1080) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 950;
			mScrollView.setLayoutParams(params);
		}
		if (temp == 1440) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = 1250;
			mScrollView.setLayoutParams(params);
		}

		// refreshData only posts a message, so the tab strip is built in MyHandler after onCreate
		// returns. Views used there, such as myLayout, are looked up in initTopView at that point.
		refreshData();
		initEverySkin();
		mode_Day(NewsApp.isNight);
	}

	/**
	 * Called only from showMainPage, right after myLayout.removeAllViews(), so the strip added
	 * here is the only child each time the tabs are rebuilt.
	 */
	private void initTopView() {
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
		// When offline, the tabs stay as they are. When online, a return flagged by isComeFromBack
		// only consumes the flag, and any other restart reloads the tabs from the database.
		if(ToolsUtil.getNetState(this)!=ToolsUtil.NETWORN_NONE){
			if (ToolsUtil.isComeFromBack()) {
				currentLable = false;
				ToolsUtil.setComeFromBack(false);
			} else {
				currentLable = true;
				saveState.clear();
				refreshData();
			}
		}
		
		initEverySkin();
		if (mCurrentView != null) {
			setInitTextColor(mCurrentView);
		}
		mode_Day(NewsApp.isNight);

	}
	
	

	/**
	 * CURRENT_SKIN values 0 to 3 pick the title background. Skin 3 also uses the red icon
	 * variants. Any other value leaves the current backgrounds.
	 */
	private void initEverySkin(){
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select_red);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select_red);
		}
	}
	private void setInitTextColor(TextView mTextView) {
		mTextView.setTextColor(this.getResources().getColor(
				R.color.title_top_color));
	}

	/**
	 * Rebuilds the tab data from scratch: every list and map is cleared first because
	 * createTopTitle and requestData only append. Cached rows come back from the database; with
	 * none, the server is asked, or a toast is shown when offline. While a server fetch is still
	 * running, nothing is done.
	 */
	private void refreshData() {
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		saveState.clear();
		idsList.clear();
		goverTopTitleMap.clear();
		goverTopTitleList.clear();
		createTitleInfos.clear();
		List<String> data = db.query("政务");
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				String temp = data.get(i);
				// The key is the text before the first ';'. A row without ';' makes substring
				// throw, because indexOf returns -1.
				String key = temp.substring(0, temp.indexOf(";"));
				String value = temp.substring(temp.indexOf(";") + 1);
				// "协会" rows are removed from the database and not shown, which matches requestData
				// never storing them.
				if ("协会".equals(key)) {
					db.delete("m_key=?", new String[] { key });
				} else {
					goverTopTitleMap.put(key, value);
					// The whole row is kept, because createTopTitle splits it into four
					// ';'-separated fields.
					goverTopTitleList.add(temp);
				}

			}
			// Processed later on the main thread by MyHandler, which builds the tabs.
			mHandler.sendEmptyMessage(0);
		} else {
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				mLoadTask = new GetDataGoverOne();
				mLoadTask.execute(parentId);
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_search:
			// Search and label selection need a network connection, and only show a toast when
			// offline. Settings opens in either case.
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				Intent intent1 = new Intent(this,MoreSearchNewsActivity.class);
				startActivity(intent1);
			}

			break;

		case R.id.news_add:
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this,ChooseLableOnActivity.class);
				intent.putExtra("id", parentId);
				intent.putExtra("name", "政务");
				startActivity(intent);
			}

			break;
		// 设置
		case R.id.gover_refresh:
			Intent i = new Intent(this, MoreSettingActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}
	
			
	/**
	 * Builds one horizontal row of labels from createTitleInfos. Each TextView sits in its own
	 * LinearLayout, whose width (LP_FF3) depends on screen width and tab name, and the widths are
	 * recorded in saveViewWidth in tab order.
	 */
	public LinearLayout createTitle() {
		saveViewWidth.clear();
		LinearLayout.LayoutParams LP_FF2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FF1;
		// Label width by CharConvernt.wpx: 1440 gives 500, 1080 gives 400, 720 gives 145, and
		// anything else gives 120.
		if (CharConvernt.wpx == 1440) {
			LP_FF1 = new LinearLayout.LayoutParams(500,
					LayoutParams.WRAP_CONTENT);
		} else {
			if (CharConvernt.wpx == 1080) {
				LP_FF1 = new LinearLayout.LayoutParams(400,
						LayoutParams.WRAP_CONTENT);
			} else {
				if (CharConvernt.wpx == 720) {
					LP_FF1 = new LinearLayout.LayoutParams(145,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF1 = new LinearLayout.LayoutParams(120,
							LayoutParams.WRAP_CONTENT);
				}

			}

		}

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < createTitleInfos.size(); i++) {
			String test = createTitleInfos.get(i).getName().trim();
			TextView textView = new TextView(this);

			textView.setLayoutParams(LP_FF1);
			// The view id is the tab's typeId. The click handler reads it back as requestID.
			textView.setId(createTitleInfos.get(i).getTypeId());
			textView.setTextSize(18);
			textView.setTextColor(this.getResources().getColor(R.drawable.black));
			textView.setText(test);
			
			// When arriving from navigation, the tab whose name equals getNewsTitleName is
			// highlighted, otherwise "职能". showMainPage clears the navigation flag only after this
			// runs.
			if (ToolsUtil.isComeFromDaoHangGov()) {
				int requestId = ToolsUtil.getRequestId();
				int sId = ToolsUtil.getsId();
				int isChildNode = ToolsUtil.getIsChildNodeId();
				String newsTitleName = ToolsUtil.getNewsTitleName();
				if (test.equals(newsTitleName)) {
					mCurrentView = textView;
					setInitTextColor(mCurrentView);
					if (currentLable) {
						currentLable = false;
					}
				}
			} else {
				if (test.equals("职能")) {
					mCurrentView = textView;
					setInitTextColor(mCurrentView);
					if (currentLable) {
						currentLable = false;
					}
				}
			}

			LinearLayout.LayoutParams LP_FF3;
			// The six short names get 230/160/110/82 px by width class, "信息公开" gets
			// 400/300/170/125, and every other name gets 200/160/110/82.
			if (test.equals("职能") || test.equals("分工") || test.equals("处室")
					|| test.equals("厅直") || test.equals("协会") || test.equals("市县")) {
				if (CharConvernt.wpx == 1440){
					LP_FF3 = new LinearLayout.LayoutParams(230,
							LayoutParams.WRAP_CONTENT);
				} else {
					if (CharConvernt.wpx == 1080) {
						LP_FF3 = new LinearLayout.LayoutParams(160,
								LayoutParams.WRAP_CONTENT);
					} else {
						if (CharConvernt.wpx == 720) {
							LP_FF3 = new LinearLayout.LayoutParams(110,
									LayoutParams.WRAP_CONTENT);
						} else {
							LP_FF3 = new LinearLayout.LayoutParams(82,
									LayoutParams.WRAP_CONTENT);
						}

					}

				}

			} else if (test.equals("信息公开")) {
				if (CharConvernt.wpx == 1440){
					LP_FF3 = new LinearLayout.LayoutParams(400,
							LayoutParams.WRAP_CONTENT);
				} else {
					if (CharConvernt.wpx == 1080) {
						LP_FF3 = new LinearLayout.LayoutParams(300,
								LayoutParams.WRAP_CONTENT);
					} else {
						if (CharConvernt.wpx == 720) {
							LP_FF3 = new LinearLayout.LayoutParams(170,
									LayoutParams.WRAP_CONTENT);
						} else {
							LP_FF3 = new LinearLayout.LayoutParams(125,
									LayoutParams.WRAP_CONTENT);
						}

					}

				}
			} else {
				if (CharConvernt.wpx == 1440){
					LP_FF3 = new LinearLayout.LayoutParams(200,
							LayoutParams.WRAP_CONTENT);
				} else {
					if (CharConvernt.wpx == 1080) {
						LP_FF3 = new LinearLayout.LayoutParams(160,
								LayoutParams.WRAP_CONTENT);
					} else {
						if (CharConvernt.wpx == 720) {
							LP_FF3 = new LinearLayout.LayoutParams(110,
									LayoutParams.WRAP_CONTENT);
						} else {
							LP_FF3 = new LinearLayout.LayoutParams(82,
									LayoutParams.WRAP_CONTENT);
						}

					}

				}

			}
			textView.setClickable(true);
			saveViewWidth.add(LP_FF3.width);
			saveState.put(test, textView);
			// Captures name, index, isChildNodes and sID for the listener. A name containing ';'
			// would shift the fields after the split.
			final String titleInfo = textView.getText().toString() + ";" + i
					+ ";" + createTitleInfos.get(i).getIsChildNodes() + ";"
					+ createTitleInfos.get(i).getsID();
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 传参数
					String[] name = titleInfo.split(";");
					textView.setText(name[0]);
					textView.setTextColor(Color.BLACK);
					// id is the tab's position i in createTitleInfos, not its typeId.
					int id = Integer.parseInt(name[1]);
					int width = textView.getMeasuredWidth();
					setTopViewWidth(textView);
					setEveryViewState(name[0]);
					int scrollDistance = width * (id - 1 < 0 ? 0 : id - 1); // 滚动条移动的距离
					// For a tap on index 2 with recorded widths 110 and 110, the loops below add
					// the widths of tabs 0 to 1, giving 220. The sum is only printed.
					idsList.add(id);
					if (idsList.size() > 1) {
						if (idsList.get(idsList.size() - 2) < id) {
							int temp = 0;
							for (int j = 0; j < id; j++) {
								temp = temp + saveViewWidth.get(j);
							}
							System.out.println("==a==>>>>>" + temp);
						} else if (idsList.get(idsList.size() - 2) > id) {
							if (id != 0) {
								int temp = 0;
								for (int j = 0; j < id; j++) {
									temp = temp + saveViewWidth.get(j);
								}
								System.out.println("==a==>>>>>" + temp);
							}
							System.out.println("<<<<<=================" + id);
						}
					} else if (idsList.size() == 1) {
						int temp = 0;
						for (int j = 0; j < id; j++) {
							temp = temp + saveViewWidth.get(j);
						}
						System.out.println("==a==>>>>>" + temp);
					}

					// 将索引值存储在static里
					NewsApp.id = id;
					int requestID = textView.getId();
					int isChildNodes = Integer.parseInt(name[2]);
					int sId = Integer.parseInt(name[3]);
					// Field 2 is isChildNodes and field 3 is sID, both parsed from the captured
					// string.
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
	
	/**
	 * Labels longer than three characters get 100 px and shorter ones 85 px, so "信息公开" (four
	 * characters) gets 100. When wpx is 720, the width is left unchanged.
	 */
	private void setTopViewWidth(TextView textView){
		String test = textView.getText().toString();
		if (test.length() > 3) {
			if (CharConvernt.wpx == 720){
				
			} else {
				textView.setWidth(100);
			}

			if (ToolsUtil.CURRENT_SKIN == 0) {
			} else if (ToolsUtil.CURRENT_SKIN == 1) {
			} else if (ToolsUtil.CURRENT_SKIN == 2) {
			} else if (ToolsUtil.CURRENT_SKIN == 3) {
			}
		} else {
			if (CharConvernt.wpx == 720){

			} else {
				textView.setWidth(85);
			}
			if (ToolsUtil.CURRENT_SKIN == 0) {
			} else if (ToolsUtil.CURRENT_SKIN == 1) {
			} else if (ToolsUtil.CURRENT_SKIN == 2) {
			} else if (ToolsUtil.CURRENT_SKIN == 3) {
			}
		}
	}
	
	

	/***
	 * 是否有网---> 选择频道
	 * 
	 * @param requestId
	 * @param isChildNodes
	 */
	private void checkRequestState(int requestId, int isChildNodes, int sId,
			String lableName) {
		// Offline, it uses sId for child-node tabs and requestId otherwise, with no back-stack
		// entry.
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			Fragment f1 = new GoverOfflineFragment(this,
					isChildNodes == 1 ? sId : requestId, lableName);
			FragmentTransaction ft1 = fManager.beginTransaction();
			ft1.replace(R.id.layout_gover_pro, f1, "ft1");
			ft1.commitAllowingStateLoss();
		} else {
			// Online child-node tabs open with sId and their own label, and are added to the back
			// stack so Back pops them. Other tabs open with requestId and the fixed title "职能".
			if (isChildNodes == 1) {
				refreshId = sId;
				Fragment f1 = new GoverFragment(this, sId, lableName);
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_gover_pro, f1, "ft1");
				ft1.addToBackStack(null);
				ft1.commitAllowingStateLoss();
			} else {
				refreshId = requestId;
				Fragment f1 = new GoverFragment(this, requestId, "职能");
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_gover_pro, f1, "ft1");
				ft1.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Turns each entry into a CreateTitleInfo whose lableId is its list position. Fields 1 to 3
	 * must be integer text, or parseInt throws. It only appends, so refreshData clears
	 * createTitleInfos first.
	 */
	private void createTopTitle() {
		for (int i = 0; i < goverTopTitleList.size(); i++) {
			String[] temp = goverTopTitleList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setName(temp[0]);
			info.setTypeId(Integer.parseInt(temp[1]));
			info.setIsChildNodes(Integer.parseInt(temp[2]));
			info.setsID(Integer.parseInt(temp[3]));
			info.setLableId(i);
			createTitleInfos.add(info);
		}
	}

	

	/**
	 * Runs requestData off the main thread. The result reaches the UI through the mHandler message
	 * posted by requestData, not through onPostExecute.
	 */
	private class GetDataGoverOne extends AsyncTask<Integer, Void, Void> {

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

	/**
	 * Created in onCreate on the main thread, so message 0 is handled on the UI thread even when
	 * the background task posts it.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				showMainPage();
				// mCurrentView is only set in createTitle when a tab name matches "职能" or the
				// navigation title; with no match (e.g. navigation to "市县") nothing is highlighted.
				if (mCurrentView != null) {
					setInitTextColor(mCurrentView);
				}
				break;
			}
		}

		/**
		 * Both branches clear the strip, remove the old "ft1" fragment, rebuild the tab data and
		 * the strip, then choose a start tab, either from the navigation state (consuming the
		 * flag) or from the first tab's typeId. Offline shows GoverOfflineFragment and online
		 * shows GoverFragment.
		 */
		private void showMainPage() {
			if (ToolsUtil.getNetState(GovTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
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
				int fragmentId = 0;
				int requestId;
				int isChildNote = 0;
				String newsTopTitleName="职能";
				// The flag is cleared only here, after initTopView, because createTitle reads it
				// to decide which label to highlight.
				if (ToolsUtil.isComeFromDaoHangGov == true) {
					ToolsUtil.setComeFromDaoHangGov(false);
					requestId = ToolsUtil.getRequestId();
					fragmentId = ToolsUtil.getsId();
					isChildNote = ToolsUtil.getIsChildNodeId();
					newsTopTitleName = ToolsUtil.getNewsTitleName();
				} else {
					// With no tabs nothing is shown. Otherwise the first tab's typeId is used as
					// the default request.
					if (createTitleInfos.isEmpty()) {
						return;
					}
					requestId = createTitleInfos.get(0).getTypeId();
					isChildNote = 0;
					newsTopTitleName = "职能";
				}
				Log.e("TAG", "requestId   ====>" + requestId);
				// isChildNote 1 opens the navigation's sId (fragmentId). Otherwise requestId is
				// used.
				if (isChildNote == 0) {
					Fragment f1 = new GoverOfflineFragment(
							GovTopTitleActivity.this, requestId, newsTopTitleName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_gover_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
				} else {
					Fragment f1 = new GoverOfflineFragment(
							GovTopTitleActivity.this, fragmentId, newsTopTitleName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_gover_pro, f1, "ft1");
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

				int fragmentId = 0;
				int requestId;
				int isChildNote;
				String newsTopTitleName;
				if (ToolsUtil.isComeFromDaoHangGov) {
					ToolsUtil.setComeFromDaoHangGov(false);
					requestId = ToolsUtil.getRequestId();
					fragmentId = ToolsUtil.getsId();
					isChildNote = ToolsUtil.getIsChildNodeId();
					newsTopTitleName = ToolsUtil.getNewsTitleName();
				} else {
					if (createTitleInfos.isEmpty()) {
						return;
					}
					requestId = createTitleInfos.get(0).getTypeId();
					isChildNote = 0;
					newsTopTitleName = "职能";
				}
				Log.e("TAG", "requestId   ====>" + requestId);
				// Matches checkRequestState: only the child-node case is added to the back stack.
				if (isChildNote == 0) {
					Fragment f1 = new GoverFragment(GovTopTitleActivity.this,
							requestId, newsTopTitleName);
					if (f1 != null) {
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_gover_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					}
				} else {
					Fragment f1 = new GoverFragment(GovTopTitleActivity.this,
							fragmentId, newsTopTitleName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_gover_pro, f1, "ft1");
					ft1.addToBackStack(null);
					ft1.commitAllowingStateLoss();
				}
			}

		}

	}

	/**
	 * 设置每个控件的交互状态值
	 */
	private void setEveryViewState(String name) {
		// Walks every label. The one whose name matches gets title_top_color and becomes
		// mCurrentView, and all others turn black.
		for (Map.Entry<String, TextView> entry : saveState.entrySet()) {
			String key = entry.getKey();
			if (key.equals(name)) {
				saveState.get(key).setTextColor(
						this.getResources().getColor(R.color.title_top_color));
				mCurrentView = saveState.get(key);
			} else {
				entry.getValue().setTextColor(Color.BLACK);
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
	 * 
	 * @param parentId
	 *            父id
	 */
	private ArrayList<String> requestData(int parentId) {
		// Posts {"parentID": parentId} with method "GetNewsClass" to GET_DIVIDE_WORK. Each element
		// becomes a "name;SNewsClassID;SIsChildNodes;SID" entry, the same format as database rows,
		// and each entry is also saved under "政务" so the next refreshData reads it from the
		// database.
		JSONStringer vehicle;
		try {
			vehicle = new JSONStringer().object().key("parentID")
					.value(parentId).endObject();
			String result = HttpRequestUtil.requestAuthInfo(
					HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			Log.e("TAG", "result ============>" + result);
			// An empty or null result posts no message, so no tabs are built.
			if (!TextUtils.isEmpty(result)) {
				// The response is a bare JSON array, so it is wrapped as an object to parse. For
				// example, [{"SNewsClassID":5}] becomes {"sx":[{"SNewsClassID":5}]}.
				result = "{" + "\"sx\":" + result + "}";
				JSONArray jsonObjs = new JSONObject(result)
						.getJSONArray("sx");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					int sNewsClassID = jsonObj.getInt("SNewsClassID");
					String sNewsClassName = jsonObj.getString("SNewsClassName");
					String sIsChildNodes = jsonObj.getString("SIsChildNodes");
					String sID = jsonObj.getString("SID");

					String temp = sNewsClassName + ";" + sNewsClassID + ";"
							+ sIsChildNodes + ";" + sID;
					// "协会" is skipped here and also deleted on the database path.
					if (!"协会".equals(sNewsClassName)) {
						goverTopTitleMap.put(sNewsClassName, temp);
						goverTopTitleList.add(temp);
						db.insertTitle("政务", sNewsClassName, sNewsClassID + "",
								sIsChildNodes, sID);
					}

				}
				mHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goverTopTitleList;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity. Returning true consumes every key-up event, not only Back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return true;
	}

	private void mode_Day(boolean isNight) {
		// Looks up views in the hosting activity's layout through getParent(), so this needs the
		// activity to be embedded in a parent activity that contains mode_day.
		RelativeLayout mRelativeLayoutTitle = (RelativeLayout) this.getParent()
				.findViewById(R.id.mode_day);
		ImageView imgs = (ImageView) mRelativeLayoutTitle
				.findViewById(R.id.mode_night);
		if (isNight) {
			imgs.setBackgroundResource(R.drawable.bg_night);
		} else {
			imgs.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
