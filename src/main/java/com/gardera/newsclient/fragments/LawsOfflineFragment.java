/*
 * Shows law entries read from the local database for one label and request id in a list with a
 * "more" footer row. onCreateView inflates the layout, creates the database helper and starts
 * GetDataAnsyTop. That task shows the progress bar, runs the query off the main thread, and
 * replaces mLawsInfoList on the main thread. The first result (moreNum 1) goes to initLawsView,
 * which builds the adapter, footer and item listener. Later results after footer taps get a fresh
 * adapter and a scroll position. Item taps open the detail screen only when a network is
 * available.
 */
package com.gardera.newsclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.gardera.newsclient.adapter.MyLawsAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;

public class LawsOfflineFragment extends Fragment {

	private MyNewListView listView;
	private ArrayList<LawsInfo> mLawsInfoList = new ArrayList<LawsInfo>();
	/**
	 * Counts load rounds: 1 means the first load, which builds the list through initLawsView, and
	 * each footer tap adds one.
	 */
	private int moreNum = 1;
	/**
	 * Each instance keeps its own progress bar reference; onCreateView sets it from its own view.
	 */
	private RelativeLayout bar;
	private NewAppDataBase db;
	private ArrayList<GetDataAnsyTop> saveAsyns = new ArrayList<GetDataAnsyTop>();
	private MyLawsAdapter adapter;
	private int requestId;
	private Context mContext;
	private String lableName;
	private TextView mTextViewMore;

	public LawsOfflineFragment() {

	}

	/**
	 * The no-argument constructor leaves context, id and label unset. If mContext is not given here
	 * or through setmContext before onCreate, initView takes the host activity as the context.
	 */
	public LawsOfflineFragment(Context context, int id, String lableName) {
		requestId = id;
		this.mContext = context;
		this.lableName = lableName;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.laws_fragment, container, false);
		listView = (MyNewListView) view.findViewById(R.id.laws_topmian_page);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		bar = (RelativeLayout) view.findViewById(R.id.itemp);
		// A new helper is made for each view and must exist before the task starts, because
		// doInBackground reads db.
		db = new NewAppDataBase(mContext);
		new GetDataAnsyTop().execute(requestId);
		return view;
	}

	private void initView() {
		// onCreate runs after the fragment is attached, so getActivity() is available here when no
		// context was passed in.
		if (mContext == null) {
			mContext = getActivity();
		}
		mTextViewMore = new TextView(mContext);
		mTextViewMore.setText("查看更多");
		mTextViewMore.setHint("21");
		mTextViewMore.setGravity(Gravity.CENTER);
		// The footer height follows CharConvernt.wpx: 1080 gives 85, 720 gives 75, and any other
		// value gives 65.
		if (CharConvernt.wpx == 1080) {
			mTextViewMore.setHeight(85);
		} else if (CharConvernt.wpx == 720) {
			mTextViewMore.setHeight(75);
		} else {
			mTextViewMore.setHeight(65);
		}
	}

	private void initLawsView() {
		// With no rows, only a toast is shown; no adapter, footer or item listener is set, so no
		// later load can be started from this view.
		if(mLawsInfoList.size()>0){
			// 加载本地数据库内容数据API
			adapter = new MyLawsAdapter(mLawsInfoList, mContext);
			adapter.notifyDataSetInvalidated();
			listView.setAdapter(adapter);
			mTextViewMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The footer stays disabled and shows a waiting text until onPostExecute of
					// the new task restores it.
					moreNum += 1;
					new GetDataAnsyTop().execute(requestId);
					adapter.notifyDataSetChanged();
					mTextViewMore.setClickable(false);
					mTextViewMore.setFocusable(false);
					mTextViewMore.setText("正在获取请稍等.....");
				}
			});
			listView.addFooterView(mTextViewMore);
			listView.setOnItemClickListener(listener);
		}else{
			Toast.makeText(mContext, "当前没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	private class GetDataAnsyTop extends
			AsyncTask<Integer, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(
				Integer... arg0) {
			// Checked before the query so a task cancelled before it runs skips the database work.
			if (isCancelled()) {
				return "";
			}
			// Only queries here; onPostExecute stores the new list on the main thread, and the item
			// listener and the adapters built afterwards read it.
			return db.queryLawAllData(lableName,arg0[0]);
		}

		protected void onPostExecute(Object result) {
			bar.setVisibility(View.GONE);
			if (!isCancelled()) {
				// The whole list is replaced by the query result rather than appended to, so the
				// item listener always indexes the latest result.
				mLawsInfoList = (ArrayList<LawsInfo>) result;
				if (moreNum != 1) {
					MyLawsAdapter adapter = new MyLawsAdapter(
							mLawsInfoList, mContext);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					int selection = 0;
					if (moreNum - 1 > 0) {
						// For example, moreNum 3 gives selection (3 - 1) * 4 = 8, so the list
						// jumps to row 8 of the rebuilt adapter.
						selection = (moreNum - 1) * 4;
					}
					listView.setSelection(selection);
					mTextViewMore.setClickable(true);
					mTextViewMore.setFocusable(true);
					mTextViewMore.setText("查看更多");
				} else if (moreNum == 1) {
					// Only the first result reaches here, so the footer and listeners are attached
					// once.
					initLawsView();
				}
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row has its own click listener, so taps that land on it are ignored here.
			if (view == mTextViewMore) {
				return;
			}
			// 点击新闻item，跳转到新闻详情页面
			if (ToolsUtil.getNetState(mContext) == ToolsUtil.NETWORN_NONE) {
				Toast.makeText(mContext, "当前没有网络,请检查您的网络状态", Toast.LENGTH_LONG)
						.show();
			} else {
				// position - 1 maps the clicked row to the list index; the row at position 1 reads
				// element 0.
				int newsId = mLawsInfoList.get(position - 1).getLawsId();
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", newsId);
				bundle.putInt("lableID", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onDestroy() {
		// The entries are dropped when the fragment is destroyed.
		if (mLawsInfoList != null) {
			mLawsInfoList.clear();
			mLawsInfoList = null;
		}
		super.onDestroy();
	}

}
