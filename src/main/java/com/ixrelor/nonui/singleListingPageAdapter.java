/*
 * Serves a list of strings to a list view, one row per string, with the text placed in the row's
 * txt_title view in the park font; publicTransitRouteDetailsListAdapter inherits this unchanged.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;

import java.util.List;

/**
 * One line of text per row; the transit maps list shows each map name with it.
 */
public class singleListingPageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	List<String> msgList;
	Typeface tf;

	public singleListingPageAdapter(Activity activity, List<String> array) {
		msgList = array;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = FontManager.getinstance().getParkFont(activity);
	}

	public int getCount() {
		return msgList.size();
	}

	/**
	 * Returns the position as an Integer, not the string, so callers that need the text must read
	 * msgList themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The font is applied only when a row is inflated; recycled rows keep it and only have
		// their text replaced below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_listing_item, null);
			((TextView) convertView.findViewById(R.id.txt_title)).setTypeface(tf);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(msgList.get(position));
		return convertView;
	}
}
