/*
 * Shows the child categories of one news category as a checklist and saves the user's choices to
 * the local database when the back image is tapped. onCreate reads the parent id and type name
 * from the intent and starts GetLableData, whose background step (requestData) fetches and parses
 * the list into titleList and posts message 0. MyHandler then attaches a ChooseLableAdapter on the
 * main thread. The adapter keys each row as "typeName;name;id;childFlag;sID" and records checkbox
 * changes in saveCheckedInfo and saveUnCheckedInfo. onClick inserts checked keys that are missing
 * from the database, deletes unchecked ones, then finishes.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChooseLableOnActivity extends Activity implements View.OnClickListener {
	private ImageView mImageViewBack;
	/**
	 * Each entry is "name;id;childFlag;sID". It is filled on the worker thread by requestData and
	 * read by the adapter only after message 0 arrives.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Maps a category name to its joined entry; written by requestData alongside titleList.
	 */
	private HashMap<String, String> titleMap = new HashMap<String, String>();
	private ListView mListView;
	private RelativeLayout bar;
	private MyHandler mHandler;
	private NewAppDataBase db;
	private RelativeLayout mLayoutTitlBg;
	// 保存已经选中的地方
	private ArrayList<String> saveCheckedInfo = new ArrayList<String>();
    /**
     * Keys the user has unchecked on this screen. A key here overrides a stored database selection
     * when rows redraw, and it is deleted from the database on back.
     */
    private ArrayList<String> saveUnCheckedInfo = new ArrayList<String>();
	
	private String TAG = "ChooseLableOnActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_choose);
		mHandler = new MyHandler();
		mLayoutTitlBg = (RelativeLayout)findViewById(R.id.layout_top);
		mImageViewBack = (ImageView)findViewById(R.id.more_pic_back);
		mListView = (ListView)findViewById(R.id.choose_lable);
		mListView.setDivider(null);
		bar = (RelativeLayout)findViewById(R.id.goverworks);
		mImageViewBack.setOnClickListener(this);
		initEverySkin();
		// The id is -1 when the intent carries none, and it is still sent as parentID.
		int requestId = getIntent().getIntExtra("id", -1);
		typeName = getIntent().getStringExtra("name");
		GetLableData getData = new GetLableData();
		getData.execute(requestId);
		// The adapter that reads db is built only by MyHandler on the main thread, which cannot
		// run before onCreate returns, so creating db after starting the task is still in time.
		db = new NewAppDataBase(this);
	}
	
	//每个界面的皮肤
	private void initEverySkin(){
		// Skin values 0 to 3 pick the title background, and only 2 also switches the back button
		// to the red selector. Any other value keeps the layout's defaults.
		if(ToolsUtil.CURRENT_SKIN == 0){
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}
	
	/**
	 * Shows the progress bar, runs requestData on a worker thread, then hides the bar. The list
	 * reaches the screen through MyHandler, not through the task result.
	 */
	private class GetLableData extends AsyncTask<Integer, Void, Void>{
        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
        	requestData(params[0]);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            bar.setVisibility(View.GONE);
            cancel(true);
        }
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so start and end pair up.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); //保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	public class ChooseLableAdapter extends BaseAdapter{
		
		private String TAG = "ChooseLableAdapter";
		private Context mContext;
		private int currentPage;
		private List<String> list;
		private LayoutInflater inflater;
		
		public ChooseLableAdapter(List<String> list, Context context){
			this.mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_fragment_choose_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.choose_lable_name);
				holder.box = (CheckBox)convertView.findViewById(R.id.choose_box);
				convertView.setTag(holder);  
			} else {
				holder = (ViewHolder)convertView.getTag();  
			}
			
			// value[0] is the display name. For example, entry "News;12;1;7" shows "News" and gets
			// the key "<typeName>;News;12;1;7".
			String[] value = list.get(position).split(";");
			final String temp = typeName+";"+list.get(position);
			holder.name.setText(value[0]);
			// Clearing the listener before setChecked stops a recycled row's old listener from
			// firing and changing the two lists while state is restored.
			holder.box.setOnCheckedChangeListener(null);
			holder.box.setClickable(true);
			// When a key is in both lists, the unchecked list wins.
			holder.box.setChecked(saveCheckedInfo.contains(temp) && !saveUnCheckedInfo.contains(temp));
			// A key may be added again on each redraw. onClick inserts only keys the database
			// lacks, so repeats are not stored twice.
			if(db.queryOneData(typeName, value[0]) == 1){//已经保存过了，就选中
				// A saved row the user has unchecked on this screen stays unchecked when redrawn.
				if(!saveUnCheckedInfo.contains(temp)){
					holder.box.setChecked(true);
					saveCheckedInfo.add(temp);
				}
				// When the first row is already saved, tapping cannot toggle it.
				if(position == 0){
					holder.box.setClickable(false);
				}
			}
			//为选择框添加状态变化监听器
			holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking moves the key from the checked list to the unchecked list, and
					// checking does the reverse. The two lists together are the only record of
					// changes until onClick saves them.
					if(!isChecked){
						for(int i=0; i<saveCheckedInfo.size(); i++){
							if(temp.equals(saveCheckedInfo.get(i))){
								saveCheckedInfo.remove(i);
							}
						}
						saveUnCheckedInfo.add(temp);
					}else{
						saveUnCheckedInfo.remove(temp);
						saveCheckedInfo.add(temp);
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			TextView work;
			TextView name;
			CheckBox box;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.more_pic_back:
			Log.d(TAG, "get data saveUnCheckedInfo===>" +  saveUnCheckedInfo.size());
			//已经选中的存入数据库
			if(saveCheckedInfo.size() > 0){
				for(int i=0; i<saveCheckedInfo.size(); i++){
					Log.d(TAG,"get data ===>" + saveCheckedInfo.get(i));
					// After the split, temp[0] is typeName, temp[1] the name, then the id, child
					// flag and sID.
					String[] temp = saveCheckedInfo.get(i).split(";");
					//判断数据库有数据吗？有就不存，没有在存，点击返回直接处理数据库
					if(db.queryOneData(typeName, temp[1]) != 1){
						db.insertTitle(temp[0], temp[1], temp[2], temp[3], temp[4]);
						Log.d(TAG, "don't need insert db" );
					}
				}
			}
			//从数据库中删除未选中的选项
			if(saveUnCheckedInfo.size() >0){
				for(int i=0; i<saveUnCheckedInfo.size();i++){
					Log.d(TAG,"get data ===>" + saveUnCheckedInfo.get(i));
					String[] temp = saveUnCheckedInfo.get(i).split(";");
		            // Deletes rows whose m_key equals the name at temp[1]. Inserts run first, so a
		            // key unchecked after being checked ends up deleted.
		            String whereClause = "m_key=?"; 
		            String[] whereArgs = {temp[1] + ""};
		            db.delete(whereClause, whereArgs);
				}
			}
			//标志set为false，可以点击
			ToolsUtil.setComeFromBack(false);
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 数据加载完成后刷新列表
	 * */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
            	 Log.d("TAG","get data success");
            	 // Runs on the main thread, so the adapter sees titleList only after requestData
            	 // has finished filling it.
            	 ChooseLableAdapter adapter = new ChooseLableAdapter(titleList, ChooseLableOnActivity.this);
            	 mListView.setAdapter(adapter);
                break;

            default:
                break;
            }
        }
    }
    
    private String typeName;
    /**
     * Posts {"parentID": id} and wraps the reply array under "sx" so that JSONObject can parse it.
     * Message 0 is sent only for a non-empty reply. On a JSONException the entries parsed so far
     * stay in titleList, but no message is sent, so the list is never shown. The returned value is
     * the shared field itself.
     */
    private ArrayList<String> requestData(int id){
		try {
			JSONStringer vehicle = new JSONStringer().object()                               
					.key("parentID").value(id)
					.endObject();
			String jsonString = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
			Log.e("TAG", "result ============>" + jsonString);
			
			if(!TextUtils.isEmpty(jsonString)){
				/******协会 不要的*******************/
				jsonString  = "{\"sx\":" + jsonString + "}";
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonObjs = jsonObject.getJSONArray("sx");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				    int sNewsClassID = jsonObj.getInt("SNewsClassID");
					String sNewsClassName = jsonObj.getString("SNewsClassName");
					String sIsChildNodes = jsonObj.getString("SIsChildNodes");
					String sID =  jsonObj.getString("SID");
					//把数据放到map中，把title,和id拼在一起
					String temp = sNewsClassName+";"+sNewsClassID+";"+sIsChildNodes+";"+sID;
					// Entries whose name equals this fixed string are left out of both
					// collections.
					if(!"\u534f\u4f1a".equals(sNewsClassName)){
						titleMap.put(sNewsClassName, temp);
						titleList.add(temp);
					}
				}
				mHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return titleList;
	}
   
}
