/*
 * Shows a paged list of picture news for one request id, fetched from the network and parsed from
 * JSON. onCreateView starts GetDataAnsyTop, which runs HttpRequestUtil.requestData off the main
 * thread. On the main thread it appends the parsed items to picInfoList and, when offline mode is
 * on, writes each one to NewAppDataBase. The first successful page binds the adapter, the "查看更多"
 * footer and the item-click listener. Each footer click raises moreNum and runs the task again,
 * and the whole accumulated list is then rebound. Tapping a row opens a detail screen chosen by
 * news type and network state.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyPicAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.PictureDetailActivity;
import com.gardera.newsclient.util.AsyncImagesLoader;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集Fragment类
 */
public class PicFragment extends Fragment {

    private MyNewListView listView;
    private NewAppDataBase db;
    private MyPicAdapter adapter;
    /**
     * Shared by parseJson (which appends to it on every page), both adapters and the item-click
     * listener; onDestroy clears it and sets it to null.
     */
    private ArrayList<NewsInfo> picInfoList = new ArrayList<NewsInfo>();
    private TextView mTextViewMore;
    /**
     * Value 1 selects the first-load branch in onPostExecute. A later page that fails to load
     * rolls it back by one.
     */
    private int moreNum = 1;// 分页条数， 每调一次值加一
    /**
     * Progress view of this instance's layout, assigned in onCreateView.
     */
    private RelativeLayout bar;
    private String TAG = "TAG";
    /**
     * Stored with each offline row in the database, and saved and restored with requestId when the
     * fragment is recreated.
     */
    private String requestName;
    private Context mContext;


    //  记录当前分页ID
    private int requestId;

    /**
     * The framework uses this constructor when it recreates the fragment. In that case onCreate
     * takes mContext from the activity and restores requestId and requestName.
     */
    public PicFragment(){}

    /**
     * Only stores the page id, context and name; nothing is fetched until onCreateView.
     */
    public PicFragment(Context mContext, int id, String requestName){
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
     * Restores the saved id and name before anything reads them. It uses the activity as context
     * when none was passed in, then builds the footer through initView, which needs mContext to be
     * set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current requestId when the bundle lacks the key.
            requestId = savedInstanceState.getInt("requestId", requestId);
            requestName = savedInstanceState.getString("requestName");
        }
        if (mContext == null) {
            mContext = getActivity();
        }
        initView();
    }

    /**
     * Reports a page start to MobclickAgent under "MainScreen"; onPause reports the end with the
     * same name, so the two calls stay paired.
     */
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestId", requestId);
        outState.putString("requestName", requestName);
    }

    /**
     * bar and db must be assigned before the task starts, because onPreExecute shows bar and
     * parseJson may write to db.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pic_fragment, container, false);
        listView = (MyNewListView) view.findViewById(R.id.news_topmian_page);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));//禁止ListView拖动时黑屏现象
        bar = (RelativeLayout)view.findViewById(R.id.itemp);
        db = new NewAppDataBase(mContext);

        new GetDataAnsyTop().execute(requestId);
        return view;
    }

    /**
     * 解析获取到的Json字符串
     *
     * @param jsonSting
     */
    private void parseJson(String jsonSting) throws Exception {

        Log.d(TAG, "parseJson  numberList ===>" + jsonSting);

        try {
            // Each element of the "Pic" array is one item. getInt and getString throw
            // JSONException on a missing or mistyped field; the catch below swallows it, so items
            // parsed before the bad one stay in picInfoList.
            JSONObject jsonRoot = new JSONObject(jsonSting);
            JSONArray jsonObjs = jsonRoot.getJSONArray("Pic");   // 创建json根目录 节点

            for (int i = 0; i < jsonObjs.length(); i++) {

                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

                int newId = jsonObj.getInt("NID");
                String newTitle = jsonObj.getString("BrTitle");
                String smallImageUri = jsonObj.getString("SmallImage");
                String showTime = jsonObj.getString("NewsTime");
                String isComment = jsonObj.getString("IsComment");
                int newsType = jsonObj.getInt("NewsType");

                Log.d(TAG, "parseJson  newId ===>" + newId);
                Log.d(TAG, "parseJson  newTitle ===>" + newTitle);
                Log.d(TAG, "parseJson  smallImageUri ===>" + smallImageUri);

                // Items whose title reads as the text "null" are dropped before they reach the
                // list or the database.
                if ("null".equals(newTitle)){
                    continue;
                }

                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setNewsId(newId);
                newsInfo.setNewsTitle(newTitle);
                newsInfo.setNewsUrls(smallImageUri);
                newsInfo.setNewsDate(showTime);
                newsInfo.setIsComment(isComment);
                newsInfo.setNewsType(newsType);
                picInfoList.add(newsInfo);

                // Offline copies are written only while NewsApp.isOffLineModule is set. The row is
                // keyed by the item id and the current requestId.
                if (NewsApp.isOffLineModule){
                    //   插入离线信息到数据库
                    int state = db.queryOneListData(newId, String.valueOf(requestId));
                    // Items for which queryOneListData returns 1 are not inserted.
                    if (state != 1) {
                        //插入离线新闻数据
                        db.insertOnelistInfo(String.valueOf(newId), requestName, newTitle, showTime, String.valueOf(requestId), smallImageUri, "",
                                String.valueOf(newsType));
                    }
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page. The network call runs in doInBackground; picInfoList, the views and moreNum
     * are changed only in onPostExecute on the main thread.
     */
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = "";

            if (isCancelled()){
                return result;
            }

            // The request carries the requestId passed to execute and the current moreNum. The
            // footer click raises moreNum before execute, so each click asks for the next page
            // number.
            result = HttpRequestUtil.requestData(params[0], 5, moreNum);
            Log.d(TAG, "the result doInBackground =========>" + result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden before the cancel check, so a cancelled task does not
            // leave it showing.
            bar.setVisibility(View.GONE);
            if (isCancelled()){
                return;
            }

            Log.d(TAG, "the result =========>" + result);

            // An empty result skips parsing. On later pages the footer is then re-enabled below.
            boolean pageLoaded = false;
            if (!TextUtils.isEmpty(result)) {
                // The body is treated as a bare JSON array and wrapped under the key parseJson
                // reads, e.g. [{...},{...}] becomes {"Pic":[{...},{...}]}.
                result = "{\"Pic\":" + result + "}";

                try {
                    parseJson(result);
                    // parseJson catches JSONException itself, so only other exceptions leave
                    // pageLoaded false.
                    pageLoaded = true;
                    if (moreNum != 1) {
                        Log.d(TAG, "get data success");
                        // A later page builds a new adapter over the whole accumulated list
                        // instead of appending to the old one. Its image callback finds the row's
                        // ImageView by its URL tag and skips rows no longer on screen and failed
                        // loads.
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
                        listView.setAdapter(adapters);
                        adapters.notifyDataSetChanged();
                        // 每页放4条数据，加载完数据后，让焦点移动到新数据最开始的那一条
                        int showNum = 0;
                        // With four items per page, the list jumps to the first new item, e.g.
                        // moreNum 3 gives showNum (3-1)*4 = 8.
                        if (moreNum - 1 > 0) {
                            showNum = (moreNum - 1) * 4;
                        }
                        listView.setSelection(showNum);
                        mTextViewMore.setClickable(true);
                        mTextViewMore.setFocusable(true);
                        mTextViewMore.setText("查看更多");
                    }
                    else {
                        // The first page recreates the footer and then binds the adapter, footer
                        // and click listener. An empty or failed first page therefore leaves the
                        // list with no adapter and no footer.
                        if (moreNum == 1) {
                            initView();
                            initPicView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A later page that returns nothing or fails to parse undoes the footer click's
            // increment, e.g. moreNum 3 goes back to 2, and the footer is re-enabled so the same
            // page can be asked for again.
            if (moreNum != 1 && !pageLoaded) {
                moreNum -= 1;
                mTextViewMore.setClickable(true);
                mTextViewMore.setFocusable(true);
                mTextViewMore.setText("查看更多");
            }
        }
    }

    /**
     * Chooses the detail screen from the item's news type and the current network state, and marks
     * the return through ToolsUtil.setComeFromBack.
     */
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
            // Only newsType 0 changes route: it opens the
            // text saved in the database instead of the online detail page.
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
     * Builds the footer view from mContext; both onCreate and the first-page path call it, and
     * each call replaces the previous TextView.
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
     * Binds the first adapter over picInfoList, then adds the footer and the item listener. Only
     * the first-page branch of onPostExecute calls it.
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

        // moreNum is raised before the task starts so the request asks for the next page. The
        // footer stays unclickable until onPostExecute re-enables it, which blocks overlapping
        // requests from repeated taps.
        mTextViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreNum += 1;
                new GetDataAnsyTop().execute(PicFragment.this.requestId);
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
