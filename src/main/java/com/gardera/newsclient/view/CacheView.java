/*
 * Shows a remote image in an ImageView, backed by a bitmap LruCache keyed by URL and a
 * soft-reference map of decoded placeholder resources, both static and shared by all instances.
 * setImageUrl shows a cached bitmap at once, or shows the placeholder and starts a DownloadTask
 * that fetches, decodes, caches and saves the bitmap on a background thread. The URL is kept as
 * the view's tag, so a finished download is applied only if the view still wants that URL. The
 * first instance creates the static caches; recycle tears them down and the next construction
 * rebuilds them.
 */
package com.gardera.newsclient.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardera.newsclient.http.HttpManager;
import com.gardera.newsclient.util.CheckNetUtil;
import com.gardera.newsclient.util.SaveImageSdcard;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class CacheView extends ImageView {

	/**
	 * Placeholder resource id; DEFAULT_RES_ID (0) means no placeholder, so setDefaultImage does
	 * nothing until setImageUrl supplies one.
	 */
	private int mDefaultImage = DEFAULT_RES_ID;
	private Context mContext;
	
	private static final int DEFAULT_RES_ID = 0;
	public static LruCache<String, Bitmap> mLruCache;
	/**
	 * Placeholders keyed by resource id; soft references let the VM reclaim them under memory
	 * pressure, after which getDefaultBitmap decodes again.
	 */
	public static HashMap<Integer, SoftReference<Bitmap>> mResImage;
	
	public CacheView(Context context) {
		super(context);
		init(context);
	}

	public CacheView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CacheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Only the first instance after startup or after recycle builds the cache, so its byte
		// limit comes from the context seen then.
		if (mLruCache == null) {
			int cacheSize = getCacheSize(context);
			mLruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Weighs each entry by its pixel bytes, so the limit from getCacheSize is a
					// byte budget; a 100x50 ARGB_8888 bitmap has 400 row bytes and weighs 20000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

				@Override
				protected void entryRemoved(boolean evicted, String key,
						Bitmap oldValue, Bitmap newValue) {
				}
			};
		}

		if (mResImage == null) {
			mResImage = new HashMap<Integer, SoftReference<Bitmap>>();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A missing, bitmapless or recycled drawable is swapped for the placeholder before
		// drawing, so a recycled bitmap is not drawn.
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) getDrawable();
		if (mBitmapDrawable == null) {
			setDefaultImage();
		} else if (mBitmapDrawable.getBitmap() == null
				|| mBitmapDrawable.getBitmap().isRecycled()) {
			setDefaultImage();
		}
		// A RuntimeException raised while drawing is swallowed, leaving this frame unpainted.
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
		}
	}

	public void setImageUrl(String url, int defaultImage) {
		// The tag holds the latest requested URL, which onPostExecute compares against to drop
		// results for a URL this view no longer shows.
		setTag(url);
		Bitmap mBitmap = getBitmapFromCache(url);
		if (mBitmap == null || mBitmap.isRecycled()) {
			mDefaultImage = defaultImage;
			setDefaultImage();
			// If the executor refuses the task, the view keeps the placeholder and no retry is
			// made.
			try {
				new DownloadTask().execute(url);
			} catch (RejectedExecutionException e) {
			}
		} else {
			Drawable mDrawable = new BitmapDrawable(mBitmap);
			setImageDrawable(mDrawable);
		}
	}

	private void setDefaultImage() {
		if (mDefaultImage != DEFAULT_RES_ID) {
			setImageBitmap(getDefaultBitmap(mContext));
		}
	}

	/**
	 * Decodes the placeholder once and reuses it while the soft reference holds a live, unrecycled
	 * bitmap; after recycle has nulled the map, each call decodes afresh without storing.
	 */
	private Bitmap getDefaultBitmap(Context context) {
		if (mResImage == null) {
			return BitmapFactory.decodeResource(context.getResources(), mDefaultImage);
		}
		SoftReference<Bitmap> mSoftReference = mResImage.get(mDefaultImage);
		if (mSoftReference == null || mSoftReference.get() == null
				|| mSoftReference.get().isRecycled()) {
			mSoftReference = new SoftReference<Bitmap>(BitmapFactory
					.decodeResource(context.getResources(), mDefaultImage));
			mResImage.put(mDefaultImage, mSoftReference);
		}
		return mSoftReference.get();
	}

	private class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		private String mParams;

		@Override
		public Bitmap doInBackground(String... params) {
			mParams = params[0];
			Bitmap mBitmap = null;
			// Empty URLs and the literal text null are skipped, returning null so the placeholder
			// stays.
			if (!"null".equals(mParams) && !TextUtils.isEmpty(mParams)) {
				mBitmap = download(mParams);
				addBitmapToCache(mParams, mBitmap);
				SaveImageSdcard.saveFile(mBitmap, mParams);
			}
			return mBitmap;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			// Runs on the UI thread; the bitmap is applied only if the tag still equals this
			// task's URL, and a null result leaves the placeholder.
			String mUrl = (String) getTag();
			if (!TextUtils.isEmpty(mUrl) && mUrl.equals(mParams)) {
				if (result != null) {
					setImageBitmap(result);
				}
			}
		}
	}

	/**
	 * A status other than 200 aborts the request, and an IOException is swallowed; both return
	 * null.
	 */
	private Bitmap download(String url) {
		InputStream mInputStream = null;
		HttpGet mHttpGet = null;
		HttpResponse mHttpResponse = null;
		Bitmap bitmap = null;
		try {
			mHttpGet = new HttpGet(url);
			mHttpResponse = HttpManager.execute(mContext, mHttpGet);
			if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mInputStream = mHttpResponse.getEntity().getContent();
				try {
					bitmap = getDecodeBitmap(mInputStream, url);
					addBitmapToCache(url, bitmap);
				} catch (OutOfMemoryError e) {
					// On running out of memory while decoding, a GC is requested, the first stream
					// is closed, and the image is fetched and decoded once more; an
					// OutOfMemoryError on this second try is not caught here.
					Runtime.getRuntime().gc();
					CheckNetUtil.closeStream(mInputStream);
					mInputStream = null;
					mHttpGet = new HttpGet(url);
					mHttpResponse = HttpManager.execute(mContext, mHttpGet);
					mInputStream = mHttpResponse.getEntity().getContent();
					bitmap = getDecodeBitmap(mInputStream, url);
				} 
			}else{
				mHttpGet.abort();
			}
		} catch (IOException e) {
			
		}finally{
			CheckNetUtil.closeStream(mInputStream);
		}
		
		return bitmap;
	}

	private final Bitmap getDecodeBitmap(InputStream is, String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		// FlushedInputStream makes skips complete, so the decoder is not cut short when the
		// network stream skips nothing.
		FlushedInputStream fis = new FlushedInputStream(is);
		return BitmapFactory.decodeStream(fis, null, options);
	}

	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Keeps skipping until n bytes are passed or the stream ends, reading one byte whenever
		 * the wrapped skip returns 0; skip(3) over a stream whose skips return 0 then 2 reads one
		 * byte and returns 3.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					}
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	private final void addBitmapToCache(String key, Bitmap bitmap) {
		LruCache<String, Bitmap> cache = mLruCache;
		// Null bitmaps are never stored, and nothing is stored after recycle has nulled the cache.
		if (bitmap != null && cache != null) {
			cache.put(key, bitmap);
		}
	}

	private final Bitmap getBitmapFromCache(String key) {
		LruCache<String, Bitmap> cache = mLruCache;
		return cache == null ? null : cache.get(key);
	}
	
	/***
	 * 设置缓存的分配大小
	 * @param context
	 * @return
	 */
	public int getCacheSize(Context context){
		// Gives the cache a larger share on bigger heaps: 1/24 up to 24 MB, 1/18 up to 36, 1/12 up
		// to 48, 1/8 above; a memory class of 32 gives 33554432 / 18 = 1864135 bytes, 64 gives
		// 67108864 >> 3 = 8388608.
		int cacheSize = 0 ;
		ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE ) ;
		int memClass = am.getMemoryClass() ;
		System.out.println("memClass == " + memClass);
		if( memClass <= 24 ) {
			cacheSize = ((memClass * 1024 * 1024) / 24 ) ;
		} else if( memClass <= 36 ) {
			cacheSize = ((memClass * 1024 * 1024) / 18 ) ;
		}else if( memClass <= 48 ) {
			cacheSize = ((memClass * 1024 * 1024) / 12 ) ;
		}
		else {
			cacheSize = (memClass * 1024 * 1024) >> 3 ;//移位 8  1/8
		}
		System.out.println("cacheSize == " + cacheSize);
		return cacheSize;
	}
	
	
	/**
	 * 回收图片内存
	 */
	public static void recycle() {
		if (mLruCache != null) {
			mLruCache.evictAll();
			mLruCache = null;
		}
		if (mResImage != null) {
			Bitmap bitmap = null;
			SoftReference<Bitmap> mSoftReference = null;
			Collection<SoftReference<Bitmap>> mCollection = mResImage
					.values();
			Iterator<SoftReference<Bitmap>> mIterator = mCollection.iterator();
			while (mIterator.hasNext()) {
				mSoftReference = mIterator.next();
				bitmap = mSoftReference.get();
				// Placeholders still on screen get replaced in onDraw, which decodes the resource
				// again because the map is then null.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mResImage = null;
		}
	}
	
	
}
