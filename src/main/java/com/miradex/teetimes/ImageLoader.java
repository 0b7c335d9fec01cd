/*
 * Shows remote images in ImageViews without blocking the UI thread: memory first, then a file in
 * the TeeTimesCache folder, then the network. Three pool threads fetch in the background and post
 * the bitmap back through a main-looper handler. A view only takes the bitmap if it still maps to
 * the same URL, so recycled list views do not flash stale images.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread, keeping them in memory and in the TeeTimesCache folder on
 * external storage. A view shows list_img until its image arrives, or when the URL is null.
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader instance shares one memory cache; entries are never removed.
	 */
	private static Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views be collected; the value is the URL each view last asked for.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; the rest queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "TeeTimesCache");
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded first so an earlier request for this view is ignored when it completes.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.list_img);
		// Null or empty URLs keep the placeholder and start no download.
		if (url == null || url.length() == 0)
			return;
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null)
					return;
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// Checked on the main thread: if the view was rebound to another URL
						// meanwhile, this bitmap is kept in the cache but not shown.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		cacheDir.mkdirs();
		// The file name is the URL's hashCode, so the same URL maps to the same file across runs.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) != -1;)
					os.write(buffer, 0, n);
				os.close();
				is.close();
			} catch (Exception e) {
				// A failed or partial download is deleted so the next request fetches again
				// instead of decoding a broken file.
				f.delete();
				return null;
			}
		}
		// decodeFile returns null for an undecodable file, and the caller then leaves the
		// placeholder.
		return BitmapFactory.decodeFile(f.getPath());
	}
}
