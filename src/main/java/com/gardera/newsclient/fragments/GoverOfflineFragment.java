/*
 * Shows one government section either as an HTML page in a WebView or as a list of rows read from
 * the local database, for use without a network. onCreateView picks the path by requestName. For
 * "职能", GetDataGoveOne reads stored HTML off the main thread and MyHandler loads it into the
 * WebView. For any other name, GetDataAnsyTop fills mWorkInfoList from NewAppDataBase and its
 * onPostExecute hands the list to initGoverView. Each row is a semicolon-separated string that the
 * item listener splits to choose a detail screen, an external link or nothing, depending on
 * network state and requestName.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyGoverAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.ui.GoverDWorkDetailTestActivity;
import com.gardera.newsclient.ui.GoverDetailOfflineActivity;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.io.IOException;
import java.util.ArrayList;

public class GoverOfflineFragment extends Fragment {

    private int requestId;
    private Context mContext;
    private MyGoverAdapter adapter;
    private String requestName;
    private int moreNum = 1;
    private SaveFileUtil saFileUtil;
    /**
     * Each instance shows and hides the bar belonging to its own view.
     */
    private RelativeLayout bar;

    private MyNewListView listView;
    /**
     * Rows as semicolon-separated strings. GetDataAnsyTop replaces the whole list with the
     * database query, and onDestroy sets it to null, which is why onPostExecute checks for null.
     */
    private ArrayList<String> mWorkInfoList = new ArrayList<String>();
    /**
     * HTML written by GetDataGoveOne on a background thread and read by MyHandler on the main
     * thread.
     */
    private String mContents;
    private WebView mWebView;
    private MyHandler mHandler;
    private String result;
    private NewAppDataBase db;

    public GoverOfflineFragment() {
        super();
    }

    /**
     * These values live in fields and are kept in the saved instance state. An instance built
     * with the no-argument constructor and no saved state has requestName null; mContext is then
     * taken from the activity in onAttach.
     */
    public GoverOfflineFragment(Context mContext, int rId, String requestName) {
        super();
        this.requestId = rId;
        this.mContext = mContext;
        this.requestName = requestName;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so mContext is non-null by the time the
        // database, file helper and adapters are built from it.
        if (mContext == null) {
            mContext = activity;
        }
    }

    public void setId(int id) {
        requestId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the constructor left requestName unset, so values passed to the
        // constructor win over saved ones.
        if (savedInstanceState != null && requestName == null) {
            requestName = savedInstanceState.getString("requestName");
            requestId = savedInstanceState.getInt("requestId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("requestName", requestName);
        outState.putInt("requestId", requestId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both with the same
        // page name.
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
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        bar = (RelativeLayout) view.findViewById(R.id.itemp);

        // Created here on the main thread, so its messages are handled on the main looper and
        // handleMessage may touch the WebView.
        mHandler = new MyHandler();

        db = new NewAppDataBase(mContext);

        saFileUtil = new SaveFileUtil(mContext);
        // requestName must be non-null here, either from the constructor or restored in onCreate.
        // "职能" shows the WebView and hides the list; every other name keeps the layout's defaults
        // and loads list rows.
        if (requestName.equals("职能")) {
            mWebView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            new GetDataGoveOne().execute(requestId);
        } else {
            new GetDataAnsyTop().execute(requestId);
        }

        return view;
    }

    private void initGoverView() {
        // An empty result shows a toast and leaves the list without an adapter, so the item
        // listener is never attached.
        if (mWorkInfoList.size() > 0) {
            adapter = new MyGoverAdapter(mWorkInfoList, mContext);
            adapter.setCurrentModle(requestName);
            adapter.notifyDataSetInvalidated();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);
        } else {
            Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // With no network, "分工" rows open the offline detail screen with the whole row string.
            // Other rows open NewsDetailActivity only when field 5 is "null" or empty; rows with a
            // link do nothing.
            if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
                if (requestName.equals("分工")) {
                    // The list index is position minus one, so the first data row maps from
                    // position 1 to index 0.
                    String workInfo = mWorkInfoList.get(position - 1);
                    Intent intent = new Intent(mContext,GoverDetailOfflineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("workInfo", workInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Field 4 holds the numeric id passed as detailID and field 5 a link. A row
                    // with fewer than six fields makes value[5] throw. Example: "a;b;c;d;42;null"
                    // opens detail 42.
                    String[] value = mWorkInfoList.get(position - 1).split(";");
                    if (value[5].equals("null") || TextUtils.isEmpty(value[5])) {
                        String workId = value[4];
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("detailID", Integer.parseInt(workId));
                        // "处室" rows get lableID -1; all others get 2.
                        if (requestName.equals("处室")) {
                            bundle.putInt("lableID", -1);
                        } else {
                            bundle.putInt("lableID", 2);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

            } else {
                // With a network, "分工" rows open GoverDWorkDetailTestActivity instead of the
                // offline screen.
                if (requestName.equals("分工")) {
                    String workInfo = mWorkInfoList.get(position - 1);
                    Intent intent = new Intent(mContext,
                            GoverDWorkDetailTestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("workInfo", workInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    String[] value = mWorkInfoList.get(position - 1).split(";");
                    // A non-empty link other than the text "null" is opened with ACTION_VIEW by
                    // whichever app handles the URI. The comeFromBack flag is raised after the
                    // activity is started.
                    if (!value[5].equals("null")
                            && !TextUtils.isEmpty(value[5])) {
                        Uri uri = Uri.parse(value[5]);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        ToolsUtil.setComeFromBack(true);
                    } else {
                        // "信息公开" rows without a link do nothing.
                        if (!requestName.equals("信息公开")) {
                            String workId = value[4];
                            Intent intent = new Intent(mContext,
                                    NewsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("detailID", Integer.parseInt(workId));
                            if (requestName.equals("处室")) {
                                bundle.putInt("lableID", -1);
                            }else{
                                bundle.putInt("lableID", 2);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // A task finishing after this sees null, which GetDataAnsyTop.onPostExecute checks for
        // before touching the list.
        if (mWorkInfoList != null) {
            mWorkInfoList.clear();
            mWorkInfoList = null;
        }
        super.onDestroy();
    }


    /**
     * Loads list rows from the local database. The bar is shown from onPreExecute until
     * onPostExecute.
     */
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            if (isCancelled()) {
                return "";
            } else {
                // Reassigns the shared field on the background thread; the UI reads it only after
                // onPostExecute runs.
                mWorkInfoList = db.queryGoverAllData(requestName, params[0]);
                // 分工的行排成在线列表的 "姓名;职务;id"，供适配器和 GoverDetailOfflineActivity 使用
                for (int i = 0; requestName.equals("分工") && i < mWorkInfoList.size(); i++) {
                    // Example: a stored row "12;A;B" becomes "A;B;12". A row with fewer than three
                    // fields makes w[2] throw.
                    String[] w = mWorkInfoList.get(i).split(";");
                    mWorkInfoList.set(i, w[1] + ";" + w[2] + ";" + w[0]);
                }
                // onPostExecute ignores this value and reads mWorkInfoList instead.
                return result;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            bar.setVisibility(View.GONE);
            if (!isCancelled() && mWorkInfoList != null) {

                // moreNum starts at 1 and nothing in this class changes it, so initGoverView
                // handles the result.
                if (moreNum != 1) {
                    Log.d("TAG", "get data success");
                    Log.d("TAG", "get data success newsInfoList ==>" + mWorkInfoList.size());
                    MyGoverAdapter adapter = new MyGoverAdapter(mWorkInfoList,
                            mContext);
                    adapter.setCurrentModle(requestName);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (moreNum == 1) {
                    initGoverView();
                }
            }
        }

    }

    /**
     * Reads stored HTML through SaveFileUtil under the key "641" and hands it to MyHandler as
     * message 1.
     */
    private class GetDataGoveOne extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                mContents = saFileUtil.readContentForSdcard("641");
                // Sent only when the read succeeds. On IOException mContents keeps its previous
                // value and the WebView is not loaded.
                mHandler.sendEmptyMessage(1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mContents;
        }

        @Override
        protected void onPostExecute(String result) {
            bar.setVisibility(View.GONE);
            super.onPostExecute(result);
            cancel(true);
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    Log.d("TAG", "get data success");
                    mWebView.loadDataWithBaseURL(null, mContents,
                            "text/html", "utf-8", null);
            }
        }

    }
}
