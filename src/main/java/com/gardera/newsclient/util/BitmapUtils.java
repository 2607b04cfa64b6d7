/*
 * Decodes bitmaps from a byte array, downsampled to a target size, or from a file path.
 */
package com.gardera.newsclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtils {

	/** 按目标宽高缩小采样解码 **/
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int scale = 1;
		// Doubles scale while the halved image still covers the target, e.g. 1600x1200 for 400x300
		// gives 2, then 4, then stops.
		while (options.outWidth / (scale * 2) >= width
				&& options.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 读取本地图片，文件不存在时返回null **/
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
