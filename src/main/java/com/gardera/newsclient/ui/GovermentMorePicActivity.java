/*
 * Lists pictures for one request id in pages of five, with a footer row that loads the next page.
 * GetDataPictureHot fetches page moreNum in the background, wraps the reply as {"Pic": [...]}, and
 * parseJson appends the entries to picInfoList. After the first page, message 1 runs initViews,
 * which builds the list, the footer and the adapter. Each later page sends message 2, which
 * re-attaches an adapter and scrolls to the new rows, and moreNum is rolled back when a later page
 * brings nothing. Tapping an item opens a news detail or a picture detail screen, depending on its
 * news type.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.http.WSAPI;
import com.gardera.newsclient.http.WSCfg;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovermentMorePicActivity extends Activity implements  WSTask.TaskListener,View.OnClickListener{

	private MyHandler mHandler;	
	private ListView listView;
	/**
	 * Grows page by page and is never cleared; both adapters hold this same list, so list
	 * positions index it directly.
	 */
	private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
	private MyPicAdapter adapter;
	private RelativeLayout bar;
	/**
	 * First field of the "value" extra; it is sent as the id of every page request.
	 */
	private int requestId;
	private TextView mTextViewMore;
	/**
	 * Page number sent with each request, starting at 1; it is raised before a page request and
	 * lowered again if that page brings nothing.
	 */
	private  int moreNum=1;
	private RelativeLayout mLayoutTitlBg;
	private  ImageView       mImageBack; 	
	private  TextView mTextTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gover_morepic);
		// The night background is shown at first; onResume then applies the current setting.
		mode_Day(true);
		bar=(RelativeLayout) findViewById(R.id.bussdetas);
		mLayoutTitlBg = (RelativeLayout)findViewById(R.id.layout_top);	
		mTextTitle=(TextView) findViewById(R.id.business_title);
		mImageBack = (ImageView)findViewById(R.id.news_detail_back);
		mHandler=new MyHandler();
		initEverySkin();
		// The extra is semicolon-separated, e.g. "12;Title" gives requestId 12; only the first
		// field is used.
		String[] value=this.getIntent().getExtras().getString("value").split(";");
		requestId=Integer.parseInt(value[0]);
		new GetDataPictureHot().execute(requestId);
	}
	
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
	
	/**
	 * Runs once, from message 1, after the first page has parsed; listView and mTextViewMore stay
	 * null until then.
	 */
	private void initViews(){
	    listView = (ListView) findViewById(R.id.news_topmian_page);
		listView.setCacheColorHint(android.graphics.Color.argb(0x00, 0x00, 0x00, 0));
		listView.setDivider(null);
		mTextViewMore=new TextView(this);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		mTextViewMore.setHeight(55);
		adapter =new MyPicAdapter(picInfoList,this);
		listView.setFocusable(false);
		mImageBack.setOnClickListener(this);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the total count against the page size of 5: a first page of, say, 3 items
				// means there is nothing more, and the tap only shows a toast.
				if(picInfoList.size()<5){
					 Toast.makeText(GovermentMorePicActivity.this, "no new data ", Toast.LENGTH_SHORT).show();
				}else{
					// moreNum is raised before the task starts, because doInBackground reads it to
					// choose the page.
					moreNum=moreNum+1;
					new GetDataPictureHot().execute(requestId);
					adapter.notifyDataSetChanged();
					// The footer stays disabled until the page arrives (message 2) or the request
					// returns nothing (onPostExecute), which keeps page requests from overlapping.
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}			
			}
		});
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		listView.addFooterView(mTextViewMore);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		
		// The shared WSCfg pairs are copied into a new list so that adding the imei and imsi pairs
		// leaves them unchanged; the reply for action 0 comes back through onSuccess or onFailed.
		ArrayList<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.addAll(WSCfg.sValuePairs);
		vp.add(new BasicNameValuePair("imei", "123"));
		vp.add(new BasicNameValuePair("imsi", "123"));
		WSAPI.execute(this, this, 0, vp);
	}

	 @Override
	 public void onClick(View v) {
	  int id = v.getId();
	  switch (id) {
	  case R.id.news_detail_back:
		  this.finish();
		  break;
	  default:
		  break;
	  }
	 }

	    private class MyHandler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch(msg.what){
	    		case 1:
	    			Log.d("TAG", "get data success");
	    			initViews();
	    			break;
	    		case 2:
	    			Log.d("TAG", "get data success");
       				Log.d("TAG", "get data success newsInfoList ==>"+picInfoList.size());
	    			// A new adapter over the same list is attached for each later page; setAdapter
	    			// moves the list back to the top, so the setSelection below scrolls to the new
	    			// rows.
	    			MyPicAdapter  adapter2=new MyPicAdapter(picInfoList,GovermentMorePicActivity.this);
	    			listView.setAdapter(adapter2);
	    			adapter2.notifyDataSetChanged();
	    			mTextViewMore.setClickable(true);
	    			mTextViewMore.setFocusable(true);
	    			mTextViewMore.setText("查看更多");
	    			// The scroll target is (moreNum-1)*4: page 2 gives row 4, and page 3 gives row
	    			// 8.
	    			int position=0;
     	    		if(moreNum-1>0){
     	    			position=(moreNum-1)*4;
     	    		}
     	    		listView.setSelection(position);
	    			break;
	    		}
	    	}
	    }
	  
	    @Override
	    public void onSuccess(int action, Object result) {   	
	    }
	    
	    /**
	     * Entries whose title is the literal text "null" are skipped. A missing or non-numeric
	     * field ends the loop through the caught JSONException, keeping the entries already added.
	     * The method still returns normally, so the caller counts the page as loaded.
	     */
	    private   void parseJson(String numberList)throws Exception{
	    	Log.d("TAG","parseJson  numberList ===>" + numberList);
	    	 try {
	    		  	 JSONObject jObj=new JSONObject(numberList);
			    	  JSONArray jsonObjs =jObj.getJSONArray("Pic");
			        for(int i = 0 ; i < jsonObjs.length() ; i++){
			        
			        JSONObject jsonObj =(JSONObject)jsonObjs.opt(i);
			        int newId= jsonObj.getInt("NID");
			        String newTitle = jsonObj.getString("NTitle");
			        String smallImageUri = jsonObj.getString("SmallImage");
			        String showTime = jsonObj.getString("ShowTime");
			        String isComment = jsonObj.getString("IsComment");
			        int newsType=jsonObj.getInt("NewsType");
			        Log.d("TAG","parseJson  newId ===>" + newId);
			        Log.d("TAG","parseJson  newTitle ===>" + newTitle);
			        Log.d("TAG","parseJson  smallImageUri ===>" + smallImageUri);
			        if(!"null".equals(newTitle)){
			        	NewsInfo  newsInfo=new NewsInfo();
				        newsInfo.setNewsId(newId);
				        newsInfo.setNewsTitle(newTitle);
				        newsInfo.setNewsUrls(smallImageUri);
				        newsInfo.setNewsDate(showTime);
				        newsInfo.setIsComment(isComment);
				        newsInfo.setNewsType(newsType);
			        	picInfoList.add(newsInfo);
			        }
			        }	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	
	    	
	    }
	    @Override
	    public void onFailed(int action, String errcode, Exception ex) {
	    }

	   
	    private class GetDataPictureHot extends AsyncTask<Integer, Void, Void>{
			private String mResult;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected Void doInBackground(Integer... params) {
				// Asks for page moreNum of requestId with a page size of 5.
				String result=HttpRequestUtil.requestData(params[0], 5,moreNum);
				Log.d("TAG", "the result =========>"+result);
				mResult=result;
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				bar.setVisibility(View.GONE);
				super.onPostExecute(result);
				boolean loaded=false;
				// An empty or null reply skips parsing and leaves loaded false.
				if(!TextUtils.isEmpty(mResult)){
					String json="{"+"\"Pic"+"\":"+mResult+"}";
					  try {
						   parseJson(json);
						   loaded=true;
						   // moreNum 1 means the first page, so message 1 builds the views; any
						   // other value is a later page, and message 2 refreshes them.
						   if(moreNum!=1){
							   mHandler.sendEmptyMessage(2);
						   }else{
							   mHandler.sendEmptyMessage(1);
						   }	
						} catch (Exception e) {
							e.printStackTrace();
					  }
				}
				// A later page that brought nothing is asked for again on the next tap.
				if(!loaded && moreNum!=1){
					// The moreNum != 1 check also keeps this block from touching mTextViewMore
					// before initViews creates it, because a failed first page leaves it null.
					moreNum--;
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("查看更多");
				}
				this.cancel(true);
			}
		}	    
	    
	    private AdapterView.OnItemClickListener  listener =new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView< ?>parent, View view,int position, long id) {
	    		// The footer also arrives here as a list item, at position picInfoList.size(),
	    		// which has no entry, so it is ignored.
	    		if(view==mTextViewMore){
	    			return;
	    		}
	    		int newsType=picInfoList.get(position).getNewsType();
	    		int newsId= picInfoList.get(position).getNewsId();
	    		String isComment=picInfoList.get(position).getIsComment();
	    		// News type 0 opens the text detail screen with lableID 4; any other type opens
	    		// the picture detail screen.
	    		if(newsType==0){
	    			Intent intent=new Intent(GovermentMorePicActivity.this,NewsDetailActivity.class);
	  				Bundle  bundle=new Bundle();
	  				bundle.putInt("detailID", newsId);
	  				bundle.putInt("lableID", 4);
	  				intent.putExtras(bundle);
	  				startActivity(intent);
	    		}else{
	    			Intent  intent=new Intent(GovermentMorePicActivity.this,PictureDetailActivity.class);
	    			Bundle  bundle=new Bundle();
	    			bundle.putInt("newId", newsId);
	    			bundle.putString("isCommnet", isComment);
	    			intent.putExtras(bundle);
		    		startActivity(intent);
	    		}
	    	}
	    };
		
	    /**
	     * 自定义Adapter
	     */
	    public class MyPicAdapter extends BaseAdapter {
	    	
	    	 private int currentPage;
	    	 private Context mContext;
	    	 private List<NewsInfo> list;
	    	 private LayoutInflater inflater;
	    		
	    		 
		    	 public  int getCurrentPage() {
		    		return currentPage;
		    	}

		    	public  void setCurrentPage(int currentPage) {
		    		this.currentPage = currentPage;
		    	}


	    	public MyPicAdapter(final List<NewsInfo> list, Context context) {
	    		super();
	    		this.mContext = context;
	    		// Keeps the caller's list itself, so items appended to picInfoList later appear
	    		// after notifyDataSetChanged.
	    		this.list = list;
	    		this.inflater = (LayoutInflater) context
	    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		Log.d("TAG", " MyNewsAdapter ==>"+list.size());
	    	}

	    

	    	@Override
	    	public int getCount() {
	    		return list.size();
	    	}

	    	@Override
	    	public Object getItem(int position) {
	    		// Returns the position, not the NewsInfo; the item listener reads picInfoList
	    		// directly.
	    		return position;
	    	}

	    	@Override
	    	public long getItemId(int position) {
	    		return position;
	    	}

	    	@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {
	    		ViewHolder holder = null;
	    		// Rows are recycled: a new view and holder are made only when convertView is null,
	    		// and otherwise the holder stored in its tag is reused.
	    		if (convertView == null) {
	    			holder = new ViewHolder();
	    			convertView = inflater.inflate(R.layout.layout_pic_top_item, null);
	    			holder.title = (TextView) convertView.findViewById(R.id.pic_title);
	    			holder.icon = (CacheView) convertView.findViewById(R.id.pic_photo);
	    			convertView.setTag(holder);
	    		} else {
	    			holder = (ViewHolder) convertView.getTag();
	    		}

	    		NewsInfo info = list.get(position);
	    		// 首先设置文字
	    		holder.title.setText(info.getNewsTitle());
	    		holder.icon.setImageUrl(info.getNewsUrls(), 0);
	    		return convertView;
	    	}

	    	public class ViewHolder {
	    		TextView title;
	    		CacheView icon;
	    	}
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	    	super.onSaveInstanceState(outState);
	     }

	    
	   @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
	        MobclickAgent.onResume(this);
	        // Applies the current night setting each time the screen comes back, replacing the
	        // night background set in onCreate.
	        mode_Day(NewsApp.isNight);
	   }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("SplashScreen");
	        MobclickAgent.onPause(this);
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


}
