/*
 * Shows an offline detail page for one government work item, built from a semicolon-separated
 * "workInfo" extra and from rows in the local database. onCreate reads the item id from the extra
 * and fills the header. It then starts a background task that loads the category map (name to
 * class id) and posts message 1 to the UI-thread handler, which fills the important-talks list.
 * onClick drives three sections: talks, activities and the picture collection. A header tap clears
 * its list and rebuilds it from the database, but only once the category map has entries. A close
 * tap collapses the section, and a more tap opens a further list screen for that category. Skin
 * and day/night backgrounds come from the global ToolsUtil.CURRENT_SKIN and NewsApp.isNight
 * values.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

//政务公开详细界面
public class GoverDetailOfflineActivity  extends Activity  implements OnClickListener{
	
	/**
	 * Local database helper created in onCreate; every list on this page is read through it.
	 */
	private NewAppDataBase db;
	/**
	 * Category name to class id. The background task replaces this map wholesale; an empty map
	 * blocks section expansion, and more taps look up ids in it by name.
	 */
	private HashMap<String, Integer> nameAndWork = new HashMap<String, Integer>();
	private RelativeLayout bar;
	private RelativeLayout bar1;
	private RelativeLayout bar2;
	private TextView mWorkOne,mWorkTwo,mImportTalk,mImportActive,mImportPic;
	private WebView mName;
	private ImageView mWorkOpen1,mWorkOpen2,mWorkOpen3,mWorkMoreIcon1,mWorkMoreIcon2,mWorkMoreIcon3,mWorkOpenIcon1,mWorkOpenIcon2,
	mWorkOpenIcon3,mImageViewBack;
	private RelativeLayout mLinearLayoutBg1,mLinearLayoutBg2,mLinearLayoutBg3,mLinearLayoutBar1,mLinearLayoutBar2,
	mLinearLayoutBar3,mLayoutTitlBg,mLinearLayoutBg11,mLinearLayoutBg22,mLinearLayoutBg33;
	private LinearLayout mLinearLayoutImportTalk,mLinearLayoutImportActive,mLinearLayoutImportPic;
	/**
	 * Per-section counters: each is reset to 1 when its section closes and incremented by each
	 * more tap on that section.
	 */
	private int moreNums=1,moreNums1 = 1,moreNums2 =1;
	/**
	 * Built in onCreate on the main thread, so messages posted from the background task run
	 * handleMessage on the main thread.
	 */
	private MyHandler mHandler;
	private GetDataAnsyData data;
	private int requestNums = 3;
	/**
	 * Item id taken from part 2 of workInfo, used as the parent id for every database query here.
	 */
	private int sId;
	private String workInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before mode_Day, because mode_Day finds its views by id and would
		// get null otherwise.
		setContentView(R.layout.layout_gover_workdetail_item);
		mode_Day(NewsApp.isNight);
        bar = (RelativeLayout) findViewById(R.id.wimportts);
		bar1 = (RelativeLayout) findViewById(R.id.wjianhua);
		bar2=(RelativeLayout)findViewById(R.id.wimpicstos);
		mLayoutTitlBg = (RelativeLayout) findViewById(R.id.layout_top);
		db= new NewAppDataBase(this);
		// The handler must exist before the task runs below, because doInBackground posts to it.
		mHandler = new MyHandler();
		// The extra is the online row "name;first|second;id;...". Parts 0 to 2 must exist, and part 1
		// must hold a "|". A missing extra or a non-numeric id throws here or in initView.
		this.workInfo = getIntent().getExtras().getString("workInfo");
		this.sId = Integer.parseInt(workInfo.split(";")[2]);
		// initView must run before initEverySkin, which sets backgrounds on the fields that
		// initView assigns.
		initView();
		initEverySkin();
		data = new GetDataAnsyData();
		// Started last so the views, database and handler are all ready when the query finishes.
		data.execute(sId);
	}
	
	private void initEverySkin() {
		// 根据当前皮肤设置标题及各栏的背景图片
		if (ToolsUtil.CURRENT_SKIN == 0) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_green);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_green);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_green);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_green);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_green);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else 	if (ToolsUtil.CURRENT_SKIN == 2) {
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_yellow);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_yellow);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_yellow);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_yellow);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_yellow);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
			mLinearLayoutBg1.setBackgroundResource(R.drawable.baidi_1_red);
			mLinearLayoutBg2.setBackgroundResource(R.drawable.baidi_2_red);
			mLinearLayoutBg3.setBackgroundResource(R.drawable.baidi_3_red);
			mLinearLayoutBg11.setBackgroundResource(R.drawable.baidi_1_red);
			mLinearLayoutBg22.setBackgroundResource(R.drawable.baidi_2_red);
			mLinearLayoutBg33.setBackgroundResource(R.drawable.baidi_3_red);
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the same page name.
		MobclickAgent.onPageStart( "SplashScreen" );
		MobclickAgent.onResume(this);
		// Reapplied on every resume so a day/night change made on another screen shows when the
		// user returns.
		mode_Day(NewsApp.isNight);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "SplashScreen"); 
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 请求一级标题数据  返回一级标题超链接
	 */
	private void requestNewsDetail(int newsId) {
		try {
			JSONStringer vehicle = new JSONStringer().object().key("parentID").
					value(newsId).endObject();
			String result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			if (!TextUtils.isEmpty(result)) {
				result = "{\"Content\":" + result + "}";
				parseJson(result);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析一级标题数据 发送handler 请求二级标题相应身份下的数据
	 * @param jsonSting
	 * @throws Exception 
	 */
	private void parseJson(String jsonSting) throws Exception {
		try {
			JSONArray jsonObjs = new JSONObject(jsonSting).getJSONArray("Content");
			for(int i = 2; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
				int sNewsClassID = jsonObj.getInt("SNewsClassID");
				String sNewsClassName = jsonObj.getString("SNewsClassName");
				nameAndWork.put(sNewsClassName, sNewsClassID);
				/**离线下载数据存入数据库*/
				if(NewsApp.isOffLineModule){
					int state = db.queryOneListData(sNewsClassID);
					if(state !=1){
						db.insertOnelistInfo(String.valueOf(sNewsClassID),sNewsClassName,"","",
								String.valueOf(sId),"","","");
					}
				}
			}
			
			mHandler.sendEmptyMessage(1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**重要活动*/
	private void parseJsonActiveContent(int request_id) {
			ArrayList<NewsInfo> newsInfo = db.queryOneGData("重要活动", request_id, "-3");
			if(newsInfo.size() > 0){
				for (int i = 0; i < newsInfo.size(); i++) {
					final int nID = newsInfo.get(i).getNewsId();
					final String nTitle = newsInfo.get(i).getNewsTitle();
					
				LayoutInflater inflater = getLayoutInflater();
				// Inflated with no parent, so the row's root layout params from XML are not
				// applied until addView gives it default ones.
				RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.layout_law_item, null);
				TextView tv_title = (TextView) layout.findViewById(R.id.laws_name);
				tv_title.setTextSize(12.0F);
				tv_title.setText(nTitle);
				
				// The click reads the news id back from this "index;id" string, e.g. row 0 with id
				// 57 gives "0;57" and the click opens detail 57. The view's own tag holds only the
				// index.
				final String tag = new StringBuilder().append(i).append(";").append(nID).toString();
				layout.setTag(i);
				layout.setBackgroundResource(R.drawable.baidi_m);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoverDetailOfflineActivity.this, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						// Talks and activities open the detail page with label 2. Pictures use -2 on NewsDetailActivity2.
						bundle.putInt("lableID", 2);
						bundle.putInt("detailID", Integer.parseInt(tag.split(";")[1]));
						intent.putExtras(bundle);
						GoverDetailOfflineActivity.this.startActivity(intent);
					}
				});
				mLinearLayoutImportActive.addView(layout);
				}
				// An empty result skips the loop, leaving the container empty.
				newsInfo.clear();
			}
	}
	/**
	 * 重要讲话内容
	 */
	private void parseJsonContent(int request_id,boolean isFresh) {
		// Same pattern as the activities list, using type "-2" for talks. It is called once by the
		// handler after the category load and again on each talks header tap.
		ArrayList<NewsInfo> newsInfo = db.queryOneGData("重要讲话", request_id, "-2");
		if(newsInfo.size() > 0){
			for (int i = 0; i < newsInfo.size(); i++) {
				final int nID = newsInfo.get(i).getNewsId();
				final String nTitle = newsInfo.get(i).getNewsTitle();
				
			LayoutInflater inflater = getLayoutInflater();
			RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.layout_law_item, null);
			TextView tv_title = (TextView) layout.findViewById(R.id.laws_name);
			tv_title.setTextSize(12.0F);
			tv_title.setText(nTitle);
			
			final String tag = new StringBuilder().append(i).append(";").append(nID).toString();
			layout.setTag(i);
			layout.setBackgroundResource(R.drawable.baidi_m);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoverDetailOfflineActivity.this, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("lableID", 2);
					bundle.putInt("detailID", Integer.parseInt(tag.split(";")[1]));
					intent.putExtras(bundle);
					GoverDetailOfflineActivity.this.startActivity(intent);
				}
			});
			mLinearLayoutImportTalk.addView(layout);
			}
			newsInfo.clear();
		}
	}
	/**
	 * 图片集锦标题 
	 */
	private void parseJsonImageContent(int request_id) {
		// Only a screen width of exactly 720 stretches the picture container to full width; other
		// widths keep the XML layout params.
		if(CharConvernt.wpx == 720){
			LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.width=LayoutParams.FILL_PARENT;
			mLinearLayoutImportPic.setLayoutParams(params);
		}
		mLinearLayoutImportPic.setBackgroundResource(R.drawable.baidi_m);
		
		// Type "-4" selects picture items; each row also carries a date and a thumbnail address.
		ArrayList<NewsInfo> newsInfo = db.queryOneGData("图片锦集", request_id, "-4");
		if(newsInfo.size() > 0){
			for (int i = 0; i < newsInfo.size(); i++) {
				final int nID = newsInfo.get(i).getNewsId();
				final String nTitle = newsInfo.get(i).getNewsTitle();
				final String showTime = newsInfo.get(i).getNewsDate();
				final String smallImage = newsInfo.get(i).getNewsUrls();
				 
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_workiamge_item, null);
				CacheView pic = (CacheView) layout.findViewById(R.id.pic_one);
				TextView tv_title = (TextView) layout.findViewById(R.id.pic_one_txt1);
				TextView tv_date = (TextView) layout.findViewById(R.id.pic_one_txt2);
				tv_title.setText(nTitle);
				tv_date.setText(showTime);
				// The thumbnail is first looked up in local storage; only when that returns null
				// is it loaded from its address through CacheView.
				Drawable drawable = SaveImageSdcard.useTheImage(smallImage);
				   //判断图片在本地有没存储
	            if(drawable != null){
	            	pic.setImageDrawable(drawable);
	            }else{
					pic.setImageUrl(smallImage, 0);
	            }
	            final String tag = new StringBuilder().append(i).append(";").append(nID).toString();
				layout.setTag(i);
	            layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
		            	// Picture items open the second detail screen with label -2, unlike the
		            	// label 2 used by talks and activities.
		            	Intent intent = new Intent(GoverDetailOfflineActivity.this, NewsDetailActivity2.class);
						Bundle bundle = new Bundle();
						bundle.putInt("lableID", -2);
						bundle.putInt("detailID", Integer.parseInt(tag.split(";")[1]));
						intent.putExtras(bundle);
						GoverDetailOfflineActivity.this.startActivity(intent);
					}
	            });
	            mLinearLayoutImportPic.addView(layout);
			}
			newsInfo.clear();
		}
	}
	
	private void initView() {
		// Every field that initEverySkin and onClick touch is assigned here; a missing id in the
		// layout would leave a null field and crash later.
		mName = (WebView)findViewById(R.id.work_name);
		mWorkOne = (TextView)findViewById(R.id.work_one);
		mWorkTwo = (TextView)findViewById(R.id.work_two);
		mLinearLayoutImportTalk = (LinearLayout)findViewById(R.id.work_import_content);
		mLinearLayoutImportActive = (LinearLayout)findViewById(R.id.work_import_active);
		mLinearLayoutImportPic = (LinearLayout)findViewById(R.id.work_import_pic);
		
		mLinearLayoutBg11 = (RelativeLayout)findViewById(R.id.work_import_talk11);
		mLinearLayoutBg22 = (RelativeLayout)findViewById(R.id.gover_detail_work2);
		mLinearLayoutBg33 = (RelativeLayout)findViewById(R.id.gover_detail_work3);
		
		mLinearLayoutBg1 = (RelativeLayout)findViewById(R.id.work_import_talk1);
		mLinearLayoutBg2 = (RelativeLayout)findViewById(R.id.work_import_talk2);
		mLinearLayoutBg3 = (RelativeLayout)findViewById(R.id.work_import_talk3);
		mLinearLayoutBar1 = (RelativeLayout)findViewById(R.id.gover_title_bar1);
		mLinearLayoutBar2 = (RelativeLayout)findViewById(R.id.gover_title_bar2);
		mLinearLayoutBar3 = (RelativeLayout)findViewById(R.id.gover_title_bar3);
		mWorkOpen1 = (ImageView)findViewById(R.id.work_open_icon1);
		mWorkOpen2 = (ImageView)findViewById(R.id.work_open_icon2);
		mWorkOpen3 = (ImageView)findViewById(R.id.work_open_icon3);
		mImageViewBack = (ImageView)findViewById(R.id.news_detail_back);
		mWorkOpenIcon1 = (ImageView)findViewById(R.id.work_close1);
		mWorkOpenIcon2 = (ImageView)findViewById(R.id.work_close2);
		mWorkOpenIcon3 = (ImageView)findViewById(R.id.work_close3);
		mWorkMoreIcon1 = (ImageView)findViewById(R.id.work_more1);
		mWorkMoreIcon2 = (ImageView)findViewById(R.id.work_more2);
		mWorkMoreIcon3 = (ImageView)findViewById(R.id.work_more3);
		
		// Shows the name from part 0 and the two halves of part 1 split on "|", e.g. "a|b" gives
		// "a" and "b".
		String[] value = this.workInfo.split(";");
		// Part 0 is loaded as HTML with no base URL, so markup in the name is rendered rather than
		// shown as text.
		mName.loadDataWithBaseURL(null, value[0], "text/html", "utf-8", null);
		mWorkOne.setText(value[1].split("\\|")[0]);
		mWorkTwo.setText(value[1].split("\\|")[1]);
	}
	@Override
	public void onClick(View v) {
		
		// Clicks are dispatched by view id: headers expand a section, close icons collapse it, and
		// more icons open a further list.
		int id = v.getId();
		
		switch(id){
		case R.id.news_detail_back:
    		// finish only schedules the close, so the flag below is still set before the activity
    		// goes away.
    		finish();
    		ToolsUtil.setComeFromBack(true);
    		break;
    		
		case R.id.gover_detail_work2:
			// Clearing first keeps rows from piling up when the header is tapped again. The
			// collapsed header (Bg22) is hidden and the expanded one (Bg2) and its bar are shown.
			mLinearLayoutImportActive.removeAllViews();
			mLinearLayoutBg2.setVisibility(View.VISIBLE);
			mLinearLayoutImportActive.setVisibility(View.VISIBLE);
			mLinearLayoutBg22.setVisibility(View.GONE);
			mWorkOpen2.setVisibility(View.GONE);
			mLinearLayoutBar2.setVisibility(View.VISIBLE);
			// Rows load only after the background task has filled the category map; before that
			// the section opens empty.
			if(nameAndWork.size() > 0){
				parseJsonActiveContent(sId);//重要活动内容
			}
			break;
		case R.id.gover_detail_work3:
			mLinearLayoutImportPic.removeAllViews();
			mLinearLayoutBg3.setVisibility(View.VISIBLE);
			mLinearLayoutImportPic.setVisibility(View.VISIBLE);
			mLinearLayoutBg33.setVisibility(View.GONE);
			mWorkOpen3.setVisibility(View.GONE);
			mLinearLayoutBar3.setVisibility(View.VISIBLE);
			if(nameAndWork.size() > 0){
				parseJsonImageContent(sId);//图片集锦内容标题
			}
			break;
		case R.id.work_import_talk11:
			// Same expand steps for the talks section, which reuses the list the handler may
			// already have filled.
			mLinearLayoutImportTalk.removeAllViews();
			mLinearLayoutBg1.setVisibility(View.VISIBLE);
			mLinearLayoutImportTalk.setVisibility(View.VISIBLE);
			mLinearLayoutBg11.setVisibility(View.GONE);
			mWorkOpen1.setVisibility(View.GONE);
			mLinearLayoutBar1.setVisibility(View.VISIBLE);
			if(nameAndWork.size() > 0){
				parseJsonContent(sId,false);//重要讲话内容
			}
			break;
			
		case R.id.work_close1:
			// Each close icon resets its counter, empties the list and reverses the visibility
			// changes its expand step made.
			moreNums=1;
			mLinearLayoutImportTalk.removeAllViews();
			mLinearLayoutBg1.setVisibility(View.GONE);
			mLinearLayoutImportTalk.setVisibility(View.GONE);
			mLinearLayoutBg11.setVisibility(View.VISIBLE);
			mWorkOpen1.setVisibility(View.VISIBLE);
			mLinearLayoutBar1.setVisibility(View.GONE);
			break;
		case R.id.work_more1:
			// A missing entry leaves the tap without effect. The next screen gets "classId;name".
			Integer idimp = nameAndWork.get("重要讲话");
			if (idimp == null) {
				break;
			}
        	moreNums++;
			String value= new StringBuilder().append(idimp).append(";")
					.append("重要讲话").toString();
			startRequestMoreData(value);
			break;
		case R.id.work_close2:
			moreNums1=1;
			mLinearLayoutImportActive.removeAllViews();
			mLinearLayoutBg2.setVisibility(View.GONE);
			mLinearLayoutImportActive.setVisibility(View.GONE);
			mLinearLayoutBg22.setVisibility(View.VISIBLE);
			mWorkOpen2.setVisibility(View.VISIBLE);
			mLinearLayoutBar2.setVisibility(View.GONE);
			break;
		case R.id.work_more2:	
			Integer idim2 = nameAndWork.get("重要活动");
			if (idim2 == null) {
				break;
			}
        	moreNums1++;
			String value1 = new StringBuilder().append(idim2).append(";")
					.append("重要活动").toString();
			startRequestMoreData(value1);
			break;
		case R.id.work_close3:
			moreNums2=1;
			mLinearLayoutImportPic.removeAllViews();
			mLinearLayoutBg3.setVisibility(View.GONE);
			mLinearLayoutImportPic.setVisibility(View.GONE);
			mLinearLayoutBg33.setVisibility(View.VISIBLE);
			mWorkOpen3.setVisibility(View.VISIBLE);
			mLinearLayoutBar3.setVisibility(View.GONE);
			break;
		case R.id.work_more3:
			// Picture "more" always opens the picture list screen, whatever the network state,
			// unlike talks and activities, which go through startRequestMoreData.
			Integer idim3 = nameAndWork.get("图片集锦");
			if (idim3 == null) {
				break;
			}
        	moreNums2++;
			String value2 = new StringBuilder().append(idim3).append(";")
					.append("图片集锦").toString();
			
			Intent intent = new Intent(this,GovermentMorePicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", value2);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		}
	}
	private void startRequestMoreData(String value) {
		// Any network state other than none opens the online third page; with no network the
		// offline one opens. Both receive the same "classId;name" value, e.g. "12;重要讲话".
		if (ToolsUtil.getNetState(this) != ToolsUtil.NETWORN_NONE) {
			Intent intent = new Intent(this,GovermentThirdPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", value);
			intent.putExtras(bundle);
			startActivity(intent);

		}else{
			Intent intent = new Intent(this,GovermentThirdOfflineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value", value);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	/**
	 *  收到消息1时加载重要讲话内容
	 */    
    private class MyHandler extends Handler {    
        @Override    
        public void handleMessage(Message msg) {    
            super.handleMessage(msg);    
            // 此处可以更新UI    
            switch(msg.what){    
            case 1:    
            	parseJsonContent(sId,false);
            	break;    
            default:  
            	break;
            }    
        }    
    } 
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the come-from-back flag and finishes. Every key, back included, is still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToolsUtil.setComeFromBack(true);
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**获取一级标题*/
    private class GetDataAnsyData extends AsyncTask<Integer, Void, Object>{
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
		@Override
		protected Object doInBackground(Integer... params) {
			// Reads the top-level labels (type "-1") under the item id and replaces the whole map.
			// Message 1 is posted only when the map is non-empty, so an empty database leaves the
			// talks list blank and header taps inert.
			nameAndWork=db.queryGoverLableData("-1", params[0]);
			if(nameAndWork.size() > 0){
    			mHandler.sendEmptyMessage(1);
			}
			return nameAndWork;
		}
		@Override
		protected void onPostExecute(Object result) {
			data.cancel(true);
			super.onPostExecute(result);
		}
    }
	private class GetDataImport extends AsyncTask<Integer,Void,Void>{
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			parseJsonContent(params[0], false);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			this.cancel(true);
			super.onPostExecute(result);
		}
	}
	private class GetDataImportActivity extends AsyncTask<Integer,Void,Void>{
		@Override
		protected void onPreExecute() {
			bar1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Integer... params) {
		 
			parseJsonActiveContent(params[0]);//重要活动
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			bar1.setVisibility(View.GONE);
			this.cancel(true);
			super.onPostExecute(result);
		}
	}
	private class GetDataPicture extends AsyncTask<Integer,Void,Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar2.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			parseJsonImageContent(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			bar2.setVisibility(View.GONE);
			this.cancel(true);
			super.onPostExecute(result);
		}
	}
	/**dayMode<-->nightMode*/
	private void mode_Day(boolean isNight){
		// Looks up the mode_night image inside the mode_day container and gives it the night or
		// day background; the content view must already be set.
		RelativeLayout layout_mode = (RelativeLayout)findViewById(R.id.mode_day); 
		ImageView img= (ImageView)layout_mode.findViewById(R.id.mode_night);
		if(isNight){ 
			img.setBackgroundResource(R.drawable.bg_night);
		}else{
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
}
