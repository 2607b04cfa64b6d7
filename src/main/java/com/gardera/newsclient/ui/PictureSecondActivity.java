/*
 * Shows a second-level picture list for one category. onCreate reads the category id and module
 * name from the "value" extra and starts GetDataAnsyTop, which fetches a reply over HTTP;
 * onPostExecute then parses it into picInfoList through parseJson. The first non-empty reply
 * installs the adapter and the "more" footer via initPicView. Each footer tap raises moreNum and
 * fetches again, and the rows are appended to the same list and shown through a fresh adapter.
 * Tapping a row opens a news or picture detail screen by its type, and when offline mode is on,
 * parsed rows missing from the database are stored there.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyPicAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.AsyncImagesLoader.Callback;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问网络获去二级图片列表
 */
public class PictureSecondActivity extends Activity implements OnClickListener {
	private MyNewListView listView;//新闻listview列表
	
	private MyPicAdapter adapter;// listview适配器
	/**
	 * Footer row built in initView and attached in initPicView; its clickable state and text show
	 * whether a request is in flight.
	 */
	private TextView mTextViewMore;// listview 更多
	// 新闻返回
	private ImageView mImageBack;
	// 刷新
	private ImageView mImageRefresh;
	//进度条
	private RelativeLayout bar;
	//图片集合
	private	ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	//请求ID
	private int requestId;
	//请求的更多数据
	private int moreNum = 1;
	//上下文
	private Context mContext;
	//上一次请求的模块
	private	 String requestName;
	//标题布局
	private RelativeLayout titltBg;
	//新闻数据库
	private NewAppDataBase db;
	//调试的TAG
	private String TAG = "PictureSecondActivity";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_second);
		mode_Day(NewsApp.isNight);
		db = new NewAppDataBase(this);
		listView = (MyNewListView) findViewById(R.id.news_topmian_page);
		mImageBack = (ImageView) findViewById(R.id.news_search);
		mImageRefresh = (ImageView) findViewById(R.id.pic_refresh);
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mContext = PictureSecondActivity.this;
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		bar = (RelativeLayout) findViewById(R.id.itemp);
		mImageBack.setOnClickListener(this);
		mImageRefresh.setOnClickListener(this);
		// /初始化数据
		initView();
		initEverySkin();
		// The "value" extra must hold "id;name": for "12;photos", requestId is 12 and requestName
		// "photos". A missing extra, a missing semicolon or a non-numeric id makes onCreate throw.
		Bundle extras = getIntent().getExtras();
		String valude = extras.getString("value");
		//拆分数据，获得请求的TID和上一次的模块名称
		String[] temp = valude.split(";");
		requestId = Integer.parseInt(temp[0]);
		requestName  = temp[1];
		Log.e(TAG, "requestId ====>" + requestId);
		//请求二级图片列表
		new GetDataAnsyTop().execute(requestId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// mode_Day runs again here, so a day/night change made on another screen shows when this
		// one resumes.
		mode_Day(NewsApp.isNight);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化顶部的样式.
	 * 
	 */
  private void initEverySkin(){
		// CURRENT_SKIN selects one of four title backgrounds; skin 2 also uses the red back
		// button, and any other value leaves the layout's own backgrounds.
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
  }

	@Override
	public void onClick(View v) {
		int lId = v.getId();
		// Only the back image is handled here; the refresh image is routed here too but reaches
		// the default branch, so tapping it does nothing.
		switch (lId) {
		case R.id.news_search:// 返回
			finish();
			// The on-screen back image sets the same come-from-back flag that onKeyUp sets for the
			// hardware back key.
			ToolsUtil.setComeFromBack(true);
			break;

		default:
			break;
		}

	}

	private void saveInfo() {
	}

	/**
	 * 初始化更多
	 */
	private void initView() {
		mTextViewMore = new TextView(PictureSecondActivity.this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// setHeight takes pixels, so the footer is 55 px tall whatever the screen density.
		mTextViewMore.setHeight(55);

	}

	/**
	 * 初始化图片列表数据展示
	 */
	private void initPicView() {
		// When an image finishes loading, the callback finds the ImageView whose tag equals the
		// image URL and sets the bitmap; if no view carries that tag, findViewWithTag returns null
		// and the bitmap is dropped.
		adapter = new MyPicAdapter(picInfoList, mContext, new Callback() {
			@Override
			public void imageLoaded(String imageUrl, Bitmap imageBitmap) {
				ImageView m = (ImageView) listView
						.findViewWithTag(imageUrl);
				if (m != null && imageBitmap != null) {
					m.setImageBitmap(imageBitmap);
				}
			}
		});
		adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);
		/**
		 * 更多事件处理
		 */
		mTextViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// moreNum is raised before the task starts because doInBackground reads the field
				// as the third argument of requestData; from 1, the first tap sends 2.
				moreNum++;
				// 在这里去网络获得更多详细数据
				new GetDataAnsyTop().execute(requestId);
				adapter.notifyDataSetChanged();
				// The footer stays disabled until a later page parses or its request comes back
				// empty.
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");

			}
		});
		// The footer is added only here, so it appears only after the first reply brought data.
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);

	}

	/**
	 * 进入到二级，或者图片详情界面
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
			// The footer also counts as a list row, but its own click listener handles it, so item
			// clicks on it are ignored here.
			if (view == mTextViewMore) {
				return;
			}
			// position is reduced by one before indexing picInfoList, so row 1 reads entry 0.
			int realPosition = position -1;
			int newType = picInfoList.get(realPosition).getNewsType();
			int newsId = picInfoList.get(realPosition).getNewsId();
			String isCommnet =  picInfoList.get(realPosition).getIsComment();
			// NewsType 0 opens the text detail screen with lableID 4; any other value opens the
			// picture detail screen, which also gets the IsComment string.
			if(newType == 0)//新闻
			{	
				Intent intent = new Intent(PictureSecondActivity.this, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}else//图片类型
			{
				Intent intent = new Intent(PictureSecondActivity.this, PictureDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("newId", newsId);
				bundle.putString("isCommnet", isCommnet);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	};

	/**
	 * 
	 * AsyncTask请求网络上二级图片列表并且封装在list
	 * 
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {
		// onPreExecute用于异步处理前的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		// 用于进行异步处理
		@Override
		protected String doInBackground(Integer... params) {
			// A task cancelled before it runs returns an empty string instead of sending a
			// request.
			if (isCancelled()) {
				return "";
			}
			//请求网络图片列表
			return HttpRequestUtil.requestData(params[0],10,moreNum);
		}

		// onPostExecute用于UI的更新
		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			if (!isCancelled()) {
				Log.d("TAG","the result =========>" + result);
				// An empty first reply leaves the screen with no adapter and no footer, since
				// initPicView runs only after a non-empty reply while moreNum is 1.
				if (!TextUtils.isEmpty(result)) {
					// The reply must be the text of a JSON array; wrapping it as the value of
					// "Pic" lets parseJson read it with getJSONArray("Pic"). A reply that is not
					// an array is logged by parseJson and adds nothing.
					String content = "{\"Pic\":"+result+"}";
					try {
						// parseJson appends to picInfoList, so later rows accumulate after earlier
						// ones rather than replacing them.
						parseJson(content);
						if(moreNum != 1){
							//每次加载都重新安装adapter
								Log.d("TAG","get data success");
								// A new adapter over the whole accumulated list replaces the old
								// one; setAdapter resets the scroll position, which is why
								// setSelection follows.
								MyPicAdapter adapters = new MyPicAdapter(picInfoList,PictureSecondActivity.this, new Callback() {
									@Override
									public void imageLoaded(String imageUrl,Bitmap imageBitmap) {
										ImageView m = (ImageView) listView.findViewWithTag(imageUrl);
										if (m != null && imageBitmap != null) {
											m.setImageBitmap(imageBitmap);
										}
									}
								});

								listView.setAdapter(adapters);
								adapters.notifyDataSetChanged();
								// 点击更多之后的处理
								mTextViewMore.setClickable(true);
								mTextViewMore.setFocusable(true);
								mTextViewMore.setText("查看更多");
								// 设置listView当前显示位置
								int indexVal = 0;
								// The list scrolls to row (moreNum - 1) * 4: with moreNum 3, s is
								// 2 and the row is 8; the s>0 test gives 0 otherwise.
								int s = moreNum - 1;
								indexVal = s>0? s*4:0;
								//设置选中的位置
								listView.setSelection(indexVal);
						} else if (moreNum == 1){
							//初始化图片列表数据展示
							initPicView();
						}

					} catch (Exception e) {
						// Exceptions other than JSONException, from storing rows or building the
						// view, end here; the footer then keeps its waiting text and stays
						// disabled.
						e.printStackTrace();
					}
				} else if (moreNum != 1) {
					// A later page that brought nothing is asked for again on the next tap.
					moreNum--;
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("查看更多");
				}

			}
		}
	};

	/**
	 * 解析图片列表
	 * @param jsonSting
	 * @throws Exception
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Pic");
			// Each element must carry NID, NTitle, SmallImage, NewsTime, IsComment and NewsType; a
			// missing or mistyped key throws JSONException, which ends the loop but keeps the rows
			// already added.
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String smallImageUri = jsonObj.getString("SmallImage");//图片缩略图
				//时间
				String showTime = jsonObj.getString("NewsTime");
				String isComment = jsonObj.getString("IsComment");
				//新闻类型：0为新闻，其他为图片
				int newsType = jsonObj.getInt("NewsType");

				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>" + smallImageUri);

				// Rows whose title is the literal text "null", which getString yields for a JSON
				// null, are neither listed nor stored.
				if (!"null".equals(newTitle)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsUrls(smallImageUri);
					newsInfo.setNewsDate(showTime);
					newsInfo.setIsComment(isComment);
					//新闻类型
					newsInfo.setNewsType(newsType);
					picInfoList.add(newsInfo);
					//离线模块开启时，把数据库中还没有的记录写入数据库
					if(NewsApp.isOffLineModule){
						// The database is asked how many rows match this id and category; any
						// count other than exactly 1 leads to an insert with the module name from
						// the extra and the category id.
						int count = db.queryOneListData(newId,String.valueOf(requestId));
						if(count != 1){
							db.insertOnelistInfo(String.valueOf(newId),requestName,newTitle,showTime,String.valueOf(requestId),smallImageUri,"",String.valueOf(newsType));
						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

 // 重写底部返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("TAG", "pic news back");

			// Back opens MoreNaviActivity only when a small module id is set, and resets the id to
			// -1 so the next back does not repeat it; the key is consumed either way.
			if (ToolsUtil.getSmallModuleId() != -1) {
				Intent intent = new Intent(PictureSecondActivity.this,MoreNaviActivity.class);
				startActivity(intent);
				ToolsUtil.setSmallModuleId(-1);
				finish();
			}
			return true;
		}

		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void mode_Day(boolean isNight) {
		// The day/night background sits on the mode_night image inside the mode_day layout, so
		// both ids must exist in pic_second.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView imgs = (ImageView) layout.findViewById(R.id.mode_night);
		if (isNight) {
			imgs.setBackgroundResource(R.drawable.bg_night);
		} else {
			imgs.setBackgroundResource(R.drawable.bg_day);
		}
	}
	/**
	 * 重写返回事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
		// Every key-up returns true, so only back has an effect here and no key-up reaches the
		// default handling.
		return true;
	}

}
