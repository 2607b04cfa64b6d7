/*
 * Hosts six tab pages, each an activity started from an Intent, and switches between them from a
 * bottom RadioGroup. onCreate sets the day or night background, builds the tabs and selects the
 * one named by the "tabId" extra, then sets each radio button's drawable; onRestart sets the
 * drawables again. Each radio change switches the tab by tag and moves an added ImageView from the
 * offset kept in startLeft to the chosen button's index times the image width. The back key opens
 * MoreNaviActivity when ToolsUtil holds a small module id other than -1.
 */
package com.gardera.newsclient.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MoveBg;

/**
 * 程序入口
 */
public class MainActivity extends TabActivity {
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	RadioGroup radioGroup;
	RadioButton radioBtnNews, radioBtnLaw, radioBtnGover,
			radioBtnBusiness, radioBtnTopic, radioBtnPicture;
	String moduleName;
	ImageView img;
	/**
	 * Left offset, in pixels, where the sliding image last stopped; it starts at 0 and each radio
	 * change passes it as the start of the next move.
	 */
	int startLeft;
	RelativeLayout bottom_layout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must follow setContentView because mode_Day looks up views in the inflated layout;
		// initView must also precede initMainPage, which uses the radio button fields initView
		// assigns.
		mode_Day(NewsApp.isNight);
		initView();
		initMainPage();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initMainPage();
	}

	protected void onResume() {
		super.onResume();
		// The same page label is ended in onPause, so the start and end calls pair up for the
		// analytics library.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	// 初始化底部导航按钮样式
	private void initMainPage() {
		// 设置底部导航按钮选中时的样式
		radioBtnNews.setButtonDrawable(R.drawable.tab_selector_news);
		radioBtnLaw.setButtonDrawable(R.drawable.tab_selector_topic);
		radioBtnGover.setButtonDrawable(R.drawable.tab_selector_pic);
		radioBtnBusiness.setButtonDrawable(R.drawable.tab_selector_follow);
		radioBtnTopic.setButtonDrawable(R.drawable.topic_select);
		radioBtnPicture.setButtonDrawable(R.drawable.pic_select);
	}

	// 初始页面布局
	private void initView() {
		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
		tabHost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioBtnNews = (RadioButton) findViewById(R.id.radio_news);
		radioBtnLaw = (RadioButton) findViewById(R.id.radio_topic);
		radioBtnGover = (RadioButton) findViewById(R.id.radio_pic);
		radioBtnBusiness = (RadioButton) findViewById(R.id.radio_follow);
		radioBtnTopic = (RadioButton) findViewById(R.id.radio_ztopic);
		radioBtnPicture = (RadioButton) findViewById(R.id.radio_picture);

		tabHost.addTab(tabHost.newTabSpec("news").setIndicator("News")
				.setContent(new Intent(this, NewsTopTitleActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("law").setIndicator("Law")
				.setContent(new Intent(this, LawsTopTitleActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("gover").setIndicator("Gover")
				.setContent(new Intent(this, GovTopTitleActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("business").setIndicator("Business")
				.setContent(new Intent(this, BusinessTopTitleActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("topic").setIndicator("Topic")
				.setContent(new Intent(this, TopicTopTitleActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("pic").setIndicator("Pic")
				.setContent(new Intent(this, PicTopTitleActivity.class)));

		// Created in code and added to the bottom layout; its width is the step used for each tab
		// offset in the checked-change listener.
		img = new ImageView(this);
		bottom_layout.addView(img);
		// Callers choose the start tab with the "tabId" extra; without it index 0, the news tab,
		// is chosen.
		int id = this.getIntent().getIntExtra("tabId", 0);
		Log.e("---导航-----", "daohang_id" + id);
		// Selecting before the listener is registered means this first setChecked triggers no
		// image move, so startLeft stays 0 whichever tab opens first.
		setCurrentTabPress(id);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);

	}

	/**
	 * Maps index 0 to 5 onto a tab tag and checks the matching radio button; any other index
	 * changes neither, leaving the TabHost on its current tab.
	 */
	private void setCurrentTabPress(int id) {
		Log.d("TAG", "get id ===>" + id);
		switch (id) {
		case 0:
			tabHost.setCurrentTabByTag("news");
			radioBtnNews.setChecked(true);
			break;
		case 1:
			tabHost.setCurrentTabByTag("law");
			radioBtnLaw.setChecked(true);
			break;
		case 2:
			tabHost.setCurrentTabByTag("gover");
			radioBtnGover.setChecked(true);
			break;
		case 3:
			tabHost.setCurrentTabByTag("business");
			radioBtnBusiness.setChecked(true);
			break;
		case 4:
			tabHost.setCurrentTabByTag("topic");
			radioBtnTopic.setChecked(true);
			break;
		case 5:
			tabHost.setCurrentTabByTag("pic");
			radioBtnPicture.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Example: with an image 60 pixels wide, tapping radio_pic after radio_news passes 0 and 120
	 * to MoveBg.moveFrontBg and stores 120 in startLeft, so the next move starts there.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		// RadioButton点击事件绑定
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reapplied on every tab change so a night flag changed elsewhere shows without
			// recreating the activity.
			mode_Day(NewsApp.isNight);

			switch (checkedId) {
			case R.id.radio_news:
				tabHost.setCurrentTabByTag("news");
				MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
				startLeft = 0;
				break;
			case R.id.radio_topic:
				tabHost.setCurrentTabByTag("law");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 1, 0, 0);
				startLeft = img.getWidth() * 1;
				break;
			case R.id.radio_pic:
				tabHost.setCurrentTabByTag("gover");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 2, 0, 0);
				startLeft = img.getWidth() * 2;
				break;
			case R.id.radio_follow:
				tabHost.setCurrentTabByTag("business");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 3, 0, 0);
				startLeft = img.getWidth() * 3;
				break;
			case R.id.radio_ztopic:
				tabHost.setCurrentTabByTag("topic");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 4, 0, 0);
				startLeft = img.getWidth() * 4;
				break;
			case R.id.radio_picture:
				tabHost.setCurrentTabByTag("pic");
				MoveBg.moveFrontBg(img, startLeft, img.getWidth() * 5, 0, 0);
				startLeft = img.getWidth() * 5;
				break;
			}

		}
	};

	/**
	 * 拦截事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("TAG", "main news back");
			// Back opens MoreNaviActivity, resets the id to -1 so the next back press takes the
			// path through super, and returns false without calling super.
			if (ToolsUtil.getSmallModuleId() != -1) {
				Intent intent = new Intent(this, MoreNaviActivity.class);
				startActivity(intent);
				ToolsUtil.setSmallModuleId(-1);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 日夜模式切换
	private void mode_Day(boolean isNight) {
		RelativeLayout mode_day = (RelativeLayout) findViewById(R.id.mode_day);
		// This local img shadows the sliding-image field; only the background image inside the
		// mode_day layout changes here.
		ImageView img = (ImageView) mode_day.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
