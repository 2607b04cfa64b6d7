/*
 * Binds NewsInfo items to rows with a title, an optional description and an optional CacheView
 * picture. getView picks one of two arrangements by whether the description is empty. With a
 * description, the title gets one line and the description shows; without one, the title gets two
 * lines and the description is hidden. In both, the title is the ToDBC-converted short title
 * unless that conversion returns null, and the picture is shown and loaded by URL only when the
 * URL is non-empty. The private helpers strip leading whitespace and fetch a picture from storage
 * or from the network.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.SaveImageSdcard;
import com.gardera.newsclient.view.CacheView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyNewsAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsInfo> list;
	private LayoutInflater inflater;
	/**
	 * savePic appends each bitmap found in storage to savePicSdcard and each downloaded bitmap to
	 * savePicFirst.
	 */
	private ArrayList<Bitmap> savePicSdcard = new ArrayList<Bitmap>();// 已存储过的
	private ArrayList<Bitmap> savePicFirst = new ArrayList<Bitmap>();// 第一次获取的
	private int currentPage;
	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public MyNewsAdapter(List<NewsInfo> list, Context context) {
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
		NewsInfo news = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_news_topinfo_uitem,
					null);
			holder.iv_news_photo = (CacheView) convertView
					.findViewById(R.id.iv_news_photo);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title_news_top_item);
			holder.tv_Description = (TextView) convertView
					.findViewById(R.id.tv_description_news_top_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility and line count are set on every bind, in both branches, because a recycled
		// row may still carry the other arrangement.
		if (!TextUtils.isEmpty(news.getNewsDescrption())) {
			holder.tv_Description.setVisibility(View.VISIBLE);
			holder.tv_title.setLines(1);
			
			if(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle())!=null){
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle()));
			}else{
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsTitle()));
			}
			
			holder.tv_Description.setText(news.getNewsDescrption());

			if (!TextUtils.isEmpty(news.getNewsUrls())) {
				holder.iv_news_photo.setVisibility(View.VISIBLE);
				holder.iv_news_photo.setImageUrl(news.getNewsUrls(), 0);
			} else {//没有url
				holder.iv_news_photo.setVisibility(View.GONE);
			}

		} else {//没有描述
			holder.tv_title.setLines(2);
			holder.tv_Description.setVisibility(View.GONE);
			
			if(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle())!=null){
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsBrTitle()));
			}else{
				holder.tv_title.setText(CharConvernt.getSingleTon().ToDBC(news.getNewsTitle()));
			}
			if (!TextUtils.isEmpty(news.getNewsUrls())) {
				holder.iv_news_photo.setVisibility(View.VISIBLE);
				holder.iv_news_photo.setImageUrl(news.getNewsUrls(), 0);

			} else {
				holder.iv_news_photo.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		LinearLayout tv_lin;
		LinearLayout tv_clin;
		TextView tv_title;
		TextView tv_Description;
		TextView tv_count;
		CacheView iv_news_photo;
		ImageView tv_black;
	}

	/**
	 * 去掉开头的空白字符
	 * 
	 * @param content1
	 * @return
	 */
	private String clearContent(String content1) {
		// "\\s*" also matches the empty string, so the first match always starts at index 0 and
		// only a leading run of whitespace is removed. For example, "  abc d" becomes "abc d". A
		// null argument throws in matcher.
		String regEx_space = "\\s*";

		Pattern p_space = Pattern.compile(regEx_space);
		Matcher m_space = p_space.matcher(content1);
		content1 = m_space.replaceFirst("");
		return content1;
	}

	private Drawable savePic(String url) {
		// A non-null drawable means the image is already stored; its bitmap is kept and that same
		// drawable is returned.
		Drawable drawable = SaveImageSdcard.useTheImage(url);
		if (drawable != null) {
			Log.d("TAG", "the file is in sdcard====>");
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bm = bd.getBitmap();
			savePicSdcard.add(bm);
		} else {
			URL url1;
			try {
				// Otherwise the image is fetched from the URL on the calling thread, decoded, kept
				// and written to storage. This path still returns the null drawable, so the first
				// request for a URL yields null. A malformed URL or a read failure is printed and
				// nothing is kept.
				url1 = new URL(url);
				Bitmap bitmap = BitmapFactory.decodeStream(url1.openStream());
				savePicFirst.add(bitmap);
				SaveImageSdcard.saveFile(bitmap, url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}
}
