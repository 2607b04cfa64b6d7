/*
 * Shows one level of a public-information directory: the id from the launching intent is sent to
 * the server as parentID, and each returned entry becomes a row. A background task fetches the raw
 * JSON array. onPostExecute wraps it so it parses as an object, and parseJson flattens the entries
 * into mWorkInfoList and their links into mLinkList. A handler message then builds the adapter. In
 * offline mode, entries not yet stored are also written to the local database, and tapping a row
 * opens its link in whatever viewer the system picks.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyGoverAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GoverInfoOtherActivity extends Activity implements AdapterView.OnItemClickListener , View.OnClickListener{
	
	private ListView mListView;
	private RelativeLayout bar;
	
	/**
	 * Row strings for the adapter; index i here matches index i of mLinkList, because parseJson
	 * adds to both in the same step.
	 */
	private ArrayList<String> mWorkInfoList=new ArrayList<String>();
	private ArrayList<String> mLinkList=new ArrayList<String>();
	/**
	 * Shared between the background fetch and onPostExecute; it stays null if building the request
	 * fails, and then nothing is shown.
	 */
	private String result;
	private RelativeLayout mLayoutTitlBg;
	private ImageView       mImageBack; 	
	private MyHandler mHandler;
	private MyGoverAdapter adapter;
	private String TAG="GoverInfoOtherActivity";
	/**
	 * Page counter read by parseJson and the handler; nothing here changes it, so it stays 1,
	 * parseJson sends message 1 and the scroll target works out to 0.
	 */
	private int moreNum=1;
	private NewAppDataBase db;
	private  TextView mTextTitle;
	/**
	 * Parent id from the intent; it is sent as parentID and is also stored with each offline row.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gover_info_listview);
		mode_Day(NewsApp.isNight);
		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		mListView=(ListView) findViewById(R.id.more_push_listview);
		mLayoutTitlBg = (RelativeLayout)findViewById(R.id.layout_top);	
		mImageBack = (ImageView)findViewById(R.id.news_detail_back);
		mImageBack.setOnClickListener(GoverInfoOtherActivity.this);
		mListView.setOnItemClickListener(this);
		mTextTitle= (TextView) findViewById(R.id.gover_title);
		// The extra is a number held as text, e.g. "27" gives id 27; non-numeric text makes
		// parseInt throw a NumberFormatException here.
		String value=this.getIntent().getExtras().getString("workInfo");
		db=new NewAppDataBase(this);
		id=Integer.parseInt(value);
		mHandler=new MyHandler();
		initEverySkin();
		// The id is parsed before the task starts, because doInBackground sends it as params[0].
		new GetDataGoverInfo().execute(id);
	}
	
	/**
	 * Skins 0 to 3 pick the title bar art and title color, and any other value keeps the layout's
	 * defaults; only skin 3 uses a different back-button drawable.
	 */
	private void initEverySkin(){
	    if(ToolsUtil.CURRENT_SKIN == 0){
	        mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
	        mTextTitle.setTextColor(getResources().getColor(R.color.news_title));
	        mImageBack.setBackgroundResource(R.drawable.fanhui_select);
	    }else if(ToolsUtil.CURRENT_SKIN == 1){
	        mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
	        mTextTitle.setTextColor(getResources().getColor(R.color.title_green));
	        mImageBack.setBackgroundResource(R.drawable.fanhui_select);
	    }else if(ToolsUtil.CURRENT_SKIN == 2){
	        mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
	        mTextTitle.setTextColor(getResources().getColor(R.color.title_yellow));
	        mImageBack.setBackgroundResource(R.drawable.fanhui_select);
	    }else if(ToolsUtil.CURRENT_SKIN == 3){
	        mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
	        mTextTitle.setTextColor(getResources().getColor(R.color.title_red));
	        mImageBack.setBackgroundResource(R.drawable.fanhui_select_red);
	    }
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
	        MobclickAgent.onResume(this);
	   }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("SplashScreen");
	        MobclickAgent.onPause(this);
	    }
	
	
	
	 private class GetDataGoverInfo extends AsyncTask<Integer, Void, String>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(Integer... params) {  
			    if (isCancelled()) {  
			        return "";  
			    }
                	try {
						// The request body is {"parentID": id}.
						JSONStringer vehicle = new JSONStringer()  
									            .object() 
									            .key("parentID").value(params[0])
									            .endObject();
						result= HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// Returns the field, so after a JSONException it keeps its earlier value.
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				// The progress bar is hidden before the cancel check, so it also goes away for a
				// cancelled task.
				bar.setVisibility(View.GONE);
			      if (isCancelled()) {  
			            return;  
			        }
			    if(!TextUtils.isEmpty(result)){
		                 // The server answers with a bare array; wrapping it as {"goverInfo":
		                 // [...]} lets parseJson read it as a named array of an object.
		                 String	str="{"+"\"goverInfo"+"\":"+result+"}"; 
			        	 try {
							parseJson(str);
						} catch (Exception e) {
							e.printStackTrace();
						} 
			       }					       
		}
	}    
	 /**
	  * Flattens each entry to "SID;SNewsClassName;SRemarks;SOrder;SNewsClassID;STheChainAddress".
	  * The link is also kept in mLinkList at the same position, and onItemClick reads it from there.
	  */
	 private   void parseJson(String numberList)throws Exception{
	    	Log.d(TAG,"parseJson  numberList ===>" + numberList);
	    	 try {
	    		    JSONObject jObj=new JSONObject(numberList);
	    		  	JSONArray jsonObjs =jObj.getJSONArray("goverInfo");
	                for(int i = 0 ; i <jsonObjs.length() ; i++){ 
	                    JSONObject jsonObj=(JSONObject)jsonObjs.opt(i); 
	                    int sID=jsonObj.getInt("SID");
	                    String sNewsClassName=jsonObj.getString("SNewsClassName");
	                    String sRemarks=jsonObj.getString("SRemarks");
	                    String sOrder=jsonObj.getString("SOrder");
	                    int sNewsClassID=jsonObj.getInt("SNewsClassID");
	                    String sTheChainAddress=jsonObj.getString("STheChainAddress");

                    String s=sID+";"+sNewsClassName+";"+sRemarks+";"+sOrder+";"+sNewsClassID+";"+sTheChainAddress;
	                    mWorkInfoList.add(s);
	                    mLinkList.add(sTheChainAddress);
	                    // In offline mode an entry is stored only when queryOneListData does not
	                    // report 1 for its SID, so reloading does not add it twice. The current
	                    // title text is saved with it, and this runs on the main thread because
	                    // parseJson is called from onPostExecute.
	                    if(NewsApp.isOffLineModule){
	                    	if(db.queryOneListData(sID) !=1){
	                    		db.insertOnelistInfo(String.valueOf(sID), mTextTitle.getText().toString(), sNewsClassName, "",String.valueOf(id), sTheChainAddress, "", "");
	                    	}
	                    }	                    
                    } 
	                if(moreNum==1){
	                	mHandler.sendEmptyMessage(1);
	                }else{
	                	mHandler.sendEmptyMessage(2);
	                }	                
	    	} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    	}
	@Override
	public void onClick(View v) {
		// Sets the shared come-from-back flag after finishing, the same as the back key does in
		// onKeyUp.
		if(v.getId()==R.id.news_detail_back){
		     this.finish();
		     ToolsUtil.setComeFromBack(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // the link is read whole from its own list, so semicolons in other fields cannot shift it
		    String link=mLinkList.get(position);
			// Does nothing when there is no network, or when the link is empty or the literal text
			// "null".
			if(ToolsUtil.getNetState(this)==ToolsUtil.NETWORN_NONE || link.equals("null")||TextUtils.isEmpty(link)){
				return;
			}
			Uri uri = Uri.parse(link);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			ToolsUtil.setComeFromBack(true);
	}
	

	 private void mode_Day(boolean isNight) {
	    	
	    	// The night/day image is looked up inside the mode_day view, not in the whole layout.
	    	ImageView img = (ImageView) this.findViewById(R.id.mode_day)
	    			.findViewById(R.id.mode_night);
	    	if (isNight) {
	    		img.setBackgroundResource(R.drawable.bg_night);
	    	} else {
	    		img.setBackgroundResource(R.drawable.bg_day);
	    	}
	    }
	  
	    private class MyHandler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch(msg.what){
	    		case 1:
	    			// The scroll target is (moreNum-1)*4: moreNum 1 gives 0, and moreNum 3 would
	    			// give 8.
	    			int position=0;
     	    		if(moreNum-1>0){
     	    			position=(moreNum-1)*4;
     	    		}
     	    		mListView.setSelection(position);
	    			Log.d(TAG, "get data success");
	    			// A new adapter over the filled list replaces any earlier one, and the module
	    			// label is set on it before it is attached.
	    			adapter =new MyGoverAdapter(mWorkInfoList,GoverInfoOtherActivity.this); 
	    			adapter.setCurrentModle("信息公开目录");
	    			mListView.setAdapter(adapter);					
	    			break;
	    		}
	      }
	  }
	    
	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	    	// Every key-up is consumed by returning true; only the back key does something,
	    	// closing the screen and setting the come-from-back flag.
	    	if(KeyEvent.KEYCODE_BACK == keyCode){
				ToolsUtil.setComeFromBack(true);
				this.finish();
			   }
	    	return true;
	    }
    
}
