/*
 * Caches images as JPEG files in an image folder under external storage and loads them back by the
 * same URL. Each file is named by the lowercased last path segment of its URL. saveFile and
 * useTheImage must derive that name the same way, or a saved image is not found again. An existing
 * file is not rewritten.
 */
package com.gardera.newsclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageSdcard {

	private static final String path = Environment.getExternalStorageDirectory()
			.getPath() + "/shanxijs/";

	private static String TAG = "SaveImageSdcard";

	public static void saveFile(Bitmap bm, String url) {
		// Any failure, including a null url or bitmap, is logged and no partial file is kept.
		try {
			// Example: a URL ending in /pics/Photo.JPG gives photo.jpg; with no slash, lastIndexOf
			// returns -1 and the whole string is used.
			String fileNa = url.substring(url.lastIndexOf("/") + 1,
					url.length()).toLowerCase();
			Log.d(TAG, "fileNa ====>" + fileNa);
			File file = new File(path + "image/" + fileNa);
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

			if (sdCardExist) {
				File sxjs = new File(path);
				File ad = new File(path + "image");
				if (!sxjs.exists()) {
					sxjs.mkdir();
				}
				if (!ad.exists()) {
					ad.mkdir();
				}

				if (!file.exists()) {
					file.createNewFile();// 创建文件

					// saved becomes true only when compress reports success and the stream closed
					// without error; otherwise the outer finally deletes the new file.
					boolean saved = false;
					try {
						FileOutputStream fos = new FileOutputStream(file);
						boolean written;
						try {
							written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						} finally {
							// Closing in finally releases the stream even when compress or flush
							// throws.
							fos.close();
						}
						saved = written;
					} finally {
						if (!saved) {
							file.delete();
						}
					}
				}
			} else {

				Log.d(TAG, "no sdcard");
			}
		} catch (Exception e) {
			Log.e(TAG, "saveFile failed", e);
		}
	}

	// 通过URL去提取，放在sdcard上的图片
	public static Drawable useTheImage(String imageUrl) {
		BitmapDrawable drawable = null;
		// 离线头图没有保存过，地址为空时没有图片
		if (imageUrl == null)
			return null;
		// Must match the naming in saveFile, lowercase included, or an existing file is missed.
		String fileNa = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
				imageUrl.length()).toLowerCase();// 注意小写
		// 打开文件
		String imageSDCardPath = path + "image/" + fileNa;

		Log.d(TAG, "imageSDCardPath ====>" + imageSDCardPath);
		File file = new File(imageSDCardPath);

		if (file.exists()) {

			try {
				// 读文件到Bitmap
				@SuppressWarnings("static-access")
				Bitmap bmpDefaultPic = BitmapFactory.decodeFile(
						imageSDCardPath, null);

				// 判断bmpDefaultPic 是否读取成功 没有读到 返回null
				if ((bmpDefaultPic == null)
						&& (bmpDefaultPic.toString().length() <= 3)) {
					return null;
				} else {
					drawable = new BitmapDrawable(bmpDefaultPic);
				}
			} catch (Exception e) {

			}
		}

		// Null when no file exists or decoding fails.
		return drawable;
	}

}
