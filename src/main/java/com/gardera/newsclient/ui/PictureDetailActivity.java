/*
 * Shows the pictures and captions of one picture news item as swipeable pages. onCreate reads the
 * item id and comment flag from the intent, and doRequestData fetches the item on a worker thread.
 * The worker wraps the reply for parseJson, which fills picInfoList, then posts message 1 to
 * MyHandler; on the main thread initViews builds one pager page per entry. ImagePageChangeListener
 * keeps pageIndex, the counter and the caption in step with the visible page. The text-size popup
 * posts messages 2 to 4, which resize the caption of the page at pageIndex.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.http.WSAPI;
import com.gardera.newsclient.http.WSCfg;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.SlideImageLayout;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO: 图片新闻详细页面
 */
public class PictureDetailActivity extends Activity implements WSTask.TaskListener, View.OnClickListener {

	@SuppressWarnings("unused")
	private ListView listView;
	private ImageView mImageBack;
	private TextView mTextContent;
	private ImageView mImageViewCommnet;
	private ImageView mImageViewTextSize;
	private TextView mPicNum;
	/**
	 * Item id from the "newId" extra; it is used for the picture request and passed on as
	 * "detailID" to the comment page.
	 */
	private int newsId;
	/**
	 * Comment flag from the extras; onClick opens comments only when it equals "1".
	 */
	private String isComment;
	private MyHandler mHandler;
	/**
	 * Appended on the worker thread by parseJson and read on the main thread only after message 1,
	 * so its indexes match pager positions.
	 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();//解析图片新闻数据
	private int moreNum=1;
	private SlideImageLayout slideLayout;
	/**
	 * One page view per picInfoList entry in the same order, so an adapter position is also a list
	 * index.
	 */
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Last selected page; setTextSize uses it to redraw that page's caption.
	 */
	private int pageIndex = 0;
	private TextView mTextViewMore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_top_view);
		// These keys match the extras that its starters put ("isCommnet" as they spell it).
		// Starting without extras makes getExtras() return null.
		newsId = this.getIntent().getExtras().getInt("newId");
		isComment = this.getIntent().getExtras().getString("isCommnet");
		// Created on the main thread, so it binds to the main looper and handleMessage runs on the
		// UI thread even for messages sent from the worker.
		mHandler = new MyHandler();
		Toast.makeText(this, "sdasdsadas", Toast.LENGTH_SHORT).show();
		// The views are built only after data arrives, in MyHandler case 1.
		doRequestData();
	}
	
	private void doRequestData() {
		new Thread(new Runnable() {
			public void run() {
				// The network call runs here, off the main thread.
				final String result = HttpRequestUtil.requestPicturesData(newsId);//页面更新数据请求
				Log.d("TAG", "the result =========>"+result);
				// A null or empty reply sends no message, so the pager is never built.
				if (!TextUtils.isEmpty(result)) {
					// Wraps the top-level array so parseJson can read it by key; a reply
					// "[{...},{...}]" becomes {"Pic":[{...},{...}]}.
					String jsonString = "{\"Pic\":" + result + "}";
					try {
						parseJson(jsonString);
						// parseJson catches JSONException itself, so malformed JSON still reaches
						// this send with whatever was parsed; the handler then checks for an empty
						// list.
						mHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing under a fixed page name, closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initViews() {
		// Precondition: picInfoList is not empty, since the caption below reads index 0; MyHandler
		// checks this before calling.
		mImageBack = (ImageView) findViewById(R.id.pic_detail_back);
		mImageViewCommnet = (ImageView) findViewById(R.id.pic_detail_commemt);
		mImageViewTextSize = (ImageView) findViewById(R.id.pic_detail_textsize);
		mImageBack.setOnClickListener(this);
		mImageViewCommnet.setOnClickListener(this);
		mImageViewTextSize.setOnClickListener(this);
		mTextContent = (TextView) findViewById(R.id.picDetailContent);
		mPicNum = (TextView) findViewById(R.id.detail_textsize);
		// The counter starts on the first page, e.g. "1/5" for five pictures.
		mPicNum.setText("1/"+picInfoList.size());
		mTextContent.setText((Html.fromHtml(picInfoList.get(0).getNewsDescrption())));
		
		imagePageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);
		slideLayout = new SlideImageLayout(this);
		slideLayout.setPage(true);
		for (int i = 0; i < picInfoList.size(); i++) {
			String uri = picInfoList.get(i).getNewsUrls();
			// Takes the text after the last "/" in lower case as the saved file name, e.g.
			// ".../Pics/A1.JPG" gives "a1.jpg".
			String lastUri = uri.substring(uri.lastIndexOf("/")+1,uri.length()).toLowerCase();//从图片路径里获取文件名作为图片名称
			Log.e("==========", "last uri ====>"+lastUri);
			Drawable drawable = SaveImageSdcard.useTheImage(lastUri);
			// A saved image is passed with an empty URL; otherwise the URL is passed with a null
			// drawable.
			if(drawable != null){//如果SD有已保存的图片，则到SD按名称加载
				imagePageViews.add(slideLayout.getSlideImageLayoutTest("", drawable));
			}else{
				imagePageViews.add(slideLayout.getSlideImageLayoutTest(uri, null));
			}
		}
		
		// The adapter reads imagePageViews, so the list is complete before it is set.
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener()); 
		
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei",  "123"));
		vp.add(new BasicNameValuePair("imsi",  "123"));
		// Request with action code 0 built from the shared config pairs plus imei and imsi; its
		// replies arrive in onSuccess and onFailed.
		WSAPI.execute(this, this, 0, vp);
	}
	
	/**
	 * Reads "ImgBig" and "NContents" from each element and skips elements whose ImgBig is the text
	 * "null". It appends without clearing; on a JSONException the entries before the bad element
	 * stay and the method returns normally.
	 */
	private void parseJson(String jsonSting) throws Exception{
		Log.d("TAG", "parseJson  numberList ===>"+ jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Pic");
			
			for (int i=0; i<jsonObjs.length(); i++)
			{
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String imageUrl = jsonObj.getString("ImgBig");
				String contents = jsonObj.getString("NContents");
				if (!("null".equals(imageUrl))) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsUrls(imageUrl);
					newsInfo.setNewsDescrption(contents);
					picInfoList.add(newsInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onSuccess(int action, Object result) {
	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// Closes the page, then sets the flag that records a return by back.
		case R.id.pic_detail_back://返回
			PictureDetailActivity.this.finish();
			ToolsUtil.setComeFromBack(true);
			break;
		case R.id.pic_detail_commemt://评论
			// Only the flag "1" opens comments; any other value shows a toast.
			if (isComment.equals("1")) {
				Intent intent = new Intent(PictureDetailActivity.this,NewsCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				// Label 0 is sent with the item id to the comment page.
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(PictureDetailActivity.this, "此条新闻不能评论",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pic_detail_textsize:
			showChooseDailog();//切换文字大小
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {// 返回按钮事件
		// Back finishes the page on key release; true is returned for every key, so all key-up
		// events stop here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			PictureDetailActivity.this.finish();
		}
		return true;
	}
	
	/**
	 * @TODO 弹出文字大小选择框
	 */
	private void showChooseDailog(){
		View view = LayoutInflater.from(this).inflate(R.layout.choose_text_size, null);
		// With focus, outside touch and a background drawable set, the popup can be closed by
		// touching outside it.
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);//获取焦点
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(mImageViewTextSize, Gravity.BOTTOM, 125, 50);
		LinearLayout small = (LinearLayout) view.findViewById(R.id.detail_small);
		LinearLayout middle = (LinearLayout) view.findViewById(R.id.detail_middle);
		LinearLayout big = (LinearLayout) view.findViewById(R.id.detail_big);
		// Each size option posts its message (2, 3 or 4) and closes the popup; MyHandler maps
		// these to 16, 18 and 20.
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
	 * @TODO 设置图片新闻详细页面文字大小
	 */
	private void setTextSize(int ContentSize) {//重新设置内容字体大小
		// TextView.setTextSize(float) takes scaled pixels, so 18 means 18sp.
		mTextContent.setTextSize(ContentSize);
		// Sets the caption of the page at pageIndex again, so the new size shows on the current
		// picture.
		mTextContent.setText((Html.fromHtml(picInfoList.get(pageIndex).getNewsDescrption())));
	}
	
	/**
	 * @TODO Handler 详细页面数据处理
	 * 
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d("TAG", "get data success");
				// Guards initViews, which reads index 0 and needs at least one entry.
				if (!picInfoList.isEmpty()) {
					initViews();
				}
				break;
			case 2://字体
				setTextSize(16);
				break;
			case 3:
				setTextSize(18);
				break;
			case 4:
				setTextSize(20);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 
	 * @Type slideImageAdapter
	 * @FunctionName
	 * @Desc PagerAdapter是ViewPager的适配器的基类，我们从它派生一个类实现相关功能
	 */
	private class SlideImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Page count equals the number of prebuilt views.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imagePageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imagePageViews.get(arg1));
			// The prebuilt view is added and returned; destroyItem only removes it from the pager,
			// so it can be added again later.
			return imagePageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}
	}
	
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			Log.e("TAG", "[index]===>"+index);
			// Stored for setTextSize; e.g. index 2 with five pictures shows "3/5" and the third
			// caption.
			pageIndex = index;
			mPicNum.setText(String.valueOf(index+1)+"/"+picInfoList.size());
			mTextContent.setText(Html.fromHtml(picInfoList.get(index).getNewsDescrption()));
		} 
	}
}
