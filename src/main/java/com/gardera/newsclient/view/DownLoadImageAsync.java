/*
 * Fetches one image over HTTP on a background thread and decodes it. On the UI thread it sets the
 * image as the view's background and saves it through SaveImageSdcard, keyed by its url.
 * doInBackground stores both params in fields because onPostExecute needs them later.
 */
package com.gardera.newsclient.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.gardera.newsclient.http.HttpManager;
import com.gardera.newsclient.util.CheckNetUtil;
import com.gardera.newsclient.util.SaveImageSdcard;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载轮播图片：参数为 {图片url, ImageView}，下载后设为背景并保存到SD卡
 */
public class DownLoadImageAsync extends AsyncTask<Object, Void, Bitmap> {

	private String url;
	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		url = (String) params[0];
		imageView = (ImageView) params[1];
		InputStream in = null;
		try {
			HttpResponse response = HttpManager.execute(null, new HttpGet(url));
			// Non-200 responses and any exception give null, so onPostExecute changes nothing.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = response.getEntity().getContent();
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return right after decoding.
			CheckNetUtil.closeStream(in);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(result));
			SaveImageSdcard.saveFile(result, url);
		}
	}
}
