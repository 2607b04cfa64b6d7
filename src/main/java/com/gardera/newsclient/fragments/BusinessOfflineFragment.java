/*
 * Shows a list of rows read from the local database and opens a page for the row the user taps.
 * onCreateView builds the views, the handler and the database helper, then starts GetDataAnsyTop,
 * which queries rows for requestName and requestId on a background thread. Its onPostExecute posts
 * message 1 to MyHandler, which attaches an adapter and the click listener. Each row is one
 * semicolon-separated string whose third field decides between an in-app page and an external
 * link. onDestroy empties and nulls the shared list, and the handler checks for that before using
 * it.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyBusinessAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.ui.BusinessOfflinePageActivity;
import com.gardera.newsclient.ui.BusinessThirdPageActivity;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

/**
 * 离线-业务指南
 */
public class BusinessOfflineFragment extends Fragment {   
    /**
     * Progress view of this instance's layout, set in onCreateView.
     */
    private RelativeLayout bar;
    /**
     * Created in onCreateView, so it is bound to the UI thread's looper and handleMessage may
     * touch the list view.
     */
    private MyHandler mHandler;
    private MyNewListView listView;
    private String result;
    private MyBusinessAdapter adapter;
    /**
     * The background query replaces this reference with a new list, onDestroy sets it to null, and
     * the click listener and handler index into whichever list it holds.
     */
    private ArrayList<String> mWorkInfoList = new ArrayList<String>();
    private int requestId;
    
    private String requestName;
    private Context mContext;
 private String TAG = "BusinessFragment";
    /*
     * 数据库
     */
  
    private NewAppDataBase db;

    /**
     * A context given here takes precedence, because onAttach fills mContext only when it is still
     * null; a fragment recreated through the empty constructor gets requestId and requestName back
     * from the saved state in onCreate.
     */
    public BusinessOfflineFragment(Context context, int requestId, String requestName) {
        this.requestId = requestId;
        this.mContext = context;
        this.requestName = requestName;
    }

    public BusinessOfflineFragment() {
    }
 public void setmContext(Context mc){
        mContext = mc;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
    }

    // 设置需要请求的ID
    public void setId(int id) {
        requestId = id;
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current requestId when the key is absent; requestName has no
            // fallback and becomes null if the key is missing.
            requestId = savedInstanceState.getInt("requestId", requestId);
            requestName = savedInstanceState.getString("requestName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestId", requestId);
        outState.putString("requestName", requestName);
    }
    
    /**
     * Paired with onPageEnd in onPause, so the analytics page is counted only while the fragment
     * is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        /** 统计页面**/
		MobclickAgent.onPageStart("MainScreen");
    }
    @Override
    public void onPause() {
        super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.busniess_fragment, container, false);
       
        listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
        // A fully transparent cache colour hint stops the list from painting a solid colour behind
        // rows while scrolling.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        bar = (RelativeLayout) view.findViewById(R.id.itemp);
        listView.setDivider(null);
 
        
        mHandler = new MyHandler();
        // The helper must exist before the task starts, since doInBackground reads from it;
        // mContext is set by now because onAttach runs before onCreateView.
        db = new NewAppDataBase(mContext);
        // Every view creation starts a new query, so coming back to this fragment reloads the
        // rows.
        new GetDataAnsyTop().execute(requestId);
      
        return view;
    }

    /**
     * Wraps the current list in a new adapter and wires the click listener; it is only reached
     * from the handler after the query has finished.
     */
    private void initView() {
        adapter = new MyBusinessAdapter(mWorkInfoList, mContext);
        adapter.notifyDataSetInvalidated();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows without a link open the cached page; rows
			// with a link do nothing.
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
				// 无网络时读取本地缓存
				String value = mWorkInfoList.get(position - 1);
	            // Example: "12;Title;;3" splits into four parts and temp[2] is empty, so the
	            // offline page opens with the whole string "12;Title;;3".
	            String[] temp = value.split(";");
	          
	            // A field holding the literal text "null" counts as no link, the same as an empty
	            // one.
	            if (temp[2].equals("null") || TextUtils.isEmpty(temp[2])) {
					Intent intent = new Intent(mContext, BusinessOfflinePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
	            }
			}else{
				 // Tap positions run one ahead of list indexes, so position 1 reads element 0.
				 String value = mWorkInfoList.get(position - 1);
	            String[] temp = value.split(";");
	          
	            if (temp[2].equals("null") || TextUtils.isEmpty(temp[2])) {
	                Intent intent = new Intent(mContext, BusinessThirdPageActivity.class);
	                Bundle bundle = new Bundle();
	                bundle.putString("value", value);
	                intent.putExtras(bundle);
	                startActivity(intent);
	            } else {
	                // Any other third field is parsed as a URI and handed to whatever app handles
	                // ACTION_VIEW.
	                Uri uri = Uri.parse(temp[2]);
	                Intent it = new Intent(Intent.ACTION_VIEW, uri);   
	                startActivity(it);
	                // The come-from-back flag is raised only on this external-link path, not when
	                // an in-app page is opened.
	                ToolsUtil.setComeFromBack(true);
	            }
			}
            
        }

    };
  
    
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Object doInBackground(Integer... params) {
            // A task cancelled before its work starts returns an empty string without touching the
            // database.
            if (isCancelled()) {
                return "";
            }
        
            // Runs off the UI thread and swaps in the query result as the whole list; "-101" is
            // passed unchanged as the third argument.
            mWorkInfoList = db.queryBusiAllData(requestName, params[0], "-101");
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The progress view is hidden even for a cancelled task; only the list update is
            // skipped.
            bar.setVisibility(View.GONE);
            if (!isCancelled()) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
   

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // onDestroy may have nulled the list before this message arrived.
                if (mWorkInfoList == null) {
                    break;
                }
                Log.d(TAG, "get data success");
                // initView attaches an adapter and the listener; the next two lines attach a
                // second adapter over the same list, and the listener stays in place.
                initView();
                adapter = new MyBusinessAdapter(mWorkInfoList, mContext);
                listView.setAdapter(adapter);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A message still queued for MyHandler after this finds the list null and does nothing.
        if (mWorkInfoList != null) {
            mWorkInfoList.clear();
            mWorkInfoList = null;
        }
        super.onDestroy();
    }

}
