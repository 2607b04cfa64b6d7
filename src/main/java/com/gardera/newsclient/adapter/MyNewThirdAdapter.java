/*
 * Lists NewsInfo items as rows with a title and one picture. Titles come from the ToDBC-converted
 * short title, or from the full title when that conversion returns null. Pictures come from an
 * AsyncImagesLoader built in the constructor around the caller's Callback. getView asks the loader
 * for the row's image URL. When no bitmap comes back, it tags the ImageView with that URL and
 * shows a placeholder.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.AsyncImagesLoader;
import com.gardera.newsclient.util.CharConvernt;

import java.util.ArrayList;

public class MyNewThirdAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private LayoutInflater inflater;
	private AsyncImagesLoader loader;
	private int currentPage;
	
	
	public MyNewThirdAdapter(ArrayList<NewsInfo> list, Context context,AsyncImagesLoader.Callback callback) {
		mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each adapter owns one loader, built with the callback given here, and every row's image
		// request goes through it.
		loader=new AsyncImagesLoader(callback);
		Log.d("TAG", " MyNewsAdapter ==>" + list.size());
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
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
			convertView = inflater.inflate(R.layout.layout_video_center_image_item_1, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_video_center_pic_title);
			holder.cv_pic =(ImageView) convertView.findViewById(R.id.video_center_pic_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo news = list.get(position);
		if(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle())!=null){
			holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle()));
		}else{
			holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsTitle()));
		}
		
		//显示图片的配置
		   String path=news.getNewsUrls();
		   Bitmap bm=loader.loadImage(path);
		   // A non-null bitmap is shown at once. Otherwise the view's tag is set to the path,
		   // tying the recycled ImageView to this row's URL, and the placeholder drawable fills
		   // it.
		   if(bm!=null){
			   holder.cv_pic.setImageBitmap(bm);
		   }else{
			   holder.cv_pic.setTag(path);
			   holder.cv_pic.setImageResource(R.drawable.baidi_tuku);
		   }
		return convertView;
	}
	
	

	public class ViewHolder {
		TextView tv_title;
		ImageView cv_pic;
	}
}
