/*
 * Binds NewsInfo items to topic rows with a title, an optional description and an optional
 * CacheView picture. A non-empty description gives a one-line title with the description shown; an
 * empty one gives a two-line title with the description hidden. The picture is shown only for a
 * non-empty URL. Titles are used as given, with no ToDBC conversion, taking the short title unless
 * it is null or empty.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.view.CacheView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsInfo> list;
	private LayoutInflater inflater;
	private int currentPage;
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public TopicAdapter(List<NewsInfo> list, Context context) {
		mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsInfo newsInfo = list.get(position);
		
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_business_thirdpage_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_business_title);
			holder.descrption = (TextView) convertView
					.findViewById(R.id.ttv_business_description);
			holder.icon = (CacheView) convertView
					.findViewById(R.id.tv_business_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Line count and visibility are reset on each bind in both branches, since a recycled row
		// keeps whatever the last item set.
		if (TextUtils.isEmpty(newsInfo.getNewsDescrption())) {
			holder.title.setLines(2);
			holder.descrption.setVisibility(View.GONE);
			// Example: a short title of "" falls back to the full title, as does null; any other
			// text is shown unchanged.
			if(TextUtils.isEmpty(newsInfo.getNewsBrTitle())){
				holder.title.setText(newsInfo.getNewsTitle());
			}else{
				holder.title.setText(newsInfo.getNewsBrTitle());
			}
			// An empty or null URL hides the picture view, so a recycled row does not keep the
			// previous item's image slot visible.
			if (!TextUtils.isEmpty(newsInfo.getNewsUrls())) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
		} else {//有描述部分
			holder.title.setLines(1);
			holder.descrption.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(newsInfo.getNewsBrTitle())){
				holder.title.setText(newsInfo.getNewsTitle());
			}else{
				holder.title.setText(newsInfo.getNewsBrTitle());
			}
			holder.descrption.setText(newsInfo.getNewsDescrption());
			if (!TextUtils.isEmpty(newsInfo.getNewsUrls())) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageUrl(newsInfo.getNewsUrls(), 0);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
		}
		return convertView;
		
		
	}

	public class ViewHolder {
		TextView title, descrption;
		CacheView icon;
	}

	/**
	 * 去掉开头的空白字符
	 * 
	 * @param content1
	 * @return
	 */
	private String clearContent(String content1) {
		// Removes only leading whitespace, because "\\s*" matches at index 0, possibly as an empty
		// match. So "\t x y" becomes "x y", and "x y" is unchanged.
		String regEx_space = "\\s*";

		Pattern p_space = Pattern.compile(regEx_space);
		Matcher m_space = p_space.matcher(content1);
		content1 = m_space.replaceFirst("");
		return content1;
	}

	
}
