/*
 * Shows the comments for one news item and posts new anonymous comments to it. onCreate reads the
 * "detailID" extra and starts a background fetch. The worker threads pass their results to the
 * main-thread handler through the shared field result and message codes 1, 2 and 3. The handler
 * fills saveCommentData, whose entries are "name;date;content" strings that the adapter splits
 * back into three views. A successful post (code 3) clears the list and runs the fetch again, so
 * the fetch path always rebuilds the list from scratch.
 */
package com.gardera.newsclient.ui;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 *  新闻评论界面
 *
 */
public class NewsCommentActivity extends ActivityGroup implements View.OnClickListener {
	private ImageView mImageViewBack;
	private EditText mEditComment;
	private Button mBtnSend;
	private ListView mListView;
	/**
	 * result is written on the background thread in requestNewsDetail and read on the main thread
	 * in handler case 1, only after message 1 has been sent.
	 */
	private String result,newsContent,newsTitle,newsDate,newsCommentNum;
	/**
	 * Each entry joins user name, creation time and contents with ';'. It is cleared only before a
	 * refetch, so a repeated fetch without a clear would duplicate entries.
	 */
	private ArrayList<String> saveCommentData=new ArrayList<String>();
	private MyHandlerData mHandler;
	private int newsId;
	private RelativeLayout bar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment);
		/**昼夜模式*/
		mode_Day(NewsApp.isNight);
		bar=(RelativeLayout)findViewById(R.id.newscomsp);
		mListView = (ListView) findViewById(R.id.comment_listview);
		mBtnSend = (Button) findViewById(R.id.comment_send);
		mEditComment = (EditText) findViewById(R.id.comment_edit);
		mImageViewBack=(ImageView) findViewById(R.id.news_detail_back);
		mBtnSend.setOnClickListener(this);
		mImageViewBack.setOnClickListener(this);
		mHandler=new MyHandlerData();
		Intent intent=getIntent();
		// getInt returns 0 when the key is absent, and a missing extras bundle makes getExtras()
		// return null.
		newsId=intent.getExtras().getInt("detailID");
		new GetDataAnsyData().execute(newsId);	
		// Only the exact widths 540, 720 and 1080 resize the edit box; any other width keeps the
		// layout's own size.
		int temp=NewsApp.getDeviceWidth();
	    if(temp==540)   
	  	 mEditComment.setWidth(440); 
	    if(temp==720)	
	      	 mEditComment.setWidth(600);
	    if(temp==1080)
	      	 mEditComment.setWidth(880);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// This page label is paired with onPageEnd in onPause, so the two strings must match.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// The mode is reapplied here so that a day/night change made while this screen was paused
		// shows on return.
		mode_Day(NewsApp.isNight);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_detail_back:
			finish();
			break;
		case R.id.comment_send:
			String commnet=mEditComment.getText().toString();
			// Only a fully empty string is rejected; whitespace-only text is still posted.
			if(!commnet.equals("")){
				Toast.makeText(this, "正在发表", Toast.LENGTH_LONG).show();
				new GetDataAnsy().execute(commnet);
			}
			else
				mEditComment.setHint("请输入评论内容");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the background thread. Only the exact response "1" sends message 3. Any other
	 * response or any exception just prints and leaves the list and edit box unchanged.
	 */
	private void addCommentRequest(int newsId,String comment,int userID,String username) {
			try {		
				JSONStringer vehicle = new JSONStringer().object().key("NID").value(newsId)
						.key("UserID").value(userID).key("CUserName").value(username).key("CContents").value(comment)
						.endObject();
				System.out.println("vehicle=============="+vehicle.toString());
				String result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_NEWS_COMMENT, "AddSXComments",vehicle);
			if(result.equals("1"))
			mHandler.sendEmptyMessage(3);	
			} catch (JSONException e) {
				e.printStackTrace();
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Runs on the background thread. A null response makes result.equals throw, which the catch
	 * below absorbs, so no message is sent. For example, [{"CUserName":"a",...}] becomes
	 * {"Comment":[{"CUserName":"a",...}]}, the shape that handler case 1 expects.
	 */
	private void requestNewsDetail(int newsId) {
		try {	
			JSONStringer vehicle = new JSONStringer().object().key("nID").value(newsId)
					.key("pageNum").value(10).key("requestNum").value(1).endObject();
			result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_NEWS_COMMENT, "GetSXComments", vehicle);
			Log.e("TAG =========","the result =========>"+result);
			if (result.equals("[]")) {
				mHandler.sendEmptyMessage(2);
				return;
			}
			if(!TextUtils.isEmpty(result)){
				result="{\"Comment\":"+result+"}";
		    	mHandler.sendEmptyMessage(1);
			}
			   
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		  }
	}
	
	/**
	 * Shows the progress bar for the fetch; onPostExecute hides it on the main thread.
	 */
	private class GetDataAnsyData extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}
		protected Void doInBackground(Integer... params) {
			requestNewsDetail(params[0]);
			return null;
		}
		protected void onPostExecute(final Void unused) {
			bar.setVisibility(View.GONE);
			cancel(true);
			super.onPostExecute(unused);
			
		}
	}
	/**
	 * Posts the comment as user 0 with the fixed name "匿名", using the newsId field.
	 */
	private class GetDataAnsy extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... comment) {
			 System.out.println("====================="+newsId);
			 addCommentRequest(newsId, comment[0], 0,"匿名");
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			bar.setVisibility(View.GONE);
			cancel(true);
			super.onPostExecute(unused);
		}
	}
	
	/**
	 * Runs on the main thread because it was created in onCreate: 1 parses result into the list, 2
	 * reports no comments, 3 confirms a post and refetches.
	 */
	private class MyHandlerData extends Handler {
		@Override
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObjs= new JSONObject(result);
					JSONArray jsonArray=jsonObjs.getJSONArray("Comment");
					int si=jsonArray.length();
					// A new adapter over the same list is set on every iteration, so after the
					// loop the view shows all parsed entries.
					for (int i = 0; i <si; i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					String username=jsonObj.getString("CUserName");
					String date=jsonObj.getString("CreateTime");
					String comment=jsonObj.getString("CContents");
					// For name "Ann", time "10:00" and contents "Hi; there", this gives
					// "Ann;10:00;Hi; there". A ';' in the name or time would shift the fields when
					// the adapter splits the string.
					String value=username+";"+date +";" +comment;
					Log.d("===========================","value==>" + value);
					saveCommentData.add(value);
					MyCommentAdapter adapter = new MyCommentAdapter(saveCommentData,NewsCommentActivity.this);
					mListView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(NewsCommentActivity.this, "当前新闻没有评论", Toast.LENGTH_SHORT).show();
				break;
			// The refetch sends message 1, which refills the emptied list. This case falls through
			// into default, which only breaks.
			case 3:
				Toast.makeText(NewsCommentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
				saveCommentData.clear();
				mEditComment.setText("");
				new GetDataAnsyData().execute(newsId);	
			default:
				break;
			}
		}
	}

	public static class ViewHolder {
		TextView name;
		TextView date;
		TextView content;
	}

	private class MyCommentAdapter extends BaseAdapter {
		private ArrayList<String>  list;
		private LayoutInflater inflater;
		private Context mContext;
		public MyCommentAdapter(ArrayList<String>  list, Context context) {	
			this.mContext = context;
			this.list = list;	
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d("TAG"," MyNewsAdapter ==>" + list.size());
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the stored string.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused through the tag, so every row must set all
			// three views below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.news_comment_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.news_detail_name);
				holder.date = (TextView) convertView.findViewById(R.id.news_detail_date);
				holder.content = (TextView) convertView.findViewById(R.id.news_detail_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// limit to 3 parts so a ';' inside the comment text stays in the content
			String[] news = list.get(position).split(";", 3);
			holder.name.setText(news[0]);
			holder.date.setText(news[1]);
			holder.content.setText(news[2]);
			return convertView;
		}
	}
	
	
	//修改夜间或者白天的布局
	private void mode_Day(boolean isNight){
		// Expects the current layout to contain mode_day with a mode_night child, so it must run
		// after setContentView.
		RelativeLayout view=(RelativeLayout)findViewById(R.id.mode_day);
     	ImageView img=(ImageView)view.findViewById(R.id.mode_night);
     	if(isNight){
     		img.setBackgroundResource(R.drawable.bg_night);
     	}else{
     		img.setBackgroundResource(R.drawable.bg_day);
     	}
     }
}
