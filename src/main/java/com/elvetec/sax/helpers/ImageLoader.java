/*
 * DisplayImage is the single entry point. It records which url the view wants, shows a cached
 * bitmap or clears the view, and on a miss downloads on one of three worker threads. The result is
 * cached by url and posted to the main thread.
 */
package com.elvetec.sax.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread into a memory cache. A view gets a bitmap only while it still
 * wants that url, since list rows are recycled.
 */
public class ImageLoader {
	private static ImageLoader instance;
	
	/**
	 * Keyed by the full url including any width query, so one image at two widths is cached twice.
	 * No entry is ever removed.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys mean tracking a view does not keep it alive.
	 */
	private Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public static synchronized ImageLoader getInstance(Context context) {
		// The context argument is not used. One instance serves the whole process.
		if (instance == null) instance = new ImageLoader();
		return instance;
	}
	
	public void DisplayImage(final String url, final ImageView view) {
		// String.valueOf turns a null url into "null", so the view matches no pending load and an
		// earlier download cannot land in it.
		views.put(view, String.valueOf(url));
		Bitmap bitmap = url == null ? null : cache.get(url);
		// Clearing first means a recycled view never shows the previous row's bitmap while its own
		// image loads.
		view.setImageBitmap(bitmap);
		if (bitmap != null || url == null) return;
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					// An undecodable response or a caught exception caches nothing and leaves the
					// view blank. A later DisplayImage for that url, or a second request made
					// while one is still running, downloads again.
					if (loaded == null) return;
					cache.put(url, loaded);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, where views may be touched. The bitmap is
							// shown only if this url is still the latest one wanted for this view.
							if (url.equals(views.get(view))) view.setImageBitmap(loaded);
						}
					});
				} catch (Exception e) {}
			}
		});
	}
}
