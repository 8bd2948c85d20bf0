// Stand-in for the image loader library as this project calls it, with its isForImonggo and AUTH_KEY additions.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs into ImageViews on background threads. The shared instance keeps a
 * memory cache and, once init has been called, a disc cache.
 */
public class ImageLoader {

	/**
	 * When true, each load started by displayImage sends "Authorization: Basic " + AUTH_KEY. Both
	 * are read when displayImage is called.
	 */
	public static boolean isForImonggo = false;
	public static String AUTH_KEY = "";

	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view waits for, so a recycled view shows only its latest image. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	protected ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * Each call here replaces the configuration, and null is accepted. The library's init throws
	 * IllegalArgumentException on null, and it ignores a second configuration while one is already
	 * set.
	 */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, new DisplayImageOptions.Builder().build());
	}

	/**
	 * This works before init is called, just without a disc cache. The library's displayImage
	 * throws IllegalStateException until init has been called.
	 */
	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
		views.put(imageView, uri == null ? "" : uri);
		if (uri == null || uri.equals("")) {
			imageView.setImageResource(options.imageForEmptyUri);
			return;
		}
		Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(options.stubImage);

		final String authKey = isForImonggo ? AUTH_KEY : null;
		final File discCacheDir = options.cacheOnDisc && configuration != null ? configuration.discCacheDir : null;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, authKey, discCacheDir);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							return;
						if (options.cacheInMemory)
							memoryCache.put(uri, bitmap);
						if (uri.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Reads the image from the disc cache, else from the URL (saving it to the cache when one is
	 * given). Null when it can't be read or decoded.
	 */
	private Bitmap load(String uri, String authKey, File discCacheDir) {
		File cacheFile = discCacheDir == null ? null : new File(discCacheDir, Integer.toHexString(uri.hashCode()));
		if (cacheFile != null && cacheFile.exists())
			return BitmapFactory.decodeFile(cacheFile.getPath());

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			if (authKey != null)
				conn.setRequestProperty("Authorization", "Basic " + authKey);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					data.write(buffer, 0, n);
			} finally {
				in.close();
			}
			byte[] bytes = data.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null && cacheFile != null && (discCacheDir.isDirectory() || discCacheDir.mkdirs())) {
				FileOutputStream out = new FileOutputStream(cacheFile);
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public synchronized void clearDiscCache() {
		// Before init this does nothing, where the library throws IllegalStateException.
		File[] files = configuration == null ? null : configuration.discCacheDir.listFiles();
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}
}
