/*
 * Shows one category of news held offline in a local database, as a list whose header is a sliding
 * image pager and whose footer is a "see more" text. onCreate builds the pager header and the
 * footer once. Each onCreateView inflates the list and starts a GetDataAnsyTop task, which reads
 * the slide data and the news list from NewAppDataBase using requestId and lableName. While
 * moreNum is 1, the task's completion calls initNewsView to wire the header, adapter, footer and
 * item clicks; after a footer click, completion instead rebuilds the adapter and scrolls. Every
 * task registers in saveAsyns so onDestroy can cancel it.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.gardera.newsclient.adapter.MyNewThirdAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.entity.NewsTopImageInfo;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.util.AsyncImagesLoader;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;
import com.gardera.newsclient.view.SlideImageLayout;

import java.util.ArrayList;

public class NewsThirdOfflineFragment extends Fragment {

    private MyNewListView listView;
    /**
     * Each background query replaces this list outright, so adapters built earlier keep the older
     * list; onDestroy clears it and sets it to null.
     */
    private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
    private MyNewThirdAdapter adapter;
    /**
     * Each instance holds its own bar, and each onCreateView replaces it with the latest
     * layout's bar.
     */
    private RelativeLayout bar;
    private TextView mTextViewMore;

    /**
     * Pager pages built in initNewsView, one per slide; SlideImageAdapter reads them by position.
     */
    private ArrayList<View> imagePageViews = null;
    private NewsTopImageInfo image;

    /**
     * Header view inflated once in initView; initNewsView fills it and adds it to the list as the
     * header.
     */
    private ViewGroup main = null;
    private ViewPager viewPager = null;
    private int pageIndex = 0;
    private SlideImageLayout slideLayout = null;
    private TextView tvSlideTitle;
    /**
     * One dot view per slide; onPageSelected marks the current one.
     */
    private ImageView[] imageCircleViews = null;

    private NewAppDataBase db;
    /**
     * Passed as params[0] to every GetDataAnsyTop run.
     */
    private int requestId;
    /**
     * Starts at 1 so the first completed load goes through initNewsView; each footer click raises
     * it, which sends later completions down the rebuild-and-scroll path.
     */
    private int moreNum = 1;
    private Context mContext;
    private ViewGroup imageCircleView = null;
    private String TAG = "NewsSencondOfflineFragment";


    private String lableName;
    /**
     * Each task adds itself in onPreExecute, and entries are only removed by the clear in
     * onDestroy.
     */
    private ArrayList<GetDataAnsyTop> saveAsyns = new ArrayList<GetDataAnsyTop>();

    public NewsThirdOfflineFragment() {
        super();
    }

    /**
     * Sets the context, query id and label directly; the no-argument constructor leaves them
     * unset, so only onAttach can fill the context.
     */
    public NewsThirdOfflineFragment(Context context, int id, String lableNmae) {
        this.requestId = id;
        this.mContext = context;
        this.lableName = lableNmae;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only fills a missing context, so a context given to the constructor or setmContext is
        // kept.
        if (mContext == null) {
            mContext = activity;
        }
    }

    /**
     * Only affects queries started after the call, in onCreateView or on a footer click.
     */
    public void setId(int id) {
        requestId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView casts mContext to Activity, so the context must be an Activity. When none was
        // set, onAttach supplies the host activity. A non-Activity context throws here.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MainScreen");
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
        // A fully transparent cache color hint.
        listView.setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));
        bar = (RelativeLayout) v.findViewById(R.id.itemp);
        // A fresh database helper is made each time the view is created, before the task that uses
        // it starts.
        db = new NewAppDataBase(mContext);
        // Starts the load; bar was just assigned, and onPreExecute makes it visible.
        new GetDataAnsyTop().execute(requestId);
        return v;
    }

    /**
     * 从资源文件中获取布局
     */
    private void initView() {
        imagePageViews = new ArrayList<View>();
        // Inflated with no parent, so it can be attached later as a list header.
        main = (ViewGroup) ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.page_topic_news, null);

        viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);

        mTextViewMore = new TextView(mContext);
        mTextViewMore.setText("查看更多");
        mTextViewMore.setHint("21");
        mTextViewMore.setGravity(Gravity.CENTER);
        // Footer height follows CharConvernt.wpx: 85 for 1080, 75 for 720, and 65 for any other
        // value.
        if (CharConvernt.wpx == 1080) {
            mTextViewMore.setHeight(85);
        } else if (CharConvernt.wpx == 720) {
            mTextViewMore.setHeight(75);
        } else {
            mTextViewMore.setHeight(65);
        }
    }

    /**
     * 初始化数据
     */
    private void initNewsView() {

        // Needs both the slide data and at least one news item; otherwise it only shows a toast,
        // and no header, adapter or footer is attached.
        if (image != null && newsInfoList.size() > 0) {

            // The slide count comes from getSlideImages; getSlideUrls and getSlideTitles are
            // indexed with the same positions.
            int len = image.getSlideImages().length;
            if (len > 0) {
                imageCircleViews = new ImageView[len];

                imageCircleView = (ViewGroup) main
                        .findViewById(R.id.layout_circle_images);
                slideLayout = new SlideImageLayout((Activity) mContext);
                slideLayout.setCircleImageLayout(len);
                int[] nid = new int[len];
                for (int i = 0; i < len; i++) {
                    Log.d(TAG, "get urls ====>" + image.getSlideUrls()[i]);
                    // A locally saved drawable, when found, is passed with an empty URL; otherwise
                    // the URL is passed with a null drawable.
                    Drawable mDrawable = SaveImageSdcard.useTheImage(image.getSlideUrls()[i]);
                    if(mDrawable != null){
                        imagePageViews.add(slideLayout.getSlideImageLayoutTest("",mDrawable));
                    }else{
                        imagePageViews.add(slideLayout.getSlideImageLayoutTest(image.getSlideUrls()[i],mDrawable));
                    }
                    // Collects the slide image ids, which are handed to slideLayout after the
                    // loop.
                    nid[i] = image.getSlideImages()[i];

                    imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
                    imageCircleView.addView(slideLayout.getLinearLayout(
                            imageCircleViews[i], 10, 10));
                }
                slideLayout.setmImageViewId(nid);

                tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle);
                // Shows the first slide's title until onPageSelected changes it.
                tvSlideTitle.setText(image.getSlideTitles()[0]);

                viewPager.setAdapter(new SlideImageAdapter());
                viewPager.setOnPageChangeListener(new ImagePageChangeListener());

                // The header is added before setAdapter; older ListView versions reject
                // addHeaderView once an adapter is set.
                listView.addHeaderView(main);

                // The callback finds an image view by its URL tag and sets the bitmap only if the
                // view is still in the list and the bitmap loaded.
                adapter = new MyNewThirdAdapter(newsInfoList, mContext,
                        new AsyncImagesLoader.Callback() {

                            @Override
                            public void imageLoaded(String imageUrl, Bitmap bm) {
                                ImageView iv = (ImageView) listView
                                        .findViewWithTag(imageUrl);
                                if (iv != null && bm != null) {
                                    iv.setImageBitmap(bm);
                                }
                            }
                        });
                adapter.notifyDataSetInvalidated();
                listView.setAdapter(adapter);

                // A click disables the footer and shows a waiting text, raises moreNum and reruns
                // the query; onPostExecute re-enables the footer and restores its text.
                mTextViewMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moreNum++;
                        adapter.notifyDataSetChanged();
                        mTextViewMore.setClickable(false);
                        mTextViewMore.setFocusable(false);
                        mTextViewMore.setText("正在获取请稍等.....");
                        new GetDataAnsyTop().execute(requestId);
                    }
                });
                listView.addFooterView(mTextViewMore);

                listView.setOnItemClickListener(listener);
            }
        } else {
            Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 滑动页面监听事件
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
            Log.e(TAG, "[index]===>" + index);
            pageIndex = index;
            slideLayout.setPageIndex(index);
            // The title array must have an entry for every pager index.
            tvSlideTitle.setText(image.getSlideTitles()[index]);
            Log.e(TAG, "parser.getSlideTitles()[index] ===>" + image.getSlideTitles()[index]);
            // Gives the selected index the selected dot and every other dot the empty one.
            for (int i = 0; i < imageCircleViews.length; i++) {
                imageCircleViews[index]
                        .setBackgroundResource(R.drawable.dot_selected);
                if (index != i) {
                    imageCircleViews[i]
                            .setBackgroundResource(R.drawable.dot_none);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Clicks on the footer text are ignored here.
            if (view == mTextViewMore) {
                return;
            }
            Log.d(TAG, "OnItemClickListener ===>" + position);
            // Position 1 is skipped; other positions map to newsInfoList index position minus 2,
            // so position 3 reads element 1. The saved item opens only when the network state is
            // NETWORN_NONE.
            if (position != 1) {
                if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
                    int nId = newsInfoList.get(position - 2).getNewsId();
                    // The stored offline content for this news id is passed to
                    // NewsSaveInfoActivity under the key "value".
                    String value = db.queryOffLineData(nId);
                    Intent intent = new Intent(mContext,
                            NewsSaveInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("value", value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 滑动页面适配器
     */
    private class SlideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the same cached view that instantiateItem added at this position.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(imagePageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * Adds the cached view and returns it as the page key, so isViewFromObject matches by
         * identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(imagePageViews.get(arg1));
            return imagePageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * Takes the request id; onPostExecute ignores its result and reads the fields the background
     * step set.
     */
    private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // saveAsyns registration happens on the UI thread before the background step starts.
            bar.setVisibility(View.VISIBLE);
            saveAsyns.add(this);
        }

        @Override
        protected void onPostExecute(Object result) {
            bar.setVisibility(View.GONE);
            // A task cancelled in onDestroy never gets here; AsyncTask calls onCancelled instead.
            if (!isCancelled()) {

                // After a footer click, a new adapter is built over the latest list rather than
                // updating the old one.
                if (moreNum != 1) {
                    Log.d(TAG, "get data success");
                    MyNewThirdAdapter nadapter = new MyNewThirdAdapter(newsInfoList, mContext,
                            new AsyncImagesLoader.Callback() {

                                @Override
                                public void imageLoaded(String imageUrl, Bitmap bm) {
                                    ImageView iv = (ImageView) listView
                                            .findViewWithTag(imageUrl);
                                    if (iv != null && bm != null) {
                                        iv.setImageBitmap(bm);
                                    }
                                }
                            });
                    listView.setAdapter(nadapter);
                    nadapter.notifyDataSetChanged();
                    // The scroll target is four rows per extra load: moreNum 2 gives 4 and moreNum
                    // 3 gives 8.
                    int num = 0;
                    if (moreNum - 1 > 0) {
                        num = (moreNum - 1) * 4;
                    }
                    listView.setSelection(num);
                    // Undoes the footer lock set by the click handler.
                    mTextViewMore.setClickable(true);
                    mTextViewMore.setFocusable(true);
                    mTextViewMore.setText("查看更多");
                } else if (moreNum == 1) {
                    initNewsView();
                }
            }

        }

        @Override
        protected Object doInBackground(Integer... params) {

            // Tasks cancelled before starting skip the queries and return null.
            if (!isCancelled()) {
                String value = "-100";
                // Both queries use the same value string; the first fills the slide data and the
                // second the news list for lableName and the request id.
                image = db.queryOneTypeData(value);

                newsInfoList = db.queryOneTypeData(lableName,
                        params[0], value);

                return newsInfoList;

            }

            return null;
        }

    }

    @Override
    public void onDestroy() {
        // cancel(false) does not interrupt a running query; cancelled tasks get onCancelled
        // instead of onPostExecute, so they never touch the destroyed views.
        for (GetDataAnsyTop task : saveAsyns) {
            task.cancel(false);
        }
        saveAsyns.clear();
        // The list is emptied and set to null after the tasks are cancelled.
        if (newsInfoList != null) {
            newsInfoList.clear();
            newsInfoList = null;
        }

        super.onDestroy();
    }

}
