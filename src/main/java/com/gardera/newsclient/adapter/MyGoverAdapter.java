/*
 * Renders a list of semicolon-separated strings as rows with an icon and one or two text fields,
 * choosing the row format from a label set through setCurrentModle. Each getView call splits the
 * entry. For the "分工" label it shows the first field as the name and the part of the second field
 * before any '|' as the work text. For any other label it hides the name and shows the whole
 * second field. setCurrentModle must be called before the list first draws, because getView calls
 * equals on the label.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardera.newsclient.R;

import java.util.List;

public class MyGoverAdapter extends BaseAdapter {
	private String TAG = "MyGoverAdapter";
	private Context mContext;
	private List<String> list;
	private LayoutInflater inflater;
	private String lableName;
	private int currentPage;
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public MyGoverAdapter(List<String> list, Context context) {
		mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d(TAG, " MyNewsAdapter ==>" + list.size());
	}

	public void setCurrentModle(String name) {
		lableName = name;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gover_work_item, null);

			holder.work = (TextView) convertView
					.findViewById(R.id.gover_detail_work);
			holder.name = (TextView) convertView
					.findViewById(R.id.gover_detail_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// split drops trailing empty fields, so an entry like "A;" yields one element and reading
		// value[1] throws; every entry needs text after its first ';'.
		String[] value = list.get(position).split(";");

		if (lableName.equals("分工")) {
			//分工
			holder.name.setText(value[0]);

			// Example: "X;Roads|Water" gives the name "X" and the work text "Roads". The '|' is
			// escaped because split takes a regex.
			holder.work.setText(value[1].split("\\|")[0]);
			holder.icon.setBackgroundResource(R.drawable.work_icon);
			
			Log.d(TAG, "value[0] ==>" + value[0]);
			Log.d(TAG, "value[1] ==>" + value[1].split("\\|")[0]);

		} else {
			// 通知
			holder.name.setVisibility(View.GONE);
			holder.work.setText(value[1]);
			holder.icon.setBackgroundResource(R.drawable.home);

		}
		return convertView;
	}

	public class ViewHolder {
		TextView name, work;
		ImageView icon;
	}

}
