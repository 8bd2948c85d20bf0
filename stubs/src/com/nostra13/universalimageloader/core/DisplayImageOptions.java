// Stand-in for the image loader library's display options: only the members this project calls.
package com.nostra13.universalimageloader.core;

/**
 * How ImageLoader shows one image: the resource shown while loading and for an empty URL, and
 * whether the loaded image is kept in memory and on disc.
 */
public final class DisplayImageOptions {

	final int stubImage;
	final int imageForEmptyUri;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		stubImage = builder.stubImage;
		imageForEmptyUri = builder.imageForEmptyUri;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
	}

	public static class Builder {
		private int stubImage = 0;
		private int imageForEmptyUri = 0;
		private boolean cacheInMemory = false;
		private boolean cacheOnDisc = false;

		/** Drawable resource shown while the image loads. */
		public Builder showStubImage(int stubImageRes) {
			stubImage = stubImageRes;
			return this;
		}

		/** Drawable resource shown when the URL is null or empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
