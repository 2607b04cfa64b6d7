/*
 * Lists semicolon-separated strings in rows of layout_topic_dialog_item, showing only the second
 * field of each. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardera.newsclient.R;

import java.util.List;

public class TopicDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private LayoutInflater inflater;
	private int currentPage;
	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public TopicDialogAdapter(List<String> list, Context context) {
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
		// getItem returns the position itself, so click handlers must look up the string in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.layout_topic_dialog_item, null);
			
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_dialog);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: "7;Economy;x" shows "Economy". An entry with no ';', or with nothing after it,
		// has no value[1] and throws, so every entry needs a non-empty second field.
		String[] value = list.get(position).split(";");

		holder.name.setText(value[1]);
			
		return convertView;
	}

	public class ViewHolder {
		TextView name;
	}

}
