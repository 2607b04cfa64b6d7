/*
 * Shows a scrolling news list topped by a swipeable slide-image header, filled one page at a time
 * from the news service. GetDataAnsyTop fetches the slide data into image and one page of news on
 * a background thread. parseJson then appends that page to newsInfoList, and a message to
 * MyHandler refreshes the UI. The first reply (moreNum 1) makes the handler call initNewsView,
 * which builds the header, dots and footer, raises moreNum to 2 and starts the page-2 fetch; later
 * replies only rebuild the adapter and scroll. moreNum decides both which page is requested and
 * which handler path runs.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyNewsAdapter;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.entity.NewsTopImageInfo;
import com.gardera.newsclient.http.WSAPI;
import com.gardera.newsclient.http.WSCfg;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.view.MyNewListView;
import com.gardera.newsclient.view.SlideImageLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NewsTopActivity extends Activity implements WSTask.TaskListener {

	/**
	 * Slide pages built once in initNewsView; SlideImageAdapter serves them by position, so its
	 * page count is this list's size.
	 */
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private SlideImageLayout slideLayout = null;
	private ViewGroup imageCircleView = null;
	/**
	 * One dot per slide, indexed like imagePageViews; onPageSelected highlights the entry at the
	 * selected index.
	 */
	private ImageView[] imageCircleViews = null;
	private int pageIndex = 0;

	private RelativeLayout bar;
	// 定义一个ListView对象
	private MyNewListView listView;
	private MyNewsAdapter adapter;

	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	LinkedList<NewsInfo> data = new LinkedList<NewsInfo>();
	/**
	 * Page number for the next request, starting at 1. It also tells the handler whether the list
	 * still needs building (value 1) and sets the scroll target after a refresh.
	 */
	private int moreNum = 1;

	private TextView mTextViewMore;

	private Map<String, String> params;

	/**
	 * Written by each GetDataAnsyTop on its background thread and read later on the UI thread;
	 * each fetch replaces it, so titles shown on swipe come from the latest reply.
	 */
	private NewsTopImageInfo image;

	private MyHandler mHandler;
	private TextView tvSlideTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_news_top);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		// Created before the first fetch starts, because onPostExecute and parseJson post to it.
		mHandler = new MyHandler();
		bar = (RelativeLayout) findViewById(R.id.itemp);
		// First fetch, for page 1; its reply leads MyHandler to build the view.
		new GetDataAnsyTop().execute(moreNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the list header from the slide data, then the footer, adapter and item listener.
	 * MyHandler calls it when moreNum is 1, after the fetch has filled image. On an empty slide
	 * set it returns before any list setup, leaving mTextViewMore null, which the handler checks.
	 */
	private void initNewsView() {
		listView = (MyNewListView) findViewById(R.id.news_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		imagePageViews = new ArrayList<View>();
		main = (ViewGroup) this.getLayoutInflater().inflate(
				R.layout.page_topic_news, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		// 绘制小圆点
		if (image != null) {
			// A failed image request leaves no slide arrays and counts as an empty set. Only a
			// non-empty slide set gets past this point to the header, footer and adapter setup below.
			int length = image.getSlideImages() == null ? 0 : image.getSlideImages().length;
			if (length <= 0) {
				return;
			}
			imageCircleViews = new ImageView[length];
			imageCircleView = (ViewGroup) main
					.findViewById(R.id.layout_circle_images);
			slideLayout = new SlideImageLayout(this);
			slideLayout.setCircleImageLayout(length);
			int[] nid = new int[length];
			Drawable drawable = null;
			// Each slide gets one page view and one dot; getSlideUrls and getSlideImages must both
			// hold at least length entries.
			for (int i = 0; i < length; i++) {
				Log.d("TAG", "get urls ====>" + image.getSlideUrls()[i]);
				drawable = SaveImageSdcard.useTheImage(image.getSlideUrls()[i]);
				// A drawable from useTheImage is passed with an empty URL; otherwise the URL is
				// passed with a null drawable for the slide layout to handle.
				if (drawable != null) {
					imagePageViews.add(slideLayout.getSlideImageLayoutTest("",
							drawable));
				} else {
					imagePageViews.add(slideLayout.getSlideImageLayoutTest(
							image.getSlideUrls()[i], drawable));
				}
				nid[i] = image.getSlideImages()[i];
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
				imageCircleView.addView(slideLayout.getLinearLayout(
						imageCircleViews[i], 10, 10));
			}

			// nid holds each slide's getSlideImages value, in slide order.
			slideLayout.setmImageViewId(nid);
		}

		// 绑定标题
		tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle);
		tvSlideTitle.setTextSize(16);
		tvSlideTitle.setTextColor(R.drawable.white);
		// The header opens on slide 0, so its title shows before any swipe.
		tvSlideTitle.setText(image.getSlideTitles()[0]);
		Log.d("TAG", "tvSlideTitle ===>" + image.getSlideTitles()[0]);
		Log.d("TAG", "imagePageViews ===>" + imagePageViews.size());

		// 设置适配器
		viewPager.setAdapter(new SlideImageAdapter());
		// 设置监听事件
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());

		// 给ListView添加头View
		listView.addHeaderView(main);
		// 给ListView添加脚View
		mTextViewMore = new TextView(this);
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		adapter = new MyNewsAdapter(newsInfoList, this);

		// Moves to page 2 before requesting it; that reply arrives with moreNum 2, so it reaches
		// handler case 3 instead of rebuilding the header.
		moreNum++;
		new GetDataAnsyTop().execute(moreNum);
		adapter.notifyDataSetChanged();

		mTextViewMore.setClickable(false);
		mTextViewMore.setFocusable(false);
		mTextViewMore.setText("正在获取请稍等.....");

		listView.addFooterView(mTextViewMore);
		// The footer is a plain TextView; onItemClick compares the clicked view against it to
		// ignore taps on it.
		listView.setOnItemClickListener(listener);
		params = new HashMap<String, String>();

		Log.d("TAG", "NewsInfoList size ===>" + newsInfoList.size());
		// Each handler refresh replaces this adapter with a fresh MyNewsAdapter over the same
		// newsInfoList.
		listView.setAdapter(adapter);

		// The base pairs are copied into a new list, so adding imei and imsi leaves
		// WSCfg.sValuePairs unchanged. The request is sent as action 0 with this activity as
		// listener, whose onSuccess and onFailed bodies are empty.
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei", "123"));
		vp.add(new BasicNameValuePair("imsi", "123"));
		WSAPI.execute(this, this, 0, vp);
	}

	/**
	 * 处理数据加载完成后的界面刷新
	 */
	private class MyHandler extends Handler {

		/**
		 * Runs on the UI thread. Message 1 builds the view and then falls through into case 3's
		 * refresh; message 2 from parseJson matches no case.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d("TAG", "get data success");
				// initNewsView raises moreNum to 2 before control falls into case 3.
				if (moreNum == 1) {
					initNewsView();
					// Without slides initNewsView builds no list or footer to refresh.
					if (mTextViewMore == null) {
						break;
					}
				}
				// 继续执行刷新列表
			case 3:
				Log.d("TAG", "get data success");
				Log.d("TAG",
						"get data success newsInfoList ==>"
								+ newsInfoList.size());
				MyNewsAdapter newsAdapter = new MyNewsAdapter(newsInfoList, NewsTopActivity.this);
				listView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();// 刷新listview中的内容
				// Scroll target is four rows per page step. Tracing the first reply: initNewsView
				// set moreNum to 2, so i = (2 - 1) * 4 = 4; moreNum 3 gives 8, and moreNum 1 gives
				// 0.
				int i = moreNum - 1 > 0 ? (moreNum - 1) * 4 : 0;
				listView.setSelection(i);// 跳到当前索引位置
				mTextViewMore.setText("正在获取请稍等.....");
				break;
			}
		}
	};

	/**
	 * One task per page request; result belongs to the instance, so each task parses only its own
	 * reply.
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Void> {
		private String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			image = HttpRequestUtil.requestImageData();
			// params[0] is the page number to request. The reply is parsed in onPostExecute, on
			// the thread that draws newsInfoList.
			result = HttpRequestUtil.requestData(23, 5, params[0]);
			Log.d("TAG", "the result =========>" + result);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (!TextUtils.isEmpty(result)) {
				// The service returns a bare JSON array; wrapping it under the key News lets
				// parseJson read it with getJSONArray.
				result = "{\"News\":" + result + "}";
				try {
					parseJson(result);
					// The message depends on moreNum when the reply lands, not on the page this
					// task asked for. A ClassCastException from parseJson goes to the catch below,
					// and no message is sent.
					if (moreNum != 1) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cancel(true);
		}
	}

	/**
	 * Subtracts two from the list position to index newsInfoList, so position 2 opens item 0;
	 * position 1 and the footer are ignored. The chosen news id goes to NewsDetailActivity as
	 * detailID, with lableID 0.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (view == mTextViewMore) {
				return;
			}
			// 一点击listView的头就不在执行
			Log.d("TAG", "OnItemClickListener ===>" + position);
			if (position == 1) {
				return;
			} else {
				int newsId = newsInfoList.get(
						position - 2).getNewsId();
				Intent intent = new Intent(NewsTopActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Serves the prebuilt slide views, each acting as its own key: isViewFromObject compares by
	 * identity, and instantiateItem adds and returns the same view.
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Only detaches the view from the pager; it stays in imagePageViews and is added again
		 * when its position returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imagePageViews.get(position));
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps pageIndex, slideLayout and the title in step with the shown slide;
		 * image.getSlideTitles() needs an entry for every slide index.
		 */
		@Override
		public void onPageSelected(int index) {

			Log.e("TAG", "[index]===>" + index);
			pageIndex = index;
			slideLayout.setPageIndex(index);
			tvSlideTitle.setText(image.getSlideTitles()[index]);
			Log.e("TAG", "parser.getSlideTitles()[index] ===>"
					+ image.getSlideTitles()[index]);
			// Each pass marks the selected dot and clears dot i when it differs, so after the loop
			// only the selected dot is marked.
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);

				}
			}
		}

	}

	/**
	 * Fetches a news page by sending a JSON body of classID, pageNum and requestNum to
	 * GetSXNewsList on the NEWS endpoint, then parses it the way onPostExecute does. The network
	 * call runs on the calling thread. Here requestNum, not moreNum, picks the message: 1 sends
	 * message 1, any other value sends 3.
	 */
	private void requestData(int classID, int pageNum, int requestNum) {

		try {
			JSONStringer vehicle = new JSONStringer().object().key("classID")
					.value(classID).key("pageNum").value(pageNum)
					.key("requestNum").value(requestNum).endObject();
			String result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetSXNewsList", vehicle);
			Log.d("TAG", "the result =========>" + result);
			if (!TextUtils.isEmpty(result)) {
				result = "{\"News\":" + result + "}";
				parseJson(result);
				if (requestNum != 1) {
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Json解析方法
	 * 
	 * @param jsonSting
	 * @throws Exception
	 */
	private void parseJson(String jsonSting) throws Exception {

		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			// Appends one NewsInfo per element to newsInfoList and never clears it, so pages pile
			// up in fetch order. Each element needs NID, NTitle, SmallImage, Summary and NewsTime.
			// A missing key throws JSONException, caught below, and items added before it stay. A
			// non-object element throws ClassCastException, which reaches the caller.
			JSONArray jsonObjs = new JSONObject(jsonSting)
					.getJSONArray("News");

			// 定义一个NewsInfo的临时变量
			NewsInfo newsInfo;

			// 声明存储新闻ID 、新闻标题、新闻简述
			int newId;
			String newTitle, smallImageUri, summary, date;

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

				// 获取NewsId
				newId = jsonObj.getInt("NID");

				// 获取NewsTitle
				newTitle = jsonObj.getString("NTitle");

				// 获取UrlPath
				smallImageUri = jsonObj.getString("SmallImage");

				// 获取新闻的简述
				summary = jsonObj.getString("Summary");

				// 获取新闻发表时间
				date = jsonObj.getString("NewsTime");

				// 添加属性
				newsInfo = new NewsInfo();
				newsInfo.setNewsId(newId);
				newsInfo.setNewsTitle(newTitle);
				newsInfo.setNewsDescrption(summary);
				newsInfo.setNewsUrls(smallImageUri);
				newsInfo.setNewsDate(date);
				newsInfoList.add(newsInfo);
			}
			// No handler case matches 2; the callers send 1 or 3 after this returns.
			mHandler.sendEmptyMessage(2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int action, Object result) {

	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

}
