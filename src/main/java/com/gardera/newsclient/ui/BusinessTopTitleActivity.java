/*
 * Builds a scrollable row of top title tabs for the "业务" category and shows a content fragment for
 * the chosen tab. refreshData first reads cached title rows with db.query("业务"). When the cache is
 * empty and the device is online, it starts GetDataBusinessOne, whose requestData call fetches the
 * rows off the main thread and also caches them. Both paths end by posting message 0 to MyHandler.
 * There, shwoMainPage parses the rows into CreateTitleInfo objects, rebuilds the tab row and puts
 * a BusinessFragment (online) or BusinessOfflineFragment (offline) into R.id.layout_business_pro
 * under the tag "ft1". Tapping a tab highlights it through saveState and swaps the fragment
 * through checkRequestState.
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
import com.gardera.newsclient.fragments.BusinessFragment;
import com.gardera.newsclient.fragments.BusinessOfflineFragment;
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

/**
 * 此类动态创建顶部标题 以及加载对应主页面内容的 Fragment 以及处理 更多设置 、、更多搜索 的功能实现
 */
public class BusinessTopTitleActivity extends FragmentActivity implements WSTask.TaskListener,View.OnClickListener{

	private LinearLayout layout;
	private LayoutInflater inflater;
	private LinearLayout myLayout;
	private ImageView mImageViewRefresh;
	private ImageView mImageViewSearch;
	private Button add_button;
	/**
	 * Maps each trimmed title name to its TextView so setEveryViewState can recolor every tab; it
	 * is cleared before each reload.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	private FragmentManager fManager;
	/**
	 * Raw title rows in the form "name;typeId;childFlag;sID", parsed later by createTopTitle.
	 */
	private ArrayList<String> busTopTitleList = new ArrayList<String>();
	private HashMap<String, String> busTopTitleMap = new HashMap<String, String>();
	/**
	 * Category id looked up under "业务" in ToolsUtil.getLableValue(); it is sent as parentID in the
	 * title request and passed to the label customisation screen.
	 */
	private int parentId;
	private NewAppDataBase db;
	private MyHandler mHandler;
	/**
	 * Tab indexes in the order they were tapped; cleared only by refreshData.
	 */
	private ArrayList<Integer> idsList = new ArrayList<Integer>();
	private HorizontalScrollView mScrollView;
	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	/**
	 * Id of the page shown for the selected tab: the sID when the tab has child nodes, otherwise
	 * its typeId.
	 */
	private int refreshId = -1;
	/**
	 * Tab currently highlighted; null until a title matches, which is why setInitTextColor checks
	 * for null.
	 */
	private TextView mCurrentView;
	private boolean currentLable;
	/**
	 * Fixed per-index widths recorded while building the tabs, rebuilt on every createTitle call.
	 */
	private ArrayList<Integer> saveViewWidth = new ArrayList< Integer>();
	private RelativeLayout mLayoutTitlBg;
	/**
	 * Kept so refreshData can tell whether a fetch is still running.
	 */
	private GetDataBusinessOne mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.layout_business_title);
		fManager = getSupportFragmentManager();
		mScrollView = (HorizontalScrollView)findViewById(R.id.myScrollView);
		mLayoutTitlBg = (RelativeLayout)findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView)findViewById(R.id.business_refresh);
		mImageViewSearch = (ImageView)findViewById(R.id.news_search);
		parentId = ToolsUtil.getLableValue().get("业务");
		NewsApp.mContext2 = this;
		mHandler = new MyHandler();
		db = new NewAppDataBase(this);
		// The scroll view is narrowed only when the device width equals one of the four listed
		// values; any other width keeps the layout's own params.
		int temp = NewsApp.getDeviceWidth();
		if(temp == 540){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 470;
			mScrollView.setLayoutParams(params);
		}
		if(temp == 720){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 630;
			mScrollView.setLayoutParams(params);
		}
		if(temp == 1080){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 950;
			mScrollView.setLayoutParams(params);
		}
		if(temp == 1440){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 1250;
			mScrollView.setLayoutParams(params);
		}
		// Title loading comes before skinning; with cached rows the handler message is only queued
		// here, so the tab row is built after onCreate returns.
		refreshData();//获取 顶部 标题数据
		initEverySkin();
		//初始化 白天夜间顶部 图片切换
		mode_Day(NewsApp.isNight);
	}

	/**
	 * 初始化顶部标题栏 以及 设置、标签定制按钮的点击事件
	 */
	private void initTopView() {
		layout = (LinearLayout)findViewById(R.id.layout_title_bar);
		myLayout = (LinearLayout)findViewById(R.id.myLayout);
		inflater = getLayoutInflater();
		add_button = (Button) findViewById(R.id.news_add);
		mImageViewRefresh.setOnClickListener(this);
		add_button.setOnClickListener(this);
		// createTitle returns a fresh row each time; shwoMainPage clears myLayout beforehand, so
		// only one row is shown.
		myLayout.addView(createTitle());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Offline, the titles already on screen are kept and only skin and highlight are
		// reapplied.
		if(ToolsUtil.getNetState(this) != ToolsUtil.NETWORN_NONE){
			// A return flagged through ToolsUtil keeps the current titles and consumes the flag;
			// any other online restart rebuilds everything from refreshData.
			if(ToolsUtil.isComeFromBack()){
				currentLable = false;
				ToolsUtil.setComeFromBack(false);
			}else{
				currentLable = true;
				saveState.clear();
				refreshData();
			}
		}	
		initEverySkin();
		// Re-applies the highlight color to the remembered tab, because the skin reset above does
		// not touch tab colors.
		setInitTextColor(mCurrentView);
		//初始化 白天夜间顶部 图片切换
		mode_Day(NewsApp.isNight);
	}

	/**
	 * 根据当前皮肤初始化顶部背景和按钮图片
	 */
	private void initEverySkin() {
		// Only skins 0 to 3 are handled; skin 3 swaps in the "_red" button selectors, and any
		// other value leaves the backgrounds unchanged.
		if(ToolsUtil.CURRENT_SKIN == 0){
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			//绿色
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			//黄色
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select_red);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select_red);
		}
	}

	/**
	 * 设置选中文字高亮颜色
	 * @param mTextView TextView组件名
	 */
	private void setInitTextColor(TextView mTextView) {
		if(mTextView == null){
			return;
		}
		mTextView.setTextColor(getResources().getColor(R.color.title_top_color));
	}

	/**
	 * 数据处理初始化
	 */
	private void refreshData() {
		// A fetch still running ends the call here, so lists it is filling are not cleared under
		// it and no second request starts.
		if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED){
			return;
		}
		saveState.clear();
		idsList.clear();
		busTopTitleMap.clear();
		busTopTitleList.clear();
		createTitleInfos.clear();
		List<String> data = db.query("业务");
		// Cached rows win over the network; the network is asked only when the cache is empty and
		// a connection exists.
		if(data.size() > 0){
			for (int i = 0; i < data.size(); i++) {
				String temp = data.get(i);
				// Every cached row must contain ';'. For "房地产;12;0;30" the map key is "房地产" and
				// the value is "12;0;30", while the list keeps the full row.
				String key = temp.substring(0, temp.indexOf(";"));
				String value = temp.substring(temp.indexOf(";")+1);
				busTopTitleMap.put(key, value);
				busTopTitleList.add(temp);
			}
			mHandler.sendEmptyMessage(0);
		}else if(ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE){
			// Offline with an empty cache only a toast is shown, and no tabs or fragment are
			// created.
			Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
		}else{
			mTask = new GetDataBusinessOne();
			mTask.execute(parentId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.business_refresh://更多设置功能
			// The refresh icon's click opens the settings screen rather than reloading titles.
			Intent i = new Intent(this , MoreSettingActivity.class);
			startActivity(i);
			break;
		case R.id.news_search://全文搜索功能
			if(ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE){
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			}else{
				Intent intent1 = new Intent(this , MoreSearchNewsActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.news_add://标签定制功能
			// Label customisation needs a connection; it receives parentId and the "业务" name as
			// extras.
			if(ToolsUtil.getNetState(this)==ToolsUtil.NETWORN_NONE){
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();

			}else{
				Intent intent = new Intent(this, ChooseLableOnActivity.class);
				intent.putExtra("id", parentId);
				intent.putExtra("name", "业务");
				startActivity(intent);//跳转到标签定制界面
			}
			break;
		}
	}

	/**
	 * 创建view
	 * @return LinearLayout
	 */
	public LinearLayout createTitle() {
		saveViewWidth.clear();
		LinearLayout.LayoutParams LP_FF2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams LP_WC;
		
		LinearLayout.LayoutParams LP_FF1 = new LinearLayout.LayoutParams(
				130,
				LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		// Tab widths are picked by an exact match on CharConvernt.wpx; a width other than 1440,
		// 1080 or 720 uses 125.
		if(CharConvernt.wpx == 1440){
			LP_WC = new LinearLayout.LayoutParams(
					370,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF1 = new LinearLayout.LayoutParams(
					370,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		}
		else if(CharConvernt.wpx == 1080){
			LP_WC = new LinearLayout.LayoutParams(
					270,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF1 = new LinearLayout.LayoutParams(
					260,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		}
		else if(CharConvernt.wpx == 720){
			LP_WC = new LinearLayout.LayoutParams(
					170,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF1 = new LinearLayout.LayoutParams(
					170,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		}else{
			LP_WC = new LinearLayout.LayoutParams(
					125,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF1 = new LinearLayout.LayoutParams(
					125,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);//表示布局的填充方式
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);//设置为水平展现	
		// One TextView per CreateTitleInfo, in list order, so index i in the click data equals the
		// tab's position.
		for (int i = 0; i < createTitleInfos.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setLayoutParams(LP_FF1);
			//设置 文字 颜色和内容和字号
			String test = createTitleInfos.get(i).getName().trim();
			
			// The view id is the title's typeId, which the click handler reads back as requestId.
			textView.setId(createTitleInfos.get(i).getTypeId());//设置该控件的 标识符
			//设置字号大小
			textView.setTextSize(18);
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);//设置 文字内容
			// When arriving from navigation, the tab whose name equals
			// ToolsUtil.getNewsTitleName() is highlighted; otherwise "建筑市场" is highlighted and its
			// sID becomes refreshId.
			if(ToolsUtil.isComeFromDaoHangBuss()){
				int requestId = ToolsUtil.getRequestId();
				int sId = ToolsUtil.getsId();
				int isChildNodeId = ToolsUtil.getIsChildNodeId();
				String newsTopTitleName = ToolsUtil.getNewsTitleName();
				
				if(test.equals(newsTopTitleName)){
					mCurrentView = textView;
					setInitTextColor(mCurrentView);
					if(currentLable)
						currentLable = false;
				}
			}else{
				if(test.equals("建筑市场")){
					mCurrentView = textView;
					setInitTextColor(mCurrentView);
					refreshId = createTitleInfos.get(i).getsID();//对应着主页面的 ID
					if(currentLable)
						currentLable = false;
				}
			}
			LinearLayout.LayoutParams LP_FF3;
			// The per-tab width is 90 for "房地产" and 130 otherwise; it is stored in saveViewWidth
			// and used as the wrapper size on unlisted screen widths.
			if(test.equals("建筑市场")){
				LP_FF3 = new LinearLayout.LayoutParams(
						130,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}else if(test.equals("房地产")){
				LP_FF3 = new LinearLayout.LayoutParams(
						90,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}else{
				LP_FF3 = new LinearLayout.LayoutParams(
						130,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			textView.setClickable(true);//设置文字 可否点击
			// Titles with the same name share one key, so only the last such TextView stays in
			// saveState and gets recolored.
			saveState.put(test, textView);
			// The listener reads its data back by splitting on ';', so for a tab at index 2 named
			// "房地产" with flag 0 and sID 30 the string is "房地产;2;0;30".
			final String itemInfo = textView.getText().toString()+";"+i +";" +createTitleInfos.get(i).getIsChildNodes()+";"+createTitleInfos.get(i).getsID();//名字;索引位置;是否有子节点;主页面ID
			saveViewWidth.add(LP_FF3.width);
			textView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					String[] name = itemInfo.split(";");//分解 数据信息
					textView.setText(name[0]);
					int id = Integer.parseInt(name[1]);//被点击的 下标位置
					int width = textView.getMeasuredWidth();
					setTopViewWidth(textView);
					// Highlighting runs before loading so the tapped tab turns highlighted even if
					// the fragment swap is slow.
					setEveryViewState(name[0]);
					int offset = width * (id - 1 < 0 ? 0 : id - 1);
					
					// Every tap appends its index; the previous entry is compared with the current
					// one.
					idsList.add(id);
					if(idsList.size() > 1){
						if(idsList.get(idsList.size() - 2) < id){
							int temp = 0;
							for (int j = 0 ; j < id; j++) {
								temp = temp + saveViewWidth.get(j);
							}
						}else if(idsList.get(idsList.size() - 2) > id && id != 0){
							int temp = 0;
							for (int j = 0 ; j < id; j++) {
								temp = temp + saveViewWidth.get(j);
							}
						}
					}else if(idsList.size() == 1){
						int temp = 0;
						for (int j = 0 ; j < id; j++) {
							temp = temp + saveViewWidth.get(j);
						}
					}
					
					// The tapped position is published in NewsApp.id for other screens to read.
					NewsApp.id = id;
					
					int requestId = textView.getId();
					int isChildNodeId = Integer.parseInt(name[2]);
					int sId = Integer.parseInt(name[3]);
					// requestId is the typeId from the view id; checkRequestState decides between
					// it and sId using the child flag.
					checkRequestState(requestId,isChildNodeId,sId,name[0]);
					
				}
			});
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout linearLayout = new LinearLayout(this);
			// On the three listed widths the wrapper wraps its TextView, which already has a fixed
			// width from LP_FF1.
			if(CharConvernt.wpx == 1440||CharConvernt.wpx == 1080 || CharConvernt.wpx == 720){
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						 LinearLayout.LayoutParams.WRAP_CONTENT));
			}else{
				linearLayout.setLayoutParams(LP_FF3);
			}
			
			
			linearLayout.addView(textView);
			linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(linearLayout);
		}

		return layout;
	}



	/**
	 * 检查网络状态 和 显示对应的 界面 一级标题对应的 Fragment 被点击不同 就进行不同的界面展示
	 * @param requestId 这个标记代表 要加载那个界面内容 直接作为判断依据根据这个参数值 来决定 加载布局
	 * @param isChildNodeId 是否有子节点 0无 1有 主要看有没有 二级标题 以便于展示相应的内容  也就是不同的Fragment
	 * @param sId 对应的 对应着主页面的 ID
	 * @param requestName 对应的 一级标题 名称 传到 具体的 Fragment 里面 作为 主界面 Header 标题的显示
	 */
	private void checkRequestState(int requestId, int isChildNodeId, int sId,
			String requestName) {
		if(ToolsUtil.getNetState(BusinessTopTitleActivity.this) == ToolsUtil.NETWORN_NONE){//没网
			// Offline, a title with child nodes opens by its sId and any other by requestId, in a
			// fragment that is not added to the back stack.
			Fragment f1 = new BusinessOfflineFragment(BusinessTopTitleActivity.this, isChildNodeId == 1 ? sId : requestId, requestName);
			FragmentTransaction ft1 = fManager.beginTransaction();
			ft1.replace(R.id.layout_business_pro,f1, "ft1");
			ft1.commitAllowingStateLoss();
		}else{//有网
			// A title with child nodes replaces the content with its BusinessFragment and adds the
			// change to the back stack. A title without child nodes records requestId in
			// refreshId and replaces the content with a BusinessFragment for requestId.
			if(isChildNodeId == 1){//有子节点
				refreshId = sId;
				Fragment f1 = new BusinessFragment(BusinessTopTitleActivity.this, sId, requestName);
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_business_pro,f1, "ft1");
				ft1.addToBackStack(null);
				ft1.commitAllowingStateLoss();
			}else{//无子节点
				refreshId = requestId;
				Fragment f1 = new BusinessFragment(BusinessTopTitleActivity.this, requestId, requestName);
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_business_pro,f1, "ft1");
				ft1.commitAllowingStateLoss();
			}
		}
		
	}

	private void setTopViewWidth(TextView textView) {
		if(textView.getText().toString().equals("房地产")){
			int wpx = CharConvernt.wpx;
		}else{
			int wpx = CharConvernt.wpx;
		}
	}

	/**
	 * 先创建顶部 一级标题 栏目
	 */
	private void createTopTitle() {
		// Appends without clearing; the list is emptied only in refreshData. Row "建筑市场;12;1;30"
		// gives name "建筑市场", typeId 12, child flag 1 and sID 30, and every field after the name
		// must parse as an int.
		for (int i = 0; i < busTopTitleList.size(); i++) {
			String[] temp = busTopTitleList.get(i).split(";");
			CreateTitleInfo info = new CreateTitleInfo();
			info.setName(temp[0]);
			info.setTypeId(Integer.parseInt(temp[1]));
			info.setIsChildNodes(Integer.parseInt(temp[2]));
			info.setsID(Integer.parseInt(temp[3]));
			// The label id is simply the row's position in busTopTitleList.
			info.setLableId(i);
			createTitleInfos.add(info);
		}
	}
	
	/**
	 * 设置顶部标题的显示和取消
	 * @param name String类型 标签的名字
	 */
	private void setEveryViewState(String name){
		// Exactly one entry is highlighted and every other entry turns black. Keys are the
		// trimmed names, matching the trimmed text in name.
		for (Map.Entry<String, TextView> entry : saveState.entrySet()) {
			String key = entry.getKey();
			if(key.equals(name)){
				saveState.get(key).setTextColor(getResources().getColor(R.color.title_top_color));
				// Remembering the highlighted view lets onRestart and the handler restore its
				// color after a skin change or rebuild.
				mCurrentView = saveState.get(key);
			}else{
				entry.getValue().setTextColor(Color.BLACK);
			}
		}
	}
	
	/**
	 * 获取数据业务一.网络请求
	 *
	 */
	private class GetDataBusinessOne extends AsyncTask<Integer, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The list returned by requestData is dropped; the UI learns about new data only
			// through the message it posts to mHandler.
			requestData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			cancel(true);
		}
	}
	/**
	 * 处理返回数据，获取下一级菜单数据
	 * @param parentId 父节点ID
	 * @return 标题数据列表
	 */
	private ArrayList<String> requestData(int parentId) {
		try{
			// Builds the request body {"parentID": parentId} for the "GetNewsClass" call.
			JSONStringer vehicle = new JSONStringer().
					object().key("parentID").value(parentId).
					endObject();
			String result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			Log.e("TAG","result ============>"+result);
			// An empty reply stores nothing and posts no message, so the tab row stays as it was.
			if(!TextUtils.isEmpty(result)){
				// The reply is wrapped as {"sx": ...} so a bare JSON array can be read with
				// JSONObject.getJSONArray.
				result = "{\"sx\":"+result+"}";
				JSONObject jsonAll = new JSONObject(result);
				JSONArray jsonObjs = jsonAll.getJSONArray("sx");
				ArrayList<String[]> rows = new ArrayList<String[]>();
				for(int i = 0; i < jsonObjs.length(); i++){
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					int sNewsClassID = jsonObj.getInt("SNewsClassID");
					String sNewsClassName = jsonObj.getString("SNewsClassName");
					// SIsChildNodes and SID are kept as text and parsed to int only in
					// createTopTitle, so they must hold digits.
					String sIsChildNodes = jsonObj.getString("SIsChildNodes");
					String sID = jsonObj.getString("SID");
					// A reply item with SNewsClassID 12, name "房地产", SIsChildNodes "0" and SID
					// "30" becomes the row "房地产;12;0;30", the same form the cache returns.
					String temp = sNewsClassName+";"+sNewsClassID+";"+sIsChildNodes+";"+sID;
					busTopTitleMap.put(sNewsClassName, temp);//键  SNewsClassName 值  其余数据
					busTopTitleList.add(temp);
					rows.add(new String[]{sNewsClassName, sNewsClassID+"", sIsChildNodes, sID});
				}
				// Each fetched title is also stored in the database once the whole response has
				// parsed, so the next refreshData reads it there and skips the network.
				for (String[] row : rows) {
					db.insertTitle("业务", row[0], row[1], row[2], row[3]);
				}

				// Posting to mHandler moves the UI rebuild onto the main thread, where the handler
				// was created in onCreate.
				mHandler.sendEmptyMessage(0);
			}
		}catch(JSONException e){
			// A parse failure mid-reply stores nothing in the database and posts no message,
			// although rows parsed earlier remain in the lists.
			e.printStackTrace();
		}
		return busTopTitleList;
	}
	/**
	 * 消息机制处理类
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only case handled; both the cache path and the network path send it
			// once the title rows are ready.
			switch(msg.what){
			case 0:
				Log.d("TAG","get data success");
				shwoMainPage();
				setInitTextColor(mCurrentView);
				break;
			}
		}
		
		/**
		 * 直接展示 主页面 分别要依据 有网还是没网 这个做一个判断 不同就那个对应的界面
		 */
		private void shwoMainPage(){
			if(myLayout != null){
				myLayout.removeAllViews();
			}
			// The old "ft1" fragment is found before the tab row is rebuilt and is removed in its
			// own transaction ahead of the replace below.
			Fragment f = fManager.findFragmentByTag("ft1");//通过管理器 寻找 TAG 为 ft1 的 Fragment
			createTopTitle();//先创建顶部标题 栏目
			// createTitle reads ToolsUtil.isComeFromDaoHangBuss() for highlighting, so the tabs
			// must be built before the online branch clears that flag.
			initTopView();//初始化顶部 标题栏和按钮
			if(f != null){
				FragmentTransaction ft = fManager.beginTransaction();//通过碎片管理器表示进行事务处理
				ft.remove(f);
				ft.commitAllowingStateLoss();//确认提交
			}
			if(ToolsUtil.getNetState(BusinessTopTitleActivity.this) == ToolsUtil.NETWORN_NONE){//没网
				int requestId;
				// Offline, the first title is shown; with no titles nothing is shown.
				if(createTitleInfos.isEmpty()){
					return;
				}
				// Offline, the first title is opened, by its sID when it has child nodes,
				// otherwise by its typeId.
				if(createTitleInfos.get(0).getIsChildNodes()==1){
					requestId = createTitleInfos.get(0).getsID();
				}else{
					requestId = createTitleInfos.get(0).getTypeId();
				}
				Log.e("TAG","requestId   ====>"+requestId);
				Fragment f1 = new BusinessOfflineFragment(BusinessTopTitleActivity.this, requestId, createTitleInfos.get(0).getName());
				FragmentTransaction ft1 = fManager.beginTransaction();
				ft1.replace(R.id.layout_business_pro,f1, "ft1");
				ft1.commitAllowingStateLoss();
				
			}else{//有网
				int requestId;
				String newsTopTitleName;
				if(ToolsUtil.isComeFromDaoHangBuss()){
					// The navigation request is consumed once, so the next rebuild falls back to
					// the first title.
					ToolsUtil.setComeFromDaoHangBuss(false);
					requestId = ToolsUtil.getRequestId();
					int sId = ToolsUtil.getsId();
					int isChildNodeId = ToolsUtil.getIsChildNodeId();
					newsTopTitleName = ToolsUtil.getNewsTitleName();
					// As in checkRequestState, a title with child nodes is opened by its sId
					// instead of its request id.
					if(isChildNodeId == 1){
						requestId = sId;
					}
				}else{
					if(createTitleInfos.isEmpty()){
						return;
					}
					if(createTitleInfos.get(0).getIsChildNodes()==1){
						requestId = createTitleInfos.get(0).getsID();
					}else{
						requestId = createTitleInfos.get(0).getTypeId();
					}
					newsTopTitleName = createTitleInfos.get(0).getName();
				}
				
				Log.e("TAG","requestId   ====>"+requestId);
				Fragment f1 = new BusinessFragment(BusinessTopTitleActivity.this, requestId, newsTopTitleName);//进行 Fragment 的切换操作
				if(f1 != null){
					FragmentTransaction ft1 = fManager.beginTransaction();//通过碎片管理器表示进行事务处理
					ft1.replace(R.id.layout_business_pro,f1, "ft1");//R.id.layout_business_pro 是父容器的 ID
					//R.id.layout_business_pro 是被代替的 ID f1为要代替的碎片 "ft1"为TAG 设置名称
					ft1.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * The WSTask callbacks are left empty; title data arrives through GetDataBusinessOne and
	 * MyHandler instead.
	 */
	@Override
	public void onSuccess(int action, Object result) {
		
	}
	@Override
	public void onFailed(int action, String errcode, Exception ex) {
		
	}
	//处理返回键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Back finishes the activity, and true is returned for every key, so no key-up event
		// reaches the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode) {//返回键直接关闭当前界面
			this.finish();
		}
		return true;
	}
	/***
	 * 设置白天夜间标头的切换
	 * @param isNight 是否夜间模式  false是白天 true是夜间
	 */
	private void mode_Day(boolean isNight) {
		// The banner view belongs to the parent activity's layout; only its image is switched
		// between the day and night drawables.
		RelativeLayout mView = (RelativeLayout) getParent().findViewById(R.id.mode_day);
		ImageView imgs = (ImageView) mView.findViewById(R.id.mode_night);
		if (isNight == true) {			
			imgs.setBackgroundResource(R.drawable.bg_night);
		}else {
			imgs.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
