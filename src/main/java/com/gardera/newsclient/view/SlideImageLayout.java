/*
 * Builds the pages and indicator dots of an image carousel for an Activity. Each
 * getSlideImageLayout variant wraps one new ImageView in a new LinearLayout, showing a resource, a
 * given Drawable or an image fetched by DownLoadImageAsync, and gives it a click listener. A click
 * opens NewsDetailActivity with the news id at the current page index, so callers must keep
 * setPageIndex and setmImageViewId in step with the carousel. Dots must be sized with
 * setCircleImageLayout before getCircleImageLayout fills them.
 */
package com.gardera.newsclient.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.NewsInfoParser;
import com.gardera.newsclient.ui.NewsDetailActivity;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;

/**
 * 动态添加轮播图片布局
 */
public class SlideImageLayout {

	private ArrayList<ImageView> imageList = null;
	private Activity activity = null;
	private String TAG = "SlideImageLayout";
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	// 为 true 时图片不响应点击
	 public boolean isPage;
	 private NewsInfoParser parser = null;
	 /**
	  * News ids per page, three slots until setmImageViewId replaces the array; the click handler
	  * indexes it with pageIndex.
	  */
	 private int [] mImageViewId = new int[3];
	 /**
	  * Current carousel page as set by the caller; it, not the clicked view, decides which id a
	  * click opens.
	  */
	 private int pageIndex = 0; 
	public boolean isPage() {
		return isPage;
	}

	public void setPage(boolean isPage) {
		this.isPage = isPage;
	}

	public SlideImageLayout(Activity activity) {
		this.activity = activity;
		imageList = new ArrayList<ImageView>();
		parser = new NewsInfoParser();
	}

	public View getSlideImageLayout(int imageId) {
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams imageLinerLayoutParames  = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
		ImageView iv = new ImageView(activity);
		iv.setBackgroundResource(imageId);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setOnClickListener(new ImageOnClickListener());		
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		imageList.add(iv);
		return imageLinerLayout;
	}
	public View getSlideImageLayoutTest(String url , Drawable drawable) {
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams imageLinerLayoutParames  = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) ;
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
	
		// An empty URL means the image is already at hand as drawable; otherwise the URL and the
		// view go to DownLoadImageAsync as an Object array in that order.
		if(TextUtils.isEmpty(url)){
			iv.setBackgroundDrawable(drawable);
			Log.d(TAG,"image in sdcard");
		}else{
			Object[] params = new Object[]{url, iv};
			DownLoadImageAsync doTask = new DownLoadImageAsync();
			doTask.execute(params);
			Log.d(TAG,"image not in sdcard");
		}
		
		iv.setOnClickListener(new ImageOnClickListener());		
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		imageList.add(iv);
		return imageLinerLayout; 
	}
	public View getSlideImageLayoutTest(String url) {
		// Like the variant above, but always downloads and uses WRAP_CONTENT height.
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams imageLinerLayoutParames  = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
		ImageView iv = new ImageView(activity);
		Object[] params = new Object[]{url, iv};
		DownLoadImageAsync doTask = new DownLoadImageAsync();
		doTask.execute(params);
		Log.d(TAG,"image not in sdcard");
		iv.setOnClickListener(new ImageOnClickListener());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		imageList.add(iv);
		return imageLinerLayout; 
	}
	
	/**
	 * The weight argument is used as the width; the view gets layout weight 1.0 and 5 px side
	 * padding.
	 */
	public View getLinearLayout(View view,int weight, int height) {
		LinearLayout linerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams linerLayoutParames  = new LinearLayout.LayoutParams(
				weight,height, 1.0f) ;
		linerLayout.setPadding(5, 0, 5, 0);
		linerLayout.addView(view, linerLayoutParames);
		return linerLayout;
	}
	
	public void setCircleImageLayout(int count){
		imageViews = new ImageView[count];
	
	}
	
	/**
	 * Needs setCircleImageLayout with a count above i; each dot is 10x10 px, index 0 starts
	 * selected and the rest unselected.
	 */
	public ImageView getCircleImageLayout(int i) {
		imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews[i] = imageView;
		if (i == 0)
		 {
			imageViews[i]
					.setBackgroundResource(R.drawable.dot_selected);
		} else {
			imageViews[i]
					.setBackgroundResource(R.drawable.dot_none);
		}
		return imageViews[i];

	}
	
	/**
	 * 监听每个图片是否有点击事件
	 */
	private class ImageOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (!isPage) {
				// Without a network a toast asks the user to check it and no screen opens.
				if (ToolsUtil.getNetState(activity) == ToolsUtil.NETWORN_NONE) {
					Toast.makeText(activity, "当前没有网络,请检查您的网络状态",
							Toast.LENGTH_LONG).show();
				} else {
					// An index past the id array's length throws here; lableID is always 0.
					int intit = mImageViewId[pageIndex];
					Intent intent = new Intent(activity,
							NewsDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putInt("detailID", intit);
					bd.putInt("lableID", 0);
					intent.putExtras(bd);
					activity.startActivity(intent);
				}
				
			}
			
		}
	}

	/**
	 * Call as the carousel page changes so clicks open the matching news item.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex =  pageIndex;
	}
	public void setmImageViewId(int [] mImageViewId){
		this.mImageViewId = mImageViewId;
	}
	
}
