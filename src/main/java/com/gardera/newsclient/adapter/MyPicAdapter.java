/*
 * Gallery list with MyNewThirdAdapter's behaviour unchanged; its constructor only forwards the
 * news list, context and image-load callback.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;

import com.gardera.newsclient.entity.NewsInfo;
import com.gardera.newsclient.util.AsyncImagesLoader;

import java.util.ArrayList;

/**
 * 图库列表：标题和一张图片，与 MyNewThirdAdapter 相同
 */
public class MyPicAdapter extends MyNewThirdAdapter {

	public MyPicAdapter(ArrayList<NewsInfo> list, Context context, AsyncImagesLoader.Callback callback) {
		super(list, context, callback);
	}
}
