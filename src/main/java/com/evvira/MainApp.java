/*
 * Sets up the app-wide image loader at startup and keeps one analytics tracker per tracker name.
 * onCreate builds four static display-option sets for other screens to use, and makes optionsSmall
 * the loader's default before any image is requested.
 */
package com.evvira;

import java.util.HashMap;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.Tracker;
import com.ixrelor.mylowermainland.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The application: sets up the image loader, its display options and the analytics trackers. */
public class MainApp extends Application {

	public enum TrackerName {
		APP_TRACKER, APP_TRACKER_MCW
	}

	public static DisplayImageOptions optionsBig, optionsSmall, optionsSmallNew, optionsSmallRealStates;

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// optionsBig, optionsSmall and optionsSmallRealStates are separate objects with identical
		// settings; optionsSmallNew differs only in its placeholder.
		optionsBig = options(R.drawable.gm_listview_defaultimage);
		optionsSmall = options(R.drawable.gm_listview_defaultimage);
		optionsSmallNew = options(R.drawable.empty_tile);
		optionsSmallRealStates = options(R.drawable.gm_listview_defaultimage);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optionsSmall).build());
	}

	private static DisplayImageOptions options(int placeholder) {
		// The same placeholder is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 and
		// has no alpha.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Creates a tracker on the first request for a name. Being synchronized, two threads asking
	 * for the same name get one shared tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId))
			trackers.put(trackerId, new Tracker());
		return trackers.get(trackerId);
	}
}
