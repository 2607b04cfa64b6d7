/*
 * Lets the user pick one of four skins, stored as 0 to 3 in the shared ToolsUtil.CURRENT_SKIN.
 * Each pick also resets ToolsUtil.CURRENT_PAGE to 0 and sets the two ToolsUtil page-change flags
 * to true and false. It then redraws this screen's title bar and skin buttons at once. onCreate
 * must run initView first, because initEverySkin, setButtongBg and onClick all use the fields it
 * fills. The day or night background follows NewsApp.isNight on create and on every resume.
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

public class SettingChangeSkinActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout mLayoutTitlBg; // 上部分的背景图片
	private ImageView mBack;// 返回
	private Button mSkinBlue; // 蓝色背景
	private Button mSkinGreen; // 绿色背景
	private Button mSkinRed; // 红色背景
	private Button mSkinYellow; // 黄色背景

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_changeskin_main);
		initView();
		// initEverySkin and setButtongBg show the skin already stored, so the screen opens with
		// the current choice highlighted.
		initEverySkin();
		setButtongBg();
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

	private void initView() {
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		mBack = (ImageView) findViewById(R.id.more_setting_back);

		mSkinBlue = (Button) findViewById(R.id.skin_blue);
		mSkinGreen = (Button) findViewById(R.id.skin_green);
		mSkinRed = (Button) findViewById(R.id.skin_red);
		mSkinYellow = (Button) findViewById(R.id.skin_yellow);

		mBack.setOnClickListener(this);
		mSkinBlue.setOnClickListener(this);
		mSkinGreen.setOnClickListener(this);
		mSkinRed.setOnClickListener(this);
		mSkinYellow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.more_setting_back:
			// 回退
			finish();
			break;
		case R.id.skin_blue:
			// Resetting CURRENT_PAGE to 0 leaves no page selected. 0 matches none of the branches
			// in SettingMainPageActivity.setButtonBg, so none of its page buttons is switched to a
			// highlighted drawable.
			ToolsUtil.CURRENT_SKIN = 0;
			ToolsUtil.CURRENT_PAGE = 0;
			setButtongBg();
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(false);
			// The title bar is redrawn here directly rather than through initEverySkin, so each
			// case must be kept in step with the matching branch there.
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.skin_green:
			ToolsUtil.CURRENT_SKIN = 1;
			ToolsUtil.CURRENT_PAGE = 0;
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(false);
			setButtongBg();
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.skin_red:
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(false);
			ToolsUtil.CURRENT_SKIN = 2;
			ToolsUtil.CURRENT_PAGE = 0;
			setButtongBg();
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
			break;
		case R.id.skin_yellow:
			ToolsUtil.setComeFromPageChage(true);
			ToolsUtil.setComeFromPageChange2(false);
			ToolsUtil.CURRENT_SKIN = 3;
			ToolsUtil.CURRENT_PAGE = 0;
			setButtongBg();
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
			break;

		default:
			break;
		}

	}

	// 设置按钮的背景颜色
	private void setButtongBg() {
		// The selected skin gets its "_h" drawable and the other three get their plain ones. A
		// CURRENT_SKIN outside 0 to 3 leaves the buttons as the layout set them.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mSkinBlue.setBackgroundResource(R.drawable.huanfu_blue_h);
			mSkinGreen.setBackgroundResource(R.drawable.huanfu_green);
			mSkinRed.setBackgroundResource(R.drawable.huanfu_red);
			mSkinYellow.setBackgroundResource(R.drawable.huanfu_yellow);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mSkinBlue.setBackgroundResource(R.drawable.huanfu_blue);
			mSkinGreen.setBackgroundResource(R.drawable.huanfu_green_h);
			mSkinRed.setBackgroundResource(R.drawable.huanfu_red);
			mSkinYellow.setBackgroundResource(R.drawable.huanfu_yellow);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mSkinBlue.setBackgroundResource(R.drawable.huanfu_blue);
			mSkinGreen.setBackgroundResource(R.drawable.huanfu_green);
			mSkinRed.setBackgroundResource(R.drawable.huanfu_red_h);
			mSkinYellow.setBackgroundResource(R.drawable.huanfu_yellow);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mSkinBlue.setBackgroundResource(R.drawable.huanfu_blue);
			mSkinGreen.setBackgroundResource(R.drawable.huanfu_green);
			mSkinRed.setBackgroundResource(R.drawable.huanfu_red);
			mSkinYellow.setBackgroundResource(R.drawable.huanfu_yellow_h);
		}
	}

	private void initEverySkin() {

		// Sets the title bar background for the current skin; the back button gets the same
		// drawable under every skin.
		if (ToolsUtil.CURRENT_SKIN == 0) {

			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mBack.setBackgroundResource(R.drawable.fanhui_select);

		} else if (ToolsUtil.CURRENT_SKIN == 1) {

			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		}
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
}
