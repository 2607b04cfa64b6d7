/*
 * Loads images by URL for list views: memory cache first, then a file on external storage, and
 * otherwise a single background thread that downloads them. loadImage returns a bitmap straight
 * away when one is cached or on disk. Otherwise it queues a task and returns null, and the
 * callback receives the image later through a Handler. The worker and loadImage share the task
 * queue and cache, guarded by the worker thread object's monitor. quit stops the worker.
 */
package com.gardera.newsclient.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncImagesLoader {
	// sd卡图片存放路径
	private static final String mnt_path = Environment
			.getExternalStorageDirectory().getPath() + "/shanxijs/";
	// 缓存处理器，为内存不足时提供支持
	private HashMap<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	// 任务队列
	private ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
	// 处理图片消息的处理器，在后台处理完下载图片的任务后发送消息
	private Handler handler;
	// 子线程对象
	private Thread workThread;
	// 标识子线程是否处于运行状态
	private boolean isLoop;

	public interface Callback {
		public void imageLoaded(String path, Bitmap bitmap);
	}

	public AsyncImagesLoader(final Callback callback) {
		// The no-argument Handler binds to the constructing thread's looper, so the callback runs
		// on that thread, normally the main thread.
		handler = new Handler() {
			// 当接收到消息时调用
			public void handleMessage(Message msg) {
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				callback.imageLoaded(task.path, task.bitmap);
			}
		};

		isLoop = true;
		// 初始化线程对象
		workThread = new Thread() {

			public void run() {
				// 线程结束的条件
				while (isLoop) {
					// 任务队列不为空时处理任务
					while (isLoop && !tasks.isEmpty()) {
						try {
							ImageLoadTask task;
							synchronized (this) {
								// Inside the anonymous Thread, `this` is workThread, so this lock
								// is the same monitor loadImage and quit use.
								task = tasks.remove(0);
							}
							HttpEntity entity = null;
							// 从网络下载图片
							entity = HttpUtils
									.getEntity(task.path, null, HttpUtils.METHOD_GET);

							// 将任务对象中图片的加载后，发送消息将bitmap更新回去
							task.bitmap = BitmapUtils.getBitmap(
									EntityUtils.toByteArray(entity), 90, 90);
							// The message is sent before the cache and file writes. An exception
							// earlier in the try means the callback never hears of that path.
							Message msg = Message.obtain(handler,
									0x00, task);
							msg.sendToTarget();
							// 将数据传递给缓存处理器
							synchronized (this) {
								caches.put(task.path,
										new SoftReference<Bitmap>(task.bitmap)); // 保存到缓存中
							}
							SaveImageSdcard.saveFile(task.bitmap, task.path); // 保存到SDCard
						} catch (Exception e) {
							e.printStackTrace();
						}
					}// end while
					if (!isLoop) {
						break;
					}
					// 让线程处于待机
					synchronized (this) {
						try {
							if (isLoop && tasks.isEmpty()) {
								// Rechecks both conditions under the lock, so a notify from
								// loadImage or quit made before this point does not leave the
								// thread waiting.
								wait(); // 没有任务，暂停线程
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
	}

	// 图片加载任务
	private class ImageLoadTask {
		private String path; // 图片url
		private Bitmap bitmap; // 图片

		// 比较两个ImageLoadTask
		public boolean equals(Object obj) {
			ImageLoadTask task = (ImageLoadTask) obj;
			return path.equals(task.path);
		}
	}

	/**
	 * 这个方法用来加载图片，当内存或SD卡中有图片时，直接取出给系统，否则把加载任务交给后台线程
	 * 
	 * @param path
	 *            图片url地址
	 * @return 已有的图片，没有时返回null
	 */
	public Bitmap loadImage(String path) {
		Bitmap bm;
		// 先从内存中取
		synchronized (workThread) {
			if (caches.containsKey(path)) {
				// The soft reference may have been cleared by the collector, which is why a null
				// result falls through to the disk lookup.
				bm = caches.get(path).get();
				if (bm != null) {
					return bm;
				} else {
					caches.remove(path); // 如果垃圾回收器已经回收，删除key
				}
			}
		}
		// The file name is the lowercased last segment of the URL, so "a/b/Pic.JPG" maps to
		// ".../shanxijs/image/pic.jpg". Two URLs with the same last segment share one file.
		String file_name = mnt_path + "image/"
				+ path.substring(path.lastIndexOf("/") + 1, path.length())
						.toLowerCase();
		bm = BitmapUtils.getBitmap(file_name);
		if (bm == null) { // 如果图片不存在，则从网络下载
			ImageLoadTask task = new ImageLoadTask();
			task.path = path;
			// 如果已经在队列中，不添加
			synchronized (workThread) {
				// Duplicates are found through ImageLoadTask.equals on path, and only among queued
				// tasks. A path currently downloading can be queued again.
				if (!tasks.contains(task)) {
					tasks.add(task);
					workThread.notify(); // 唤醒线程
				}
			}
			bm = null;
		}
		return bm;
	}

	/**
	 * A download already under way finishes before the thread sees the flag and leaves its loop.
	 */
	public void quit() {
		isLoop = false; // 标识结束线程
		synchronized (workThread) {
			workThread.notify(); // 唤醒线程使其结束
		}
	}
}
