/*
 * Shows a list of topic news that is fetched once when the screen is created, and opens a detail
 * screen for a tapped row. A background task requests the data and wraps the returned JSON array
 * so it can be parsed as an object. parseJson then fills mWorkInfoList with NewsInfo items, and a
 * Handler message builds the adapter on the main thread. The adapter and the click handler read
 * the same mWorkInfoList, so a row's position is its index in that list.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicCityActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private TopicCityAdapter adapter;
	private String result;
	private MyHandler mHandler;
	/**
	 * Filled on the background thread by parseJson and shared by reference with the adapter and
	 * onItemClick.
	 */
	private ArrayList<NewsInfo> mWorkInfoList = new ArrayList<NewsInfo>();
	private String TAG = "TopicCityActivity";
	/**
	 * Decides which Handler message parseJson sends: 1 builds the adapter, while any other value
	 * sends 2, which MyHandler ignores.
	 */
	private int moreNum = 1;
	private RelativeLayout bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_top); 
		bar = (RelativeLayout) findViewById(R.id.busesstp);
		mListView = (ListView) findViewById(R.id.goverWorkInfo);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mHandler = new MyHandler();
		new GetDataTopicCity().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end for the analytics agent are paired across onResume and onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	private class GetDataTopicCity extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call runs on the worker thread. An empty or null reply skips parsing,
			// which leaves the list empty and no adapter set.
			result = HttpRequestUtil.requestData(626, 10, 1);
			Log.d("TAG", "result ===="+result);
			if (!TextUtils.isEmpty(result)) {
				// The reply is a bare JSON array. Wrapping it as the value of a "Topic" key lets
				// parseJson read it with JSONObject.getJSONArray.
				result = "{\"Topic\":"+result+"}";
				try {
					parseJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread whether or not parsing succeeded, so the progress bar is
			// hidden even when nothing loaded.
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			cancel(true);
		}

		
	}
	
	/**
	 * 解析专题新闻列表，并通知 Handler 刷新界面
	 * @param jsonSting
	 * @throws Exception
	 */
	private void parseJson(String jsonSting) throws Exception {      
        Log.d("TAG", "parseJson  numberList ===>"+jsonSting);   
        try {
			JSONObject obj = new JSONObject(jsonSting);
			JSONArray jsonObjs = obj.getJSONArray("Topic");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// getInt or getString throws JSONException on a missing key, which ends the whole
				// loop. Items parsed so far stay in the list, but no Handler message is sent.
				int newId = jsonObj.getInt("NID");
				String newTitle = jsonObj.getString("NTitle");
				String smallImageUri = jsonObj.getString("SmallImage");
				String summary = jsonObj.getString("Summary");
				String showTime = jsonObj.getString("ShowTime");
				
				// A JSON null read with getString comes back as the text "null", so entries whose
				// title or summary is null are dropped.
				if (!"null".equals(newTitle) && !"null".equals(summary)) {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setNewsId(newId);
					newsInfo.setNewsTitle(newTitle);
					newsInfo.setNewsDescrption(summary);
					newsInfo.setNewsUrls(smallImageUri);
					// Keeps only the part of ShowTime before the first space. A value with no
					// space is kept whole.
					newsInfo.setNewsDate(showTime.split(" ")[0]);
					mWorkInfoList.add(newsInfo);
				}
			}
			if (moreNum == 1) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG, "get data success");
				// Built here on the main thread because the adapter is bound to a view. It holds
				// mWorkInfoList itself, not a copy.
				adapter = new TopicCityAdapter(mWorkInfoList, TopicCityActivity.this);
				mListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Renders NewsInfo rows using a ViewHolder. getItem and getItemId both return the position
	 * rather than the item.
	 */
	public class TopicCityAdapter extends BaseAdapter {

		private Context mContext; 
		private List<NewsInfo> list;
		private LayoutInflater inflater;
		private int currentPage = 0;

	
		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public TopicCityAdapter(List<NewsInfo> list, Context context) {
			super();
			this.mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.d(TAG, " MyNewsAdapter ==>"+list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int iPosition) {
			return iPosition;
		}

		@Override
		public long getItemId(int iPosition) {
			return iPosition;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int iPosition, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			if(convertView == null)  
            {  
                holder = new ViewHolder();  
                convertView = inflater.inflate(R.layout.layout_business_detailinfo_item, null);  
                holder.title = (TextView) convertView.findViewById(R.id.tv_business_title); 
                holder.descrption = (TextView) convertView.findViewById(R.id.ttv_business_description); 
                holder.icon = (CacheView) convertView.findViewById(R.id.tv_business_photo);
                convertView.setTag(holder);  
            }  
            else  
            {  
                holder = (ViewHolder) convertView.getTag();  
            } 
			NewsInfo newsInfo = list.get(iPosition);
			holder.title.setText(newsInfo.getNewsTitle()); 
			// The summary is passed through ToDBC before it is trimmed below.
			holder.descrption.setText(CharConvernt.getSingleTon().ToDBC(newsInfo.getNewsDescrption()));
			String content = holder.descrption.getText().toString();
			int len = content.length();
			// Drops the last 10 characters only when the text is longer than 10. For example, 25
			// characters become 15, while 10 or fewer are shown whole.
			if (len-10 > 0) {
				len -= 10;
			}
			content = content.substring(0,len);
			holder.descrption.setText(content);
			System.out.println("TopicCityActivity========"+newsInfo.getNewsUrls());
			// An empty or "null" image URL hides the icon and gives the description the full
			// device width. Otherwise the image is loaded, and both the title and the description
			// are narrowed by 124 pixels to leave room for it.
			if ("".equals(newsInfo.getNewsUrls()) || "null".equals(newsInfo.getNewsUrls())) {
				holder.icon.setVisibility(View.GONE);
				holder.descrption.getLayoutParams().width = (NewsApp.getDeviceWidth());
			} else {
				holder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
				// Visibility is set back to VISIBLE because a recycled row may have had its icon
				// hidden.
				holder.icon.setVisibility(View.VISIBLE);
				holder.descrption.getLayoutParams().width = (NewsApp.getDeviceWidth()-124);
				holder.title.getLayoutParams().width = (NewsApp.getDeviceWidth()-124);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView title;
			TextView descrption;
			CacheView icon;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexes mWorkInfoList directly by position, which matches the adapter showing the same
		// list.
		NewsInfo info = mWorkInfoList.get(position);//点击获取对应单个item对象
		int workId = info.getNewsId();
		Intent intent = new Intent(TopicCityActivity.this,NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("detailID", workId);
		// The detail screen receives the news ID as detailID and a fixed lableID of 5.
		bundle.putInt("lableID", 5);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
