/*
 * Shows the bundled asset page guanyu.html in a WebView under a title bar tinted by the current
 * skin, with a back image that finishes the activity. initView must run before initEverySkin
 * because it assigns the views that method recolors, and onResume reapplies the day or night
 * background so a change made elsewhere shows on return.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.ToolsUtil;

public class MoreGengduoActivity extends Activity {

	private ImageView mImageBack;
	private WebView GwebView;
	private RelativeLayout TitleBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_gengduo_title2);
		mode_Day(NewsApp.isNight);
		initView();
		initEverySkin();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initEverySkin() {
		// Skins 0 to 3 each pick a title background; any other value leaves the layout's own
		// drawables.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			TitleBg.setBackgroundResource(R.drawable.titlebg);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			TitleBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			TitleBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			TitleBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		}
	}

	private void initView() {
		TitleBg = (RelativeLayout) findViewById(R.id.layout_guanyu_top);
		mImageBack = (ImageView) findViewById(R.id.more_gengduo_back);
		GwebView = (WebView) findViewById(R.id.gengduo_content);
		GwebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		GwebView.getSettings().setJavaScriptEnabled(true);
		GwebView.getSettings().setDefaultTextEncodingName("utf-8");

		WebSettings ws = GwebView.getSettings();
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
		// goes to the network only otherwise.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		GwebView.loadUrl("file:///android_asset/guanyu.html");
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 日夜模式切换
	private void mode_Day(boolean isNight) {
		RelativeLayout mode_day = (RelativeLayout) findViewById(R.id.mode_day);
		// The lookup runs against the current content view, so mode_Day only works after
		// setContentView.
		ImageView img = (ImageView) mode_day.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
