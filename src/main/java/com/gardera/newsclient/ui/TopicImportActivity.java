/*
 * Loads the topic categories whose parent ID is 35 and lets the user open one. GetDataTopicImport
 * shows the progress bar and calls requestNewsDetail off the main thread. That method wraps the
 * response array and has parseJson append one "ID;name" string per entry to mWorkInfoList.
 * parseJson then posts message 1 to MyHandler, which wraps that list in MyGoverAdapter on the main
 * thread. A tapped row sends its "ID;name" string as the "value" extra to
 * BusinessThirdPageActivity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TopicImportActivity extends Activity implements AdapterView.OnItemClickListener {
	private ArrayList<String> mWorkInfoList = new ArrayList<String>();
	private String result;

	private ListView mListView;
	private MyHandler mHandler;
	private MyGoverAdapter adapter;
	private String TAG = "GoverDWorkActivity";
	private RelativeLayout bar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_business_top);
        bar=(RelativeLayout) findViewById(R.id.busesstp);
        mListView = (ListView) findViewById(R.id.goverWorkInfo);
		mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        // The handler is created here on the main thread so its messages run there, and it must
        // exist before the task starts because parseJson sends to it from the background.
        mHandler = new MyHandler();
		new GetDataTopicImport().execute();
    }

	/**
	 * 后台加载专题分类列表，加载期间显示进度条
	 */
	private class GetDataTopicImport extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			requestNewsDetail(35);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			super.onPostExecute(result);
			this.cancel(true);
		}
	}
	
	 private void requestNewsDetail(int parentID) {

			try {
				JSONStringer vehicle = new JSONStringer()
						.object()
						.key("parentID").value(parentID).endObject();
				result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
				// An empty or null response skips parsing, so no message is sent and the list
				// stays without an adapter, while the bar is still hidden afterwards.
				if (!TextUtils.isEmpty(result)) {
					// The service answers with a bare array and JSONObject only parses an object,
					// so "[{...}]" becomes {"Topic":[{...}]} and parseJson reads it back by that
					// key.
					result = "{\"Topic\":" + result + "}";
					parseJson(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
     * 解析接口返回的分类json，每项以 "ID;名称" 的形式存入列表
     * 
     * @param jsonSting
     * @throws Exception
     */
    private void parseJson(String jsonSting) throws Exception {
    	Log.d(TAG, "parseJson  numberList ===>" + jsonSting);
        try {
            JSONObject object = new JSONObject(jsonSting);
            JSONArray jsonObjs = object.getJSONArray("Topic");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                int sNewsClassID = jsonObj.getInt("SNewsClassID");
                String sNewsClassName= jsonObj.getString("SNewsClassName");              
                Log.d(TAG, "parseJson  sNewsClassID ===>" + sNewsClassID);
                Log.d(TAG, "parseJson  sNewsClassName ===>" + sNewsClassName);
              // For SNewsClassID 12 and name "Local" this stores "12;Local"; getView splits on ";"
              // and shows the second part, so a name that itself holds ";" is cut at that point.
              String string = String.valueOf(sNewsClassID)+";"+sNewsClassName;
               mWorkInfoList.add(string);
            }
            Log.d("TAG mWorkInfoList ===", "mWorkInfoList==>" + mWorkInfoList);
            // The message goes out only once the whole array has been read; a JSONException on any
            // entry is caught below, so rows added before it are never shown.
            mHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据加载成功后设置列表适配器
     *
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Log.d(TAG, "get data success");
                    // The adapter keeps the list it is given rather than a copy, so it sees
                    // everything parseJson appended.
                    TopicImportActivity.this .adapter=new MyGoverAdapter(mWorkInfoList, TopicImportActivity.this );
                    mListView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
         // Rows map one to one onto mWorkInfoList, so the position indexes it directly.
         String value = mWorkInfoList.get(position);
         Intent intent=new Intent(TopicImportActivity. this, BusinessThirdPageActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("value", value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the same {"parentID":n} body as requestNewsDetail but sends "GetFenGong" to
     * HttpUrls.NEWS, returning the raw response; any exception is printed and "" is returned.
     */
    public String requestData(int workId) {

    	String result ="";
        try {
        	JSONStringer vehicle = new JSONStringer()
			.object()
			.key("parentID").value(workId).endObject();
		result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS, "GetFenGong", vehicle);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    
    }


	/**
	 * Binds each "ID;name" entry to a row that shows only the name.
	 */
	public class MyGoverAdapter extends BaseAdapter {

		private  List<String> list;
		private LayoutInflater inflater;
		private Context mContext;
		private int currentPage;
		

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public MyGoverAdapter( List<String> list, Context context) {
			mContext = context;
			this.list = list;
			 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 Log.d(TAG, " MyNewsAdapter ==>" + list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
			// skip the findViewById lookups.
			if(convertView == null){
				
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_business_item, null);
				
				holder.work = (TextView) convertView.findViewById(R.id.gover_detail_work);
				holder.name = (TextView) convertView.findViewById(R.id.gover_detail_name);
			    holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String string = list.get(position);
			String[] string2 =string.split(";");
			// The second text view is always hidden, leaving the name as the only text.
			holder.name.setVisibility(View.GONE);
			// string2[1] is the text after the first ";", passed through ToDBC before display; an
			// entry without ";" has no such part.
			holder.work.setText(CharConvernt.getSingleTon().ToDBC(string2[1]));
			String title = holder.work.getText().toString();
			int tlen = title.length();
			// Names longer than 15 characters after conversion are cut to their first 15; a
			// 20-character name loses its last 5.
			if (tlen > 15) {
				title = title.substring(0, 15);
			}
			holder.work.setText(title);
			holder.icon.setBackgroundResource(R.drawable.yuan);
			
			return convertView;
		}

       public class ViewHolder
		{
			TextView name;
			TextView work;
			ImageView icon;
		}
	}
}
