/*
 * Shows a navigation screen of category entries in six sections: news, law, government, business,
 * topic and picture. A tap on an entry writes the chosen channel id, column id, layout flag and
 * title into static fields of ToolsUtil and raises a per-section flag. It then calls
 * startMianActivityTest, which sets two more ToolsUtil values and starts MainActivity with a tab
 * index, a sub-module index and the section name in a Bundle. onCreate applies the day/night
 * background, binds the views, then picks title bar and section icon drawables by
 * ToolsUtil.CURRENT_SKIN. onResume and onPause bracket each visible period with paired
 * MobclickAgent calls, and onResume reapplies the night-mode background.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.ToolsUtil;

/**
 * Every category TextView shares this one onClick, which dispatches on the view id; only the back
 * image has its own anonymous listener.
 */
public class MoreNaviActivity extends Activity implements View.OnClickListener {

	/**
	 * News section entries, bound to ids more_news1 through more_news7; a tap on any of them opens
	 * tab 0.
	 */
	private TextView mNews1;
	private TextView mNews2;
	private TextView mNews3;
	private TextView mNews4;
	private TextView mNews5;
	private TextView mNews6;
    private TextView mNews7;
	/**
	 * Law section entries more_law1 through more_law5; a tap on any of them opens tab 1.
	 */
	private TextView mLaw1;
	private TextView mLaw2;
	private TextView mLaw3;
	private TextView mLaw4;
	private TextView mLaw5;
	/**
	 * Business section entries more_business1 through more_business8; a tap on any of them opens
	 * tab 3.
	 */
	private TextView mBusiness1;
	private TextView mBusiness2;
	private TextView mBusiness3;
	private TextView mBusiness4;
	private TextView mBusiness5;
	private TextView mBusiness6;
	private TextView mBusiness7;
	private TextView mBusiness8;
	/**
	 * Government section entries; the numbering goes from 4 straight to 6, so there is no field,
	 * binding or click case for a fifth government entry. A tap on any of these opens tab 2.
	 */
	private TextView mGover1;
	private TextView mGover2;
	private TextView mGover3;
	private TextView mGover4;
	private TextView mGover6;
	private TextView mGover7;
	/**
	 * Topic section entries more_topic1 through more_topic7; a tap on any of them opens tab 4.
	 */
	private TextView mTopic1;
	private TextView mTopic2;
	private TextView mTopic3;
	private TextView mTopic4;
	private TextView mTopic5;
	private TextView mTopic6;
	private TextView mTopic7;
	/**
	 * Picture section entries more_pic1 through more_pic7; a tap on any of them opens tab 5.
	 */
	private TextView mPic1;
	private TextView mPic2;
	private TextView mPic3;
	private TextView mPic4;
	private TextView mPic5;
	private TextView mPic6;
	private TextView mPic7;

	/**
	 * Section header icons; they are not clickable, and initEverySkin replaces their backgrounds
	 * to match the current skin.
	 */
	private ImageView mImageNews;
	private ImageView mImageLows;
	private ImageView mImageGovs;
	private ImageView mImageBus;
	private ImageView mImageTop;
	private ImageView mImagePic;

	/**
	 * Back button, plus the title bar layout whose background initEverySkin also swaps per skin.
	 */
	private ImageView mImageViewBack;
	private RelativeLayout titltBg;

	/**
	 * The order of calls matters. setContentView must run first because mode_Day and initVew both
	 * call findViewById. initEverySkin must come after initVew because it dereferences fields that
	 * initVew assigns, so calling it earlier would throw a NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_nav);
		// Sets the night or day background before the first frame. onResume repeats this, so a
		// change to NewsApp.isNight made while this screen was in the background is picked up on
		// return.
		mode_Day(NewsApp.isNight);
		initVew();
		//根据主题变换背景图片
		initEverySkin();
	}

	/**
	 * Looks up every entry view and registers this activity as its click listener. An id that
	 * resolves to no view in layout_more_nav would leave a null field, and the following
	 * setOnClickListener would then throw.
	 */
	private void initVew() {
		mNews1 = (TextView) findViewById(R.id.more_news1);
		mNews2 = (TextView) findViewById(R.id.more_news2);
		mNews3 = (TextView) findViewById(R.id.more_news3);
		mNews4 = (TextView) findViewById(R.id.more_news4);
		mNews5 = (TextView) findViewById(R.id.more_news5);
		mNews6 = (TextView) findViewById(R.id.more_news6);
		mNews7 = (TextView) findViewById(R.id.more_news7);
    
		mNews1.setOnClickListener(this);
		mNews2.setOnClickListener(this);
		mNews3.setOnClickListener(this);
		mNews4.setOnClickListener(this);
		mNews5.setOnClickListener(this);
		mNews6.setOnClickListener(this);
        mNews7.setOnClickListener(this);
        
		mLaw1 = (TextView) findViewById(R.id.more_law1);
		mLaw2 = (TextView) findViewById(R.id.more_law2);
		mLaw3 = (TextView) findViewById(R.id.more_law3);
		mLaw4 = (TextView) findViewById(R.id.more_law4);
		mLaw5 = (TextView) findViewById(R.id.more_law5);
		mLaw1.setOnClickListener(this);
		mLaw2.setOnClickListener(this);
		mLaw3.setOnClickListener(this);
		mLaw4.setOnClickListener(this);
		mLaw5.setOnClickListener(this);
		
		mBusiness1 = (TextView) findViewById(R.id.more_business1);
		mBusiness2 = (TextView) findViewById(R.id.more_business2);
		mBusiness3 = (TextView) findViewById(R.id.more_business3);
		mBusiness4 = (TextView) findViewById(R.id.more_business4);
		mBusiness5 = (TextView) findViewById(R.id.more_business5);
		mBusiness6 = (TextView) findViewById(R.id.more_business6);
		mBusiness7 = (TextView) findViewById(R.id.more_business7);
		mBusiness8 = (TextView) findViewById(R.id.more_business8);
		mBusiness1.setOnClickListener(this);
		mBusiness2.setOnClickListener(this);
		mBusiness3.setOnClickListener(this);
		mBusiness4.setOnClickListener(this);
		mBusiness5.setOnClickListener(this);
		mBusiness6.setOnClickListener(this);
		mBusiness7.setOnClickListener(this);
		mBusiness8.setOnClickListener(this);
		
		mGover1 = (TextView) findViewById(R.id.more_gover1);
		mGover2 = (TextView) findViewById(R.id.more_gover2);
		mGover3 = (TextView) findViewById(R.id.more_gover3);
		mGover4 = (TextView) findViewById(R.id.more_gover4);
		mGover6 = (TextView) findViewById(R.id.more_gover6);
		mGover7 = (TextView) findViewById(R.id.more_gover7);
		mGover1.setOnClickListener(this);
		mGover2.setOnClickListener(this);
		mGover3.setOnClickListener(this);
		mGover4.setOnClickListener(this);
		mGover6.setOnClickListener(this);
		mGover7.setOnClickListener(this);
		
		mTopic1 = (TextView) findViewById(R.id.more_topic1);
		mTopic2 = (TextView) findViewById(R.id.more_topic2);
		mTopic3 = (TextView) findViewById(R.id.more_topic3);
		mTopic4 = (TextView) findViewById(R.id.more_topic4);
		mTopic5 = (TextView) findViewById(R.id.more_topic5);
		mTopic6 = (TextView) findViewById(R.id.more_topic6);
		mTopic7 = (TextView) findViewById(R.id.more_topic7);
		mTopic1.setOnClickListener(this);
		mTopic2.setOnClickListener(this);
		mTopic3.setOnClickListener(this);
		mTopic4.setOnClickListener(this);
		mTopic5.setOnClickListener(this);
		mTopic6.setOnClickListener(this);
		mTopic7.setOnClickListener(this);
		
		mPic1 = (TextView) findViewById(R.id.more_pic1);
		mPic2 = (TextView) findViewById(R.id.more_pic2);
		mPic3 = (TextView) findViewById(R.id.more_pic3);
		mPic4 = (TextView) findViewById(R.id.more_pic4);
		mPic5 = (TextView) findViewById(R.id.more_pic5);
		mPic6 = (TextView) findViewById(R.id.more_pic6);
		mPic7 = (TextView) findViewById(R.id.more_pic7);
		mPic1.setOnClickListener(this);
		mPic2.setOnClickListener(this);
		mPic3.setOnClickListener(this);
		mPic4.setOnClickListener(this);
		mPic5.setOnClickListener(this);
		mPic6.setOnClickListener(this);
		mPic7.setOnClickListener(this);
		
		// The icons are only looked up here; their drawables are assigned later by initEverySkin.
		mImageNews = (ImageView) findViewById(R.id.nav_news_icon);
		mImageLows = (ImageView) findViewById(R.id.nav_laws_icon);
		mImageGovs = (ImageView) findViewById(R.id.nav_gover_icon);
		mImageBus = (ImageView) findViewById(R.id.nav_bus_icon);
		mImageTop = (ImageView) findViewById(R.id.nav_topic_icon);
		mImagePic = (ImageView) findViewById(R.id.nav_pic_icon);
		
		mImageViewBack = (ImageView) findViewById(R.id.more_pic_back);
		// The back button just finishes this activity and launches nothing, so the user returns to
		// whatever activity sits beneath it in the task.
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoreNaviActivity.this.finish();
			}
		});
		
		// Kept as a field because initEverySkin needs it after this method returns.
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		
	}
	
	
	/**
	 * Maps ToolsUtil.CURRENT_SKIN to drawables: 0 default, 1 green, 2 red, 3 yellow. The branches
	 * test 3 before 2, which has no effect because the values are mutually exclusive. It runs only
	 * from onCreate, so a skin change made while this activity is paused is not shown until the
	 * activity is created again.
	 */
	private void initEverySkin(){
		// Skin 0 uses the plain drawables, the same set the final else branch uses.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			
			mImageNews.setBackgroundResource(R.drawable.daohang_zixun);
			mImageLows.setBackgroundResource(R.drawable.daohang_fagui);
			mImageGovs.setBackgroundResource(R.drawable.daohang_zhengwu);
			mImageBus.setBackgroundResource(R.drawable.daohang_yewu);
			mImageTop.setBackgroundResource(R.drawable.daohang_zhuanti);
			mImagePic.setBackgroundResource(R.drawable.daohang_tuku);

		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			
			mImageNews.setBackgroundResource(R.drawable.daohang_zixun_green);
			mImageLows.setBackgroundResource(R.drawable.daohang_fagui_green);
			mImageGovs.setBackgroundResource(R.drawable.daohang_zhengwu_green);
			mImageBus.setBackgroundResource(R.drawable.daohang_yewu_green);
			mImageTop.setBackgroundResource(R.drawable.daohang_zhuanti_green);
			mImagePic.setBackgroundResource(R.drawable.daohang_tuku_green);

		}else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			
			mImageNews.setBackgroundResource(R.drawable.daohang_zixun_yellow);
			mImageLows.setBackgroundResource(R.drawable.daohang_fagui_yellow);
			mImageGovs.setBackgroundResource(R.drawable.daohang_zhengwu_yellow);
			mImageBus.setBackgroundResource(R.drawable.daohang_yewu_yellow);
			mImageTop.setBackgroundResource(R.drawable.daohang_zhuanti_yellow);
			mImagePic.setBackgroundResource(R.drawable.daohang_tuku_yellow);

		}else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			
			mImageNews.setBackgroundResource(R.drawable.daohang_zixun_red);
			mImageLows.setBackgroundResource(R.drawable.daohang_fagui_red);
			mImageGovs.setBackgroundResource(R.drawable.daohang_zhengwu_red);
			mImageBus.setBackgroundResource(R.drawable.daohang_yewu_red);
			mImageTop.setBackgroundResource(R.drawable.daohang_zhuanti_red);
			mImagePic.setBackgroundResource(R.drawable.daohang_tuku_red);
		} else {
			// Any value other than 0 to 3, such as a negative number or 4, falls back to the same
			// drawables as skin 0 instead of leaving the views unstyled.
			titltBg.setBackgroundResource(R.drawable.titlebg);
			
			mImageNews.setBackgroundResource(R.drawable.daohang_zixun);
			mImageLows.setBackgroundResource(R.drawable.daohang_fagui);
			mImageGovs.setBackgroundResource(R.drawable.daohang_zhengwu);
			mImageBus.setBackgroundResource(R.drawable.daohang_yewu);
			mImageTop.setBackgroundResource(R.drawable.daohang_zhuanti);
			mImagePic.setBackgroundResource(R.drawable.daohang_tuku);
		}
	}

	

	/**
	 * This call starts the page timer and session that onPause closes; both methods pass the same
	 * page name, so each start has a matching end.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// Reapplies the night-mode background on every return, covering changes made by other
		// screens while this one was hidden.
		mode_Day(NewsApp.isNight);
		
	}

	/**
	 * Ends the page timer and session opened in onResume; the names must match for the pair to be
	 * counted as one visit.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	/**
	 * Each case follows the same pattern. It sets a section-specific came-from flag, then writes
	 * requestId (channel id), sId (column id), isChildNodeId and newsTitleName into ToolsUtil
	 * statics, and finally calls startMianActivityTest. The statics are written before the call,
	 * so the selection is already in place when startActivity is requested. The first argument is
	 * the tab: 0 news, 1 law, 2 government, 3 business, 4 topic, 5 picture. The second argument is
	 * normally the entry number minus 1, except that entry 4 of each section uses 30 plus the tab
	 * index. For example, more_business4 in tab 3 passes 33, and more_news4 in tab 0 passes 30.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Placed before more_news1, but case order in a switch does not change which case runs.
		// Entry 5 passes smallModule 4, following the entry-number-minus-one rule.
		case R.id.more_news5:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 21;// 频道id
			ToolsUtil.sId = 12;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "头条";
			startMianActivityTest(0, 4,getString(R.string.more_news));
			break;
		// News entries all call setComeFromDaoHang and pass the more_news string as the section
		// name.
		case R.id.more_news1://新闻
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 23;// 频道id
			ToolsUtil.sId = 8;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "新闻";
			startMianActivityTest(0, 0,getString(R.string.more_news));
			
			break;
		case R.id.more_news2:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 24;// 频道id
			ToolsUtil.sId = 9;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "动态";
			startMianActivityTest(0, 1,getString(R.string.more_news));
			
			break;
		case R.id.more_news3:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 27;// 频道id
			ToolsUtil.sId = 10;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "公告";
			startMianActivityTest(0, 2,getString(R.string.more_news));
			
			break;
		case R.id.more_news4:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 26;// 频道id
			ToolsUtil.sId = 11;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "讲话";
			// Fourth news entry: 30 plus tab 0 gives 30 instead of 3.
			startMianActivityTest(0, 30,getString(R.string.more_news));
			
			break;
		case R.id.more_news6:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 766;// 频道id
			ToolsUtil.sId = 322;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "访谈";
			startMianActivityTest(0, 5,getString(R.string.more_news));
			
			break;
		case R.id.more_news7:
			ToolsUtil.setComeFromDaoHang(true);
			ToolsUtil.requestId = 906;// 频道id
			ToolsUtil.sId = 323;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "电视新闻集锦";
			startMianActivityTest(0, 6,getString(R.string.more_news));
			
			break;

		// Law entries call setComeFromDaoHangLaw rather than the news setter, so each section
		// raises its own flag.
		case R.id.more_law1://法规
			ToolsUtil.setComeFromDaoHangLaw(true);
			
			ToolsUtil.requestId = 28;// 频道id
			ToolsUtil.sId = 13;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "住建厅";
			startMianActivityTest(1, 0,getString(R.string.more_law));
			
			break;
		case R.id.more_law2:
			ToolsUtil.setComeFromDaoHangLaw(true);
			
			ToolsUtil.requestId = 84;// 频道id
			ToolsUtil.sId = 14;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "住建部";
			startMianActivityTest(1, 1,getString(R.string.more_law));
			
			break;
		case R.id.more_law3:
			ToolsUtil.setComeFromDaoHangLaw(true);
			
			ToolsUtil.requestId = 79;// 频道id
			ToolsUtil.sId = 15;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "省政府";
			startMianActivityTest(1, 2,getString(R.string.more_law));
			
			break;
		case R.id.more_law4:
			ToolsUtil.setComeFromDaoHangLaw(true);
			
			ToolsUtil.requestId = 39;// 频道id
			ToolsUtil.sId = 16;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "法律";
			// Fourth law entry: 30 plus tab 1 gives 31.
			startMianActivityTest(1, 31,getString(R.string.more_law));
			
			break;
		case R.id.more_law5:
			ToolsUtil.setComeFromDaoHangLaw(true);
			
			ToolsUtil.requestId = 40;// 频道id
			ToolsUtil.sId = 17;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "行政法规";
			startMianActivityTest(1, 4,getString(R.string.more_law));
			
			break;
		
		// Government entries call setComeFromDaoHangGov. Entries 6 and 7 pass smallModule 5 and 6,
		// so the index follows the id number even though no fifth entry is handled.
		case R.id.more_gover1:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 641;// 频道id
			ToolsUtil.sId = 18;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "职能";
			startMianActivityTest(2, 0,getString(R.string.more_gover));
			
			break;
		case R.id.more_gover2:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 642;// 频道id
			ToolsUtil.sId = 19;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "分工";
			startMianActivityTest(2, 1,getString(R.string.more_gover));
			
			break;
		case R.id.more_gover3:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 643;// 频道id
			ToolsUtil.sId = 20;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "处室";
			startMianActivityTest(2, 2,getString(R.string.more_gover));
			
			break;
		case R.id.more_gover4:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 644;// 频道id
			ToolsUtil.sId = 21;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "厅直";
			// Fourth government entry: 30 plus tab 2 gives 32.
			startMianActivityTest(2, 32,getString(R.string.more_gover));
			
			break;
		case R.id.more_gover6:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 646;// 频道id
			ToolsUtil.sId = 23;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "市县";
			// Entry 6 passes 5, which is its id number minus one, not its position among the
			// handled cases.
			startMianActivityTest(2, 5,getString(R.string.more_gover));
			
			break;
		case R.id.more_gover7:
			ToolsUtil.setComeFromDaoHangGov(true);
			
			ToolsUtil.requestId = 0;// 频道id
			ToolsUtil.sId = 24;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "信息公开";
			startMianActivityTest(2, 6,getString(R.string.more_gover));
			
			break;
		
		// Business entries call setComeFromDaoHangBuss, and each of them sets isChildNodeId to 1.
		case R.id.more_business1:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 5;// 频道id
			ToolsUtil.sId = 25;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "建筑市场";
			startMianActivityTest(3, 0,getString(R.string.more_business));
			
			break;
		case R.id.more_business2:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 7;// 频道id
			ToolsUtil.sId = 26;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "质量安全";
			startMianActivityTest(3, 1,getString(R.string.more_business));
			
			break;
		case R.id.more_business3:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 8;// 频道id
			ToolsUtil.sId = 27;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "标准定额";
			startMianActivityTest(3, 2,getString(R.string.more_business));
			
			break;
		case R.id.more_business4:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 6;// 频道id
			ToolsUtil.sId = 28;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "房地产";
			// Fourth business entry: 30 plus tab 3 gives 33.
			startMianActivityTest(3, 33,getString(R.string.more_business));
			
			break;
		case R.id.more_business5:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 4;// 频道id
			ToolsUtil.sId = 29;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "城乡规划";
			startMianActivityTest(3, 4,getString(R.string.more_business));
			
			break;
		case R.id.more_business6:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 9;// 频道id
			ToolsUtil.sId = 30;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "城市建设";
			startMianActivityTest(3, 5,getString(R.string.more_business));
			
			break;
		case R.id.more_business7:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 10;// 频道id
			ToolsUtil.sId = 31;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "村镇建设";
			startMianActivityTest(3, 6,getString(R.string.more_business));
			
			break;
		case R.id.more_business8:
			ToolsUtil.setComeFromDaoHangBuss(true);
			
			ToolsUtil.requestId = 3;// 频道id
			ToolsUtil.sId = 32;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "住房保障";
			startMianActivityTest(3, 7,getString(R.string.more_business));
			
			break;
		
		// The topic cases appear in the order 6, 5, 1, 7, 2, 3, 4, which has no effect on
		// dispatch. Every topic entry passes the more_topic1 string as the section name.
		case R.id.more_topic6:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 928;// 频道id
			ToolsUtil.sId = 324;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "学习习总书记系列讲话精神心得体会";
			startMianActivityTest(4, 5,getString(R.string.more_topic1));
			
			break;
		case R.id.more_topic5:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 314;// 频道id
			ToolsUtil.sId = 891;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "党的群众路线教育实践活动";
			startMianActivityTest(4, 4,getString(R.string.more_topic1));
			
			break;
		case R.id.more_topic1:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 312;// 频道id
			ToolsUtil.sId = 907;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "十八届三中全会";
			startMianActivityTest(4, 0,getString(R.string.more_topic1));
			
			break;
		case R.id.more_topic7:
			ToolsUtil.setComeFromDaoHangTop(true);
			ToolsUtil.requestId = 325;// 频道id
			ToolsUtil.sId = 931;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "工程质量治理两年行动";
			startMianActivityTest(4, 6,getString(R.string.more_topic1));
					
			break;
		case R.id.more_topic2:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 626;// 频道id
			ToolsUtil.sId = 34;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "城镇化";
			startMianActivityTest(4, 1,getString(R.string.more_topic1));
			
			break;
		case R.id.more_topic3:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 725;// 频道id
			ToolsUtil.sId = 35;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "重点示范镇";
			startMianActivityTest(4, 2,getString(R.string.more_topic1));
			
			break;
		case R.id.more_topic4:
			ToolsUtil.setComeFromDaoHangTop(true);
			
			ToolsUtil.requestId = 592;// 频道id
			ToolsUtil.sId = 36;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "住房保障";
			// Fourth topic entry: 30 plus tab 4 gives 34.
			startMianActivityTest(4, 34,getString(R.string.more_topic1));
			
			break;
		
		// Picture entries call setComeFromDaoHangPic, and every one of them passes the more_pic1
		// string as the section name.
		case R.id.more_pic1:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 737;// 频道id
			ToolsUtil.sId = 37;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "热图";
			startMianActivityTest(5, 0,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic2:
			ToolsUtil.setComeFromDaoHangPic(true);
			ToolsUtil.requestId = 734;// 频道id
			ToolsUtil.sId = 38;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "会议";
			startMianActivityTest(5, 1,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic3:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 735;// 频道id
			ToolsUtil.sId = 39;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "摄影";
			startMianActivityTest(5, 2,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic4:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 736;// 频道id
			ToolsUtil.sId = 40;// 栏目id
			ToolsUtil.isChildNodeId = 0;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "活动";
			// Fourth picture entry: 30 plus tab 5 gives 35.
			startMianActivityTest(5, 35,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic5:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 730;// 频道id
			ToolsUtil.sId = 41;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "方案设计";
			startMianActivityTest(5, 4,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic6:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 731;// 频道id
			ToolsUtil.sId = 42;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "专业图片";
			startMianActivityTest(5, 5,getString(R.string.more_pic1));
			
			break;
		case R.id.more_pic7:
			ToolsUtil.setComeFromDaoHangPic(true);
			
			ToolsUtil.requestId = 729;// 频道id
			ToolsUtil.sId = 43;// 栏目id
			ToolsUtil.isChildNodeId = 1;// isCild 0 是topMenu，隐藏左边，1是leftMenu隐藏下边。
			ToolsUtil.newsTitleName = "行业图片";
			startMianActivityTest(5, 6,getString(R.string.more_pic1));
			
			break;
		// Ids with no case here are ignored; the back image never reaches this method because it
		// has its own listener.
		default:
			break;
		}

	}

	
	/**
	 * 跳转到 mainActivity
	 * 
	 * @param lableId
	 *            : 通过tabId 确定第一个fragment
	 */
	private void startMianActivityTest(int lableId, int smallModule,String name) {
		// The three values are logged at error level under the tag TAG before the launch; logging
		// has no effect on the navigation.
		Log.e("TAG", "name ===>"+name);
		Log.e("TAG", "lableId ===>"+lableId);
		Log.e("TAG", "smallModule ===>"+smallModule);
		// This flag is set in addition to the section flag the caller already raised, so both are
		// set for every launch from this screen.
		ToolsUtil.setComeFromMore(true);//表明是从更多跳过去的
		// smallModule is stored in ToolsUtil here and also put in the Bundle below, so the same
		// value travels by both routes.
		ToolsUtil.setSmallModuleId(smallModule);
		Intent intent = new Intent(this, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity instance already exists in the task,
		// every activity above it is removed, this one included, so pressing back afterwards does
		// not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The Bundle keys are smallModule, moduleName and tabId; a receiver must read them under
		// exactly these names.
		Bundle bundle = new Bundle();
		bundle.putInt("smallModule", smallModule);
		bundle.putString("moduleName", name);
		bundle.putInt("tabId", lableId);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * 夜间模式设置
	 */
	private void mode_Day(boolean isNight) {
		// The lookup assumes the layout has a RelativeLayout with id mode_day containing an
		// ImageView with id mode_night. If either id is missing, the next call throws a
		// NullPointerException, and setContentView must already have run.
		RelativeLayout l = (RelativeLayout)findViewById(R.id.mode_day); 
		ImageView img = (ImageView)l.findViewById(R.id.mode_night); 
		// Only the background of this one image changes. The title bar and icon backgrounds set by
		// initEverySkin are left as they are.
		if (isNight) { // 夜间模式
			img.setBackgroundResource(R.drawable.bg_night);
		} else { // 日间模式（默认）
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

}
