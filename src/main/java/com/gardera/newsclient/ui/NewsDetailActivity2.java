/*
 * Shows one news article and the actions a reader can take on it. onCreate reads the article and
 * label ids from the launching intent, then a background task posts the id as JSON to the news
 * service and keeps the reply text in result. When that reply is non-empty, a message to the
 * main-thread handler parses it, fills the title, date and click count, and either loads the HTML
 * body into the WebView or, for label -2, shows only the small image. The toolbar buttons share,
 * comment, favourite, copy the link or change the font size, and most of them wait until result is
 * non-empty; an image can be saved to the gallery by tapping the header image or an img in the
 * page. onCreate also registers a receiver for share outcomes, starts a timer and a location
 * client, and onDestroy releases all three.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Build;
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
import android.view.ViewGroup.LayoutParams;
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
 * 新闻详情界面
 * 
 */
public class NewsDetailActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Header image view, shown in place of the WebView for label -2 items; tapping it offers to
	 * download newsThumleImage.
	 */
	private CacheView mSmallImageGover;
	private TextView mNewsClickNum;
	private TextView mNewsCommentNum;
	private TextView newsTopTitle;
	private ImageView mImageViewBack;
	private ImageView mImageViewCommnet;
	private ImageView mImageViewTextSize;
	private ImageView mImageViewCollection;
	private ImageView mImageViewCopy;
	private ImageButton mLayoutCommnentNum;
	/**
	 * Renders the article body HTML; links and image taps are routed through MyWebViewClient and
	 * the injected script.
	 */
	private WebView mNewsDetailInfo;
	private TextView mNewsTitle;
	/**
	 * Image download task; showDownloadDialog replaces it with a new instance before each
	 * download.
	 */
	private DownLoadImageAsync mDImageAsync;
	private RelativeLayout titltBg;
	private TextView mTextViewTitle;

	private TextView mNewsDate;
	/**
	 * Filled from the JSON reply in handler case 1; newsContentTemp keeps the body before
	 * getImgStr1 resizes its images, and that copy is what the save methods write with
	 * saveToSdCard.
	 */
	private String newsTitle, newsCommentNum, newsContent, newsContentTemp,
			newOthereWebSite;
	private String newsClickNum;
	private String newsDate;
	private String newsThumleImage;
	private String newsUrl;
	private String newsSecondTitle;
	/**
	 * The reply's IsComment value; only "1" lets the comment button open the comment screen, so
	 * comments are refused until the reply has been parsed.
	 */
	private String IsNewsComment = "";
	private int newsId;
	/**
	 * Label from the intent; it picks the top title text and how the body is shown: -1 loads the
	 * HTML as sent, -2 shows only the small image, and other labels get img sizes rewritten.
	 */
	private int lableId;
	private AlertDialog alertDialog;
	private SendCompletedBroad mSend;
	/**
	 * Raw JSON reply written by the background request; it stays empty until a non-empty reply
	 * arrives, and the share, favourite and font-size buttons check it to know the article has
	 * loaded.
	 */
	private String result = "";
	/**
	 * Share guard: 0 lets the share button open the share dialog, 1 blocks that until a timer task
	 * sets it back to 0.
	 */
	private int mRequestNum = 0;
	private LinearLayout lNewsDetail;
	private TextView mNewsDetailSecondTitle;
	private RelativeLayout bar;
	/**
	 * Daemon timer (the true argument) that runs the share-guard reset tasks; cancelled in
	 * onDestroy.
	 */
	private  Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// Applies the day or night background before the views are wired up.
		mode_Day(NewsApp.isNight);
		mDImageAsync = new DownLoadImageAsync();
		bar=(RelativeLayout)findViewById(R.id.newsdpes);
		initImagePath();
		// initView must run before the request starts: it reads newsId from the intent and creates
		// mHandler, which the background request posts to.
		initView();
		ShareSDK.initSDK(this);
		new GetDataAnsyData().execute(newsId);
		mSend = new SendCompletedBroad();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("onComplete");
		intentFilter.addAction("onCancel");
		// Listens for broadcasts whose action is onComplete or onCancel and shows a dialog for
		// each; unregistered in onDestroy.
		registerReceiver(mSend, intentFilter);
		timer =new Timer(true);
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		// Each fix that arrives is stored by myListener as longitude and latitude.
		mLocationClient.requestLocation();
		/**
		 * 更新皮肤
		 */
		titltBg=(RelativeLayout)findViewById(R.id.layout_top);
		mTextViewTitle =(TextView)findViewById(R.id.news_title);
		
		// Must follow initView, because it restyles mImageViewBack and mLayoutCommnentNum, which
		// initView looks up.
		initEverySkin();
	}
	/**
	 * Restyles the title bar, title colour, back button and share button for
	 * ToolsUtil.CURRENT_SKIN values 0 to 3; only value 2 swaps the two buttons to their red
	 * selectors, and any other value leaves the layout defaults.
	 */
	private void initEverySkin() {
		if(ToolsUtil.CURRENT_SKIN == 0){
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.news_title));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_green));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_yellow));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select);
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_red));
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
			mLayoutCommnentNum.setBackgroundResource(R.drawable.fengxiang_select_red);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// Runs again on every return to the screen, so a change to NewsApp.isNight made elsewhere
		// is applied.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		newsTopTitle = (TextView) findViewById(R.id.news_title);
		mSmallImageGover = (CacheView) findViewById(R.id.newsDetail_image); // 本地化部分
		mSmallImageGover.setOnClickListener(this);
		mNewsDetailInfo = (WebView) findViewById(R.id.newsDetailInfo);
		mNewsDetailInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mNewsDetailInfo.getSettings().setJavaScriptEnabled(true);
		mNewsDetailInfo.getSettings().setDefaultTextEncodingName("utf-8");
		// Serves cached resources when they exist and falls back to the network otherwise.
		mNewsDetailInfo.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mNewsDetailInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes JavascriptInterface to page script as window.imagelistner, the name the
			// script injected by addImageClickListner calls; it is added only on API 17 and later.
			mNewsDetailInfo.addJavascriptInterface(new JavascriptInterface(this),
					"imagelistner");
		}
		mNewsDetailInfo.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		// MyWebViewClient keeps link clicks inside this WebView and injects the image click script
		// after each page load.
		mNewsDetailInfo.setWebViewClient(new MyWebViewClient());
		mNewsDetailInfo.getSettings().setAppCacheEnabled(true);

		mNewsTitle = (TextView) findViewById(R.id.newsDetailTitle);
		mNewsDetailSecondTitle = (TextView) findViewById(R.id.newsDetailSencondTitle);
		lNewsDetail = (LinearLayout) findViewById(R.id.newsdetail_linearlayout);
		mNewsDate = (TextView) findViewById(R.id.newsDetailDate);
		mNewsClickNum = (TextView) findViewById(R.id.newsDetailClickNum);

		mNewsCommentNum = (TextView) findViewById(R.id.textView_com_num);

		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back); // 返回
		mImageViewCommnet = (ImageView) findViewById(R.id.detail_commemt); // 评论
		mImageViewTextSize = (ImageView) findViewById(R.id.detail_textsize); // 设置字体大小
		mImageViewCollection = (ImageView) findViewById(R.id.detail_save); // 收藏
		mImageViewCopy = (ImageView) findViewById(R.id.detail_copy); // 复制
		mLayoutCommnentNum = (ImageButton) findViewById(R.id.commnentNum); // 分享
		mImageViewBack.setOnClickListener(this);
		mImageViewCommnet.setOnClickListener(this);
		mImageViewTextSize.setOnClickListener(this);
		mLayoutCommnentNum.setOnClickListener(this);
		mImageViewCollection.setOnClickListener(this);
		mImageViewCopy.setOnClickListener(this);

		// Created on the main thread, so the messages the background tasks send are handled there
		// and can touch views.
		mHandler = new MyHandlerData();
		// getExtras() is dereferenced directly, so the launching intent has to carry a bundle; a
		// missing detailID or lableID reads as 0.
		newsId = getIntent().getExtras().getInt("detailID");
		lableId = getIntent().getExtras().getInt("lableID");
		// Labels -1 and -2 share the title_gover text with label 2, and an unknown label leaves
		// the layout's own text.
		switch (lableId) {
		case 0:
			newsTopTitle.setText(getString(R.string.title_news));
			break;
		case 1:
			newsTopTitle.setText(getString(R.string.title_law));
			break;
		case 2:
			newsTopTitle.setText(getString(R.string.title_gover));
			break;
		case 3:
			newsTopTitle.setText(getString(R.string.title_business));
			break;
		case -1:
			newsTopTitle.setText(getString(R.string.title_gover));
			break;
		case -2:
			newsTopTitle.setText(getString(R.string.title_gover));
			break;
		case 4:
			newsTopTitle.setText(getString(R.string.more_pic1));
			break;
		case 5:
			newsTopTitle.setText(getString(R.string.more_topic1));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on the background thread: it builds {"nID": newsId}, calls GetSXNewsContent on the news
	 * endpoint and keeps the reply in result. Only a non-empty reply posts message 1, so on an
	 * empty reply or any exception the page stays blank and the buttons gated on result do
	 * nothing.
	 */
	private void requestNewsDetail(int newsId) {
		JSONStringer vehicle;
		try {
			vehicle = new JSONStringer().object().key("nID").value(newsId)
					.endObject();
			System.out.println("requestNewsDetail==="+vehicle.toString());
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
	 * 设置WebView的缩放比例
	 * 
	 * @param webView
	 * @param qualityInt 百分比
	 */
	public static void setScaleValue(View webView, double qualityInt) {
		// Looks up WebView's declared methods by reflection and, if one whose name ends with
		// setNewZoomScale exists, invokes it with qualityInt / 100 as a float and two true flags;
		// for example 150 gives a scale of 1.5. When no such method exists nothing happens, and
		// reflection errors are only logged.
		try {
			Class webViewClass = WebView.class;
			Method m[] = webViewClass.getDeclaredMethods();
			Method m2 = null;
			// When several names match, the last one found is used.
			for (int i = 0; i < m.length; i++) {
				if (m[i].getName().endsWith("setNewZoomScale")) {
					m2 = m[i];

				}

			}

			if (m2 != null) {
				m2.setAccessible(true);
				m2.invoke(webView, (float) (qualityInt / 100), true, true);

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
	 * Messages: 1 parses the reply, 2 to 4 set font sizes, 10 reports a finished image download.
	 */
	private  MyHandlerData mHandler;

	/**
	 * 評論、分享
	 * 
	 */

	private void showShare(boolean silent, String platform) {
		// Builds the one-key share dialog from the parsed title, URL and thumbnail; the article
		// URL serves as title link, text and link. silent and platform pass straight through, and
		// a null platform leaves the choice of target to the user. The title and URL are also
		// stored in ToolsUtil before the dialog is shown.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));

		oks.setAddress("");
		oks.setTitle(newsTitle);
		oks.setTitleUrl(newsUrl);
		oks.setText(newsUrl);
		oks.setImageUrl(newsThumleImage);
		oks.setUrl(newsUrl);
		oks.setSite("示例资讯门户");
		oks.setSiteUrl("http://www.portal.example/");
		oks.setVenueName("西安");
		oks.setVenueDescription("西安");

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 快捷分享的操作结果通过OneKeyShareCallback回调
		oks.setCallback(new OneKeyShareCallback());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		ToolsUtil.setNewsTitle(newsTitle);
		ToolsUtil.setNewsUrl(newsUrl);
		
		oks.show(this);
	}

	/**
	 * 点击事件实现
	 */
	@Override
	public void onClick(View v) {
		
		// Dispatches the toolbar and header image clicks by view id.
		switch (v.getId()) {
		case R.id.news_detail_back:
			// In offline mode the article is saved before leaving, but only once a title has been
			// parsed, so a page that never loaded is not stored.
			if(NewsApp.isOffLineModule && !TextUtils.isEmpty(newsTitle)){
				saveOfflineNewsInfo();
			}
			ToolsUtil.setComeFromBack(true);
			finish();
			break;
		case R.id.commnentNum:
			// Share opens only after the reply has loaded. The first tap sets mRequestNum to 1 and
			// schedules a reset, so further taps within about 5 seconds do not open another
			// dialog.
			if (!TextUtils.isEmpty(result)) {
				if(mRequestNum == 0){
					showShare(false, null);
				}
				mRequestNum = 1;
				checkPopActivity();
			}
			break;
		case R.id.newsDetail_image:
			if(!TextUtils.isEmpty(newsThumleImage)){
				showDownloadDialog(newsThumleImage);
			}
			break;
		case R.id.detail_commemt:// 评论
			// Comments need a network connection; without one a toast is shown and nothing else
			// happens.
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only an IsComment value of "1" opens the comment screen, which gets the article id
			// with label 0.
			if (IsNewsComment.equals("1")) {
				Intent intent = new Intent(this, NewsCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(this, "此条新闻不能评论", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.detail_save:// 收藏
			if (!TextUtils.isEmpty(result)) {
				saveNewsInfo();
			}
			break;
		case R.id.detail_copy:
			// Nothing is copied until the URL has been parsed; the copied text is trimmed.
			if (!TextUtils.isEmpty(newsUrl)) {
				ClipboardManager cmb = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(newsUrl.trim()); // 将内容放入粘贴管理器,在那边用长按黏贴就可以显示.
				Toast.makeText(this, "链接已经复制", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_textsize:
			if (!TextUtils.isEmpty(result)) {
				showChooseDailog();
			}
			break;
		default:
			break;
		}
	}

	// 收藏功能
	private void saveNewsInfo() {
		// Stores a favourite: a database row with id, top title, title, date, clicks, label and
		// URL, the current newsContent as a file, and then either the header bitmap for label -2
		// or the unresized body in newsContentTemp. The success toast appears only if no
		// IOException was thrown.
		SaveFileUtil saveFileUtil = new SaveFileUtil(this);
		NewAppDataBase db = new NewAppDataBase(this);
		try {
			String id = String.valueOf(newsId);
			db.insertNewsInfo(id, newsTopTitle.getText().toString(), newsTitle,
					newsDate, newsClickNum, String.valueOf(lableId), newsUrl);
			saveFileUtil.saveFile(id, newsContent);
			if (lableId == -2) {
				Drawable pic = mSmallImageGover.getDrawable();
				BitmapDrawable bd = (BitmapDrawable) pic;
				Bitmap bm = bd.getBitmap();
				saveFileUtil.saveImageToSdCard(id, bm);
			} else {
				saveFileUtil.saveToSdCard(id, newsContentTemp);
			}
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private void showChooseDailog() {
		// Pops up the three font-size choices near the bottom of the window; each choice posts
		// message 2, 3 or 4 to the handler and then closes the popup.
		View view = LayoutInflater.from(this).inflate(R.layout.choose_text_size,null);
		 final  PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 按屏幕宽度调整弹出位置
		if (CharConvernt.wpx == 1440) {
			pop.showAtLocation(mImageViewTextSize,Gravity.BOTTOM, 375, 140);
		} else if (CharConvernt.wpx == 1080) {
			pop.showAtLocation(mImageViewTextSize,Gravity.BOTTOM, 265, 100);
		} else if (CharConvernt.wpx == 720) {
			pop.showAtLocation(mImageViewTextSize,Gravity.BOTTOM, 180, 70);
		} else {
			// Every screen width other than exactly 1440, 1080 or 720 pixels, such as 800 or 1200,
			// lands on these offsets.
			pop.showAtLocation(mImageViewTextSize,Gravity.BOTTOM, 130,50);
		}
		LinearLayout small = (LinearLayout) view.findViewById(R.id.detail_small);
		LinearLayout middle = (LinearLayout) view.findViewById(R.id.detail_middle);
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

	// 夜间模式切换
	private void mode_Day(boolean isNight) {
		// Sets the overlay image inside mode_day to the night or the day background.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) relativeLayout
				.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);

		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}

	public String getImgStr(String htmlStr)
	{
		// Replaces every width="N" and height="N" attribute with fixed sizes of 5/8 of the device
		// width and 5/14 of the device height; for example a 1080x1920 screen gives width 675 and
		// height 685 (9600 / 14 rounded down).
		int width = NewsApp.mDeviceWidth;
		int height = NewsApp.mDeviceHeight;
		int realyW = width * 5 / 8;
		int realyH = height * 5 / 14;
		Log.e("TAG", "realyW====>" + realyW);
		Log.e("TAG", "realyH====>" + realyH);
		List<String> pics = new ArrayList<String>();
		List<String> pics_height = new ArrayList<String>();
		String regEx_img = "width=\\\"?\\d*\\\"";
		String regEx_height = "height=\\\"?\\d*\\\"";
		Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);
		Pattern p_image_h = Pattern.compile(regEx_height,
				Pattern.CASE_INSENSITIVE);
		Matcher m_image_h = p_image_h.matcher(htmlStr);
		while (m_image.find()) {
			System.out.println(m_image.group());
			pics.add(m_image.group());
		}
		for (int i = 0; i < pics.size(); i++) {
			// The matched text is reused as a regex; it holds only letters, =, quotes and digits,
			// so it matches literally, and the replacement has spaces around =, so later passes do
			// not match it again.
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

	public String getImgStr1(String htmlStr)
	{
		// 将img标签里面的内容保留
		String regEx_img = "<img[^>]*src=(.*?)[^>]*?>";// 标签格式
		String regEx_width = "width=\\\"\\d+\\\"";
		String regEx_height = "height=\\\"\\d+\\\"";

		// Handles each img tag in turn: when it has both width="N" and height="N" (the last of
		// each inside the tag is used) the pair is rescaled by setImageWH1; otherwise screen-based
		// sizes are added. Sizes without double quotes, such as width=600, count as missing.
		Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);

		while (m_image.find()) {
			String img = m_image.group();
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

			// Example: width="600" height="400" becomes width 300, height 200; the rewritten tag
			// then replaces every identical copy of the original tag in the HTML.
			if (!temp.equals("") && !temp1.equals("")) {
				// 宽高都有时按比例缩放
				String w = temp.substring(temp.indexOf("\"") + 1,
						temp.lastIndexOf("\""));
				String h = temp1.substring(temp1.indexOf("\"") + 1,
						temp1.lastIndexOf("\""));
				String name = setImageWH1(Integer.parseInt(w),
						Integer.parseInt(h));

				String[] temp12 = name.split(";");
				String img1 = img.replace(temp, "width = \"" + temp12[0] + "\"");
				img1 = img1.replace(temp1, "height = \"" + temp12[1] + "\"");
				htmlStr = htmlStr.replace(img, img1);
			} else {
				// 缺少宽高时按屏幕尺寸补上
				int ww = NewsApp.mDeviceWidth;
				int hh = NewsApp.mDeviceHeight;
				int realyW = ww * 5 / 8;
				int realyH = hh * 5 / 14;
				// The new pair is put in front of any existing attributes, for example 675 by 685
				// on a 1080x1920 screen; a tag that had just one of the two sizes keeps it after
				// the added pair.
				String img1 = img.replace("<img", " <img width = \"" + realyW
						+ "\" height = \"" + realyH + "\"");
				htmlStr = htmlStr.replace(img, img1);
			}
		}

		return htmlStr;
	}

	// set图片的大小
	private String setImageWH(int width, int height) {

		// Returns "w;h": a width below the device width is kept with its height; otherwise the
		// width becomes 5/8 of the device width and the height scales by the same ratio. For
		// example, device 1080 and image 1200x800 give 675 and 800 * 675 / 1200 = 450.
		int width1 = NewsApp.mDeviceWidth;
		String temp;
		if (width1 > width) {
			temp = width + ";" + height;
		} else {
			int realyW = width1 * 5 / 8;// 这个是实际的

			int realyH = (int) (height * ((float) realyW / width));

			temp = realyW + ";" + realyH;
		}
		return temp;
	}

	// set图片的大小
	private String setImageWH1(int width, int height) {
		// 设置已知的宽和高
		int oW = width;
		// Fits the size into a 300x400 box while keeping its proportions and returns "w;h".
		int oH = height;
		int setW = 300;
		int setH = 400;

		String temp;
		// Too wide: scale to width 300 first; if the height is then over 400, shrink again to
		// height 400. For example 600x1000 becomes 300x500, then 240x400.
		if (oW > setW) {
			int realyW = setW;
			int realyH = (int) (oH * ((float) setW / oW));// 根据等比例算出
			if (realyH > setH) {
				realyW = (int) (setW * ((float) setH / realyH));
				realyH = setH;
			}

			temp = realyW + ";" + realyH;
		} else {
			// Not too wide but too tall: scale to height 400, for example 200x800 becomes 100x400.
			if (oH > setH) {
				int realyH = setH;
				int realyW = (int) (oW * ((float) setH / oH));// 根据等比例算出
				if (realyW > setW) {
					realyW = setW;
					realyH = (int) (setH * ((float) setW / realyW));
				}
				temp = realyW + ";" + realyH;
			} else {
				// A size already inside the box is returned unchanged.
				int realyH = oH;
				int realyW = oW;
				temp = realyW + ";" + realyH;
			}
		}
		return temp;
	}

	/**
	 * Path of a local JPEG copy of the app icon, set by initImagePath; null when preparing it
	 * threw.
	 */
	public static String TEST_IMAGE;
	public static final String FILE_NAME = "/pic.jpg";

	private void initImagePath() {
		// Uses external storage when it is mounted, else the app's files directory, and writes the
		// icon as a full-quality JPEG only if the file does not exist yet, so later launches reuse
		// it.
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
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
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
	 * Downloads one image URL on a background thread, inserts the decoded bitmap into the media
	 * store, asks the media scanner to rescan external storage, and posts message 10 so the main
	 * thread shows a success dialog.
	 */
	private class DownLoadImageAsync extends AsyncTask<String, Void, Bitmap> {
		public DownLoadImageAsync() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			InputStream is = null;
			HttpURLConnection conn = null;
			// Only params[0] is used; a malformed URL returns null without showing anything.
			String url = params[0];

			try {
				myFileUrl = new URL(url);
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

				// The media store title is the text after the last slash, for example a.jpg for a
				// URL ending in /p/a.jpg.
				String name = url
						.substring(url.lastIndexOf("/") + 1, url.length());

				MediaStore.Images.Media.insertImage(getContentResolver(),
						bitmap, name, "");
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + Environment.getExternalStorageDirectory())));// 刷新图库
				mHandler.sendEmptyMessage(10);
				
			} catch (IOException e) {
				// An IO failure is only logged, so no message 10 is sent and no dialog appears.
				e.printStackTrace();
			} finally {
				// Runs whether or not the download succeeded, releasing the stream and the
				// connection.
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
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * 显示分享的结果
	 */
	private void showShareResult(String message) {
		// Shows a dialog with the given message and a single confirm button that closes it; used
		// for share outcomes and for a finished image download.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示!");
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).create();

		dialog.show();
	}

	/**
	 * 注册广播接收器，接收分享的广播
	 * 
	 */
	private class SendCompletedBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action has to match exactly; any other action leaves the screen unchanged.
			String action = intent.getAction();
			if (action.equals("onComplete")) {
				showShareResult("分享成功");
			}
			if (action.equals("onCancel")) {
				showShareResult("分享取消");
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver, timer and location updates started in onCreate; share-guard resets
		// still pending are dropped along with the timer.
		super.onDestroy();
		unregisterReceiver(mSend);
		timer.cancel();
		mLocationClient.stop();
	}

	/**
	 * Runs on the main thread: case 1 turns the JSON in result into view content, cases 2 to 4 set
	 * WebView default font sizes 15, 17 and 18, and case 10 reports a finished download.
	 */
	private class MyHandlerData extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// getString throws JSONException when any of the ten keys is absent, which
					// skips every view update below; fields assigned before the missing key keep
					// their new values.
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
					// The subtitle row is shown only for a non-empty NSTitle, with two dash marks
					// in front of it.
					if(!newsSecondTitle.equals("") && !newsSecondTitle.equals(null) ){
						lNewsDetail.setVisibility(View.VISIBLE);
						mNewsDetailSecondTitle.setText("── ── "+newsSecondTitle);
					}else{
						lNewsDetail.setVisibility(View.GONE);
					}
					
					// Html.fromHtml strips markup and decodes entities so the title shows as plain
					// text.
					mNewsTitle.setText(Html.fromHtml(newsTitle).toString());
					mNewsDate.setText(newsDate);
					mNewsClickNum.setText("文章点击数:" + newsClickNum);
					// Label -1 shows the body exactly as sent, and newsContentTemp gets the same
					// text for saving.
					if(lableId == -1){	
						newsContentTemp = newsContent;
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent,"text/html", "utf-8", null);
					}else if (lableId == -2) {
						// Label -2 hides the WebView and shows only SmallImage; the save methods
						// write the header bitmap for it instead of newsContentTemp.
						String iamgetemp = jsonObject.getString("SmallImage");
						mNewsDetailInfo.setVisibility(View.GONE);
						mSmallImageGover.setImageUrl(iamgetemp,0);
						mSmallImageGover.setVisibility(View.VISIBLE);
					}else{ 
						// 常规新闻
						newsContentTemp = newsContent;
						// The resized version goes to the WebView and to the body file written on
						// save, while newsContentTemp keeps the original.
						newsContent = getImgStr1(newsContent);
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent,"text/html", "utf-8", null);
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				mNewsDetailInfo.getSettings().setDefaultFontSize(15);
				
				 
				break;
			case 3:
				mNewsDetailInfo.getSettings().setDefaultFontSize(17);
				 
				break;
			case 4:
				mNewsDetailInfo.getSettings().setDefaultFontSize(18);
				 
				break;
			case 10:
				String message = "图片下载成功";
				showShareResult(message);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Schedules a task on the shared timer that sets mRequestNum back to 0 after 5 seconds and
	 * again every 5 seconds after that, until the timer is cancelled in onDestroy.
	 */
	private void checkPopActivity() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mRequestNum = 0;
			}
		};
		timer.schedule(task, 5000 , 5000);               
		
	}
	
	 /** 
	  *设置快捷键的监听 
	  */ 
	  public boolean onKeyUp(int keyCode, KeyEvent event) {
	       // Releasing the back key does what the back button does: mark the return in ToolsUtil,
	       // save offline when in offline mode with a parsed title, then finish. Returning true
	       // reports every key-up event as handled.
	       if (KeyEvent.KEYCODE_BACK == keyCode) {
	    	   ToolsUtil.setComeFromBack(true);
	    		if(NewsApp.isOffLineModule && !TextUtils.isEmpty(newsTitle)){
					saveOfflineNewsInfo();
				}
	           finish();
	       }                 
	       return true;               
	   }
	
	
	/**
	 * Same storage steps as saveNewsInfo, but the row goes through insertOffLineInfo and no toast
	 * is shown; it is called only when leaving the screen in offline mode.
	 */
	private void saveOfflineNewsInfo() {
		SaveFileUtil saveFileUtil = new SaveFileUtil(this);
		NewAppDataBase db = new NewAppDataBase(this);
		try {
			String id = String.valueOf(newsId);	
			db.insertOffLineInfo(id, newsTopTitle.getText().toString(), newsTitle,
					newsDate, newsClickNum, String.valueOf(lableId), newsUrl);
			
			saveFileUtil.saveFile(id, newsContent);
			if (lableId == -2) {
				Drawable pic = mSmallImageGover.getDrawable();
				BitmapDrawable bd = (BitmapDrawable) pic;
				Bitmap bm = bd.getBitmap();
				saveFileUtil.saveImageToSdCard(id, bm);
			} else {
				saveFileUtil.saveToSdCard(id, newsContentTemp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Created and started in onCreate, stopped in onDestroy.
	 */
	private static LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private double lgt;
	private double lat;
	/**
	 * Last fix as "longitude,latitude", for example "120.5,30.25".
	 */
	private static String localStr = "";

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the last stored coordinates stay.
			if (location != null) {
				lgt = location.getLongitude();
				lat = location.getLatitude();
				localStr = Double.toString(lgt) + "," + Double.toString(lat);
				Log.e("TAG", "localStr =====>" + localStr);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
    /** 
     * required the Javascript
     */  
    private void addImageClickListner() {    
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去    
        mNewsDetailInfo.loadUrl("javascript:(function(){" + 
        "var objs = document.getElementsByTagName(\"img\"); " +     
            "for(var i=0;i<objs.length;i++)  " +     
        "{    " +    
            "objs[i].onclick=function()   " +      
            "  {     " +     
                "window.imagelistner.openImage(this.src);  " +      
            "  }   " +     
             "}" +    
        "})()");    
    }  
	
    // 注入js函数监听    
    public class JavascriptInterface {    
        private Context mContext;    
    
        public JavascriptInterface(Context context) {    
            this.mContext = context;    
        }   
        /**
         * The annotation lets page script call this method on API 17 and later; it shows the
         * download prompt for the tapped image's src.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {    
        	  showDownloadDialog(img);
        }    
    }   
    
	/**
	 * Registers an existing JPEG file in the external media store by its absolute path, using the
	 * application context from NewsApp.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		NewsApp.getContext().getContentResolver()
		.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
   	protected void dialog() {  
     }
   	
   	/**
   	 * Shows the progress bar, runs requestNewsDetail off the main thread with the id passed to
   	 * execute, then hides the bar; the parsing itself happens later through the handler message
   	 * posted from the background.
   	 */
   	private class GetDataAnsyData extends AsyncTask<Integer, Void, Void>{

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
	 * Asks before downloading: the confirm button starts a new download task for img, and cancel
	 * only closes the dialog. The dialog is kept in alertDialog so both button listeners can
	 * dismiss it.
	 */
	private void showDownloadDialog(final String img){
		 alertDialog =  new AlertDialog.Builder(this)  
	       .setTitle("提示")
	       .setMessage("是否要下载该图片？")
	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {
	        	   alertDialog.dismiss();
	        	   // AsyncTask只能执行一次，每次下载新建任务
	        	   mDImageAsync = new DownLoadImageAsync();
	        	   mDImageAsync.execute(img);
	           }  
	       })  
	       .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	        	   alertDialog.dismiss();
	           }  
	       })  
	       .create();
		 alertDialog.show();
	}
	
	private class MyWebViewClient extends WebViewClient {
	     @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	 // Every link is loaded inside this WebView. The extension is the text from the last
	    	 // dot, or the whole URL when there is none, so a URL ending in file.doc gives ".doc"
	    	 // and is opened through an online document viewer with the link appended, while
	    	 // ".docx" loads directly.
	    	 Log.e("---打印附件地址------",url);
	    	 String fujianUrl = url.substring(Math.max(url.lastIndexOf("."), 0));
	    	 Log.e("---附件地址------", fujianUrl);
				mNewsDetailInfo.getSettings().setJavaScriptEnabled(true);
				mNewsDetailInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
              if(fujianUrl.equals(".doc")){
           	   mNewsDetailInfo.loadUrl("http://docs.google.com/gview?embedded=true&url="+url);
              }else{
           	   mNewsDetailInfo.loadUrl(url);
              }
              // Returning true tells the WebView that the load was handled here.
              return true;
         }
         @Override
         public  void onPageFinished(WebView view, String url) {
         	view.getSettings().setJavaScriptEnabled(true);
         	super.onPageFinished(view, url);
         	// The img click script is injected again after each page load, because the handlers
         	// set on the previous page do not carry over to the new one.
         	addImageClickListner();
         }
	}
}
