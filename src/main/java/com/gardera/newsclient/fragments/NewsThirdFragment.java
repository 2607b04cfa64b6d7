/*
 * Shows a paged news list loaded from the network. onCreateView finds the list and progress bar,
 * opens the database and starts GetDataAnsyTop, which requests page moreNum for requestId.
 * onPostExecute wraps the returned array as {"News":...}, and parseJson appends each item to
 * newsInfoList and, in offline mode, stores new ones in the database. The first page builds the
 * adapter, footer and click listener through initNewsView; each footer tap raises moreNum, and a
 * later page rebuilds the adapter over the longer list and scrolls down. requestId and lableName
 * survive recreation through the saved instance state.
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
import com.gardera.newsclient.adapter.MyNewThirdAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.ui.NewsSaveInfoActivity;
import com.gardera.newsclient.ui.NewsVideoDetailActivity;
import com.gardera.newsclient.util.AsyncImagesLoader;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsThirdFragment extends Fragment
{
	private int requestId;

	private Context mContext;
	/**
	 * Each instance keeps the bar of its own current view.
	 */
	private RelativeLayout bar; // 控制底部进度条的显示与隐藏

	private MyNewThirdAdapter adapter;
	/**
	 * Grows by one page per successful load, since parseJson appends and never clears it; set to
	 * null in onDestroy.
	 */
	private ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();

	private MyNewListView listView;
	private TextView mTextViewMore;
	private NewAppDataBase db;
	private String lableName;
	/**
	 * Page number sent with each request: starts at 1, rises on each footer tap and drops back
	 * when a later page comes back empty.
	 */
	private int moreNum = 1;

	private String TAG = "NewsFragment";
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		// Position 1 maps to newsInfoList index 0. With a network connection a tap opens
		// NewsVideoDetailActivity for the news id; without one, stored text for the id opens
		// NewsSaveInfoActivity, and an empty or null result falls back to the detail screen with
		// lableID 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (view == mTextViewMore)
			{
				return;
			}
			Log.d(TAG, "OnItemClickListener ===>" + position);

			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE)
			{
				int offLineID = newsInfoList.get(position - 1).getNewsId();
				NewAppDataBase database = new NewAppDataBase(mContext);
				String value = database.queryOffLineData(offLineID);
				if (!TextUtils.isEmpty(value))
				{
					Intent intent = new Intent(mContext, NewsSaveInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", value);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					int detailID = newsInfoList.get(position - 1).getNewsId();
					Intent intent = new Intent(mContext, NewsVideoDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("detailID", detailID);
					bundle.putInt("lableID", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			else
			{
				int detailID = newsInfoList.get(position - 1).getNewsId();
				Intent intent = new Intent(mContext, NewsVideoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", detailID);
				bundle.putInt("lableID", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	public NewsThirdFragment()
	{
		super();
	}

	public void setmContext(Context mContext)
	{
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (mContext == null)
		{
			mContext = activity;
		}
	}

	public void setId(int id)
	{
		requestId = id;
	}

	public NewsThirdFragment(Context mContext, int id, String lableName)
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
		if (savedInstanceState != null)
		{
			// The default keeps the constructor's id when none was saved; lableName is taken as
			// saved.
			requestId = savedInstanceState.getInt("requestId", requestId);
			lableName = savedInstanceState.getString("lableName");
		}
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("requestId", requestId);
		outState.putString("lableName", lableName);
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

		bar = (RelativeLayout) v.findViewById(R.id.itemp);

		// Runs again here, so each new view gets a fresh footer that replaces the one made in
		// onCreate.
		initView();

		db = new NewAppDataBase(mContext);// 创建数据库
		// bar is set above because onPreExecute shows it.
		new GetDataAnsyTop().execute(requestId);
		return v;
	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonSting
	 *            数据来源
	 */
	private void parseJson(String jsonSting) throws Exception
	{
		try
		{
			// Each element must carry NID, BrTitle, NTitle, SmallImage, Summary and NewsTime. A
			// missing key throws JSONException, caught here, so items parsed before it stay in the
			// list; other exceptions go up to the catch in onPostExecute.
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("News");
			for (int i = 0; i < jsonObjs.length(); i++)
			{
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int newId = jsonObj.getInt("NID");
				String newsBrTitle = jsonObj.getString("BrTitle");
				String newTitle = jsonObj.getString("NTitle");
				String smallImageUri = jsonObj.getString("SmallImage");

				String summary = jsonObj.getString("Summary");
				String date = jsonObj.getString("NewsTime");
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.setNewsId(newId);
				newsInfo.setNewsTitle(newTitle);
				newsInfo.setNewsBrTitle(newsBrTitle);
				newsInfo.setNewsDescrption(summary);
				newsInfo.setNewsUrls(smallImageUri);
				newsInfo.setNewsDate(date);

				newsInfoList.add(newsInfo);

				if (NewsApp.isOffLineModule)
				{
					// Stores the item only when queryOneListData does not return 1 for its id; ids
					// are passed as strings.
					if (db.queryOneListData(newId) != 1)
					{
						db.insertOnelistInfo("" + newId, lableName, newTitle, date, "" + requestId, smallImageUri, summary, "");
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// Footer height in pixels by wpx: 1080 gives 85, 720 gives 75, anything else 65.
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
		adapter = new MyNewThirdAdapter(newsInfoList, mContext, new AsyncImagesLoader.Callback()
		{

			@Override
			public void imageLoaded(String newsUrl, Bitmap bm)
			{
				// Finds the row's ImageView by its url tag; if that row is not shown or the bitmap
				// is null, the image is left unchanged.
				ImageView iv = (ImageView) listView.findViewWithTag(newsUrl);
				if (iv == null)
				{
					return;
				}

				if (bm == null)
				{
					return;
				}

				iv.setImageBitmap(bm);
			}
		});

		this.listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mTextViewMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// moreNum is raised before the task runs because doInBackground reads it as the
				// page to fetch; the footer stays disabled until onPostExecute restores it.
				moreNum++;
				GetDataAnsyTop task = new GetDataAnsyTop();
				task.execute(requestId);
				adapter.notifyDataSetChanged();
				mTextViewMore.setClickable(false);
				mTextViewMore.setFocusable(false);
				mTextViewMore.setText("正在获取请稍等.....");
			}
		});
		listView.addFooterView(mTextViewMore);

		listView.setOnItemClickListener(listener);
	}
	
	@Override
	public void onDestroy()
	{
		if (newsInfoList != null)
		{
			newsInfoList.clear();
			newsInfoList = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取显示新闻图片数据
	 * 
	 * @see AsyncTask
	 */
	private class GetDataAnsyTop extends AsyncTask<Integer, Void, String>
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result)
		{
			bar.setVisibility(View.GONE);
			if (moreNum > 1 && TextUtils.isEmpty(result))
			{
				// The page did not arrive, so the next tap asks for the same page again.
				moreNum--;
			}
			// The footer is re-enabled for every result, whether data arrived or not.
			mTextViewMore.setClickable(true);
			mTextViewMore.setFocusable(true);
			mTextViewMore.setText("查看更多");
			// A null or empty response only hides the bar and restores the
			// footer (and, for a later page, steps moreNum back); nothing is parsed.
			if (!isCancelled() && !TextUtils.isEmpty(result))
			{
				// A response such as [{...},{...}] becomes {"News":[{...},{...}]}, the shape
				// parseJson reads.
				result = "{\"News\":" + result + "}";
				try
				{
					parseJson(result);
					// Only the first page builds the adapter and attaches the footer; later pages
					// reuse both list and footer.
					if (moreNum == 1)
					{
						initNewsView();
					}
					else if (moreNum != 1)
					{
						Log.d(TAG, "get data success");
						MyNewThirdAdapter moreAdapter = new MyNewThirdAdapter(newsInfoList, mContext, new AsyncImagesLoader.Callback()
						{

							@Override
							public void imageLoaded(String newsUrl, Bitmap bm)
							{
								ImageView iv = (ImageView) listView.findViewWithTag(newsUrl);
								if (iv == null)
								{
									return;
								}

								if (bm == null)
								{
									return;
								}

								iv.setImageBitmap(bm);
							}
						});

						listView.setAdapter(moreAdapter);
						moreAdapter.notifyDataSetChanged();

						int position = 0;
						if (moreNum - 1 > 0)
						{
							// Four rows per earlier page: moreNum 3 scrolls to position 8.
							position = 4 * (moreNum - 1);
						}
						listView.setSelection(position);
						mTextViewMore.setClickable(true);
						mTextViewMore.setFocusable(true);
						mTextViewMore.setText("查看更多");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}

		@Override
		protected String doInBackground(Integer... params)
		{

			if (isCancelled())
			{
				return "";
			}
			// moreNum is read at run time as the page number; a null or empty reply is handled in
			// onPostExecute.
			String result = HttpRequestUtil.requestData(params[0], 10, moreNum);
			Log.d(TAG, "the result doInBackground =========>" + result);
			return result;
		}
	}
}
