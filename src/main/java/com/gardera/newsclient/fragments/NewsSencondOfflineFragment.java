/*
 * Shows news stored for offline reading as a list under a header whose ViewPager slides through
 * pictures, with one dot per picture. onCreate builds the header and a "查看更多" footer. onCreateView
 * finds the list and progress bar, opens the database and starts GetDataAnsyTop. The task reads
 * the slide data and the list from the database off the main thread into the shared fields image
 * and newsInfoList. On its first run onPostExecute calls initNewsView to wire pager, header,
 * adapter and footer; on later runs, started from the footer, it rebuilds the adapter and scrolls
 * down, and saveAsyns lets onDestroy cancel every task.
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
import com.gardera.newsclient.adapter.MyNewSencondAdapter;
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

/**
 * 离线阅读的适配数据显示类
 */
public class NewsSencondOfflineFragment extends Fragment
{
	/**
	 * Id passed as the task's argument and on to the database list query.
	 */
	private int requestId;

	private Context mContext;
	/**
	 * 控制进度条的显示与隐藏
	 */
	private RelativeLayout bar;
	/**
	 * 运用新闻适配器,新闻内容实例
	 */
	private MyNewSencondAdapter adapter;
	/**
	 * 显示新闻的listview显示控件
	 */
	private MyNewListView listView;
	/**
	 * 数据库
	 */
	private NewAppDataBase db;
	/**
	 * 新闻栏名字
	 */
	private String lableName;
	/**
	 * Replaced as a whole by doInBackground with the query result, then read on the main thread by
	 * the adapters and the click listener; set to null in onDestroy.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private int pageIndex = 0;
	private SlideImageLayout slideLayout = null;
	private ImageView[] imageCircleViews = null;
	private TextView mTextViewMore;
	/**
	 * Run counter: 1 means the next finished task builds the view through initNewsView; each
	 * footer tap adds 1, and any value above 1 makes onPostExecute rebuild the adapter instead.
	 */
	private int moreNum = 1;
	private ViewGroup imageCircleView = null;
	private TextView tvSlideTitle;
	private String TAG = "NewsSencondOfflineFragment";
	/**
	 * Each started task registers itself here in onPreExecute so onDestroy can cancel all of them.
	 */
	private ArrayList<GetDataAnsyTop> saveAsyns = new ArrayList<GetDataAnsyTop>();

	/**
	 * Slide data written by doInBackground; initNewsView and onPageSelected index its url, id and
	 * title arrays by slide position.
	 */
	private NewsTopImageInfo image;
	/**
	 * 新闻列表的点击事件监听类
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		// Footer taps and position 1 are ignored, and position 2 maps to newsInfoList index 0.
		// Only without a network connection does a tap open NewsSaveInfoActivity with the stored
		// text for that news id under the key "value"; with a connection nothing happens.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (view == mTextViewMore)
			{
				return;
			}
			Log.d(TAG, "OnItemClickListener ===>" + position);
			if (position == 1)
				return;
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE)
			{
				int offLineID = newsInfoList.get(position - 2).getNewsId();
				String value = db.queryOffLineData(offLineID);
				Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	/**
	 * Leaves requestId at 0 and lableName null unless set; lableName has no setter, so only the
	 * three-argument constructor supplies it.
	 */
	public NewsSencondOfflineFragment()
	{
		super();
	}

	/**
	 * @param mContext
	 *            上下文
	 */
	public void setmContext(Context mContext)
	{
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Keeps a context already given by the constructor or setmContext; initView and
		// initNewsView later cast it to Activity.
		if (mContext == null)
		{
			mContext = activity;
		}
	}

	/**
	 * 请求的id号
	 * 
	 * @param id
	 */
	public void setId(int id)
	{
		requestId = id;
	}

	/**
	 * 构造方法 @param mContext 内容 @param id 编号 @param lableName 新闻栏名字
	 */
	public NewsSencondOfflineFragment(Context mContext, int id, String lableName)
	{
		super();
		this.requestId = id;
		this.mContext = mContext;
		this.lableName = lableName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so mContext is set here; the header and footer built now are reused
		// by initNewsView.
		initView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.new_fragment, container, false);
		listView = (MyNewListView) v.findViewById(R.id.news_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));// 去黑边

		bar = (RelativeLayout) v.findViewById(R.id.itemp); // 初始化进度条
		db = new NewAppDataBase(mContext);// 创建数据库
		// bar must be assigned before this call because onPreExecute shows it.
		new GetDataAnsyTop().execute(requestId);

		return v;
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		imagePageViews = new ArrayList<View>();
		// The header is inflated without a parent; initNewsView adds it to the list.
		main = (ViewGroup) ((Activity) mContext).getLayoutInflater().inflate(R.layout.page_topic_news, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);

		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// Footer height in pixels: a wpx of 1080 gives 85, 720 gives 75, any other value 65.
		if (CharConvernt.wpx == 1080)
			mTextViewMore.setHeight(85);

		else if (CharConvernt.wpx == 720)
			mTextViewMore.setHeight(75);

		else
		{
			mTextViewMore.setHeight(65);
		}
	}

	/**
	 * 填充新闻内的图片数据
	 */
	private void initNewsView()
	{
		// Needs both slide data and at least one news item, otherwise only a toast is shown. With
		// zero slides neither branch acts, so no header, adapter or footer is attached.
		if (image != null && newsInfoList.size() > 0)
		{
			int length = image.getSlideImages().length;

			if (length > 0)
			{

				imageCircleViews = new ImageView[length];

				imageCircleView = (ViewGroup) main.findViewById(R.id.layout_circle_images);

				slideLayout = new SlideImageLayout((Activity) mContext);
				slideLayout.setCircleImageLayout(length);
				int nid[] = new int[length];
				for (int i = 0; i < length; i++)
				{
					Log.d(TAG, "get urls ====>" + image.getSlideUrls()[i]);
					// When a stored drawable exists the page gets it with an empty url; when it is
					// null the url is passed instead.
					Drawable draw = SaveImageSdcard.useTheImage(image.getSlideUrls()[i]);
					if (draw != null)
					{
						imagePageViews.add(slideLayout.getSlideImageLayoutTest("", draw));
					}
					else
					{
						imagePageViews.add(slideLayout.getSlideImageLayoutTest(image.getSlideUrls()[i], draw));
					}
					// Slide ids are gathered here and handed to the layout together after the
					// loop.
					nid[i] = image.getSlideImages()[i];
					imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
					imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));
				}
				slideLayout.setmImageViewId(nid);
				tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle);
				// The title starts at slide 0 to match the pager's first page; onPageSelected
				// updates it afterwards.
				tvSlideTitle.setText(image.getSlideTitles()[0]);
				viewPager.setAdapter(new SlideImageAdapter());
				viewPager.setOnPageChangeListener(new ImagePageChangeListener());
				this.listView.addHeaderView(main);
				adapter = new MyNewSencondAdapter(newsInfoList, mContext);
				adapter.notifyDataSetInvalidated();
				this.listView.setAdapter(adapter);
				// Disables the footer until onPostExecute re-enables it, so one tap starts one
				// task.
				mTextViewMore.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						moreNum++;
						adapter.notifyDataSetChanged();
						mTextViewMore.setClickable(false);
						mTextViewMore.setFocusable(false);
						mTextViewMore.setText("正在获取请稍等.....");
						new GetDataAnsyTop().execute(requestId);
					}
				});
				this.listView.addFooterView(mTextViewMore);
				this.listView.setOnItemClickListener(listener);
			}
		}
		else
		{
			Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// cancel(false) lets a running query finish but keeps onPostExecute from being called, so
		// no view is touched after destruction.
		for (GetDataAnsyTop task : saveAsyns)
		{
			task.cancel(false);
		}
		saveAsyns.clear();
		if (newsInfoList != null)
		{
			newsInfoList.clear();
			newsInfoList = null;
		}
		super.onDestroy();
	}

	/**
	 * Keeps the title and dots in step with the shown slide.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int index)
		{
			Log.e(TAG, "[index]===>" + index);
			pageIndex = index;
			slideLayout.setPageIndex(index);

			tvSlideTitle.setText(image.getSlideTitles()[index]);

			Log.e(TAG, "parser.getSlideTitles()[index] ===>" + image.getSlideTitles()[index]);

			// After the loop only the selected slide's dot has dot_selected and every other dot
			// has dot_none; for index 1 of 3, dots 0 and 2 are none and dot 1 is selected.
			for (int i = 0; i < imageCircleViews.length; i++)
			{
				imageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i)
				{
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}

		}
	}

	/**
	 * Pages are the prebuilt views in imagePageViews, and each view is its own key, so
	 * isViewFromObject compares identity and instantiateItem returns the view it added.
	 */
	private class SlideImageAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(imagePageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0)
		{

		}

		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(imagePageViews.get(arg1));
			return imagePageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{

		}

		@Override
		public Parcelable saveState()
		{
			// Returning null means no pager state is restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{

		}

	}

	/**
	 * 获取显示新闻图片数据
	 *
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, Object>
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown before the background query starts and hidden in onPostExecute. A task
			// cancelled in onDestroy skips onPostExecute.
			bar.setVisibility(View.VISIBLE);
			saveAsyns.add(this);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			bar.setVisibility(View.GONE);
			// 这个在cancel()后执行 onCancelled方法函数
			if (!isCancelled())
			{
				// A value above 1 means the footer started this run.
				if (moreNum != 1)
				{
					Log.d(TAG, "get data success");
					MyNewSencondAdapter saveAdapter = new MyNewSencondAdapter(newsInfoList, mContext);
					listView.setAdapter(saveAdapter);
					saveAdapter.notifyDataSetChanged();

					int position = 0;
					if (moreNum - 1 > 0)
					{
						// Scrolls four rows per earlier tap: moreNum 3 gives position 8.
						position = (moreNum - 1) * 4;
					}

					listView.setSelection(position);
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("查看更多");
				}
				else if (moreNum == 1)
				{
					initNewsView();
				}
			}
		}

		@Override
		protected Object doInBackground(Integer... params)
		{
			// cancel()后不在执行异步操作
			if (isCancelled())
			{
				return null;
			}

			// Both queries take the same value, so the slides and the list come from one
			// stored set.
			String value = "-100";
			image = db.queryOneTypeData(value);
			// The query gets lableName, requestId and the fixed value but not moreNum; the list
			// field is reassigned here on the worker thread.
			newsInfoList = db.queryOneTypeData(lableName, params[0], value);
			return newsInfoList;
		}

	}

}
