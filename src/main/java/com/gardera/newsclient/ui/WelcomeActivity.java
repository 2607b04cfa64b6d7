/*
 * Launch screen of the news client: it shows six category buttons that each open MainActivity on a
 * fixed tab index, and paints them with the current skin or welcome page. onCreate stores the
 * screen size, registers a push notification style, finds the views, applies the skin and starts
 * CheckVersion. If the server reports a higher version, the user can download the package to
 * external storage with a progress dialog and hand it to the system installer. On resume and
 * restart with a network, GetDataAnsyTop fetches the top-level news classes, and parseJson stores
 * their name-to-id pairs in saveLableValue and publishes them through ToolsUtil.setLableValue. The
 * buttons stay unclickable until that fetch succeeds, or, when a restart finds no network, until
 * labels from an earlier fetch are published again.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.VersionParser;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.util.Version;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Progress dialog for the package download; each Download creates a new one in onPreExecute,
	 * advances it while copying and dismisses it in onPostExecute.
	 */
	private ProgressDialog pBar;
	/**
	 * Static flag set true in onCreate before CheckVersion runs; CheckVersion reads it to choose
	 * the result string when no newer version is found.
	 */
	private static boolean CheckVersion_2 = false;
	private Button news;
	private Button laws;
	private Button gov;
	private Button business;
	private Button topic;
	private Button pic;
	private LinearLayout mLayoutBg;

	/**
	 * Category name to category id, filled by parseJson; a repeated name keeps the last id read.
	 * The map is never cleared, so entries from earlier fetches remain and onRestart can republish
	 * them when offline.
	 */
	private HashMap<String, Integer> saveLableValue = new HashMap<String, Integer>();
	/**
	 * Directory path SaveFileUtil.path + "/UploadFile/", set in onCreate by CheckSdcardFiles and
	 * used as the parent of the downloaded package file.
	 */
	private static String FileName = "";
	private Context mContext;
	private AlertDialog alertDialog;
	/**
	 * Local database handle; only clearCache uses it, to delete offline data on exit.
	 */
	private NewAppDataBase db;
	/**
	 * Progress overlay shown while CheckVersion or GetDataAnsyTop runs and hidden when each
	 * finishes.
	 */
	private RelativeLayout bar;
	/**
	 * layoutWBtn gets its padding from the skin methods; layoutWBtn2 is read only for its logged
	 * height, and layoutWBtn1 is only looked up.
	 */
	private LinearLayout layoutWBtn, layoutWBtn1, layoutWBtn2;

	/**
	 * The order of steps matters: mContext must be set before setStyleBasic, which passes it to
	 * the notification builder, and initView must run before initWelcomeSkin, which sets
	 * backgrounds on the button fields it fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mContext = this;
		layoutWBtn1 = (LinearLayout) findViewById(R.id.layoutWelcome_btn1);
		layoutWBtn2 = (LinearLayout) findViewById(R.id.layoutWelcome_btn2);
		layoutWBtn = (LinearLayout) findViewById(R.id.layoutWelcome_btn);
		setStyleBasic();

		// The real screen size goes into CharConvernt's static fields; the skin methods compare it
		// with 720x1280 to choose the top padding of the button row.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CharConvernt.wpx = dm.widthPixels;
		CharConvernt.hpx = dm.heightPixels;

		bar = (RelativeLayout) findViewById(R.id.itemp);
		initView();
		// The database is opened here so that clearCache can use it when the user confirms exit.
		db = new NewAppDataBase(WelcomeActivity.this);
		initWelcomeSkin();

		// Makes sure the download folder exists before any update can be fetched into it.
		FileName = CheckSdcardFiles("/UploadFile/");
		CheckVersion_2 = true;
		PackageInfo localPackageInfo;
		try {
			// The value passed on is the package's versionName string, for example "2.0", which
			// CheckVersion parses as a Double; if the package lookup fails, no version check
			// starts.
			localPackageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionCode = localPackageInfo.versionName;
			new CheckVersion().execute(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies backgrounds after a page change and is called only from onRestart. Each skin
	 * block sets its own colour, then sets the page background again, so a CURRENT_PAGE of 1 to 4
	 * wins over the skin colour. For example, skin 1 with page 0 gives green buttons on
	 * welcome_green, while skin 1 with page 2 gives the plain buttons on welcome2. With a skin
	 * outside 0 to 3 and a page outside 1 to 4, nothing changes.
	 */
	private void SwitchWelcomePage() {
		if (ToolsUtil.CURRENT_PAGE == 1) {
			mLayoutBg.setBackgroundResource(R.drawable.welcome1);
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
		} else if (ToolsUtil.CURRENT_PAGE == 2) {
			mLayoutBg.setBackgroundResource(R.drawable.welcome2);
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
		} else if (ToolsUtil.CURRENT_PAGE == 3) {
			mLayoutBg.setBackgroundResource(R.drawable.welcome3);
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
		} else if (ToolsUtil.CURRENT_PAGE == 4) {
			mLayoutBg.setBackgroundResource(R.drawable.welcome4);
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
		}
		// From here the skin picks the button colour set, the base background and the button row
		// padding, overwriting what the page block above set.
		if (ToolsUtil.CURRENT_SKIN == 0) {// 蓝皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_blue);
			// Padding rule: when not coming from the second page-change path, the button row gets
			// a top padding of 650 px on a 720x1280 screen and 450 px on any other size, with 10
			// px at the bottom; otherwise it gets no top padding and 20 px at the bottom.
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			// The page check is repeated after the skin so that a welcome page background of 1 to
			// 4 replaces the skin background and plain button drawables.
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 1) {// 绿皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select_green);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_green);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_green);
			business.setBackgroundResource(R.drawable.weclome_bus_select_green);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_green);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_green);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_green);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 2) {// 红皮肤

			news.setBackgroundResource(R.drawable.weclome_news_select_red);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_red);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_red);
			business.setBackgroundResource(R.drawable.weclome_bus_select_red);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_red);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_red);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_red);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {

					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 3) {// 黄皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select_yellow);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_yellow);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_yellow);
			business
					.setBackgroundResource(R.drawable.weclome_bus_select_yellow);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_yellow);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_yellow);
			mLayoutBg.setBackgroundResource(R.drawable.welcom_yellow);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		}
	}

	/**
	 * Looks up the background layout and the six category buttons, then makes all of them
	 * unclickable until the category list has loaded.
	 */
	private void initView() {
		mLayoutBg = (LinearLayout) findViewById(R.id.welcome_bg);
		news = (Button) findViewById(R.id.welcome_news);
		laws = (Button) findViewById(R.id.welcome_laws);
		gov = (Button) findViewById(R.id.welcome_gov);
		business = (Button) findViewById(R.id.welcome_business);
		topic = (Button) findViewById(R.id.welcome_topic);
		pic = (Button) findViewById(R.id.welcome_pic);
		setViewState(false);
	}

	/**
	 * Analytics page tracking is paired with onPause. The day or night image is refreshed on every
	 * resume. Because onResume also follows onRestart, a restart with a network starts one fetch
	 * there and another one here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
		// With no network, the user sees a long toast and no fetch starts, so the buttons keep
		// whatever clickable state they had.
		if (ToolsUtil.getNetState(WelcomeActivity.this) == ToolsUtil.NETWORN_NONE) {
			Toast.makeText(WelcomeActivity.this, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG)
					.show();
		} else {
			new GetDataAnsyTop().execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Maps each button id to a tab index passed as "tabId": news 0, laws 1, gov 2, business 3,
	 * topic 4, pic 5. Any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_news:
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tabId", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.welcome_laws:
			Intent intent1 = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("tabId", 1);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.welcome_gov:
			Intent intent2 = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("tabId", 2);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.welcome_business:
			Intent intent3 = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("tabId", 3);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		case R.id.welcome_topic:
			Intent intent4 = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putInt("tabId", 4);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		case R.id.welcome_pic:
			Intent intent5 = new Intent(WelcomeActivity.this, MainActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putInt("tabId", 5);
			intent5.putExtras(bundle5);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	/**
	 * Coming back to this screen resets the small module id to -1 if one was set. Offline, it
	 * re-enables the buttons only if labels from an earlier fetch exist and republishes them;
	 * online, it disables the buttons and fetches the classes again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (ToolsUtil.getSmallModuleId() != -1) {
			ToolsUtil.setSmallModuleId(-1);
		}
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			if (saveLableValue.size() > 0) {
				setViewState(true);
				ToolsUtil.setLableValue(saveLableValue);
			}
		} else {
			setViewState(false);
			new GetDataAnsyTop().execute();
		}
		// The page-change flag is cleared before the skin is re-applied, so a later restart
		// re-skins only if the flag is set again elsewhere; SwitchWelcomePage itself reads the
		// separate isComeFromPageChange2 flag for padding.
		if (ToolsUtil.isComeFromPageChange()) {
			Log.e("----pagechange----", "aaaaaaaaaaaaaaaaaa");
			ToolsUtil.setComeFromPageChage(false);
			SwitchWelcomePage();
		}
	}

	/**
	 * Back opens the exit confirmation. Returning true for every key code consumes all key-up
	 * events here, not only Back.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dialog();
		}
		return true;
	}

	/**
	 * Stops the share SDK when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Registers notification style 1 for push messages: the app icon in the status bar,
	 * auto-cancel when tapped and the default sound.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				mContext);
		builder.statusBarDrawable = R.drawable.icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * Builds notification style 2 from a custom layout whose icon, title and text view ids are
	 * given, with the app icon and a developer argument, and registers it with the push SDK.
	 */
	private void setStyleCustom() {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				mContext, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.icon;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	/**
	 * Sets the image inside the mode_day layout to the night background when isNight is true and
	 * to the day background otherwise.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) rl.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	/**
	 * Expects {"sx":[{"SNewsClassID":int,"SNewsClassName":string},...]}. A missing key or a
	 * non-number id throws JSONException, which stops the loop, keeps entries already added and
	 * skips setLableValue; the method then returns normally, so the caller still enables the
	 * buttons. An element that is not an object fails the cast with an exception that does reach
	 * the caller.
	 */
	private void parseJson(String jsonSting) throws Exception {
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONObject(jsonSting).getJSONArray("sx");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				Log.d("TAG", "parseJson  sNewsClassID ===>" + sNewsClassID);
				Log.d("TAG", "parseJson  sNewsClassName ===>" + sNewsClassName);
				saveLableValue.put(sNewsClassName, sNewsClassID);
			}
			// The whole accumulated map is published after the loop, including entries left over
			// from earlier fetches.
			ToolsUtil.setLableValue(saveLableValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears clickability on all six category buttons together; the background layout is
	 * not affected.
	 */
	private void setViewState(boolean flag) {
		news.setClickable(flag);
		laws.setClickable(flag);
		gov.setClickable(flag);
		business.setClickable(flag);
		topic.setClickable(flag);
		pic.setClickable(flag);
	}

	// 如果是WelcomeActivity界面，则点击返回键询问是否确认关闭系统。
	protected void dialog() {
		// The dialog is kept in a field so that both button listeners can dismiss it. Confirm
		// clears cached images and offline data before finishing the activity; cancel only closes
		// the dialog.
		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确认要退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						clearCache();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Deletes each entry directly inside the image cache folder and then the offline rows in the
	 * database; the folder itself is kept.
	 */
	private void clearCache() {

		File fileImage = new File(SaveFileUtil.path + "/image/");
		if (fileImage.exists() && fileImage != null) {
			File[] fileList1 = fileImage.listFiles();
			int temp1 = fileList1.length;
			for (int i = 0; i < temp1; i++) {
				fileList1[i].delete();
			}
		}
		db.deleteOfflineData();
	}

	/**
	 * Called once from onCreate, after initView has filled the button fields. It applies the same
	 * skin, padding and page rules as SwitchWelcomePage, so a CURRENT_PAGE of 1 to 4 again
	 * replaces the skin background.
	 */
	private void initWelcomeSkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {// 蓝皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select);
			laws.setBackgroundResource(R.drawable.weclome_laws_select);
			gov.setBackgroundResource(R.drawable.weclome_gover_select);
			business.setBackgroundResource(R.drawable.weclome_bus_select);
			topic.setBackgroundResource(R.drawable.weclome_topic_select);
			pic.setBackgroundResource(R.drawable.weclome_pic_select);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_blue);
			// In onCreate no layout pass has run yet, so the logged heights are 0; the padding
			// decision depends only on the stored screen size and the page-change flag.
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			// As in SwitchWelcomePage, the page background is applied after the skin and overrides
			// it.
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 1) {// 绿皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select_green);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_green);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_green);
			business.setBackgroundResource(R.drawable.weclome_bus_select_green);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_green);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_green);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_green);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 2) {// 红皮肤

			news.setBackgroundResource(R.drawable.weclome_news_select_red);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_red);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_red);
			business.setBackgroundResource(R.drawable.weclome_bus_select_red);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_red);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_red);
			mLayoutBg.setBackgroundResource(R.drawable.welcome_red);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {

					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		} else if (ToolsUtil.CURRENT_SKIN == 3) {// 黄皮肤
			news.setBackgroundResource(R.drawable.weclome_news_select_yellow);
			laws.setBackgroundResource(R.drawable.weclome_laws_select_yellow);
			gov.setBackgroundResource(R.drawable.weclome_gover_select_yellow);
			business
					.setBackgroundResource(R.drawable.weclome_bus_select_yellow);
			topic.setBackgroundResource(R.drawable.weclome_topic_select_yellow);
			pic.setBackgroundResource(R.drawable.weclome_pic_select_yellow);
			mLayoutBg.setBackgroundResource(R.drawable.welcom_yellow);
			if (!ToolsUtil.isComeFromPageChange2()) {
				Log.e("---layoutWBtn---", "btn" + layoutWBtn.getHeight());
				Log.e("---layoutWBtn---", "btn" + layoutWBtn2.getHeight());
				if (CharConvernt.wpx == 720 && CharConvernt.hpx == 1280) {
					layoutWBtn.setPadding(0, 650, 0, 10);
				} else {
					layoutWBtn.setPadding(0, 450, 0, 10);
				}
			} else {
				layoutWBtn.setPadding(0, 0, 0, 20);
			}
			if (ToolsUtil.CURRENT_PAGE == 1) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome1);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 2) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome2);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 3) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome3);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			} else if (ToolsUtil.CURRENT_PAGE == 4) {
				mLayoutBg.setBackgroundResource(R.drawable.welcome4);
				news.setBackgroundResource(R.drawable.weclome_news_select);
				laws.setBackgroundResource(R.drawable.weclome_laws_select);
				gov.setBackgroundResource(R.drawable.weclome_gover_select);
				business.setBackgroundResource(R.drawable.weclome_bus_select);
				topic.setBackgroundResource(R.drawable.weclome_topic_select);
				pic.setBackgroundResource(R.drawable.weclome_pic_select);
			}
		}
	}

	/**
	 * Background version check. It posts to the version URL, compares the server version with the
	 * installed versionName and returns "update" only when the server version is higher. In that
	 * case onPostExecute shows a dialog whose confirm button starts a Download.
	 */
	private final class CheckVersion extends AsyncTask<String, Void, String> {
		/**
		 * Set only in the "update" case, then read by onPostExecute for the message and by
		 * updateListner for the download URL.
		 */
		private Version version = null;

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String string = "";
			// Installed versionName passed from onCreate.
			String versionCode = params[0];
			try {
				// The response is parsed by VersionParser; a null parser, or one without version
				// info, takes the else branch below.
				VersionParser ver = (VersionParser) HttpRequestUtil
						.sendRequestByPost(HttpUrls.CHECKVERSION(),
								new VersionParser());
				if (ver != null && ver.getVersion() != null) {
					Log.e("GetVersion", ver.getVersion().getVersioncode());
					Log.e("VerCode", versionCode);
					// Both versions are compared as Double values. For example, server "2.1"
					// against installed "2.0" gives 2.1 > 2.0 and leads to "update". A string that
					// does not parse throws NumberFormatException, which the catch turns into its
					// message.
					Double serverVersion = Double.valueOf(ver.getVersion()
							.getVersioncode());
					Double installedVersion = Double.valueOf(versionCode);
					// An equal or lower server version returns an empty string, so no dialog
					// appears.
					if (serverVersion.equals(installedVersion)) {
						// 版本无更新
						string = CheckVersion_2 ? "" : "";
					} else if (serverVersion < installedVersion) {
						// 当前已是最新版本
						string = CheckVersion_2 ? "" : "";
					} else {
						// 检测到有更新
						string = "update";
						// Keeps the server version object so the dialog and the download can use
						// its message and URL.
						version = ver.getVersion();
					}
				} else {
					// 版本无更新
					string = CheckVersion_2 ? "暂无可更新版本." : "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception message can be null; onPostExecute handles that because it
				// compares with "update".equals(result).
				string = e.getMessage();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			// The overlay is hidden whatever the result is.
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			if ("update".equals(result)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeActivity.this);
				String message = version.getMsg();
				dialog.setTitle("有更新版本！")
						.setMessage(message)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", updateListner)
						.setNegativeButton("取消", cancellListener).create()
						.show();
			}
		}

		/**
		 * Downloads only when external storage is mounted; otherwise the dialog closes and nothing
		 * else happens. The target is the UploadFile folder from onCreate.
		 */
		private DialogInterface.OnClickListener updateListner = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (sdcardMounted()) {
					File file = new File(FileName);
					new Download(file).execute(version.getUrl());
				}
			}
		};

		/**
		 * Declining just closes the dialog; the check runs again on the next onCreate.
		 */
		private DialogInterface.OnClickListener cancellListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Streams the package from a URL into FileName/AppName, shows progress and opens the installer
	 * when the copy completes.
	 */
	class Download extends AsyncTask<String, Void, String> {
		private File file;

		/**
		 * The target is the app name inside the given folder. Since onCreate creates that folder,
		 * the usual path deletes any earlier package with the same name; if the folder is missing,
		 * the folder path itself is created as an empty file.
		 */
		public Download(File file) {
			String apkName = HttpUrls.AppName;
			this.file = new File(file, apkName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				File apk_file = new File(file, apkName);
				apk_file.delete();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is created for each download and stored in the activity field
			// so the copy loop and onPostExecute can reach it.
			pBar = new ProgressDialog(WelcomeActivity.this);
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setMessage("正在下载更新");
			// Touching outside does not close the dialog; it stays until the copy finishes or
			// fails.
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();
		}

		@Override
		protected String doInBackground(String... params) {
			FileOutputStream out = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			BufferedInputStream bis = null;
			try {
				// Opening the output stream first means a storage failure returns before any
				// network connection is made.
				out = new FileOutputStream(file);
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url
						.openConnection();
				// Only a 5-second connect timeout is set; reading has no timeout here.
				conn.setConnectTimeout(5000);
				// The content length sets the progress maximum; HttpURLConnection gives -1 when
				// the server does not send a length.
				pBar.setMax(conn.getContentLength());
				in = conn.getInputStream();
				bis = new BufferedInputStream(in);
				// Copies in 4 KB chunks. For example, a 10000-byte body is read as 4096, 4096 and
				// 1808 bytes, so the progress becomes 4096, 8192 and 10000.
				byte[] buffer = new byte[1024 * 4];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
					pBar.setProgress(total);
				}
				out.flush();
				bis.close();
				in.close();
				out.close();
				// "Y" is the success marker that onPostExecute checks before opening the file.
				return "Y";
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Failures return the exception message, which never equals "Y", so the installer
				// is not opened.
				return e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return e.getMessage();
			} finally {
				// The finally block runs on every path, so an exception during the copy still
				// releases the streams and the HTTP connection.
				closeQuietly(bis);
				closeQuietly(in);
				closeQuietly(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/**
		 * Null is skipped, for streams that were never opened, and an IOException during close is
		 * only logged.
		 */
		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pBar.dismiss();
			// The installer opens only after a complete copy.
			if ("Y".equals(result)) {
				openFile(file);
			}
		}
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	public static boolean sdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Asks the system to view the file as an Android package archive, which opens the installer.
	 * The new-task flag lets the view start as its own task.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	/**
	 * Joins SaveFileUtil.path and the folder, creates the directories if they are missing and
	 * returns the path either way. For example, "/UploadFile/" gives SaveFileUtil.path +
	 * "/UploadFile/".
	 */
	public String CheckSdcardFiles(String folder) {
		String filename = SaveFileUtil.path + folder;
		File destDir = new File(filename);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return filename;
	}

	/**
	 * Fetches the top-level news classes. A non-empty reply is wrapped, parsed and enables the
	 * buttons; an empty reply shows a timeout toast and leaves the buttons disabled.
	 */
	private class GetDataAnsyTop extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				JSONStringer vehicle = new JSONStringer().object()
						.key("parentID").value(0).endObject();// 0表示一级分类
				// The request body is {"parentID":0} and is sent with the method name
				// "GetNewsClass".
				result = HttpRequestUtil.requestAuthInfo(
						HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			} catch (JSONException e) {
				// Only building the JSON body is covered here; the result stays "" if that fails,
				// which onPostExecute treats as a timeout.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bar.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(result)) {
				// The reply is a bare JSON array, so it is wrapped under "sx" for parseJson. For
				// example, [{"SNewsClassID":5,"SNewsClassName":"A"}] becomes {"sx":[...]}.
				String s = "{\"sx\":" + result + "}";
				try {
					parseJson(s);
					// Buttons become clickable only after parseJson returns without an exception.
					setViewState(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(WelcomeActivity.this, "连接服务器超时，请稍后重试", Toast.LENGTH_LONG)
						.show();
			}
			// Cancelling after the task has already finished does not change its result.
			this.cancel(true);
		}

	}
}
