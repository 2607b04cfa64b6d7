/*
 * Lists the saved favourites: onCreate copies every string from NewAppDataBase.queryAll into
 * saveInfoListAll, and MySaveInfoAdapter shows that same list in a MyNewListView. Each entry is
 * one ';'-separated string whose third and fourth fields are the title and the date. Tapping a row
 * starts NewsSaveInfoActivity with the whole raw string under the key "value". onCreate paints the
 * title bar for ToolsUtil.CURRENT_SKIN, and onResume swaps the day or night backdrop from
 * NewsApp.isNight.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.MyLawsAdapter;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;
import com.gardera.newsclient.view.MyNewListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示收藏的内容
 * */
public class MoreSettingSaveActivity extends Activity {
	private MyNewListView listView;
	/**
	 * Raw favourite strings, shared by reference with the adapter and read by the click listener.
	 */
	private ArrayList<String> saveInfoListAll = new ArrayList<String>();
	private ArrayList<LawsInfo> saveInfoList = new ArrayList<LawsInfo>();

	private ImageView mImageViewBack;
	private RelativeLayout bar;
	private int moreNum = 1;
	private RelativeLayout titltBg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_save_title);

		bar = (RelativeLayout) findViewById(R.id.bussdetas);
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		mHandler = new MyHandler();
		db = new NewAppDataBase(this);
		List<String> temp = db.queryAll();
		// Entries are copied before initViews so the adapter sees them at its first layout; an
		// empty result shows a toast and leaves the list empty.
		if (temp.size() > 0) {
			for(int i = 0;i < temp.size();i++){
				String temp1 = temp.get(i);
				saveInfoListAll.add(temp1);

			}
		} else {
			Toast.makeText(this, "当前没有收藏内容！", Toast.LENGTH_SHORT).show();
		}
		initViews();
		initEverySkin();
	}

	private void initViews() {

		listView = (MyNewListView) findViewById(R.id.setting_save_listview);
		// A fully transparent cache color hint keeps the list from drawing a solid color behind
		// its rows while scrolling.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		infoAdapter = new MySaveInfoAdapter(saveInfoListAll,this);
		listView.setFocusable(false);
		listView.setAdapter(infoAdapter);
		listView.setOnItemClickListener(listener);

		mImageViewBack = (ImageView) findViewById(R.id.news_detail_back);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreSettingSaveActivity.this.finish();
			}
		});
	}
	
	/**
	 * Paints the title bar and back button for CURRENT_SKIN; only skin 2 uses the red back
	 * drawable, and values outside 0 to 3 leave the layout defaults.
	 */
	private void initEverySkin() {
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewBack.setBackgroundResource(R.drawable.fanhui_select_red);
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			// The index is position minus one, so row 1 opens entry 0; this expects the first
			// entry to arrive at position 1.
			String value = saveInfoListAll.get(position-1);
			Intent intent = new Intent(MoreSettingSaveActivity.this, NewsSaveInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("value",value);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private MyHandler mHandler;

	private MySaveInfoAdapter infoAdapter;
	private MyLawsAdapter adapter;

	private NewAppDataBase db ;

	private String newsType;
	private String newsId;
	private String newsTitle;
	private String newsClickNum;
	private String newsDate;

	@Override
	protected void onResume() {
		super.onResume();
		
		// 统计时长
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Applied on each resume so the backdrop matches NewsApp.isNight at that moment.
		mode_Day(NewsApp.isNight);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	private void mode_Day(boolean isNight) {
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mLayout.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}

		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d("TAG", "get data success");
				initViews();
				break;
			default:
				break;
			}
		}
	}
	public class MySaveInfoAdapter extends BaseAdapter {

		private List<String> list;
		private LayoutInflater inflater;
		private Context mContext;
		public MySaveInfoAdapter(List<String> list,Context context) {
			this.mContext = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		private int currentPage;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the stored string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a new view and ViewHolder are inflated only when convertView is
			// null; otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_save_item, null);
				
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_business_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.tv_business_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each entry needs at least four ';' fields. For example, "a;b;Title;day time" shows
			// Title, and the date shows "day", the fourth field cut at its first space.
			String  temp = list.get(position);
			String[] temp2 = temp.split(";");
			holder.title.setText(temp2[2]);
			holder.date.setText(temp2[3].split(" ")[0]);
			return convertView;
		}

		public class ViewHolder {
			CacheView icon;
			TextView title;
			TextView date;
			TextView descrption;
		}
	}
}
