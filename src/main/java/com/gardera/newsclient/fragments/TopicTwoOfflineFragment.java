/*
 * Lists the news of one column, read from the local NewAppDataBase by the GetDataAnsyTop task.
 * onAttach fills in mContext if it is still unset, onCreate builds the footer TextView, and
 * onCreateView creates the database and handler before it starts the first query. A footer click
 * runs the query again. onPostExecute uses moreNum to choose between building the list with
 * initTopicView and swapping in a new adapter that scrolls to the newer rows. Row clicks read
 * mWorkInfoListNo and open either the stored offline text or the online detail screen, depending
 * on network state.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.adapter.TopicAdapter;
import com.gardera.newsclient.adapter.TopicTwoAdapter;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

/**
 * 第二个模板对应的Fragment
 */
public class TopicTwoOfflineFragment extends Fragment {
    private MyNewListView listView;
    private RelativeLayout bar;
    /**
     * Starts at 1, and each footer click adds one; onPostExecute treats 1 as the first load and
     * any other value as a further load.
     */
    private int moreNum = 1;//加载更多次数
    private Context mContext;
    private String TAG = "TopicOfflineFragment";
    private TextView mTextViewMore;
    private TopicTwoAdapter mAdapterTopicNo;
    /**
     * Each non-empty query result replaces this list, and row clicks read it; onDestroy sets it to
     * null, and a later onPostExecute then does nothing.
     */
    private ArrayList<NewsInfo> mWorkInfoListNo = new ArrayList<NewsInfo>();
    /**
     * Created in onCreateView; doInBackground queries it on the worker thread.
     */
    private NewAppDataBase db;
    private int requestId;
    private String requestName;
    /**
     * Created in onCreateView on the main thread, so its messages are handled there.
     */
    private MyHandler mHandler;
    private boolean isHasSendLable;//判断当前标签是否用过。

    /**
     * The system needs an empty constructor to recreate the fragment; it leaves mContext,
     * requestId and requestName unset until onAttach and onCreate restore them.
     */
    public TopicTwoOfflineFragment() {//必须有空的构造方法

    }
    /**
     * This constructor or setmContext may supply mContext; otherwise onAttach sets it from the
     * activity before initView builds a TextView from it.
     */
    public TopicTwoOfflineFragment(Context context, int id,boolean isHasUse, String mTitle) {
        this.requestId = id;
        this.mContext = context;
        this.isHasSendLable = isHasUse;
        this.requestName = mTitle;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    /**
     * Runs before onCreate, so initView has a context even when the system recreated the fragment
     * through the empty constructor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
    }

    /**
     * Only affects the data if called before onCreateView, which passes requestId to the first
     * query.
     */
    public void setId(int reqId) {
        this.requestId = reqId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved values replace those from the constructor; a missing id falls
        // back to the current value.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getInt("requestId", requestId);
            requestName = savedInstanceState.getString("requestName");
        }
        // Builds the footer before onCreateView, so it exists when the first result reaches
        // initTopicView.
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putInt("requestId", requestId);
        outState.putString("requestName", requestName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must pair with onPageEnd under the same page name in onPause.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.topic_fragment, container, false);
        listView = (MyNewListView) view.findViewById(R.id.goverWorkInfo);
        // A transparent cache color hint keeps the list from drawing a solid background while it
        // scrolls.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));

        bar = (RelativeLayout) view.findViewById(R.id.itemp);
        // The database and handler must exist before the task starts, since doInBackground reads
        // db and onPostExecute may post to mHandler.
        db = new NewAppDataBase(mContext);//初始话对象
        mHandler = new MyHandler();
        //从本地数据库读取当前栏目的新闻
        new GetDataAnsyTop().execute(requestId);
        return view;
    }


    /**
     * Only builds the footer view; it enters the list when initTopicView adds it. setHeight takes
     * pixels.
     */
    private void initView() {
        mTextViewMore = new TextView(mContext);
        mTextViewMore.setText("查看更多");
        mTextViewMore.setHint("21");
        mTextViewMore.setGravity(Gravity.CENTER);
        mTextViewMore.setHeight(55);
    }

    /**
     * Runs only for a first, non-empty result: it sets a TopicTwoAdapter over the current list,
     * wires the footer click, and adds the footer and the row listener.
     */
    private void initTopicView() {
        mAdapterTopicNo = new TopicTwoAdapter(mWorkInfoListNo, mContext);
        mAdapterTopicNo.notifyDataSetInvalidated();
        listView.setAdapter(mAdapterTopicNo);
        mTextViewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //正在获取更多.......
                moreNum++;
                // Runs the same query with requestName and requestId again; moreNum is not a query
                // argument and only decides how onPostExecute shows the rows.
                new GetDataAnsyTop().execute(requestId);
                mAdapterTopicNo.notifyDataSetChanged();
                // The footer stays disabled until onPostExecute re-enables it,
                // so two loads cannot overlap.
                mTextViewMore.setClickable(false);
                mTextViewMore.setFocusable(false);
                mTextViewMore.setText("正在获取请稍等.....");
            }
        });

        listView.addFooterView(mTextViewMore);
        listView.setOnItemClickListener(listener);//设置监听事件
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Clicks on the footer row are ignored here; its own click listener handles them.
            if (view == mTextViewMore) {
                return;
            }
            // Offline, this opens NewsSaveInfoActivity with the text stored for the news id;
            // online, it passes the id to NewsDetailActivity.
            if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {

                // Both branches index the list at position - 1, so row positions run one ahead of
                // list indexes.
                NewsInfo info = mWorkInfoListNo.get(position - 1);
                int workId = info.getNewsId();
                String value = db.queryOffLineData(workId);
                Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", value);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                NewsInfo info = mWorkInfoListNo.get(position - 1);
                int workId = info.getNewsId();
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("detailID", workId);
                bundle.putInt("lableID", 5);//传递id标识符啊
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mWorkInfoListNo != null) {
            mWorkInfoListNo.clear();
            mWorkInfoListNo = null;
        }
        super.onDestroy();
    }

    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is hidden first thing in onPostExecute, whatever the result.
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            if (isCancelled()) {
                return "";
            }
            // The result is returned, and onPostExecute stores it in the list field only when it
            // has rows.
            return db.queryOneTypeData(requestName,params[0], "-1");
        }

        @Override
        protected void onPostExecute(Object o) {
            bar.setVisibility(View.GONE);
            // Skips the result once the task is cancelled or onDestroy has cleared the list.
            if (!isCancelled() && mWorkInfoListNo != null) {
                @SuppressWarnings("unchecked")
                ArrayList<NewsInfo> result = (ArrayList<NewsInfo>) o;
                if (result.size() > 0) {
                    // The new rows replace the list instead of being appended to it.
                    mWorkInfoListNo = result;
                    if (moreNum != 1) {//加载新的
                        Log.d("TAG", "get data success");
                        // Later loads swap in a new TopicAdapter over the replaced list and
                        // re-enable the footer that the click disabled.
                        TopicAdapter adapter2 = new TopicAdapter(mWorkInfoListNo, mContext);
                        listView.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                        mTextViewMore.setClickable(true);
                        mTextViewMore.setFocusable(true);
                        mTextViewMore.setText("查看更多");
                        // For example, the first click makes moreNum 2, which selects row (2 - 1)
                        // * 4 = 4; the second click makes it 3, which selects row 8.
                        int num = (moreNum - 1) > 0 ? (moreNum - 1) * 4 : 0;
                        listView.setSelection(num);//跳转到相应的条目
                    } else if (moreNum == 1) {//直接进行初始化

                        initTopicView();
                        Log.d("TAG", "request num =====1");
                    }
                } else {
                    // An empty result keeps the current list on screen, re-enables the footer and
                    // shows the no-data toast.
                    mTextViewMore.setClickable(true);
                    mTextViewMore.setFocusable(true);
                    mTextViewMore.setText("查看更多");
                    // The toast goes through mHandler as message 0.
                    mHandler.sendEmptyMessage(0);//获取不到新闻
                }
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only message 0 is handled; other codes are ignored.
                    Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();//暂无数据
                    break;
            }
        }

    }
}
