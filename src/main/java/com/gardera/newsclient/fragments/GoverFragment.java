/*
 * Loads one of three kinds of content from the server, chosen in onCreateView by requestName: "职能"
 * fetches an HTML body into a web view, "分工" fetches the rows under the fixed parent 642, and any
 * other name fetches the child entries of requestId. Each list task shows the progress view, makes
 * its request in doInBackground, then in onPostExecute wraps the returned array, parses it into
 * semicolon-separated strings in mWorkInfoList and builds the list adapter. When
 * NewsApp.isOffLineModule is set, parsed rows are also written to the database, and the HTML body
 * to the database and a file. A tap opens an in-app detail page or the row's link in an external
 * viewer, depending on network state, requestName and the row's link field.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyGoverAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.ui.GoverDWorkDetailTestActivity;
import com.gardera.newsclient.ui.GoverDetailOfflineActivity;
import com.gardera.newsclient.ui.GoverInfoOtherActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsDetailActivity2;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 在网功能
 */
public class GoverFragment extends Fragment {
    /**
     * Each instance keeps its own; onCreateView points it at that layout's progress view.
     */
    private RelativeLayout bar;
    private MyHandler mHandler;
    private MyNewListView listView;
    /**
     * Shared response text written by every background request and by requestWorkDetail, so it
     * holds whichever response arrived last.
     */
    private String result;
    private MyGoverAdapter adapter;
    /**
     * Filled by parseJson or parseJsons; the adapter built in initGoverView wraps this same list,
     * and onDestroy clears and nulls it.
     */
    private ArrayList<String> mWorkInfoList = new ArrayList<String>();
    private int moreNum = 1;
    private int requestId;
    private String requestName;
    private Context mContext;

    // 职能界面用的webview和缓存处理类

    private SaveFileUtil saveFileUtil;
    /**
     * HTML body taken from the "NContents" field in requestWorkDetail and rendered by MyHandler.
     */
    private String mContents;
    private WebView mWebView;

    /*
     * 数据库
     */
    private NewAppDataBase db;

    /**
     * A context passed here wins over onAttach, which fills mContext only when it is null.
     */
    public GoverFragment(Context context, int requestId, String requestName) {
        this.requestId = requestId;
        this.mContext = context;
        this.requestName = requestName;
    }

    public GoverFragment() {
    }
    public void setmContext(Context mContext) {
		this.mContext = mContext;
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
        // Restores only while requestName is still unset, as after recreation through the empty
        // constructor; values from the three-argument constructor are kept.
        if (savedInstanceState != null && requestName == null) {
            requestId = savedInstanceState.getInt("requestId");
            requestName = savedInstanceState.getString("requestName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestId", requestId);
        outState.putString("requestName", requestName);
    }
    
    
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
        View view = inflater.inflate(R.layout.gover_fragment, container, false);
        mWebView = (WebView) view.findViewById(R.id.goverDetailInfo);
        // Lets page scripts open windows, and decodes pages that declare no charset as UTF-8.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        bar = (RelativeLayout) view.findViewById(R.id.itemp);
        mHandler = new MyHandler();
        
        // ...........数据库初始化...........//
        db = new NewAppDataBase(mContext);
        // ...........初始化缓存工具类...........//

        saveFileUtil = new SaveFileUtil(mContext);
        // The web-view mode hides the list; the 分工 mode always asks for parent 642 whatever
        // requestId holds; every other name asks for the children of requestId.
        if (requestName.equals("职能")) {
            mWebView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            new GetDataGoveOne().execute(requestId);
        } else if (requestName.equals("分工")) {
            new GetDataAnsyGov().execute(642);
        } else {
            new GetDataAnsyTop().execute(requestId);
        }
        return view;
    }
   
    /**
     * Turns each object of the WorkInfo array into
     * "SID;SNewsClassName;SRemarks;SOrder;SNewsClassID;STheChainAddress", so index 4 is the class
     * id and index 5 the link read by the click listener. Example: SID 7, name "A", remarks "r",
     * order "1", class id 30 and a JSON null link give "7;A;r;1;30;null", because getString turns
     * a JSON null into "null". A JSONException ends the loop, is only printed, and keeps the rows
     * added before it.
     */
    private void parseJson(String jsonSting) throws Exception {

        Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
        try {
            JSONObject listArrayJson = new JSONObject(jsonSting);
            JSONArray jsonObjs = listArrayJson.getJSONArray("WorkInfo");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                int sID = jsonObj.getInt("SID");
                String sNewsClassName = jsonObj.getString("SNewsClassName");
                String sRemarks = jsonObj.getString("SRemarks");
                String sOrder = jsonObj.getString("SOrder");
                int sNewsClassID = jsonObj.getInt("SNewsClassID");
                String sTheChainAddress = jsonObj.getString("STheChainAddress");
                String workInfo = sID + ";" + sNewsClassName + ";" + sRemarks + ";" + sOrder + ";" + sNewsClassID
                        + ";" + sTheChainAddress;
                mWorkInfoList.add(workInfo);
                // A row is saved only in offline module mode, and only when queryOneListData for
                // its SID does not return 1.
                if (NewsApp.isOffLineModule) {
                    if (!(db.queryOneListData(sID) == 1)) {
                        // 保存数据到本地
                        db.insertOnelistInfo(String.valueOf(sID), requestName, sNewsClassName, sRemarks,
                                String.valueOf(requestId), sTheChainAddress, sOrder, String.valueOf(sNewsClassID));
                    }
                }
            }
            // Message 1 has one meaning in MyHandler, loading mContents into the web view, so
            // after a list load it renders whatever mContents holds; only requestWorkDetail sets
            // that field.
            mHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as parseJson for the 分工 response, with rows laid out as
     * "NCName;NCNameDesc;NCID;NCSummary"; taps pass the whole row on, so this order is what the
     * detail pages receive.
     */
    private void parseJsons(String jsonSting) throws Exception {

        Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
        try {
            JSONObject listArrayJson = new JSONObject(jsonSting);
            JSONArray jsonObjs = listArrayJson.getJSONArray("WorkInfo");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                String nCName = jsonObj.getString("NCName");
                int nCID = jsonObj.getInt("NCID");
                String nCSummary = jsonObj.getString("NCSummary");
                String nCNameDesc = jsonObj.getString("NCNameDesc");
                String workInfo = nCName + ";" + nCNameDesc + ";" + nCID + ";" + nCSummary;
                mWorkInfoList.add(workInfo);
                // 离线模式下保存领导行，GoverOfflineFragment 按 "id;姓名;职务" 读回
                if (NewsApp.isOffLineModule && db.queryOneListData(nCID) != 1) {
                    db.insertOnelistInfo(String.valueOf(nCID), requestName, nCName, nCNameDesc,
                            String.valueOf(requestId), "", "", "");
                }

            }
            mHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a new adapter over mWorkInfoList, gives it the current requestName through
     * setCurrentModle and attaches the click listener; both list tasks call it once parsing
     * returns.
     */
    private void initGoverView() {
        adapter = new MyGoverAdapter(mWorkInfoList, mContext);
        adapter.setCurrentModle(requestName);
        adapter.notifyDataSetInvalidated();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Offline, 分工 rows open the cached detail page,
			// and other rows open the news detail only when they have no link.
			if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
				// 无网络时使用本地缓存
				if (requestName.equals("分工")) {
					// Tap positions run one ahead of list indexes, so position 1 reads element 0.
					String workInfo = mWorkInfoList.get(position-1);
					Intent intent = new Intent(mContext, GoverDetailOfflineActivity.class);			
					Bundle bunde = new Bundle();
					bunde.putString("workInfo", workInfo);
					intent.putExtras(bunde);
					startActivity(intent);
				}else{
					String value = mWorkInfoList.get(position - 1);
					String[] temp = value.split(";");
					// Field 5 is the link and field 4 the SNewsClassID sent as detailID; for
					// "7;A;r;1;30;null" this opens detail 30.
					if(temp[5].equals("null") || TextUtils.isEmpty(temp[5])){
						String workId = temp[4];
						Intent intent = new Intent(mContext, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("detailID", Integer.parseInt(workId));
						// Offline, only 处室 gets lableID -1; online, 厅直 and 协会 get it too and open
						// NewsDetailActivity2 instead.
						if (requestName.equals("处室")) {
							bundle.putInt("lableID", -1);
							
						}else{
							bundle.putInt("lableID", 2);
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}else{
				if (requestName.equals("分工")) {
                    String value = mWorkInfoList.get(position - 1);
                    // Online 分工 rows open a different page than offline ones, still carrying the
                    // whole row string.
                    Intent intent = new Intent(mContext, GoverDWorkDetailTestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("workInfo", value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    String[] value = mWorkInfoList.get(position - 1).split(";");
                    if (value[5].equals("null") || TextUtils.isEmpty(value[5])) {
                        String workId = value[4];
                        // 信息公开 sends field 0, the SID, as a string rather than the class id.
                        if (requestName.equals("信息公开")) {
                        	 // 信息公开
                            Intent intent = new Intent(mContext, GoverInfoOtherActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("workInfo", value[0]);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            
                        } else {
                            Intent intent;// 其他
                            Bundle bundle = new Bundle();
                            bundle.putInt("detailID", Integer.parseInt(workId));
                            // These three names use NewsDetailActivity2 with lableID -1; every
                            // other name uses NewsDetailActivity with lableID 2.
                            if (requestName.equals("处室")||requestName.equals("厅直")||requestName.equals("协会")) {
                            	 intent = new Intent(mContext, NewsDetailActivity2.class);
                                 bundle.putInt("lableID", -1);
                            }else{
                            	intent = new Intent(mContext, NewsDetailActivity.class);
                                 bundle.putInt("lableID", 2);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } else {
                        // A link that is neither empty nor "null" goes to whatever app handles
                        // ACTION_VIEW, and only this path raises the come-from-back flag.
                        Uri uri = Uri.parse(value[5]);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);   
                        startActivity(it);
                        ToolsUtil.setComeFromBack(true);
                    }
                }
			}
        }

    };

    /**
     * Runs on the GetDataGoveOne background thread: it posts {"ncID":641} to GetFunction, reads
     * NContents and queues message 1 so MyHandler renders the page on the UI thread. The message
     * is queued before any caching, so the page still shows if the database or file write fails.
     * Every exception is caught and printed, and an empty response sends nothing, leaving the web
     * view unchanged.
     */
    private void requestWorkDetail(int ncID) {
        try {
            JSONStringer vehicle = new JSONStringer().object().key("ncID").value(641).endObject();

            result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS, "GetFunction", vehicle);
            if (!TextUtils.isEmpty(result)) {
                JSONObject listArrayJson = new JSONObject(result);
                mContents = listArrayJson.getString("NContents");
                mHandler.sendEmptyMessage(1);
                Log.d("TAG", "=================>" + mContents);
                if (NewsApp.isOffLineModule) {
					// In offline module mode the body is stored only when id 641 is not already
					// recorded: a database row with empty text fields, plus a file named "641"
					// holding the HTML.
					if (!(db.queryOneListData(641) == 1)) {
						// 存储缓存文件
						db.insertOnelistInfo(String.valueOf(641), requestName, "", "", String.valueOf(requestId), "","", "");
						saveFileUtil.saveToSdCard("641", mContents);
					}
				}
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void saveNewsInfo() {
	}
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, String> {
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
                // The request body is {"parentID": requestId}, with requestId passed in through
                // execute in onCreateView.
                JSONStringer vehicle = new JSONStringer().object().key("parentID").value(params[0]).endObject();
                // vehicle为传入的JSON对象
                // 第二个参数为协议中定义的方法名称
                result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            bar.setVisibility(View.GONE);
            if (!isCancelled()) {
                Log.d("TAG", "the result =========>" + result);
                if (!TextUtils.isEmpty(result)) {
                    // The server replies with a bare JSON array, and wrapping it as an object lets
                    // parseJson read it with getJSONArray("WorkInfo"); "[{...}]" becomes
                    // "{"WorkInfo":[{...}]}".
                    String s = "{\"WorkInfo\":" + result + "}";
                    try {
                        // parseJson catches its own JSONException, so a malformed reply still
                        // reaches initGoverView with the rows parsed before the error.
                        parseJson(s);
                        // moreNum starts at 1 and this class never changes it, so loads go through
                        // initGoverView.
                        if (moreNum != 1) {
                            Log.d("TAG", "get data success");
                            Log.d("TAG", "get data success newsInfoList ==>" + mWorkInfoList.size());
                            MyGoverAdapter mAdapter = new MyGoverAdapter(mWorkInfoList, mContext);
                            mAdapter.setCurrentModle(requestName);
                            listView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else if (moreNum == 1) {
                            initGoverView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
    /**
     * 分工
     */
    private class GetDataAnsyGov extends AsyncTask<Integer, Void, String> {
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
                // Uses the key "parentId" and the fixed 642 whatever value was passed to execute.
                JSONStringer vehicle = new JSONStringer().object().key("parentId").value(642).endObject();
                result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK_GOV, "GetLeader", vehicle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
           
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            bar.setVisibility(View.GONE);
            if (!isCancelled()) {
                Log.d("TAG", "the result =========>" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Same wrapping as in GetDataAnsyTop, parsed by parseJsons into the four-field
                    // layout.
                    String s = "{\"WorkInfo\":" + result + "}";
                    try {
                        parseJsons(s);
                        if (moreNum != 1) {
                            Log.d("TAG", "get data success");
                            Log.d("TAG", "get data success newsInfoList ==>" + mWorkInfoList.size());
                            MyGoverAdapter mAdapter = new MyGoverAdapter(mWorkInfoList, mContext);
                            mAdapter.setCurrentModle(requestName);
                            listView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else if (moreNum == 1) {
                            initGoverView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
            }
        }
    }

    /**
     * 进入到职能界面，有缓存，缓存放在sd卡中
     */
    private class GetDataGoveOne extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Integer... params) {
            // All of the web-view mode's work happens here; the page update arrives through
            // MyHandler, not through onPostExecute.
            requestWorkDetail(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hides the progress view whether or not a body was received.
            bar.setVisibility(View.GONE);
            super.onPostExecute(result);
            cancel(true);
        }
    }

    /**
     * Created in onCreateView and so bound to the UI thread's looper; the web view is therefore
     * updated on the UI thread even though requestWorkDetail posts from a background thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Log.d("TAG", "get data success");
                // No base URL or history URL is given, and the HTML is decoded as UTF-8.
                mWebView.loadDataWithBaseURL(null, mContents, "text/html", "utf-8", null);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the parsed rows when the fragment is destroyed.
        if (mWorkInfoList != null) {
            mWorkInfoList.clear();
            mWorkInfoList = null;
        }
        super.onDestroy();
    }

}
