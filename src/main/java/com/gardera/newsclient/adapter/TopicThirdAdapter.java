/*
 * Binds a list of NewsInfo items to rows of one inflated layout for a list view. Rows are recycled
 * through a ViewHolder kept in each view's tag. getView picks one of two layouts by whether the
 * item has a description: a one-line title with the description below it, or a two-line title
 * alone. In either layout the photo view is shown and loaded only when the item's image URL is
 * non-empty. The current page number is stored for callers and is not read when rows are bound.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.view.CacheView;

import java.util.ArrayList;

public class TopicThirdAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, held by reference. getCount, getItem and getView all read it, so changes show
	 * once the adapter is notified.
	 */
	private ArrayList<NewsInfo> list;
	
	private LayoutInflater inflater;
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	private int currentPage;
    public TopicThirdAdapter(ArrayList<NewsInfo> list,Context context){
		this.mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the news id, so two items with the same id report the same row id.
		return getItem(position).getNewsId();
	}

	

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups. Only the photo,
	 * title and description views are filled in.
	 */
	public class ViewHolder{
		CacheView iv_news_photo;
		TextView tv_title;
		TextView tv_Description;
		TextView tv_count;
		ImageView tv_black;
	}
	/**
	 * Title line counts: two when the item has no description, one when a description is shown
	 * below the title.
	 */
	private static  int lines = 2;
	private static  int line = 1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewsInfo info  = list.get(position);
		Log.i("----topic--posDATA-->>", getItem(position).getNewsBrTitle() + getItem(position).getNewsDescrption());
		ViewHolder holder;   
		// A recycled row still shows its last item's state. That is why each branch below sets the
		// title line count and the visibility of both the description and the photo.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_topic_topinfo_uitem, null);
			holder.iv_news_photo = (CacheView) convertView.findViewById(R.id.iv_topic_photo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_topic_item);
			holder.tv_Description = (TextView) convertView.findViewById(R.id.tv_description_topic_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(info.getNewsDescrption())){
			holder.tv_title.setLines(line);
			holder.tv_Description.setVisibility(View.VISIBLE);
			// The converted short title is used when it is non-null; otherwise the full title goes
			// through the same conversion.
			if(CharConvernt.getSingleTon().ToDBC(info.getNewsBrTitle())!=null){
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(info.getNewsBrTitle()));
			}else{
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(info.getNewsTitle()));
			}
			
			Log.e("----TopicInfo新闻详情--", info.getNewsDescrption());
			holder.tv_Description.setText(info.getNewsDescrption());
			if(!TextUtils.isEmpty(info.getNewsUrls())){
				holder.iv_news_photo.setVisibility(View.VISIBLE);
				holder.iv_news_photo.setImageUrl(info.getNewsUrls(), 0);
			}else{
				holder.iv_news_photo.setVisibility(View.GONE);
			}
		}else{
			holder.tv_title.setLines(lines);
			if(CharConvernt.getSingleTon().ToDBC(info.getNewsBrTitle())!=null){
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(info.getNewsBrTitle()));
			}else{
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(info.getNewsTitle()));
			}
			if(TextUtils.isEmpty(info.getNewsUrls())){
				holder.tv_Description.setVisibility(View.GONE);
				holder.iv_news_photo.setVisibility(View.GONE);
			}else{
				holder.tv_Description.setVisibility(View.GONE);
				holder.iv_news_photo.setVisibility(View.VISIBLE);
				holder.iv_news_photo.setImageUrl(info.getNewsUrls(), 0);
			}
			
		}
		return convertView;
	}

}
