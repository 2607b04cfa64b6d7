/*
 * Shows a single news article in a WebView and handles the reader's actions on it. onCreate reads
 * the article id and source from the intent, fetches the article JSON on a background task and
 * stores it in result. It then posts message 1 to MyHandlerData, which parses the fields on the UI
 * thread, resizes img tags and loads the HTML. When a page finishes loading, an injected script
 * routes image taps through a JavaScript prompt to a download dialog, and images are saved to the
 * gallery. Toolbar buttons share, comment, change font size, bookmark and copy the link, and back
 * can save an offline copy; the share-result receiver, timer and location client live from
 * onCreate to onDestroy.
 */
package com.gardera.newsclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.share.OneKeyShareCallback;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One onClick implementation serves every toolbar button and the thumbnail, dispatching on the
 * clicked view's id.
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Bound to the same view id as mTextViewTitle, so its text comes from lableId in initView
	 * while its colour comes from the skin in initEverySkin.
	 */
	private TextView newsTopTitle;
	/** 新闻标题 */
	private TextView mNewsTitle;
	/** 日期 */
	private TextView mNewsDate;
	/** 点击数 */
	private TextView mNewsClickNum;
	/** newsDetailInfo */
	private WebView mNewsDetailInfo;

	/** 分享按钮 */
	private ImageButton mLayoutCommnentNum;
	/**
	 * Its background is replaced per skin, so initView must bind it before initEverySkin runs.
	 */
	private ImageView mImageViewBack;
	/** 评论 */
	private ImageView mImageViewCommnet;
	/** 字体大小 */
	private ImageView mImageViewTextSize;
	/** 收藏 */
	private ImageView mImageViewCollection;
	/** 复制链接 */
	private ImageView mImageViewCopy;
	/** 评论数目 */
	private TextView mNewsCommentNum;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private SendCompletedBroad mSend;
	/**
	 * Daemon timer used by checkPopActivity to reset the share gate; cancelled in onDestroy, which
	 * also drops every scheduled reset task.
	 */
	private Timer timer;
	/**
	 * Holds the most recently built download confirmation, because its button listeners dismiss it
	 * through this field.
	 */
	private AlertDialog alertDialog;
	/**
	 * A fresh instance is created before each download, since an AsyncTask instance can execute
	 * only once.
	 */
	private DownLoadImageAsync mDImageAsync;
	/**
	 * Static path set by initImagePath; it is null when preparing that file threw.
	 */
	public static String TEST_IMAGE;

	// 加载到地址
	private String newsUrl;
	private String newsTitle;
	private String newsDate;
	private String newsClickNum;
	private String newsCommentNum;
	private String newsContent;
	/**
	 * Raw JSON written on the background thread by requestNewsDetail and parsed by the handler;
	 * while it is empty, the share, bookmark and font-size clicks do nothing.
	 */
	private String result = "";
	/**
	 * Starts as "" so the equals check in onClick works before the article has loaded; only "1"
	 * opens the comment screen.
	 */
	private String IsNewsComment = "";

	/**
	 * Thumbnail URL from SmallImage; it is used both as the share image and as the download target
	 * for the thumbnail tap.
	 */
	private String  newsThumleImage ;
	private String newOthereWebSite;
	/**
	 * Read from the "detailID" extra in initView and sent to the server as nID.
	 */
	private int newsId;
	/**
	 * Static "longitude,latitude" text rewritten on every non-null location fix.
	 */
	private static String localStr = "";
	// 定位自己
	private static LocationClient mLocationClient = null;
	private double lgt, lat;
	/**
	 * Share gate: 0 lets the share panel open, and a click sets it to 1 until the timer task sets
	 * it back to 0.
	 */
	private int mRequestNum = 0;
	private MyLocationListenner myListener = new MyLocationListenner();
	// 小图
	private CacheView mSmallImageGover;
	
	private RelativeLayout titltBg;//第一行背景
	private TextView mTextViewTitle;//二级列表标题

	// 标题布局
	private LinearLayout lNewsDetail;
	// 二级标题title
	private String newsSecondTitle;
	// 显示二级标题的TextView
	private TextView mNewsDetailSecondTitle;

	/**
	 * Untouched NContents kept before getImgStr1 rewrites image sizes; the non-picture save paths
	 * write this original next to the rewritten copy.
	 */
	private String newsContentTemp;
	/**
	 * Created in initView on the UI thread, so messages sent from the fetch and download threads
	 * are handled on the UI thread.
	 */
	private MyHandlerData mHandler;

	/**
	 * Source category from the "lableID" extra; it picks the header text, and -2 makes the save
	 * paths store the thumbnail bitmap instead of HTML.
	 */
	private int lableId;

	private ImageView mImageLogo;
	/**
	 * Progress view shown by GetDataAnsyData while the article is being fetched.
	 */
	private RelativeLayout bar;

	/**
	 * Order matters here: initView reads newsId from the extras before the fetch task gets it, and
	 * initEverySkin needs views bound by initView and just above it. The intent must carry extras,
	 * or reading them fails.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		mode_Day(NewsApp.isNight);
		mDImageAsync=new DownLoadImageAsync();
		this.bar = (RelativeLayout) findViewById(R.id.newsdpes);
		initImagePath();
		initView();
		ShareSDK.initSDK(this);
		// newsId is already set here because initView ran first.
		new GetDataAnsyData().execute(newsId);
		// 动态注册广播
		mSend = new SendCompletedBroad();
		IntentFilter intentFilter = new IntentFilter();
		// The receiver reacts only to these two custom action names, and shows a share outcome
		// dialog for each.
		intentFilter.addAction("onComplete");
		intentFilter.addAction("onCancel");
		registerReceiver(mSend, intentFilter);
		// 启用定时器
		timer = new Timer(true);
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		mLocationClient.start();
		mLocationClient.requestLocation();
		
		// Bound after initView and before initEverySkin, which reads both.
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mTextViewTitle = (TextView) findViewById(R.id.news_title);
		initEverySkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onResume(this);
		// Applied again on resume so that a day/night change made on another screen shows when
		// returning here.
		mode_Day(NewsApp.isNight);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	// 针对不同的皮肤加载不同的图片
	private void initEverySkin() {
		// Skins 0 to 3 each pick a title bar background and title colour; only skin 2 swaps in red
		// selectors for back and share, and any other value keeps the layout defaults.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mTextViewTitle.setTextColor(getResources()
					.getColor(R.color.news_title));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_green));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_yellow));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextViewTitle.setTextColor(getResources().getColor(
					R.color.title_red));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select_red);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		newsTopTitle = (TextView) findViewById(R.id.news_title);

		mSmallImageGover = (CacheView) findViewById(R.id.newsDetail_image);
		mSmallImageGover.setOnClickListener(this);
		mNewsDetailInfo = (WebView) findViewById(R.id.newsDetailInfo);
		mNewsDetailInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mNewsDetailInfo.getSettings().setJavaScriptEnabled(true);
		mNewsDetailInfo.getSettings().setDefaultTextEncodingName("utf-8");
		// Cached content is used when present, even if it is stale, and the network is used only
		// on a cache miss.
		mNewsDetailInfo.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
		mNewsDetailInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The injected script in addImageClickListner calls prompt("imagelistner", src). This
		// client catches that message, confirms the prompt so the page is not left waiting and
		// returns true to consume it. The image URL arrives as defaultValue, and every other
		// prompt gets the default behaviour.
		mNewsDetailInfo.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				if ("imagelistner".equals(message)) {
					result.confirm();
					if (!TextUtils.isEmpty(defaultValue)) {
						showDownloadDialog(defaultValue);
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		mNewsDetailInfo.setWebViewClient(new MyWebViewClient());
		mNewsDetailInfo.getSettings().setAppCacheEnabled(true);

		mNewsTitle = (TextView) findViewById(R.id.newsDetailTitle);
		mNewsDetailSecondTitle = (TextView) findViewById(R.id.newsDetailSencondTitle);
		lNewsDetail = (LinearLayout) findViewById(R.id.newsdetail_linearlayout);
		mNewsDate = (TextView) findViewById(R.id.newsDetailDate);
		mNewsClickNum = (TextView) findViewById(R.id.newsDetailClickNum);

		mNewsCommentNum = (TextView) findViewById(R.id.textView_com_num);
		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageViewCommnet = (ImageView) findViewById(R.id.detail_commemt);
		mImageViewTextSize = (ImageView) findViewById(R.id.detail_textsize);
		mImageViewCollection = (ImageView) findViewById(R.id.detail_save);
		mImageViewCopy = (ImageView) findViewById(R.id.detail_copy);
		mLayoutCommnentNum = (ImageButton) findViewById(R.id.commnentNum);

		mImageViewBack.setOnClickListener(this);
		mImageViewCommnet.setOnClickListener(this);
		mImageViewTextSize.setOnClickListener(this);
		mLayoutCommnentNum.setOnClickListener(this);
		mImageViewCollection.setOnClickListener(this);
		mImageViewCopy.setOnClickListener(this);

		mHandler = new MyHandlerData();
		// getInt returns 0 when a key is absent, so a missing id requests article 0 and a missing
		// label shows the news header.
		newsId = getIntent().getExtras().getInt("detailID");
		lableId = getIntent().getExtras().getInt("lableID");
		//判断新闻的来源
		switch (lableId) {
		case 5:
			newsTopTitle.setText(getString(R.string.more_topic1));
			break;
		case 4:
			newsTopTitle.setText(getString(R.string.more_pic1));
			break;

		case 3:
			newsTopTitle.setText(getString(R.string.title_business));
			break;

		case 2:
			newsTopTitle.setText(getString(R.string.title_gover));
			break;

		case 1:
			newsTopTitle.setText(getString(R.string.title_law));
			break;
		case 0:
			newsTopTitle.setText(getString(R.string.title_news));
			break;
		case -1:
		case -2:
			newsTopTitle.setText(getString(R.string.more_pic1));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the fetch task's thread and posts JSON such as {"nID":42} to GetSXNewsContent. Only
	 * a non-empty reply triggers message 1. An empty reply or an exception sends nothing, which
	 * leaves the page blank and the buttons that check result inert.
	 */
	private void requestNewsDetail(int newsId) {

		try {
			JSONStringer vehicle = new JSONStringer().object()
					.key("nID").value(newsId).endObject();
			System.out.println("requestNewsDetail===" + vehicle.toString());
			result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetSXNewsContent", vehicle);
			Log.e("NewsDetailActivity =========", "the result =========>"
					+ result);
			if (!TextUtils.isEmpty(result)) {
				mHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置webview 缩放比例
	 * 
	 * @param view
	 * @param scale
	 */
	public static void setScaleValue(View view, double scale) {

		Method nMethod = null;
		try {
			Method[] methods = WebView.class.getDeclaredMethods();
			for (Method method : methods) {
				if (method.getName().endsWith("setNewZoomScale")) {
					nMethod = method;
				}
			}

			if (nMethod != null) {
				nMethod.setAccessible(true);
				nMethod.invoke(view, (float) (scale / 100), true, true);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the share panel from the loaded title, URL and thumbnail, so it is only meaningful
	 * after message 1 has been handled. silent requests direct sharing, and a non-null platform
	 * limits sharing to that one target.
	 */
	private void showShare(boolean silent, String platform) {

		final OnekeyShare oks = new OnekeyShare();

		// 显示当前的进度
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		oks.setAddress("");// 设置地址
		oks.setTitle(newsTitle);// 设置标题
		oks.setTitleUrl(newsUrl);// 设置路径

		oks.setText(newsUrl);// 设置内容（需要输入地址）
		oks.setImageUrl(newsThumleImage);// 照片路径
		oks.setUrl(newsUrl);// 分享路径
		oks.setSite("示例资讯门户");
		oks.setSiteUrl("http://www.portal.example/");
		oks.setVenueName("西安");
		oks.setVenueDescription("西安");

		oks.setSilent(silent); // 快速分享
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setCallback(new OneKeyShareCallback());
		// 步骤3：通过OneKeyShareCallback回调处理分享后的回调

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 设置分享到qq空间所用的新闻标题和路径
		ToolsUtil.setNewsTitle(newsTitle);
		// These statics hand the current title and URL to code outside this method, so they must
		// be set before the panel opens.
		ToolsUtil.setNewsUrl(newsUrl);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Shows the progress bar, fetches on a worker thread and hides the bar when done, whether or
	 * not the fetch succeeded.
	 */
	private class GetDataAnsyData extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			requestNewsDetail(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			this.cancel(true);
			super.onPostExecute(result);

		}
	}

	/**
	 * Message codes: 1 parses result and fills the page, 2, 3 and 4 set the WebView default font
	 * to 16, 17 and 18, and 10 reports a finished image download.
	 */
	private class MyHandlerData extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by DownLoadImageAsync after the image is stored; the dialog must be shown from
			// this UI-thread handler.
			case 10:
				// 显示是否下载成功
				String message="图片下载成功";
				showShareResult(message);
				break;
			case 4:
				mNewsDetailInfo.getSettings().setDefaultFontSize(18);
				break;
			case 3:
				mNewsDetailInfo.getSettings().setDefaultFontSize(17);
				break;
			case 2:
				mNewsDetailInfo.getSettings().setDefaultFontSize(16);
				break;
			case 1:
				// getString throws JSONException when a key is absent. That aborts the rest of
				// this case, so fields read earlier keep their new values while the views stay
				// unchanged.
				try {
					JSONObject jsonObject = new JSONObject(result);
					newsTitle = jsonObject.getString("NTitle");
					newsDate = jsonObject.getString("NewsTime");
					newsClickNum = jsonObject.getString("ClickNum");
					newsCommentNum = jsonObject.getString("CommentNum");
					newsContent = jsonObject.getString("NContents");
					IsNewsComment = jsonObject.getString("IsComment");
					newsUrl = jsonObject.getString("NURLFile");
					newOthereWebSite = jsonObject.getString("OtherWebSite");

					newsThumleImage = jsonObject.getString("SmallImage");

					newsSecondTitle = jsonObject.getString("NSTitle");

					mNewsTitle.setTextSize(20);
					Log.e("newsSecondTitle------>", "── ── "+newsSecondTitle);
					// An empty subtitle hides its row; otherwise the text is shown after a dash
					// prefix.
					if (newsSecondTitle.equals("") || newsSecondTitle.equals(null)) {
						lNewsDetail.setVisibility(View.GONE);
					}else{
						lNewsDetail.setVisibility(View.VISIBLE);
						mNewsDetailSecondTitle.setText("── ── "+newsSecondTitle);
					}
					
					// fromHtml turns markup and entities in the title into plain text, so "A &amp;
					// B" shows as "A & B".
					mNewsTitle.setText(Html.fromHtml(newsTitle).toString());
					mNewsDate.setText(newsDate);
					mNewsClickNum.setText("文章点击数:" + newsClickNum);
					newsContentTemp = newsContent;
					// 判断是从哪里来
					if (lableId == -2) {
						newsContent = getImgStr1(newsContent);
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8",null);
					} else {
						newsContent = getImgStr1(newsContent);
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 返回
		case R.id.news_detail_back:
			//判断本地保存是否开启
			if (NewsApp.isOffLineModule && !TextUtils.isEmpty(newsTitle)) {
				//保存离线列表
				saveOfflineNewsInfo();
			}
			// The flag is set before finish so that the screen returned to can read it.
			ToolsUtil.setComeFromBack(true);
			finish();
			break;
		case R.id.commnentNum:
			if (!TextUtils.isEmpty(result)) {
				// Only the first tap opens the panel. The scheduled task sets the gate back to 0
				// five seconds later, and taps before then do not open a second panel.
				if (mRequestNum == 0) {
					showShare(false, null);
				}
				mRequestNum = 1;
				checkPopActivity();
			}
			break;
		case R.id.newsDetail_image:
			if (!TextUtils.isEmpty(newsThumleImage)) {
				showDownloadDialog(newsThumleImage);
			}
			break;
		// 新增留言
		case R.id.detail_commemt:
			// 判断网络
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast),
						Toast.LENGTH_LONG).show();
			} else if (IsNewsComment.equals("1")) {
				Intent intent = new Intent(this, NewsCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				// The comment screen always gets label 0, whatever this article's source was.
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(this, "此条新闻不能评论", Toast.LENGTH_SHORT).show();
			}

			break;
		// 收藏
		case R.id.detail_save:
			if (!TextUtils.isEmpty(result)) {
				saveNewsInfo();
			}
			break;
		case R.id.detail_copy:
			if (!TextUtils.isEmpty(newsUrl)) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(newsUrl.trim());
				Toast.makeText(this, "链接已经复制", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_textsize:
			if (!TextUtils.isEmpty(result)) {
				showChooseDailog();
			}
			break;
		}

	}

	/**
	 * 收藏新闻
	 */
	private void saveNewsInfo() {
		SaveFileUtil saveFileUtil = new SaveFileUtil(this);
		NewAppDataBase db = new NewAppDataBase(this);
		try {
			String id = String.valueOf(newsId);
			// 这里判断是图片还是新闻的存放方式
			db.insertNewsInfo(id, newsTopTitle.getText().toString(), newsTitle,
					newsDate, newsClickNum, String.valueOf(lableId), newsUrl);
			saveFileUtil.saveFile(id, newsContent);
			if (lableId == -2) {
				// 下面这段内容是获取BitmapDrawable的重点
				Drawable pic = mSmallImageGover.getDrawable();
				BitmapDrawable bd = (BitmapDrawable) pic;
				Bitmap bm = bd.getBitmap();

				// 下面这段内容是存储BitmapDrawable数据到图片的重点
				saveFileUtil.saveImageToSdCard(id, bm);
			} else {
				saveFileUtil.saveToSdCard(id, newsContentTemp);
			}
			Toast.makeText(this,"收藏成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示字体选择的popupWindow
	 */
	private void showChooseDailog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.choose_text_size, null);
		//popupwindow弹出之后设置
		final PopupWindow pop = new PopupWindow(view,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		if (CharConvernt.wpx == 1440) {
			pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 375, 140);
		} else if (CharConvernt.wpx == 1080) {
			pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 265, 100);
		} else if (CharConvernt.wpx == 720) {
			pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 180, 70);
		} else {
			pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 130, 50);
		}
		// Small, middle and big send messages 2, 3 and 4, which the handler turns into font sizes
		// 16, 17 and 18, and then close the popup.
		LinearLayout small = (LinearLayout) view
				.findViewById(R.id.detail_small);
		LinearLayout middle = (LinearLayout) view
				.findViewById(R.id.detail_middle);
		LinearLayout big = (LinearLayout) view.findViewById(R.id.detail_big);
		small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
				pop.dismiss();
			}
		});
		middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
				pop.dismiss();
			}
		});
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(4);
				pop.dismiss();
			}
		});

	}

	/**
	 * Switches the full-screen background image between night and day; it is called from onCreate
	 * and again from every onResume.
	 */
	private void mode_Day(boolean isNight) {
		RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.mode_day);
		ImageView img = (ImageView) layout.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	/**
	 * 通过正则表达式替换html中所有的宽高属性
	 */
	public String getImgStr(String htmlStr) {
		int width = NewsApp.mDeviceWidth;
		int height = NewsApp.mDeviceHeight;
		int realyW = width * 5 / 8;
		int realyH = height * 5 / 14;
		Log.e("TAG", "realyW====>" + realyW);
		Log.e("TAG", "realyH====>" + realyH);
		List<String> pics = new ArrayList<String>();
		List<String> pics_height = new ArrayList<String>();
		// width
		String regEx_img = "width=\\\"?\\d*\\\"";
		// height
		String regEx_height = "height=\\\"?\\d*\\\"";
		Pattern p_image = Pattern
				.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);
		// height
		Pattern p_image_h = Pattern.compile(regEx_height,
				Pattern.CASE_INSENSITIVE);
		Matcher m_image_h = p_image_h.matcher(htmlStr);
		while (m_image.find()) {
			System.out.println(m_image.group());
			pics.add(m_image.group());
		}

		for (int i = 0; i < pics.size(); i++) {
			htmlStr = htmlStr.replaceAll(pics.get(i), "width = \"" + realyW
					+ "\"");
		}
		while (m_image_h.find()) {
			System.out.println(m_image_h.group());
			pics_height.add(m_image_h.group());
		}

		for (int i = 0; i < pics_height.size(); i++) {
			htmlStr = htmlStr.replaceAll(pics_height.get(i), "height = \""
					+ realyH + "\"");
		}
		return htmlStr;
	}

	/**
	 * For each img tag, uses the last quoted width and height attributes, matched
	 * case-sensitively. When either is missing it inserts width and height of 5/8 and 5/14 of the
	 * screen right after "<img". Otherwise setImageWH1 fits the size into 300x400, so width="600"
	 * height="400" becomes width = "300" height = "200".
	 */
	public String getImgStr1(String htmlStr) {

		String regEx_img = "<img[^>]*src=(.*?)[^>]*?>";// regEx_img的意思是你想获得的内容的格式，这段正则是获取<img>标签
		// width
		String regEx_width = "width=\\\"\\d+\\\"";// 截取 宽
		// height
		String regEx_height = "height=\\\"\\d+\\\"";// 截取 高
		Pattern p_image = Pattern
				.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);

		// m_image keeps scanning the original input, so each tag it finds is the unedited text,
		// and replace() then finds it in the copy edited so far. Identical tags are rewritten
		// together.
		while (m_image.find()) {
			String img = m_image.group(); // 匹配到的整个<img>标签
			Matcher width = Pattern.compile(regEx_width).matcher(img);
			Matcher height = Pattern.compile(regEx_height).matcher(img);
			String temp = "";
			String temp1 = "";
			while (width.find()) {
				temp = width.group();
			}
			while (height.find()) {
				temp1 = height.group();
			}
			if (temp.equals("") || temp1.equals("")) {
				int width2 = NewsApp.mDeviceWidth;
				int height2 = NewsApp.mDeviceHeight;
				int realyW = width2 * 5 / 8;
				int realyH = height2 * 5 / 14;
				String img1 = img.replace("<img", " <img " + "width = \""
						+ realyW + "\" " + "height = \"" + realyH + "\"");
				htmlStr = htmlStr.replace(img, img1);
			} else {
				String w = temp.substring(temp.indexOf("\"") + 1,
						temp.lastIndexOf("\"")); // 截取出整数
				String h = temp1.substring(temp1.indexOf("\"") + 1,
						temp1.lastIndexOf("\""));
				// A number too large for int makes parseInt throw NumberFormatException, and this
				// method does not catch it.
				String name = setImageWH1(Integer.parseInt(w), Integer.parseInt(h));// 获取w和h之后的处理方法
				String[] temp12 = name.split(";");
				String img1 = img.replace(temp, "width = \"" + temp12[0] + "\"");
				img1 = img1.replace(temp1, "height = \"" + temp12[1] + "\"");
				htmlStr = htmlStr.replace(img, img1);
			}
		}
		return htmlStr;
	}

	// 拿到获得高度之后的处理方法
	private String setImageWH(int width, int height) {

		String temp;
		int width2 = NewsApp.mDeviceWidth;
		if (width2 > width) {
			temp=width+";"+height;
		}else{
			int realyWidth=width2*5/8;
			float s= (float)realyWidth/width;
			int realyHeight=(int)(height*s);
			temp=realyWidth+";"+realyHeight;
		}
		return temp;
	}
	/**
	 * Fits an image into a 300x400 box while keeping its shape, and returns "w;h". For example,
	 * 600x400 gives "300;200", 600x1200 gives "200;400", 200x800 gives "100;400" and 250x300 stays
	 * as it is. Each division runs only in a branch where its divisor is above 300 or 400, so zero
	 * sizes are never used as divisors and fall through unchanged.
	 */
	private String setImageWH1(int width, int height) {
		// 原来的宽度
		int oW = width;
		// 原来的高度
		int oH = height;
		int realyW = 0;
		int realyH = 0;
		String temp;
		// 要设置的宽度
		int setW = 300;
		int setH = 400;
		// 假如原来的宽度 大于要设置的 宽度
		if (oW > setW) {
			// 设置的宽度变成多少
			realyW = setW;
			// 设置的高度变成多少
			realyH = (int) (oH * ((float) setW / (float) oW));
			// 如果设置的高度比实际的图片高
			if (realyH > setH) {
				realyW = (int) (realyW * ((float) setH / (float) realyH));
				realyH = setH;

			}
			temp = realyW + ";" + realyH;
		} else if (oH > setH) {
			realyH = setH;
			realyW = (int) (oW * ((float) setH / (float) oH));
			if (realyW > setW) {
				realyW = setW;
				realyH = (int) (setH * ((float) setW / (float) realyW));
			}
			temp = realyW + ";" + realyH;
		} else {
			realyH = oH;
			realyW = oW;
			temp = realyW + ";" + realyH;

		}

		return temp;
	}

	/**
	 * Chooses the external storage root when it is mounted and the app files directory otherwise,
	 * then appends FILE_NAME. If the file does not exist yet, the app icon is written into it as a
	 * quality-100 JPEG. Any throwable sets TEST_IMAGE to null.
	 */
	private void initImagePath() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();

				Bitmap pic = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}

	}

	/**
	 * The leading slash lets it be appended straight to a directory path.
	 */
	public static final String FILE_NAME = "/pic.jpg";

	/**
	 * 显示分享结果
	 * 
	 * @param result
	 */
	private void showShareResult(String result) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示!");// 设置对话框标题
		dialog.setMessage(result);// 设置显示的文字
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();

	}

	/**
	 * Maps the two registered actions to share success and share cancel dialogs.
	 */
	private class SendCompletedBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onComplete")) {
				// 如果分享完成
				showShareResult("分享成功");
			}
			if (action.equals("onCancel")) {
				showShareResult("分享取消");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSend);
		timer.cancel();
		mLocationClient.stop();
	}

	/**
	 * 点击退出返回
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			//判断本地保存是否开启
			if (NewsApp.isOffLineModule && !TextUtils.isEmpty(newsTitle)) {
				//保存离线列表
				saveOfflineNewsInfo();
			}
			finish();
		}
		return true;
	}

	/**
	 * 通过定时器重置分享按钮的点击状态
	 */
	private void checkPopActivity() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mRequestNum = 0;
			}
		};
		timer.schedule(task, 5000, 5000);
	}

	/**
	 * 保存信息到离线新闻列表
	 */
	private void saveOfflineNewsInfo() {
		SaveFileUtil saveFileUtil = new SaveFileUtil(this);
		NewAppDataBase db = new NewAppDataBase(this);
		try {
			String id = String.valueOf(newsId);
			// 这里判断是图片还是新闻的存放方式
			db.insertOffLineInfo(id, newsTopTitle.getText().toString(),
					newsTitle, newsDate, newsClickNum,
					String.valueOf(lableId), newsUrl);
			saveFileUtil.saveFile(id, newsContent);
			if (lableId == -2) {
				// 下面这段内容是获取BitmapDrawable的重点
				Drawable pic = mSmallImageGover.getDrawable();
				BitmapDrawable bd = (BitmapDrawable) pic;
				Bitmap bm = bd.getBitmap();

				// 下面这段内容是存储BitmapDrawable数据到图片的重点
				saveFileUtil.saveImageToSdCard(id, bm);
			} else {
				saveFileUtil.saveToSdCard(id, newsContentTemp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void dialog() {

	}

	/**
	 * Exposes openImage, which opens the same download confirmation that the prompt channel uses.
	 */
	@SuppressLint("JavascriptInterface")
	public class JavascriptInterface {
		private Context mContext;

		public JavascriptInterface(Context context) {
			this.mContext = context;
		}

		@SuppressWarnings("unused")
		public void openImage(String img) {
			showDownloadDialog(img);
		}
	}

	/**
	 * 给WebView所有图片添加点击事件,实现点击下载图片的功能
	 */
	private void addImageClickListner() {
		mNewsDetailInfo
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()  " + "      {  "
						+ "          prompt(\"imagelistner\", this.src);  "
						+ "      }  " + "}" + "})()");
	}

	/**
	 * Hands every link the page tries to follow to an external ACTION_VIEW intent and returns
	 * true, so the WebView itself never navigates. When no app can open the link the exception is
	 * printed and nothing happens.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("---打印附件地址------", url);
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// The click hooks can only be added once the page's img elements exist, which is why
			// this runs after the page finishes.
			addImageClickListner();
		}
	}

	/**
	 * Adds a MediaStore row pointing at the given file path, typed as image/jpeg.
	 */
	private void addImageGallery(final File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		NewsApp.getContext().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The confirm button starts a new download task for img; cancel only closes the dialog.
	 */
	private void showDownloadDialog(final String img) {
		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否要下载该图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// 开始下载的方法，AsyncTask只能执行一次
						mDImageAsync = new DownLoadImageAsync();
						mDImageAsync.execute(img);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 下载图片
	 */
	private class DownLoadImageAsync extends AsyncTask<String, Void, Bitmap> {
		private InputStream is = null;

		@Override
		protected Bitmap doInBackground(String... params) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			HttpURLConnection conn = null;
			final String img = params[0];
			// A malformed URL ends the task at once with a null result and no message.
			try {
				myFileUrl = new URL(img);

			} catch (MalformedURLException e) {

				e.printStackTrace();
				return null;
			}

			try {

				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

				String name = img.substring(img.lastIndexOf("/") + 1,
						img.length());
				MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap, name, "");
				// Asks the media scanner to rescan the external storage root so the new picture
				// appears in galleries.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));
				mHandler.sendEmptyMessage(10);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure; the stream may already be closed here, and the
				// connection is always released.
				try {
					if (is != null)
						is.close();
					if (conn != null)
						conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			return bitmap;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Each non-null fix stores longitude and latitude and rebuilds localStr, so 108.94 and 34.26
	 * become "108.94,34.26"; a null fix leaves the previous values in place.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				lgt = location.getLongitude();
				lat = location.getLatitude();
				localStr = Double.toString(lgt) + "," + Double.toString(lat);
				Log.e("TAG", "localStr =====>" + localStr);
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
