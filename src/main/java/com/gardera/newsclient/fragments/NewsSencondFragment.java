/*
 * Shows one column of news fetched from the server one page at a time and, in offline mode, also
 * saves each new row to the local database. onCreateView builds the footer and starts
 * GetDataAnsyTop with moreNum at 1. The task's string result is wrapped into a JSON object and
 * parsed by parseJson, which appends rows to newsInfoList. The first page calls initNewsView to
 * attach the adapter, the footer and click handling. Each footer click raises moreNum and fetches
 * the next page; a new adapter then covers the whole grown list.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyNewSencondAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSencondFragment extends Fragment{
	private MyNewListView listView = null;
	/**
	 * 本地数据库
	 */
	private NewAppDataBase db;
	private MyNewSencondAdapter adapter = null;
    private TextView mTextViewMore = null;
    private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
    /**
     * Column id sent to the server as the first argument of requestData, and stored with each
     * offline row.
     */
    private int requestId;
	/**
	 * Progress bar of this instance's own view.
	 */
	private RelativeLayout bar = null;
	/**
	 * Page number sent with each request, starting at 1; a footer click raises it, and an empty or
	 * cancelled later page lowers it again.
	 */
	private int moreNum = 1;
	private Context mContext;
    private String TAG = "NewsFragment";
    /**栏目名称*/
    private String lableName;


	public NewsSencondFragment() {
	}
	
	/**
	 * The no-argument constructor leaves mContext null until setmContext or onAttach sets it before
	 * onCreate, because initView builds a TextView from it.
	 */
	public NewsSencondFragment(Context context,int id, String label) {
        requestId = id;
        mContext = context;
        lableName = label;
	}
	
	public void setmContext(Context context){
		mContext = context;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(mContext == null){
			mContext = activity;
		}
	}
	
	public void setId(int id){
		requestId = id;
	}
	
	/**
	 * Saves the constructor values so onCreate can restore them when the fragment is rebuilt
	 * through the no-argument constructor.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putString("lableName", lableName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt falls back to the current requestId when the key is absent.
		if(savedInstanceState != null){
			requestId = savedInstanceState.getInt("requestId", requestId);
			lableName = savedInstanceState.getString("lableName");
		}
        // The footer built here is replaced when onCreateView calls initView again, so the footer
        // added to the list is the later one.
        initView();
  
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.new_fragment, container, false);
		listView = (MyNewListView)v.findViewById(R.id.news_topmian_page);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		bar = (RelativeLayout)v.findViewById(R.id.itemp);
		initView();

		db = new NewAppDataBase(mContext);
        // parseJson reads db during the task, so db has to be set before execute.
        new GetDataAnsyTop().execute(requestId);
		return v;
	}

	/**
	 * 获取异步的消息
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		/**
		 * Returns "" when cancelled before starting; otherwise it asks requestData for 10 items of
		 * page moreNum.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
	        if(!isCancelled()){
	        	result = HttpRequestUtil.requestData(params[0], 10, moreNum);
	        	Log.d(TAG, "the result doInBackground =========>"+result);
	        }

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			// An empty result hides the bar; for a later page it also steps moreNum back and
			// re-enables the footer.
			if(moreNum != 1 && (isCancelled() || TextUtils.isEmpty(result))){
				moreNum -= 1;
				mTextViewMore.setClickable(true);
				mTextViewMore.setFocusable(true);
				mTextViewMore.setText("查看更多");
			}
			if(!isCancelled() && !TextUtils.isEmpty(result)){
                // The body is wrapped under the key "News", so a body such as [{...},{...}]
                // becomes {"News":[{...},{...}]} and parseJson can read it as an array.
                String json = "{\"News\":"+result+"}";
                try {
                    parseJson(json);
                    // Rows from page 2 on are appended to the ones already in newsInfoList, so the
                    // new adapter covers all pages; the scroll target is (moreNum-1)*4, which is 4
                    // for page 2.
                    if(moreNum != 1){
						Log.d(TAG, "get data success");
						MyNewSencondAdapter adapter =
								new MyNewSencondAdapter(newsInfoList, mContext);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						int num = (moreNum -1) > 0 ? moreNum-1 : 0;
						num = num * 4;
						listView.setSelection(num);

						//允许点击
						mTextViewMore.setClickable(true);
						mTextViewMore.setFocusable(true);
						mTextViewMore.setText("查看更多");
					}else if(moreNum == 1) {
						initNewsView();
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
			}
		}

	}

    /**
     * json解析字符串
     * @param jsonSting
     * @throws Exception
     */
    private void parseJson(String jsonSting) throws Exception{
        try {
            JSONObject jobj = new JSONObject(jsonSting);
            JSONArray jsonObjs = jobj.getJSONArray("News");
            for(int i = 0; i < jsonObjs.length(); i++){
                JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
                int newId = jsonObj.getInt("NID");
                String newsBrTitle = jsonObj.getString("BrTitle");
                String newTitle = jsonObj.getString("NTitle");
                String smallImageUri = jsonObj.getString("SmallImage");
                String summary = jsonObj.getString("Summary");
                String date = jsonObj.getString("NewsTime");
                NewsInfo info = new NewsInfo();
                info.setNewsId(newId);
                info.setNewsTitle(newTitle);
                info.setNewsBrTitle(newsBrTitle);
                info.setNewsDescrption(summary);
                info.setNewsUrls(smallImageUri);
                info.setNewsDate(date);
                newsInfoList.add(info);
                // In offline mode a row is inserted only when queryOneListData does not return 1
                // for its id, so a news id seen again is not stored twice; the last column is
                // stored as an empty string.
                if( NewsApp.isOffLineModule)  {
					if (db.queryOneListData(newId)!=1) {
						db.insertOnelistInfo(String.valueOf(newId),
								lableName,
								newTitle,
								date,
								String.valueOf(requestId),
								smallImageUri,
								summary,
								"");
					}
				}

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	private void initView(){
		//初始化更多控件
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		if(CharConvernt.wpx == 1080){
			mTextViewMore.setHeight(85);
		} else if(CharConvernt.wpx == 720) {
			mTextViewMore.setHeight(75);
		} else {
			mTextViewMore.setHeight(65);
		}
	}


	/**
	 * Runs for the first page only and attaches the adapter and the footer; later pages only swap
	 * the adapter.
	 */
	private void initNewsView() {
		adapter =
				new MyNewSencondAdapter(newsInfoList, mContext);

		adapter.notifyDataSetInvalidated();
		listView.setAdapter(adapter);
		mTextViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreNum += 1;

				// The task's onPostExecute runs on the main thread after this handler returns, so
				// the footer is disabled below before any result arrives.
				new GetDataAnsyTop().execute(requestId);
				adapter.notifyDataSetChanged();
				//不在加载的时候禁止点击
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		listView.addFooterView(mTextViewMore);  //需要放在最后
		listView.setOnItemClickListener(listener);
	}

	/**
	 * No header is added here, so position p maps to newsInfoList index p-1. With no network, a
	 * row opens its saved content if the database has any, and otherwise opens NewsDetailActivity
	 * as in the online case; lableID is always sent as 0.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(TAG, "OnItemClickListener ===>"+position);
			if(view == mTextViewMore){
				return;
			}

			//打开新闻详细

			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
				int newsId = newsInfoList.get(position - 1).getNewsId();
				NewAppDataBase db = new NewAppDataBase(mContext);
				String value = db.queryOffLineData(newsId);
				if(!TextUtils.isEmpty(value)) {
					Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("detailID", newsId);
					bundle.putInt("lableID", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				int newsId = newsInfoList.get(position - 1).getNewsId();

				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	@Override
	public void onDestroy() {
		if(newsInfoList != null){
			newsInfoList.clear();
			newsInfoList = null;
		}

		super.onDestroy();
	}

}
