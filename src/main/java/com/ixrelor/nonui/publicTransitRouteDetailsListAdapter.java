package com.ixrelor.nonui;

import android.app.Activity;

import java.util.List;

/**
 * One alert text per row for a line's alerts: the same text rows as singleListingPageAdapter.
 */
public class publicTransitRouteDetailsListAdapter extends singleListingPageAdapter {

	/**
	 * Each string in array is one row's text. The list is held, not copied.
	 */
	public publicTransitRouteDetailsListAdapter(Activity activity, List<String> array) {
		super(activity, array);
	}
}
