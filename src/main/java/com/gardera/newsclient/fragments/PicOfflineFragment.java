/*
 * Shows picture news for one request id and name from the local database instead of the network.
 * onCreateView starts GetDataAnsyTop, which runs db.queryOneTypeData off the main thread and
 * replaces picInfoList with the result. If rows come back, the first load binds the adapter, the
 * "查看更多" footer and the item listener. If the list is empty, MyHandler shows a "no data" toast.
 * Footer clicks raise moreNum and run the same query again, and item taps route to detail screens
 * as in the online list.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyPicAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.PictureDetailActivity;
import com.gardera.newsclient.util.AsyncImagesLoader;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

/**
 * 图集Fragment类
 */
public class PicOfflineFragment extends Fragment {
    private MyNewListView listView;
    private NewAppDataBase db;
    private MyPicAdapter adapter;
    /**
     * Replaced as a whole by each database query rather than appended to. onDestroy clears it and
     * sets it to null.
     */
    private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
    private TextView mTextViewMore;
    private int moreNum = 1;// 分页条数， 每调一次值加一
    /**
     * Held per instance. Each onCreateView replaces it with its own view.
     */
    private RelativeLayout bar;
    /**
     * Created in onCreateView; it only handles message 0, which the task sends when the query
     * returns no rows.
     */
    private MyHandler mHandler;
    private String requestName;
    private Context mContext;

    //  记录当前分页ID
    private int requestId;

    /**
     * The framework uses this constructor when it recreates the fragment. mContext is then taken
     * from the activity in onCreate; requestName stays null until it is set.
     */
    public PicOfflineFragment(){}

    public PicOfflineFragment(Context mContext, int id, String requestName){
        requestId = id;
        this.mContext = mContext;
        this.requestName = requestName;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setId(int id) {
        requestId = id;
    }

    /**
     * Uses the activity as context when none was passed in, then builds the footer through
     * initView, which needs mContext to be set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * bar, mHandler and db must be assigned before the task starts, because the task uses all
     * three.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pic_fragment, container, false);
        listView = (MyNewListView) view.findViewById(R.id.news_topmian_page);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));//禁止ListView拖动时黑屏现象
        bar = (RelativeLayout)view.findViewById(R.id.itemp);
        mHandler = new MyHandler();
        db = new NewAppDataBase(mContext);

        new GetDataAnsyTop().execute(requestId);
        return view;
    }

    /**
     * Queries the database off the main thread; onPostExecute then either binds the rows or
     * reports an empty result through mHandler.
     */
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            if (isCancelled()){
                return "";
            }

            // The query does not take moreNum, so every run (first load or footer click) fetches
            // rows for requestName and the given id. "-1" is passed as is.
            picInfoList = db.queryOneTypeData(requestName, params[0], "-1");
            return picInfoList;
        }

        @Override
        protected void onPostExecute(Object result) {
            bar.setVisibility(View.GONE);
            // A null result stops here with the progress view hidden. An empty list falls through
            // to the toast below.
            if (isCancelled() || picInfoList == null){
                return;
            }

            Log.d("TAG", "the result =========>" + result);

            if (picInfoList.size() > 0) {
                if (moreNum != 1) {
                    Log.d("TAG", "get data success");
                    MyPicAdapter adapters = new MyPicAdapter(picInfoList,
                            mContext, new AsyncImagesLoader.Callback() {
                        @Override
                        public void imageLoaded(String imageUrl, Bitmap imageBitmap) {
                            ImageView imageViewByTag = (ImageView) listView
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null
                                    && imageBitmap != null) {
                                imageViewByTag
                                        .setImageBitmap(imageBitmap);
                            }
                        }
                    });
                    // A later load rebinds a new adapter over the list that was just queried.
                    listView.setAdapter(adapters);
                    adapters.notifyDataSetChanged();
                    // 每页放4条数据，加载完数据后，让焦点移动到新数据最开始的那一条
                    int showNum = 0;
                    if (moreNum - 1 > 0) {
                        // Same four-per-page jump as the online list, e.g. moreNum 2 selects row
                        // 4.
                        showNum = (moreNum - 1) * 4;
                    }
                    listView.setSelection(showNum);
                    mTextViewMore.setClickable(true);
                    mTextViewMore.setFocusable(true);
                    mTextViewMore.setText("查看更多");
                }
                else {
                    // The first non-empty load recreates the footer and binds the adapter, footer
                    // and listener through initPicView.
                    if (moreNum == 1) {
                        initView();
                        initPicView();
                    }
                }

            }else {
                // An empty result shows the toast through mHandler. The footer is not re-enabled
                // here, so after an empty reload it stays disabled with its waiting text.
                mHandler.sendEmptyMessage(0);
            }

        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (view == mTextViewMore) {
                return;
            }
            // Subtracts one from the list position before indexing picInfoList, so position 1 maps
            // to index 0.
            int posPisition = position - 1;
            int newsType = picInfoList.get(posPisition).getNewsType();
            int id1 = picInfoList.get(posPisition).getNewsId();
            String commnet = picInfoList.get(posPisition).getIsComment();
            Intent it;
            Bundle bd;
            if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
                if (newsType == 0){
                    String value = db.queryOffLineData(id1);
                    it = new Intent(mContext, NewsSaveInfoActivity.class);
                    bd = new Bundle();
                    bd.putString("value", value);
                    it.putExtras(bd);
                    startActivity(it);
                    ToolsUtil.setComeFromBack(true);
                }
                else{
                    it = new Intent(mContext, PictureDetailActivity.class);
                    bd = new Bundle();
                    bd.putInt("newId", id1);
                    bd.putString("isCommnet", commnet);
                    it.putExtras(bd);
                    startActivity(it);
                    ToolsUtil.setComeFromBack(true);
                }

            }
            else{
                if (newsType == 0){
                    it = new Intent(mContext, NewsDetailActivity.class);
                    bd = new Bundle();
                    bd.putInt("detailID", id1);
                    bd.putInt("lableID", 4);
                    it.putExtras(bd);
                    startActivity(it);
                    ToolsUtil.setComeFromBack(true);
                }
                else{
                    it = new Intent(mContext, PictureDetailActivity.class);
                    bd = new Bundle();
                    bd.putInt("newId", id1);
                    bd.putString("isCommnet", commnet);
                    it.putExtras(bd);
                    startActivity(it);
                    ToolsUtil.setComeFromBack(true);
                }
            }


        }

    };

    /**
     * Builds the footer view; onCreate and the first-load path both call it, and each call
     * replaces the earlier TextView.
     */
    private void initView() {

        mTextViewMore = new TextView(mContext);
        mTextViewMore.setText("查看更多");
        mTextViewMore.setHint("21");
        mTextViewMore.setGravity(Gravity.CENTER);

        // The height is picked by CharConvernt.wpx: 1080 gives 85, 720 gives 75, and any other
        // value 65.
        if (CharConvernt.wpx == 1080) {
            mTextViewMore.setHeight(85);
        }else if(CharConvernt.wpx == 720){
            mTextViewMore.setHeight(75);
        }else {
            mTextViewMore.setHeight(65);
        }
    }

    /**
     * The adapter is given the list from the first load. Later loads replace picInfoList with a
     * new list and bind their own adapters.
     */
    private void initPicView() {
        adapter = new MyPicAdapter(picInfoList, mContext,
                new AsyncImagesLoader.Callback() {
                    @Override
                    public void imageLoaded(String imageUrl, Bitmap imageBitmap) {
                        ImageView imageViewByTag = (ImageView) listView
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageBitmap != null) {
                            imageViewByTag.setImageBitmap(imageBitmap);
                        }
                    }
                });
        adapter.notifyDataSetInvalidated();
        listView.setAdapter(adapter);

        // moreNum is raised before the task starts, and the footer is disabled until a non-empty
        // result re-enables it.
        mTextViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreNum += 1;
                new GetDataAnsyTop().execute(PicOfflineFragment.this.requestId);
                adapter.notifyDataSetChanged();
                mTextViewMore.setClickable(false);
                mTextViewMore.setFocusable(false);
                mTextViewMore.setText("正在获取请稍等.....");
            }
        });
        listView.addFooterView(mTextViewMore);// 添加页脚视图

        listView.setOnItemClickListener(listener);
    }

    /**
     * Runs on the thread that created it in onCreateView and shows a short toast for what 0.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0:
                    Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * The list is dropped here; listView and the adapters still hold their own references to it.
     */
    @Override
    public void onDestroy() {
        if (picInfoList!=null){
            picInfoList.clear();
            picInfoList=null;
        }
        super.onDestroy();
    }
}
