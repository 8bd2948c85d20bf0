// Stand-in for the image loader library's configuration: only the members this project calls.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import java.io.File;

/**
 * Where ImageLoader keeps its disc cache.
 */
public final class ImageLoaderConfiguration {

	final File discCacheDir;

	private ImageLoaderConfiguration(File discCacheDir) {
		this.discCacheDir = discCacheDir;
	}

	/** The disc cache goes into the app's cache directory. */
	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(new File(context.getCacheDir(), "images"));
	}
}
