/*
 * Shows each LawsInfo in a list as one row holding its title after CharConvernt's ToDBC
 * conversion. Row views are inflated once and reused through a ViewHolder kept in the view's tag.
 * The adapter keeps the caller's list object itself, so getCount and getView see its current size
 * and contents.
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
import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.util.CharConvernt;

import java.util.List;

public class MyLawsAdapter extends BaseAdapter {
	private Context mContext;
	private List<LawsInfo> list;
	private LayoutInflater inflater;
	private int currentPage;
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public MyLawsAdapter(List<LawsInfo> list, Context context) {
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
		// Returns the position, not the LawsInfo, so callers must read the entry from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// TextView is looked up only once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_law_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.laws_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LawsInfo laws = list.get(position);
		holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(laws.getLawsTitle()));

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title;
	}
}
