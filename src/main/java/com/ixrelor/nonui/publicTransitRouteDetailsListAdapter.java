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
 * One alert text per row for a line's alerts.
 */
public class publicTransitRouteDetailsListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	List<String> msgList;
	Typeface tf;

	public publicTransitRouteDetailsListAdapter(Activity a, List<String> array) {
		msgList = array;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = FontManager.getinstance().getParkFont(a);
	}

	public int getCount() {
		return msgList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.public_transit_route_item, null);
			((TextView) convertView.findViewById(R.id.txt_description)).setTypeface(tf);
		}
		((TextView) convertView.findViewById(R.id.txt_description)).setText(msgList.get(position));
		return convertView;
	}
}
