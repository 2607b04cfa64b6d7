/*
 * Builds a horizontally scrolling bar of category titles that belong to the 法规 parent, and shows a
 * list fragment below it for whichever title is selected. Titles come from the local database when
 * any are cached; otherwise a background request fetches them and stores them. Both paths end by
 * posting message 0 to MyHandler, which turns each "name;typeId;isChildNodes;sID" string into a
 * CreateTitleInfo, builds the title row and commits the first fragment. The title lists, maps and
 * width list are shared by these steps and are cleared at the start of each refresh. Network state
 * chooses between the online and offline fragment, both at load time and on each title tap.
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
import com.gardera.newsclient.fragments.LawsFragment;
import com.gardera.newsclient.fragments.LawsOfflineFragment;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LawsTopTitleActivity extends FragmentActivity implements
		WSTask.TaskListener, View.OnClickListener {
	private NewAppDataBase db;
	private LinearLayout layout, myLayout;
	// 记录每一个layout的状态
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();

	/**
	 * Each entry has the form "name;typeId;isChildNodes;sID"; list order sets the order of the
	 * titles and the index later stored in each view's tag.
	 */
	private ArrayList<String> lawsTopTitleList = new ArrayList<String>();// // 返回的数据中的顶部标题

	private HashMap<String, String> lawsTopTitleMap = new HashMap<String, String>();// // 返回顶部的所有数据

	private FragmentManager fManager;

	private LayoutInflater inflater;
	/**
	 * Looked up under the 法规 key in onCreate; sent as parentID to the server and passed to
	 * ChooseLableOnActivity.
	 */
	private int parentId;

	/**
	 * Holds the index of each tapped title in tap order, so the last two entries show whether the
	 * user moved right or left; cleared on every refresh.
	 */
	private ArrayList<Integer> idsList = new ArrayList<Integer>();

	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();

	/**
	 * Holds the container width of each title in index order, rebuilt by createTitle; sums over
	 * its first n entries give the offset of title n.
	 */
	private ArrayList<Integer> saveViewWidth = new ArrayList<Integer>();

	private Button add_button;
	private ImageView mImageViewSearch, mImageViewRefresh;
	private HorizontalScrollView mScrollView;
	private RelativeLayout mLayoutTitlBg;
	private TextView mCurrentView;
	private MyHandler mHandler;
	/**
	 * refreshData will not start a second load while this task has not finished.
	 */
	private GetDataLawOne mLoadTask;
	/**
	 * Set to the type id of the title highlighted while the bar is built.
	 */
	private int refreshId = -1;
	/**
	 * Set true by a refresh on restart and reset to false once a title is highlighted.
	 */
	private boolean currentLable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView, so the layout inflates with it.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.layout_laws_title);
		fManager = getSupportFragmentManager();
		mScrollView = (HorizontalScrollView) findViewById(R.id.myScrollView);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView) findViewById(R.id.laws_refresh);
		mImageViewSearch = (ImageView) findViewById(R.id.news_search);
		// The label map is expected to contain a 法规 entry; the Integer is unboxed here.
		parentId = ToolsUtil.getLableValue().get("法规");
		NewsApp.mContext2 = this;
		mHandler = new MyHandler();
		db = new NewAppDataBase(this);
		// Only these four exact screen widths get a fixed scroll width; for example, 1080 gives
		// 950 and 720 gives 630, while any other width keeps the layout's own width.
		int temp = NewsApp.getDeviceWidth();
		if (temp == 1440) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 1250;
			mScrollView.setLayoutParams(params);
		}
		if (temp == 1080) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 950;
			mScrollView.setLayoutParams(params);
		}
		if (temp == 540) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 470;
			mScrollView.setLayoutParams(params);
		}
		if (temp == 720) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.width = 630;
			mScrollView.setLayoutParams(params);
			Log.e("TAG", "===mScrollView==>" + mScrollView.getLayoutParams().width);
		}
		// Loading starts first; mode_Day then reads a view from getParent(), so this activity has
		// to be hosted inside a parent activity.
		refreshData();
		initEverySkin();
		mode_Day(NewsApp.isNight);
	}

	private void initTopView() {
		// Runs from MyHandler after createTopTitle has filled createTitleInfos, because
		// createTitle makes one view per entry.
		layout = (LinearLayout) findViewById(R.id.layout_title_bar);
		myLayout = (LinearLayout) findViewById(R.id.myLayout);
		inflater = getLayoutInflater();
		add_button = (Button) findViewById(R.id.news_add);
		mImageViewRefresh.setOnClickListener(this);
		add_button.setOnClickListener(this);
		myLayout.addView(createTitle());
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// With no network nothing is reloaded. When ToolsUtil reports a return from background,
		// the flag is consumed and the bar is kept; otherwise the states are cleared and the
		// titles are loaded again.
		if (ToolsUtil.getNetState(this) != ToolsUtil.NETWORN_NONE) {
			if (ToolsUtil.isComeFromBack()) {
				currentLable = false;
				ToolsUtil.setComeFromBack(false);

			} else {
				currentLable = true;
				saveState.clear();
				refreshData();
			}

		}
		// Skin and highlight colour are reapplied on every restart, whatever the network state.
		initEverySkin();
		if (mCurrentView != null) {
			setInitTextColor(mCurrentView);
		}
		mode_Day(NewsApp.isNight);
	}

	private void initEverySkin() {
		// Skins 0 to 3 each pick a title background; only skin 3 also switches the two icons to
		// their red variants, and any other value leaves the views unchanged.
		if (ToolsUtil.CURRENT_SKIN == 0) {

			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);

		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg
					.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewRefresh
					.setBackgroundResource(R.drawable.shezhi_select_red);

			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select_red);
		}
	}

	private void setInitTextColor(TextView mTextView) {
		mTextView.setTextColor(getResources()
				.getColor(R.color.title_top_color));
	}

	private void refreshData() {
		// A load that is still running blocks a new one, so repeated restarts do not queue
		// duplicate requests.
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		// Every shared list is emptied so that cached or fetched titles do not add to the previous
		// set.
		saveState.clear();
		idsList.clear();
		lawsTopTitleMap.clear();
		lawsTopTitleList.clear();
		createTitleInfos.clear();
		List<String> data = db.query("法规");
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				String temp = data.get(i);
				// Each cached row is split at its first ';' into a name key and the rest; a row
				// with no ';' makes indexOf return -1 and substring throw.
				String key = temp.substring(0, temp.indexOf(";"));
				String value = temp.substring(temp.indexOf(";") + 1);
				// The whole row is kept, so createTopTitle needs cached rows in the same
				// four-field form that requestData writes.
				lawsTopTitleList.add(temp);
				lawsTopTitleMap.put(key, value);
			}
			// Posting rather than calling directly defers the build to a later pass of the main
			// looper, the one that owns mHandler.
			mHandler.sendEmptyMessage(0);
		} else {
			// With an empty cache and no network, only a toast appears and the bar stays empty.
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast),
						Toast.LENGTH_LONG).show();
			} else {
				mLoadTask = new GetDataLawOne();
				mLoadTask.execute(parentId);
			}
		}
	}

	/**
	 * 顶部标题栏点击事件
	 */
	@Override
	public void onClick(View v) {
		// Search and add both need a network; laws_refresh opens settings without checking.
		int id = v.getId();
		switch (id) {
		case R.id.news_search:
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast),
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent1 = new Intent(this, MoreSearchNewsActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.news_add:

			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast),
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, ChooseLableOnActivity.class);
				intent.putExtra("id", parentId);
				intent.putExtra("name", "法规");
				startActivity(intent);
			}

			break;
		case R.id.laws_refresh:
			Intent i = new Intent(this, MoreSettingActivity.class);
			startActivity(i);
			break;
		}
	}

	// 创建顶部标题栏
	public LinearLayout createTitle() {
		// Cleared so that its indexes line up with createTitleInfos for this build.
		saveViewWidth.clear();
		android.widget.LinearLayout.LayoutParams LP_FF2 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams LP_FF1;
		// The text width comes from CharConvernt.wpx, not from NewsApp.getDeviceWidth(): 720 gives
		// 160, 1080 gives 400, and any unlisted width falls to 130.
		if (CharConvernt.wpx == 1440) {
			LP_FF1 = new android.widget.LinearLayout.LayoutParams(500,
					LayoutParams.WRAP_CONTENT);

		}

		else if (CharConvernt.wpx == 1080) {
			LP_FF1 = new android.widget.LinearLayout.LayoutParams(400,
					LayoutParams.WRAP_CONTENT);
		} else if (CharConvernt.wpx == 720) {
			LP_FF1 = new android.widget.LinearLayout.LayoutParams(160,
					LayoutParams.WRAP_CONTENT);
		} else {
			LP_FF1 = new android.widget.LinearLayout.LayoutParams(130,
					LayoutParams.WRAP_CONTENT);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < createTitleInfos.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setLayoutParams(LP_FF1);
			String test = createTitleInfos.get(i).getName().trim();
			// The view id is the category's type id; the tap handler later sends it as requestID
			// to the fragment.
			textView.setId(createTitleInfos.get(i).getTypeId());
			textView.setTextSize(18);
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);
			Log.i("法规数据", test);

			// After navigation from elsewhere, the title whose name equals
			// ToolsUtil.getNewsTitleName() is highlighted; otherwise the one named 住建厅 is. If no
			// name matches, nothing is highlighted.
			if (ToolsUtil.isComeFromDaoHangLaw) {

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
			} else {
				if (test.equals("住建厅")) {
					mCurrentView = textView;
					setInitTextColor(textView);
					refreshId = textView.getId();
					if (currentLable) {
						currentLable = false;
					}
				}
			}
			LinearLayout.LayoutParams LP_FF3;
			// Container width depends on the name. At 1080, the three listed names get 220, 行政法规
			// gets 300 and every other title gets 150.
			if (test.equals("住建厅") || test.equals("住建部") || test.equals("省政府")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(300,
							LayoutParams.WRAP_CONTENT);
				}

				else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(220,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(150,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(105,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (test.equals("行政法规")) {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(350,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(300,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(170,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(130,
							LayoutParams.WRAP_CONTENT);
				}

			} else {
				if (CharConvernt.wpx == 1440) {
					LP_FF3 = new LinearLayout.LayoutParams(200,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 1080) {
					LP_FF3 = new LinearLayout.LayoutParams(150,
							LayoutParams.WRAP_CONTENT);
				} else if (CharConvernt.wpx == 720) {
					LP_FF3 = new LinearLayout.LayoutParams(120,
							LayoutParams.WRAP_CONTENT);
				} else {
					LP_FF3 = new LinearLayout.LayoutParams(90,
							LayoutParams.WRAP_CONTENT);
				}
			}

			textView.setClickable(true);
			// saveState is keyed by the trimmed name, as are the text and tag. Two titles with
			// the same name keep only the later view.
			saveState.put(test, textView);
			// This records the container width, not the text width, so the offset sums below
			// follow the row's real layout.
			saveViewWidth.add(LP_FF3.width);
			System.out.println("==textView.getMeasuredWidth()>>"
					+ LP_FF3.width);
			// The tag captures "name;index;isChildNodes;sID" for the click handler. A name that
			// contains ';' would shift the index field that parseInt reads.
			final String tag = textView.getText().toString() + ";" + i + ";"
					+ createTitleInfos.get(i).getIsChildNodes() + ";"
					+ createTitleInfos.get(i).getsID();
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] name = tag.split(";");
					textView.setText(name[0]);
					// Black is set first, and setEveryViewState then recolours the tapped title
					// (matched by name) with title_top_color.
					textView.setTextColor(Color.BLACK);
					int id = Integer.parseInt(name[1]);
					int width = textView.getMeasuredWidth();
					setTopViewWidth(textView);
					setEveryViewState(name[0]);
					int temp = id - 1 < 0 ? 0 : id - 1;
					int offset = width * temp;

					idsList.add(id);
					if (idsList.size() > 1) {
						// Summing the widths before the tapped index gives its left edge; for
						// example, widths 150, 220, 150 and a tap on index 2 give 370.
						if (idsList.get(idsList.size() - 2) < id) {
							int temp2 = 0;
							for (int j = 0; j < id; j++) {
								temp2 += saveViewWidth.get(j).intValue();
							}
							System.out.println("==a==>>>>>" + temp2);
							System.out.println("=================>>>>>" + id);
						} else if (idsList.get(idsList.size() - 2) > id) {
							// Index 0 is skipped here because its left edge is 0 and the loop
							// would add nothing.
							if (id != 0) {
								int temp2 = 0;
								for (int j = 0; j < id; j++) {
									temp2 += saveViewWidth.get(j).intValue();
								}
								System.out.println("==a==>>>>>" + temp2);
							}
							System.out.println("<<<<<=================" + id);
						}
					} else if (idsList.size() == 1) {

						if (name[0].equals("行政法规")) {
							int temp2 = 0;
							for (int j = 0; j < id; j++) {
								temp2 += saveViewWidth.get(j).intValue();
							}
						} else {
							System.out.println("=================");
						}
					}

					// The tapped title's index (its position in the bar, not its type id) is
					// published through NewsApp.id.
					NewsApp.id = id;
					int requestID = textView.getId();
					// Network state is checked at tap time. Either fragment replaces the container
					// under the tag "ft1", which MyHandler looks up to remove it on the next
					// online load. commitAllowingStateLoss lets this run after state is saved, at
					// the cost of losing the change if the activity is recreated.
					if (ToolsUtil.getNetState(LawsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
						Fragment f1 = new LawsOfflineFragment(
								LawsTopTitleActivity.this, requestID, name[0]);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_laws_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					} else {
						Fragment f1 = new LawsFragment(
								LawsTopTitleActivity.this, requestID, name[0]);
						FragmentTransaction ft1 = fManager.beginTransaction();
						ft1.replace(R.id.layout_laws_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
					}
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
		String test = textView.getText().toString();
		if (test.length() < 4) {
			if (CharConvernt.wpx != 720
					&& ToolsUtil.CURRENT_SKIN != 1
					&& ToolsUtil.CURRENT_SKIN != 0
					&& ToolsUtil.CURRENT_SKIN != 2) {
				int skin = ToolsUtil.CURRENT_SKIN;
			}

		} else {
			int wpx = CharConvernt.wpx;
		}
	}

	private void createTopTitle() {
		// Each entry is split into exactly four fields: fewer throw
		// ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException. The
		// label id is the position in the list, and entries are appended, so callers clear
		// createTitleInfos beforehand.
		for (int i = 0; i < lawsTopTitleList.size(); i++) {
			String[] temp = lawsTopTitleList.get(i).split(";");
			Log.i("lawsTopTitleList", lawsTopTitleList.toString());
			CreateTitleInfo info = new CreateTitleInfo();
			info.setName(temp[0]);
			info.setTypeId(Integer.parseInt(temp[1]));
			info.setIsChildNodes(Integer.parseInt(temp[2]));
			info.setsID(Integer.parseInt(temp[3]));
			info.setLableId(i);
			createTitleInfos.add(info);
		}
	}

	// 用来更新不同的状态某一个属性.
	private void setEveryViewState(String name) {
		// Every stored title is visited: the one whose name matches gets the highlight colour and
		// becomes mCurrentView, and all others turn black. If no name matches, every title turns
		// black and mCurrentView keeps its old value.
		Iterator<Map.Entry<String, TextView>> iter = saveState.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, TextView> entry = iter.next();
			String key = entry.getKey();
			if (key.equals(name)) {
				saveState
						.get(key)
						.setTextColor(
								getResources().getColor(
										R.color.title_top_color));
				mCurrentView = saveState.get(key);
			} else {
				TextView temp = entry.getValue();
				temp.setTextColor(Color.BLACK);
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
	 * Runs on GetDataLawOne's worker thread and fills the same lists that MyHandler reads on the
	 * main thread after the message arrives.
	 */
	private ArrayList<String> requestData(int parentId) {
		String result;
		NewAppDataBase db = new NewAppDataBase(this);
		try {

			// The request body is {"parentID":<parentId>}.
			JSONStringer vehicle = new JSONStringer().object().key("parentID")
					.value(parentId).endObject();
			result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK,
					"GetNewsClass", vehicle);
			Log.e("TAG", "result ============>" + result);
			if (!TextUtils.isEmpty(result)) {
				// The server returns a bare JSON array, so it is wrapped as the value of "sx" for
				// JSONObject to parse; "[{…}]" becomes {"sx":[{…}]}.
				result = "{\"sx\":" + result + "}";
				JSONObject jsonObjs = new JSONObject(result);
				JSONArray array = jsonObjs.getJSONArray("sx");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = (JSONObject) array.opt(i);
					// A missing or non-numeric field throws JSONException. That ends the loop
					// before the message is sent, but rows already inserted stay in the database
					// for the next refresh.
					int sNewsClassID = jsonObj.getInt("SNewsClassID");
					String sNewsClassName = jsonObj.getString("SNewsClassName");
					String sIsChildNodes = jsonObj.getString("SIsChildNodes");
					String sID = jsonObj.getString("SID");
					String temp = sNewsClassName + ";" + sNewsClassID + ";"
							+ sIsChildNodes + ";" + sID;
					lawsTopTitleMap.put(sNewsClassName, temp);
					lawsTopTitleList.add(temp);
					// Writing each title under 法规 means the next refreshData finds a cache and
					// skips the network.
					db.insertTitle("法规", sNewsClassName, sNewsClassID + "",
							sIsChildNodes, sID);
				}
				// Sent only for a non-empty reply; an empty reply leaves the bar empty and sends
				// nothing.
				mHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lawsTopTitleList;
	}

	/**
	 * 根据子线程中的返回数据，刷新页面，显示界面。
	 *
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("TAG", "get data success");
				if (ToolsUtil.getNetState(LawsTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {

					createTopTitle();
					initTopView();
					int requestId;// 栏目对应的id
					String newsTopTitleName;
					// A title chosen from navigation overrides the default. Otherwise the first
					// title is shown, or nothing when the cache or server gave no titles.
					if (ToolsUtil.isComeFromDaoHangLaw) {
						// The navigation flag is consumed here, so later loads fall back to the
						// first title.
						ToolsUtil.setComeFromDaoHangLaw(false);
						requestId = ToolsUtil.getRequestId();
						ToolsUtil.getsId();
						ToolsUtil.getIsChildNodeId();
						newsTopTitleName = ToolsUtil.getNewsTitleName();
					} else {
						if (createTitleInfos.isEmpty()) {
							// With no titles and no navigation target, break leaves the switch and
							// no fragment is shown.
							break;
						}
						requestId = createTitleInfos.get(0).getTypeId();
						newsTopTitleName = createTitleInfos.get(0).getName();
					}
					Fragment f1 = new LawsOfflineFragment(
							LawsTopTitleActivity.this, requestId,
							newsTopTitleName);

					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_laws_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				} else {

					if (myLayout != null) {
						// The online path removes the previous title row and the "ft1" fragment
						// before rebuilding, so repeated refreshes do not stack rows or fragments.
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
					Log.e("TAG",
							"createTitleInfos   ====>"
									+ createTitleInfos.size());
					int requestId;// 栏目对应的id

					String newsTopTitleName;

					if (ToolsUtil.isComeFromDaoHangLaw) {
						ToolsUtil.setComeFromDaoHangLaw(false);
						requestId = ToolsUtil.getRequestId();
						ToolsUtil.getsId();
						ToolsUtil.getIsChildNodeId();
						newsTopTitleName = ToolsUtil.getNewsTitleName();
					} else {
						if (createTitleInfos.isEmpty()) {
							break;
						}
						requestId = createTitleInfos.get(0).getTypeId();
						newsTopTitleName = createTitleInfos.get(0).getName();
					}
					Log.e("TAG", "requestId   ====>" + requestId);
					Log.e("----news_--newsTopTitleName----", "newsTopTitleName"
							+ newsTopTitleName);

					// The fragment shown first is the navigation target or the first title, but in
					// the bar that title is highlighted only if its name matches, as decided in
					// createTitle.
					Fragment f1 = new LawsFragment(LawsTopTitleActivity.this,
							requestId, newsTopTitleName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_laws_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();

				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the activity; returning true for every key means all key-up events stop
		// here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();

		}
		return true;
	}
	
	
	private void mode_Day(boolean isNight) {
		// Both the parent activity and its layout must exist, and the parent layout must contain
		// mode_day holding a mode_night image.
		RelativeLayout layout = (RelativeLayout) getParent()
				.findViewById(R.id.mode_day);

		ImageView imgs = ((ImageView) layout.findViewById(R.id.mode_night));
		if (isNight) {
			imgs.setBackgroundResource(R.drawable.bg_night);
		} else {
			imgs.setBackgroundResource(R.drawable.bg_day);
		}
	}

	private class GetDataLawOne extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is parentId; requestData posts to mHandler itself, so its returned list is
			// ignored.
			requestData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			cancel(true);
		}
	}

}
