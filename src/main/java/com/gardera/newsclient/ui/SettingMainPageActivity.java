/*
 * Lets the user pick one of four main pages, storing the pick as 1 to 4 in the shared
 * ToolsUtil.CURRENT_PAGE. Each pick sets both ToolsUtil page-change flags to true and redraws the
 * page buttons. The title bar is colored once, on create, from ToolsUtil.CURRENT_SKIN. initView
 * must run before the other setup calls, which use the fields it fills. The day or night
 * background follows NewsApp.isNight on create and on every resume.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.ToolsUtil;

public class SettingMainPageActivity extends Activity implements
		View.OnClickListener {
	private ImageView mPageBack; // 返回
	private Button mPage1; // 选择页面1
	private Button mPage2; // 选择页面2
	private Button mPage3; // 选择页面3
	private Button mPage4; // 选择页面4
	private RelativeLayout mLayoutPageBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mypage_main);
		initView();
		initEverySkin();
		// setButtonBg shows the stored page, so the screen opens with the current choice
		// highlighted.
		setButtonBg();
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Repeated here so that a day/night change made while this screen was hidden shows on
		// return.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void mode_Day(boolean isNight) {
		// The night image is looked up inside the mode_day layout, so both ids must be present in
		// this screen's layout.
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) layout1.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	private void setButtonBg() {
		// The chosen page gets its "_h" drawable and the other three get their plain ones. Any
		// other value, such as the 0 the skin screen stores, matches no branch and leaves the
		// buttons as the layout drew them.
		if (ToolsUtil.CURRENT_PAGE == 1) {
			mPage1.setBackgroundResource(R.drawable.zhuye1_h);
			mPage2.setBackgroundResource(R.drawable.zhuye2);
			mPage3.setBackgroundResource(R.drawable.zhuye3);
			mPage4.setBackgroundResource(R.drawable.zhuye4);
		} else if (ToolsUtil.CURRENT_PAGE == 2) {
			mPage1.setBackgroundResource(R.drawable.zhuye1);
			mPage2.setBackgroundResource(R.drawable.zhuye2_h);
			mPage3.setBackgroundResource(R.drawable.zhuye3);
			mPage4.setBackgroundResource(R.drawable.zhuye4);
		} else if (ToolsUtil.CURRENT_PAGE == 3) {
			mPage1.setBackgroundResource(R.drawable.zhuye1);
			mPage2.setBackgroundResource(R.drawable.zhuye2);
			mPage3.setBackgroundResource(R.drawable.zhuye3_h);
			mPage4.setBackgroundResource(R.drawable.zhuye4);
		} else if (ToolsUtil.CURRENT_PAGE == 4) {
			mPage1.setBackgroundResource(R.drawable.zhuye1);
			mPage2.setBackgroundResource(R.drawable.zhuye2);
			mPage3.setBackgroundResource(R.drawable.zhuye3);
			mPage4.setBackgroundResource(R.drawable.zhuye4_h);
		}
	}

	/**
	 * Title bar background follows the skin chosen in SettingChangeSkinActivity; the back button
	 * gets the same drawable under every skin.
	 */
	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {

			mLayoutPageBg.setBackgroundResource(R.drawable.titlebg);
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);

		} else if (ToolsUtil.CURRENT_SKIN == 1) {

			mLayoutPageBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutPageBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutPageBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
		}
	}

	private void initView() {
		mLayoutPageBg = (RelativeLayout) findViewById(R.id.layout_page_top);

		mPageBack = (ImageView) findViewById(R.id.more_setting_page_back);

		// The ids page_blue to page_yellow map to pages 1 to 4 in onClick.
		mPage1 = (Button) findViewById(R.id.page_blue);
		mPage2 = (Button) findViewById(R.id.page_green);
		mPage3 = (Button) findViewById(R.id.page_red);
		mPage4 = (Button) findViewById(R.id.page_yellow);

		mPage1.setOnClickListener(this);
		mPage2.setOnClickListener(this);
		mPage3.setOnClickListener(this);
		mPage4.setOnClickListener(this);
		mPageBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.more_setting_page_back:
			finish();
			break;
		case R.id.page_blue:
			// Unlike the skin screen, a page pick also sets the second flag to true and leaves
			// CURRENT_SKIN alone.
			ToolsUtil.CURRENT_PAGE = 1;
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(true);
			setButtonBg();
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.page_green:
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(true);
			ToolsUtil.CURRENT_PAGE = 2;
			setButtonBg();
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.page_red:
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(true);
			ToolsUtil.CURRENT_PAGE = 3;
			setButtonBg();
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.page_yellow:
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(true);
			ToolsUtil.CURRENT_PAGE = 4;
			setButtonBg();
			mPageBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		default:
			break;
		}
	}
}
