package com.ixrelor.utility;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees the decoded images the app holds in memory (the image loader's memory cache), then asks
 * for a garbage collection.
 */
public class MemoryCache {

	public static void forceClean() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// An uninitialised loader has no cache to clear; then only the collection is requested.
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
		}
		System.gc();
	}

}
