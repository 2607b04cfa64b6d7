/*
 * Lists NewsInfo items as single-title rows, reusing the laws row layout and its laws_name
 * TextView. Each row prefers the ToDBC-converted short title and falls back to the converted full
 * title, with rows recycled through a ViewHolder tag.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;

import java.util.List;

public class MyNewSencondAdapter extends BaseAdapter {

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

	public MyNewSencondAdapter(List<NewsInfo> list, Context context) {
		mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d("TAG", " MyNewsAdapter ==>" + list.size());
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

		ViewHolder holder = null;
		// Inflating only when convertView is null lets the list recycle rows; a reused row gets
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_law_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.laws_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsInfo news = list.get(position);
		// The full title is used only when ToDBC returns null for the short title. ToDBC runs
		// again on the next line to produce the text that is set.
		if(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle())!=null){
			holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle()));
		}else{
			holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsTitle()));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
	}
}
