/*
 * Shows a second-level picture list read from the local database instead of the network. onCreate
 * reads the category id and module name from the "value" extra and starts GetDataAnsyTop, which
 * replaces picInfoList with db.queryPicTAllData for that module name. The first finished load
 * builds the adapter and the "more" footer through initPicView, and footer taps start further
 * loads with moreNum as the query argument. Row taps open a news or picture detail screen by type,
 * and parseJson turns a JSON reply into rows and stores missing ones in the database.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线模块二级图片列表
 * 
 */
public class PictureSecondOfflineActivity extends Activity implements OnClickListener {
	private MyNewListView listView;// ListView
	private MyPicAdapter adapter;// listview适配器
	/**
	 * Footer row created in initView; each tap disables it and shows the waiting text.
	 */
	private TextView mTextViewMore;// listview 更多
	// 新闻返回
	private ImageView mImageBack;
	// 刷新
	private ImageView mImageRefresh;
	// 进度条
	private RelativeLayout bar;
	//图片集合
	private	ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	//标题名称
	private TextView mTextViewTitle;
	//请求ID
	private int requestId;
	//请求的更多数据
	private int moreNum = 1;
	//上一次的请求名称
	private	String requestName;
	//标题布局
	private RelativeLayout titltBg;
	//新闻数据库
	private NewAppDataBase db;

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
		// The title text is colored per skin in initEverySkin, so it must be looked up before that
		// call.
		mTextViewTitle = (TextView) findViewById(R.id.news_title);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(null);
		bar = (RelativeLayout) findViewById(R.id.itemp);
		mImageBack.setOnClickListener(this);
		mImageRefresh.setOnClickListener(this);
		// /初始化数据
		initView();
		initEverySkin();
		Bundle extras = getIntent().getExtras();
		// The extra must be "id;name": for "12;photos", requestId is 12 and requestName "photos",
		// which is the key the database query uses.
		String valude = extras.getString("value");
		//拆分数据，获得请求的TID和上一次的模块名称
		String[] temp = valude.split(";");
		requestId = Integer.parseInt(temp[0]);
		requestName  = temp[1];
		Log.e("TAG", "requestId ====>" + requestId);
		//请求二级图片列表
		new GetDataAnsyTop().execute(requestId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// mode_Day runs again so a day/night change made elsewhere shows on return.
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
	private void initEverySkin() {
		// 不同的皮肤有不同的样式
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.news_title));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_green));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_yellow));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			// Skin 2 is the only one with the red back button; values outside 0 to 3 leave the
			// layout defaults.
			mTextViewTitle.setTextColor(getResources().getColor(R.color.title_red));
			mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}

	@Override
	public void onClick(View v) {
		int lId = v.getId();
		// Only the back image is handled; taps on the refresh image reach the default branch and
		// do nothing.
		switch (lId) {
		case R.id.news_search:// 返回
			finish();
			ToolsUtil.setComeFromBack(true);
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化更多
	 */
	private void initView() {
		mTextViewMore = new TextView(PictureSecondOfflineActivity.this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// setHeight takes pixels, so the footer is 55 px tall on every screen.
		mTextViewMore.setHeight(55);
	}

	/**
	 * 初始化图片列表数据展示
	 */
	private void initPicView() {
		// When an image arrives, the callback looks up the ImageView tagged with its URL; if none
		// is found, the bitmap is dropped.
		adapter = new MyPicAdapter(picInfoList, this, new Callback() {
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
		//更多事件处理
		mTextViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在这里去取数据库获得更多详细数据
				new GetDataAnsyTop().execute(moreNum);
				// execute has already taken moreNum before it is raised, so the first tap queries
				// with 1 and the next with 2, while the load from onCreate passed requestId.
				adapter.notifyDataSetChanged();
				moreNum++;
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		// The footer is attached only here, after the first load has finished.
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
	}

	/**
 	* 进入到二级，或者图片详情界面
 	*/
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
			// Footer taps are handled by the footer's own listener and ignored here.
			if (view == mTextViewMore) {
				return;
			}
			// Row 0 is the list's header, so row n reads picInfoList entry n-1, as in the online
			// list.
			int realPosition = position - 1;
			int newType = picInfoList.get(realPosition).getNewsType();
			int newsId = picInfoList.get(realPosition).getNewsId();
			String isCommnet =  picInfoList.get(realPosition).getIsComment();

			// NewsType 0 opens the text detail with lableID 4; other values open the picture
			// detail with the IsComment string.
			if(newType == 0)//新闻
			{
				Intent intent = new Intent(PictureSecondOfflineActivity.this, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}else//图片类型
			{
				Intent intent = new Intent(PictureSecondOfflineActivity.this, PictureDetailActivity.class);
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
	 * AsyncTask去获取数据库中的数据，模拟离线操作
	 * 
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer,Void,Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Integer... intgers) {
			// A cancelled task returns an empty string, otherwise the list, hence the Object
			// result type. Each load replaces picInfoList with what the query returned instead of
			// appending to it.
			if (isCancelled()) {
				return "";
			}
			//加载数据库中的列表
			picInfoList = db.queryPicTAllData(requestName,intgers[0]);
			return picInfoList;
		}

		@Override
		protected void onPostExecute(Object result) {
			bar.setVisibility(View.GONE);
			// The result is logged, and the list view is set up on the first load.
			if (!isCancelled()) {
				Log.d("TAG","the result =========>" + result);
				// adapter stays null until the first load ends, so initPicView and the footer are
				// set up once; later loads only replace picInfoList.
				if (adapter == null) {
					initPicView();
				}
			}
		}
	};

	/**
	 * 解析图片列表，分拆数据
 	* @param jsonSting
 	* @throws Exception
 	*/
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Pic");
			// Every element needs NID, NTitle, SmallImage, NewsTime, IsComment and NewsType; a
			// missing key throws JSONException, which ends the loop and keeps the rows already
			// added.
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				//图片缩略图
				String smallImageUri = jsonObj.getString("SmallImage");
				//时间
				String showTime = jsonObj.getString("NewsTime");
				String isComment = jsonObj.getString("IsComment");
				//新闻类型：0为新闻，其他为图片
				int newsType = jsonObj.getInt("NewsType");

				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>" + smallImageUri);

				// A title that is the literal text "null" skips the row, so it is neither listed
				// nor stored.
				if (!"null".equals(newTitle)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsUrls(smallImageUri);
					newsInfo.setNewsDate(showTime);
					newsInfo.setIsComment(isComment);
					newsInfo.setNewsType(newsType);
					picInfoList.add(newsInfo);
					//离线模块开启时，把数据库中还没有的记录写入数据库
					if(NewsApp.isOffLineModule){
						int count = db.queryOneListData(newId,String.valueOf(requestId));
						if(count != 1){
							// An insert follows whenever the count for this id and category is not
							// exactly 1; the module name is stored as an empty string.
							db.insertOnelistInfo(String.valueOf(newId),"",newTitle,showTime,String.valueOf(requestId),smallImageUri,"",String.valueOf(newsType));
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

			// Back opens MoreNaviActivity only when a small module id is set, then resets it to -1
			// so the jump happens once.
			if (ToolsUtil.getSmallModuleId() != -1) {
				Intent intent = new Intent(PictureSecondOfflineActivity.this,MoreNaviActivity.class);
				startActivity(intent);
				ToolsUtil.setSmallModuleId(-1);
				finish();
			}

		}

		// The back key is consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void mode_Day(boolean isNight) {
		// Both mode_day and mode_night must exist in pic_second, or the lookup fails.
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
		// Every key-up is consumed; only back sets the come-from-back flag and closes the screen.
		return true;
	}

}
