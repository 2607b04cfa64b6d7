/*
 * Shows one column of news read from the local database, with a swipeable strip of top images as
 * the list header and a "查看更多" text footer. onCreateView builds the header and footer in initView,
 * opens the database and starts a GetDataAnsyTop task. That task fills image and newsInfoList off
 * the main thread. Its onPostExecute builds the whole list through initNewsView on the first run.
 * After a footer click has raised moreNum, it swaps in a new adapter and scrolls instead. Tasks
 * are kept in saveAsyns so onDestroy can cancel the ones still running.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.gardera.newsclient.adapter.MyNewsAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.entity.NewsTopImageInfo;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;
import com.gardera.newsclient.view.SlideImageLayout;

import java.util.ArrayList;

/**本地新闻加载多页面碎片
 */
public class NewsOfflineFragment extends Fragment{
    /**
     * Receives the slide header, the adapter and the footer in initNewsView.
     */
    private MyNewListView listView = null;
    /**
     * 本地数据库
     */
    private NewAppDataBase db;
    private MyNewsAdapter adapter = null;
    private TextView mTextViewMore = null;
    /**
     * doInBackground replaces this reference with the rows read from the database, and onDestroy
     * sets it to null.
     */
    private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
    //图片滑动处理
    private ArrayList<View> imagePageViews = null;
    /**
     * Header inflated in initView from page_topic_news; it holds the ViewPager, the dot row and
     * the slide title.
     */
    private ViewGroup main = null; //main view
    private ViewPager viewPager = null; //viewPager
    /**
     * Slide data read by doInBackground; initNewsView and the page listener read its URLs, ids and
     * titles by the same index.
     */
    private NewsTopImageInfo image;
    private int pageIndex = 0;  //索引index
    /**
     * Holds the progress bar of this fragment's current view. Both the show and the hide in the
     * task act on that bar.
     */
    private RelativeLayout bar = null;
    /**滑动图片Layout*/
    private SlideImageLayout slideLayout = null;
    /**圆点图片*/
    private ImageView[] imageCircleViews = null;
    /**滑动的标题*/
    private TextView tvSlideTitle = null;
    private int requestId;
    /**默认页面从1开始*/
    private int moreNum = 1;
    /**圆点的布局*/
    private ViewGroup imageCircleView = null;
    /**上下文*/
    private Context mContext;
    private String TAG = "NewsFragment";
    /**栏目名称*/
    private String lableName;

    /**
     * Holds tasks that are started and not yet finished; onPostExecute removes its own task and
     * onDestroy cancels the rest.
     */
    private ArrayList<GetDataAnsyTop> saveAsyns = new ArrayList<GetDataAnsyTop>();

    public NewsOfflineFragment() {
    }

    /**
     * The no-argument constructor leaves mContext null. setmContext or onAttach must then supply
     * an Activity before onCreateView, because initView casts mContext to Activity.
     */
    public NewsOfflineFragment(Context context, int lableID, String name) {
        requestId = lableID;
        mContext = context;
        lableName = name;
    }


    public void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Keeps a context already given through the constructor or setmContext, and falls back to the
     * attaching Activity only when none was set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(mContext == null){
            mContext = activity;
        }
    }

    /**
     * Changes only which column later tasks read; rows already shown stay.
     */
    public void setId(int id){
        requestId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * The page name opened here is closed under the same name in onPause, so the two analytics
     * calls stay paired.
     */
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
        listView = (MyNewListView) v.findViewById(R.id.news_topmian_page);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        bar = (RelativeLayout)v.findViewById(R.id.itemp);
        // initView has to run before the task starts, because onPostExecute and initNewsView use
        // main, viewPager and mTextViewMore.
        initView();


        db = new NewAppDataBase(mContext);
        GetDataAnsyTop task = new GetDataAnsyTop();
        saveAsyns.add(task);
        task.execute(requestId);


        return v;
    }



    /**
     * Builds the slide header and the footer on each view creation; neither is attached to the
     * list until initNewsView adds them.
     */
    private void initView(){
        //初始化图片滑动
        imagePageViews = new ArrayList<View>();
        main = (ViewGroup)((Activity)mContext).getLayoutInflater().inflate(R.layout.page_topic_news, null);
        viewPager = (ViewPager)main.findViewById(R.id.image_slide_page);
        mTextViewMore = new TextView(mContext);
        mTextViewMore.setText("查看更多");
        mTextViewMore.setHint("21");
        mTextViewMore.setGravity(Gravity.CENTER);
        // The footer height is picked from CharConvernt.wpx: 1080 gives 85, 720 gives 75 and any
        // other value gives 65.
        if(CharConvernt.wpx == 1080){
            mTextViewMore.setHeight(85);
        } else if(CharConvernt.wpx == 720) {
            mTextViewMore.setHeight(75);
        } else {
            mTextViewMore.setHeight(65);
        }
    }

    /**
     * Needs both slide data and at least one row, and otherwise only shows a toast. Everything
     * after that is set up only when the slide data has at least one image, including the adapter,
     * the footer and the click listener.
     */
    private void initNewsView() {
        if(image == null || newsInfoList.size()<=0){
            Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
        } else {
            int length = image.getSlideImages().length;
            if(length>0) {
                //判断是否有图片滑动页面初始化图片滑动
                imageCircleViews = new ImageView[length];
                imageCircleView = (ViewGroup)main
                        .findViewById(R.id.layout_circle_images);
                slideLayout = new SlideImageLayout((Activity)mContext);
                slideLayout.setCircleImageLayout(length);
                Drawable drawable = null;
                int[] nid = new int[3];
                // For each slide index i, the URL, the image id, the dot and the page all use the
                // same i, so these arrays have to stay in step.
                for (int i = 0; i < length; i++) {
                    Log.d(TAG, "get urls ====>"+image.getSlideUrls()[i]);

                    // When a drawable is found for the URL, it is passed with an empty URL;
                    // otherwise the URL is passed with a null drawable.
                    drawable = SaveImageSdcard.useTheImage(image.getSlideUrls()[i]);
                    if(drawable != null) {
                        imagePageViews
                                .add(slideLayout.getSlideImageLayoutTest("", drawable));
                    } else {
                        imagePageViews
                                .add(slideLayout.getSlideImageLayoutTest(image.getSlideUrls()[i], drawable));
                    }

                    nid[i] = image.getSlideImages()[i];
                    imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
                    imageCircleView
                            .addView(slideLayout.getLinearLayout(
                                    imageCircleViews[i], 10, 10));
                }

                //初始化图片的nid
                slideLayout.setmImageViewId(nid);

                tvSlideTitle = (TextView)main.findViewById(R.id.tvSlideTitle);
                tvSlideTitle.setText(image.getSlideTitles()[0]);
                //图片标题处理
                viewPager.setAdapter(new SlideImageAdapter()); //设置填充器
                viewPager.setOnPageChangeListener(new ImagePageChangeListener());
                // The header is added before setAdapter, and the footer is added last, after the
                // adapter is set.
                listView.addHeaderView(main);

                //初始化新闻列表
                adapter = new MyNewsAdapter(newsInfoList, mContext);

                adapter.notifyDataSetInvalidated();
                listView.setAdapter(adapter);
                mTextViewMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This advances the page counter, locks the footer and starts a fetch. The
                        // footer is unlocked again only when onPostExecute runs with moreNum above 1.
                        moreNum += 1;

                        adapter.notifyDataSetChanged();

                        //不在加载的时候禁止点击
                        mTextViewMore.setClickable(false);
                        mTextViewMore.setFocusable(false);
                        mTextViewMore.setText("正在获取请稍等.....");
                        GetDataAnsyTop task = new GetDataAnsyTop();
                        saveAsyns.add(task);
                        task.execute(requestId);
                    }
                });
                listView.addFooterView(mTextViewMore);  //需要放在最后
                listView.setOnItemClickListener(listener);
            }
        }

    }

    /**
     * Ignores clicks on the footer and skips position 1. Position p maps to newsInfoList index
     * p-2, so position 2 opens the first row. A row opens its saved content in
     * NewsSaveInfoActivity only when ToolsUtil reports no network; with a network the click does
     * nothing.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if(view == mTextViewMore){
                return;
            }
            Log.d(TAG, "OnItemClickListener ===>"+position);

            //打开新闻详细

            if(position == 1) {
                // 第一图片为图片循环
            } else if(ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE){
                int newsId = newsInfoList.get(position - 2).getNewsId();
                String value = db.queryOffLineData(newsId);
                Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("value", value);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /**
     * Cancels every task still in saveAsyns so that none reaches onPostExecute after the fragment
     * is gone, then empties the row list and drops it.
     */
    @Override
    public void onDestroy() {
        for (GetDataAnsyTop task : saveAsyns) {
            task.cancel(true);
        }
        saveAsyns.clear();
        if(newsInfoList != null){
            newsInfoList.clear();
            newsInfoList = null;
        }

        super.onDestroy();
    }


    /**
     * 获取异步的消息
     */
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Object result) {
            saveAsyns.remove(this);
            // A task cancelled in onDestroy never gets here; AsyncTask calls onCancelled instead.
            bar.setVisibility(View.GONE);
            if(!isCancelled()){
                // moreNum is 1 only before any footer click, so that run builds the list; any
                // later run rebuilds the adapter over the rows just read.
                if(moreNum != 1){
                    Log.d(TAG, "get data success");
                    MyNewsAdapter adapter =
                            new MyNewsAdapter(newsInfoList, mContext);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The scroll target is (moreNum-1)*4. After the second footer click moreNum is
                    // 3, num is 2, and the list jumps to position 8.
                    int num = (moreNum -1) > 0 ? moreNum-1 : 0;
                    num = num * 4;
                    listView.setSelection(num);

                    //允许点击
                    mTextViewMore.setClickable(true);
                    mTextViewMore.setFocusable(true);
                    mTextViewMore.setText("查看更多");
                } else if(moreNum == 1) {
                    initNewsView();
                }
            }
        }

        /**
         * Runs off the main thread and writes image and newsInfoList directly, so the main thread
         * should read them only from onPostExecute. moreNum is not passed, so every run reads the
         * same rows for this column and label.
         */
        @Override
        protected Object doInBackground(Integer... params) {
            if(isCancelled()){
                return null;
            }

            // The slide data and the news list are both read under this same value.
            String value = "-100";
            image = db.queryOneTypeData(value);
            newsInfoList = db.queryOneTypeData(lableName, params[0], value);

            return newsInfoList;
        }
    }



    /**
     * 滑动图片填充器
     */
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagePageViews.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages are prebuilt views. Destroying a page only detaches it, and instantiateItem
         * re-adds the same view. The view itself is the page key, which is why isViewFromObject
         * compares identity.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(imagePageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imagePageViews.get(position));
            return imagePageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, and restoreState ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
    /**
     * Keeps the title, the dot row and slideLayout in step with the page on screen.
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            Log.e(TAG, "[index]===>"+index);
            pageIndex = index;
            slideLayout.setPageIndex(index);
            tvSlideTitle.setText(image.getSlideTitles()[index]);
            Log.e(TAG, "parser.getSlideTitles()[index] ===>"+image.getSlideTitles()[index]);
            // Each pass marks the dot at index as selected and clears any other dot. After the
            // loop only the current page's dot is selected; for example, index 2 of 3 leaves dots
            // 0 and 1 at dot_none.
            for (int i = 0; i < imageCircleViews.length; i++) {
                imageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
                if (index != i) {
                    imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }

    }

}
