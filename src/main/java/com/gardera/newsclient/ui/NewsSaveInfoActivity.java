/*
 * Shows one saved news item, either as a stored image or as saved HTML in a WebView. onCreate
 * splits the semicolon-separated "value" extra into header fields, the id and a label id. Label -2
 * shows an image looked up by id. Any other label starts a background task that reads the saved
 * content into result and posts message 11. MyHandlerData then loads that content on the main
 * thread, first rewriting img sizes to fit the screen unless the label is -1. The toolbar buttons,
 * the handler and the timer share result, newsUrl, lableId and mRequestNum. The receiver and timer
 * created in onCreate are released in onDestroy.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSaveInfoActivity extends Activity implements OnClickListener {
	private WebView mNewsDetailInfo;
	private TextView mNewsTitle, mNewsDate, mNewsClickNum, newsTopTitle,mNewsCommentNum;
	private ImageView mImageViewBack, mImageViewCommnet, mLayoutCommnentNum, mImageViewTextSize, mImageViewCollection, mImageViewCopy;
	private MyHandlerData mHandler;
	private CacheView mSmallImageGover;
	/**
	 * Saved content read by the background task and loaded by message 11; while it is empty the
	 * share button does nothing.
	 */
	private String result = "";
	/**
	 * Only "1" lets the comment button open the comment screen; it is assigned only in handler
	 * case 1, so otherwise it keeps its empty start value.
	 */
	private String IsNewsComment = "";
	private String newsSaveInfoId;
	private int newsId;
	private String newsTitle;
	private String newsDate;
	private String newsClickNum;
	private String newsCommentNum;
	private String newsContent;
	private String newsUrl;
	private String newsThumleImage;
	private String newOthereWebSite;
	private SaveFileUtil saFileUtil;
	/**
	 * Chooses how content is shown: -2 shows a stored image, -1 loads the HTML unchanged, and any
	 * other value has its img sizes rewritten first.
	 */
	private int lableId;
	private Drawable mDrawable;
	private RelativeLayout bar;
	private SendCompletedBroad mSend;
	private Timer timer;
	/**
	 * 0 lets the share button open the share sheet; a share tap sets it to 1 and a timer task sets
	 * it back to 0.
	 */
	private int mRequestNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// Applies the day or night background before the views are looked up; onResume applies it
		// again so a change made elsewhere shows on return.
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.newsdpes);
		// Runs before any sharing so TEST_IMAGE already holds a path, or null, when the share
		// sheet is built.
		initImagePath();
		initView();
		
		ShareSDK.initSDK(this);
		saFileUtil = new SaveFileUtil(this);
		mSend = new SendCompletedBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("onComplete");
		filter.addAction("onCancel");
		// Share results arrive as these two broadcast actions; the receiver is unregistered in
		// onDestroy.
		registerReceiver(mSend, filter);
		// A daemon timer, whose thread does not keep the process alive; it only runs the
		// mRequestNum reset tasks.
		timer = new Timer(true);
		
		String temp = getIntent().getExtras().getString("value");
		if (!TextUtils.isEmpty(temp)) {
			// The limit -1 keeps trailing empty fields, so a record of seven fields always yields
			// seven entries. Example "12;Top;Headline;Date;30;-1;url" gives id 12, label -1 and
			// the click text "文章点击数:30". Fields 0 and 5 must be integers, or parseInt throws.
			String list[] = temp.split(";", -1);
			newsTopTitle.setText(list[1]);
			mNewsTitle.setText(list[2]);
			mNewsDate.setText(list[3]);
			mNewsClickNum.setText("文章点击数:" + list[4]);
			newsSaveInfoId = list[0];
			lableId = Integer.parseInt(list[5]);
			newsUrl = list[6];

			newsId = Integer.parseInt(list[0]);

			// The image path reads no content, so result stays empty and the share button stays
			// inactive for this item.
			if (lableId == -2) {
				mDrawable = saFileUtil.useTheImage(newsSaveInfoId);
				mNewsDetailInfo.setVisibility(View.GONE);
				mSmallImageGover.setImageDrawable(mDrawable);
				mSmallImageGover.setVisibility(View.VISIBLE);
			} else {
				new GetDataAnsyData().execute(newsSaveInfoId);
			}
		} else {
			Toast.makeText(this, "当前没有数据", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the saved file off the main thread and hands the text to the handler, because the
	 * WebView must be changed on the main thread.
	 */
	private class GetDataAnsyData extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// On IOException no message is sent, so nothing is loaded and result keeps its
				// earlier value.
				result = saFileUtil.readContentForSdcard(params[0]);
				mHandler.sendEmptyMessage(11);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			cancel(true);
			super.onPostExecute(result);
		}

	}

	private void initView() {
		newsTopTitle = (TextView) findViewById(R.id.news_title);
		mSmallImageGover = (CacheView) findViewById(R.id.newsDetail_image);
		mNewsDetailInfo = (WebView) findViewById(R.id.newsDetailInfo);
		mNewsDetailInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mNewsDetailInfo.getSettings().setJavaScriptEnabled(true);
		// 设置web的编码方式为utf-8
		mNewsDetailInfo.getSettings().setDefaultTextEncodingName("utf-8");

		mNewsTitle = (TextView) findViewById(R.id.newsDetailTitle);
		mNewsDate = (TextView) findViewById(R.id.newsDetailDate);
		mNewsClickNum = (TextView) findViewById(R.id.newsDetailClickNum);
		mNewsCommentNum = (TextView) findViewById(R.id.textView_com_num);
		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageViewCommnet = (ImageView) findViewById(R.id.detail_commemt);
		mImageViewTextSize = (ImageView) findViewById(R.id.detail_textsize);
		mImageViewCollection = (ImageView) findViewById(R.id.detail_save);
		mLayoutCommnentNum = (ImageView) findViewById(R.id.commnentNum);
		mImageViewCopy = (ImageView) findViewById(R.id.detail_copy);
		mImageViewBack.setOnClickListener(this);
		mImageViewCommnet.setOnClickListener(this);
		mImageViewTextSize.setOnClickListener(this);
		mLayoutCommnentNum.setOnClickListener(this);
		mImageViewCollection.setOnClickListener(this);
		mImageViewCopy.setOnClickListener(this);
		mHandler = new MyHandlerData();
	}

	/**
	 * Created in initView on the main thread, so its messages run there. Message 11 comes from the
	 * background read, and messages 2 to 4 come from the text-size popup.
	 */
	private class MyHandlerData extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject jsonObject;
				// Any missing key makes getString throw, which skips the rest of the parsing and
				// the load and leaves the later fields unset.
				try {
					jsonObject = new JSONObject(result);
					newsTitle = jsonObject.getString("NTitle");
					newsDate = jsonObject.getString("NewsTime");
					newsClickNum = jsonObject.getString("ClickNum");
					newsCommentNum = jsonObject.getString("CommentNum");
					newsContent = jsonObject.getString("NContents");
					IsNewsComment = jsonObject.getString("IsComment");
					newsUrl = jsonObject.getString("NURLFile");
					newOthereWebSite = jsonObject.getString("OtherWebSite");
					newsThumleImage = jsonObject.getString("SmallImage");

					// Html.fromHtml strips markup and decodes entities so the title shows as plain
					// text.
					mNewsTitle.setText(Html.fromHtml(newsTitle).toString());
					mNewsDate.setText(newsDate);
					mNewsClickNum.setText("文章点击数:" + newsClickNum);
					if (lableId == -1) {
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
					} else if (lableId == -2) {
						String iamgetemp = jsonObject.getString("SmallImage");
						mNewsDetailInfo.setVisibility(View.GONE);
						mSmallImageGover.setImageUrl(iamgetemp, 0);
						mSmallImageGover.setVisibility(View.VISIBLE);
					} else {// 所有新闻类型的, 根据屏幕分辨率调整图片大小
						newsContent = getImgStr1(newsContent);
						mNewsDetailInfo.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Cases 2 to 4 set the WebView's default font size to 16, 17 or 18 for the small,
			// middle and big choices.
			case 2:
				mNewsDetailInfo.getSettings().setDefaultFontSize(16);
				break;
			case 3:
				mNewsDetailInfo.getSettings().setDefaultFontSize(17);
				break;
			case 4:
				mNewsDetailInfo.getSettings().setDefaultFontSize(18);
				break;
			case 11:
				// Label -1 loads the stored text as it is; every other label first has its img
				// sizes rewritten by getImgStr1, and result then holds the rewritten HTML.
				if (lableId == -1) {
					mNewsDetailInfo.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
				} else {// 所有新闻类型的, 根据屏幕分辨率调整图片大小
					result = getImgStr1(result);
					mNewsDetailInfo.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
				}
				break;
			}
		}
	}

	/**
	 * With silent false and platform null, the user picks a platform from the sheet. The image
	 * path comes from TEST_IMAGE and may be null if preparing it failed.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// address是接收人地址
		oks.setAddress("12345678901");
		// title标题
		oks.setTitle(mNewsTitle.getText().toString());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(newsUrl);
		// text是分享文本
		oks.setText(newsUrl);
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		// imageUrl是图片的网络路径
		oks.setImageUrl(newsThumleImage);
		oks.setUrl(newsUrl);
		oks.setFilePath(TEST_IMAGE);
		// comment是我对这条分享的评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.portal.example/");

		// venueName是签到分享时显示的地理位置信息
		oks.setVenueName("Southeast in China");
		// venueDescription是此次分享的介绍信息
		oks.setVenueDescription("This is a beautiful place!");
		// latitude是纬度数据
		oks.setLatitude(23.122619f);
		// longitude是经度数据
		oks.setLongitude(113.372338f);

		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		ShareContentCustomizeDemo customize = new ShareContentCustomizeDemo();
		oks.setShareContentCustomizeCallback(customize);
		// The platform text is built from the title and URL held in ToolsUtil.
		ToolsUtil.setNewsTitle(mNewsTitle.getText().toString());
		ToolsUtil.setNewsUrl(newsUrl);
		
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		String label = getString(R.string.app_name);
		// The extra logo in the sheet only shows a toast with the share library's version and then
		// closes the sheet.
		OnClickListener listener = new OnClickListener() {
					public void onClick(View v) {
						String text = "Customer Logo -- Share SDK " + ShareSDK.getSDKVersionName();
						Toast.makeText(NewsSaveInfoActivity.this, text, Toast.LENGTH_SHORT).show();
						oks.finish();
					}
				};
		oks.setCustomerLogo(enableLogo, label, listener);
		oks.show(this);
	}

	/**
	 * TextView.setTextSize takes values in sp. The WebView is reloaded from newsContent, the HTML
	 * set by handler case 1.
	 */
	private void setTextSize(int titleSize, int newsDate, int clicklNum, int newContent) {
		mNewsTitle.setTextSize(titleSize);
		mNewsDate.setTextSize(newsDate);
		mNewsClickNum.setTextSize(clicklNum);
		mNewsTitle.setText(newsTitle);
		mNewsClickNum.setText("文章点击数:" + newsClickNum);
		mNewsDetailInfo.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The back button and the back key both set the came-from-back flag when leaving.
		case R.id.news_detail_back:
			finish();
			ToolsUtil.setComeFromBack(true);
			break;
		case R.id.commnentNum:
			// A tap opens the share sheet only when content is loaded and no tap has opened it
			// within the last five seconds. Every tap schedules another reset, so taps are ignored
			// until the first reset runs five seconds after the opening tap.
			if (!TextUtils.isEmpty(result)) {
				if (mRequestNum == 0) {
					showShare(false, null);
				}
				mRequestNum = 1;
				checkPopActivity();
			}
			break;
		case R.id.detail_commemt:
			// The network check comes first, so with no connection the comment flag is never
			// consulted.
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				if (IsNewsComment.equals("1")) {
					Intent intent = new Intent(this, NewsCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("detailID", newsId);
					bundle.putInt("lableID", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(this, "此条新闻不能评论", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.detail_save:
			// Only shows a confirmation toast; this branch saves nothing itself.
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.detail_copy:
			if(!TextUtils.isEmpty(newsUrl)){
				// Uses the legacy text ClipboardManager and copies the trimmed URL; with no URL
				// the tap does nothing.
				ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(newsUrl.trim());
				Toast.makeText(this, "链接已经复制", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_textsize:
			showChooseDailog();
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void showChooseDailog() {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_text_size, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Giving the popup a background drawable lets the outside-touch setting dismiss it when
		// the user taps elsewhere.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Offsets 125 and 50 are pixels from the bottom gravity point of the window.
		pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 125, 50);
		LinearLayout small = (LinearLayout) view.findViewById(R.id.detail_small);
		LinearLayout middle = (LinearLayout) view.findViewById(R.id.detail_middle);
		LinearLayout big = (LinearLayout) view.findViewById(R.id.detail_big);

		// Each size option sends its message before dismissing, so the font change is queued even
		// as the popup closes.
		small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mHandler.sendEmptyMessage(2);
				pop.dismiss();
			}
		});
		middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mHandler.sendEmptyMessage(3);
				pop.dismiss();
			}
		});
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mHandler.sendEmptyMessage(4);
				pop.dismiss();
			}
		});
	}

	/**
	 * Only the background resource of the mode_night image inside mode_day changes; the other
	 * views keep their colours.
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
	 * Resizes every width and height attribute to a fixed share of the screen. Example: on a 720
	 * by 1280 screen, widths become 720*5/8 = 450 and heights become 1280*5/14 = 457 after integer
	 * division.
	 */
	public String getImgStr(String htmlStr) {
		int w = NewsApp.mDeviceWidth;
		int h = NewsApp.mDeviceHeight;
		int realyW = w * 5 / 8;
		int realyH = h * 5 / 14;
		Log.e("TAG", "realyW====>"+realyW);
		Log.e("TAG", "realyH====>"+realyH);
		// Matches an optional opening quote, any digits and a closing quote. The replacement adds
		// spaces around "=", so replaced text no longer matches and later passes leave it alone.
		String regEx_img = "width=\\\"?\\d*\\\"";
		String regEx_height = "height=\\\"?\\d*\\\"";
		Matcher m_image;
		Matcher m_image_h;
		Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		
		Pattern p_image_h = Pattern.compile(regEx_height, Pattern.CASE_INSENSITIVE);
		m_image_h = p_image_h.matcher(htmlStr);
		List<String> pics_height = new ArrayList<String>();
		List<String> pics = new ArrayList<String>();
		while (m_image.find()) {
			System.out.println(m_image.group());
			pics.add(m_image.group());
		}
		for (int i = 0; i < pics.size(); i++) {
			// replaceAll treats the matched text as a regex; it holds only letters, "=", quotes
			// and digits, so it matches itself literally.
			htmlStr = htmlStr.replaceAll(pics.get(i), "width = \"" + realyW + "\"");
		}
		while (m_image_h.find()) {
			System.out.println(m_image_h.group());
			pics_height.add(m_image_h.group());
		}
		for (int i = 0; i < pics_height.size(); i++) {
			htmlStr = htmlStr.replaceAll(pics_height.get(i), "height = \"" + realyH + "\"");
		}
		return htmlStr;
	}

	/**
	 * Adjusts each img tag separately. Tags that already have numeric width and height are scaled
	 * by setImageWH, and tags missing either attribute get screen-based values added.
	 */
	public String getImgStr1(String htmlStr) {
		// [^>]* keeps each match inside one <img> tag, so tags on the same line are sized one by
		// one.
		String regEx_img = "<img[^>]*src=(.*?)[^>]*?>";
		String regEx_width = "width=\\\"\\d+\\\"";
		String regEx_height = "height=\\\"\\d+\\\"";
		Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);
		
		// The matcher keeps scanning the original string while htmlStr is rebuilt. Each replace
		// changes every identical copy of that tag text at once.
		while (m_image.find()) {
			String img1 = m_image.group();
			
			Pattern width_p = Pattern.compile(regEx_width);
			Matcher width_m = width_p.matcher(img1);

			Pattern height_p = Pattern.compile(regEx_height);
			Matcher height_m = height_p.matcher(img1);
			
			String temp = "";
			// The loops keep the last match, so if a tag lists width twice the later value is
			// used.
			while (width_m.find()) {
				temp = width_m.group();
			}
			
			String temp1 = "";
			while (height_m.find()) {
				temp1 = height_m.group();
			}
			// If either width or height is missing or holds no quoted number, both are inserted
			// from the screen size. Any existing attribute is left in place after them.
			if(temp.equals("")||temp1.equals("")){
				// 图片没有宽高时按屏幕大小补上
				int w = NewsApp.mDeviceWidth;
				int h = NewsApp.mDeviceHeight;
				int realyW = w * 5 / 8;
				int realyH = h * 5 / 14;
				String regEx = "<img";
				String temp2 = " <img width = "+"\""+realyW +"\""+" height = \""+realyH+"\"";
				String img2 = img1.replace(regEx, temp2);
				htmlStr = htmlStr.replace(img1, img2);
			}else{
				// Takes the digits between the first and last quote, for example 800 from
				// width="800".
				String w = temp.substring(temp.indexOf("\"") + 1, temp.lastIndexOf("\""));
				String h = temp1.substring(temp1.indexOf("\"") + 1, temp1.lastIndexOf("\""));
				String name = setImageWH(Integer.parseInt(w), Integer.parseInt(h));
				String[] temp12 = name.split(";");
				String img2;
				img2 = img1.replace(temp, "width = \"" + temp12[0] + "\"");
				img2 = img2.replace(temp1, "height = \"" + temp12[1] + "\"");
				htmlStr = htmlStr.replace(img1, img2);
			}
		}
		return htmlStr;
	}

	/**
	 * Returns "width;height". On a 720-wide screen a 300 by 600 image stays 300;600. An 800 by 600
	 * image becomes 450 wide and 600*(450/800) = 337.5, which the cast cuts to 337. An image
	 * exactly as wide as the screen is also scaled.
	 */
	private String setImageWH(int imageWidth, int imageHeight) {
		int screenWidth = NewsApp.mDeviceWidth;
		String temp = "";
		if (screenWidth > imageWidth) {
			temp = imageWidth + ";" + imageHeight;
		} else {
			int realyW = screenWidth * 5 / 8;
			int realyH = (int) (imageHeight * ((float) realyW / imageWidth));
			temp = realyW + ";" + realyH;
		}
		return temp;
	}

	public static final String FILE_NAME = "/pic.jpg";
	/**
	 * Static, so every instance shares the last prepared path; null means preparation failed.
	 */
	public static String TEST_IMAGE;

	private void initImagePath() {
		try {
			// External storage is used only when it is mounted and its directory exists; otherwise
			// the app's internal files directory is used.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The app icon is written as a JPEG at quality 100 only the first time; an existing
			// file is reused unchanged.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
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

	private class SendCompletedBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two checks are separate, so only the action that matches shows its toast, and
			// other actions are ignored.
			if (action.equals("onComplete")) {
				Toast.makeText(NewsSaveInfoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			if (action.equals("onCancel")) {
				Toast.makeText(NewsSaveInfoActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSend);
		// Cancelling the timer also discards any pending reset tasks.
		timer.cancel();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes every key-up, not just back.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		return true;
	}
	/**
	 * Each call adds a task that first runs after five seconds and then repeats every five
	 * seconds, setting mRequestNum to 0 from the timer thread.
	 */
	private void checkPopActivity() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mRequestNum = 0;
			}
		};
		timer.schedule(task, 5000,5000);
	}
}
