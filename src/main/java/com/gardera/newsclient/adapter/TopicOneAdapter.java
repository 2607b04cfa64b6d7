/*
 * Lists semicolon-separated strings as rows that show the ToDBC-converted second field beside a
 * fixed icon, with the name field hidden. The shown text is then cut to a character limit picked
 * from the screen size held in CharConvernt's static wpx and hpx. When the text is longer than the
 * limit, "..." is appended.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.util.CharConvernt;

import java.util.List;

public class TopicOneAdapter extends BaseAdapter {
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

	public TopicOneAdapter(List<String> list, Context context) {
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.layout_business_item, null);
			holder.work = (TextView) convertView
					.findViewById(R.id.gover_detail_work);
			holder.name = (TextView) convertView
					.findViewById(R.id.gover_detail_name);
			
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String[] value = list.get(position).split(";");
		holder.name.setVisibility(View.GONE);
		holder.work.setText(CharConvernt.getSingleTon().ToDBC(value[1]));
		
		// The limit applies to the converted text read back from the TextView, not to the raw
		// field.
		String title=holder.work.getText().toString();
		// Limits go by exact resolution: 1080x1920 allows 22 characters, 720x1280 allows 18,
		// 540x960 allows 16, and any other size allows 14. Example: a 20-character title on
		// 720x1280 becomes its first 18 characters plus "...", 21 characters in all. At 1080x1920
		// a short title needs no else branch, because the text set above is already in place.
		int tlen=title.length();
		// 按屏幕分辨率截断标题
		
		if(CharConvernt.wpx==1080&&CharConvernt.hpx==1920){
				if(tlen>22){
					title=title.substring(0, 22);
					holder.work.setText(title+"...");
				}
			}else if(CharConvernt.wpx==720&&CharConvernt.hpx==1280){
				if(tlen>18){
					title=title.substring(0, 18);
					holder.work.setText(title+"...");
				}else{
					holder.work.setText(title);
				}
			}else if(CharConvernt.wpx==540&&CharConvernt.hpx==960){
				if(tlen>16){
					title=title.substring(0, 16);
					holder.work.setText(title+"...");
				}else{
					holder.work.setText(title);
				}
			}else{
				if(tlen>14){
					title=title.substring(0, 14);
					holder.work.setText(title+"...");
				}else{
					holder.work.setText(title);
				}
			}
		
		holder.icon.setBackgroundResource(R.drawable.yuan);
		return convertView;
	}

	public class ViewHolder {
		TextView name, work;
		ImageView icon;
	}

}
