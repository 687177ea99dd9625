/*
 * Fills the rows of a stop or departure list from MsgStandard items, whose attr fields hold the
 * title, the arrival times, the route name and an optional image prefix. getView inflates a row
 * once and keeps its views in a ViewHolder tag. On each call it sets the title, the first arrival
 * time, and either a route image or a text badge.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class publicTransitDetailsListAdapter extends BaseAdapter {
	final String TAG = "ListingAdapter";
	private Activity activity;
	List<MsgStandard> msgList;
	private LayoutInflater inflater = null;
	int size = 0;
	ImageLoader imageLoader;
	Typeface tf;

	public publicTransitDetailsListAdapter(Activity activity, List<MsgStandard> array) {
		this.activity = activity;
		msgList = array;
		// Row count is fixed when the adapter is built, so later changes to the list are not
		// reflected in getCount.
		size = array.size();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = FontManager.getinstance().getParkFont(activity);
		imageLoader = ImageLoader.getInstance();
	}

	class ViewHolder {
		TextView txt_arriveTime;
		TextView title;
		TextView txt_arrive;
		TextView mytxtlist;
		ImageView stopImage;

	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		return position;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			vi = inflater.inflate(R.layout.public_listing_details_list1, null);

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.title.setTypeface(tf);

			holder.txt_arriveTime = (TextView) vi.findViewById(R.id.txt_arriveTime);
			holder.txt_arriveTime.setTypeface(tf);

			holder.txt_arrive = (TextView) vi.findViewById(R.id.txt_arrive);
			// txt_arrive only receives the font here; getView never sets its text.
			holder.txt_arrive.setTypeface(tf);

			holder.stopImage = (ImageView) vi.findViewById(R.id.myImagelist);

			holder.mytxtlist = (TextView) vi.findViewById(R.id.mytxtlist);
			holder.mytxtlist.setTypeface(tf);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		try {
			holder.title.setText("" + msgList.get(position).getAttr3());

			// attr4 holds comma-separated times. Only the first is shown, cut before any opening
			// parenthesis, so "10:15 (2 min),10:30" shows "10:15 ".
			String[] split_Time = msgList.get(position).getAttr4().split(",");

			try {
				String[] splice_Time = split_Time[0].split("\\(");
				holder.txt_arriveTime.setText(splice_Time[0]);
			} catch (Exception e) {
				holder.txt_arriveTime.setText(split_Time[0]);
			}

			// An attr6 longer than two characters is treated as an image URL prefix. The image
			// name is that prefix, then the route in attr2, then .png.
			if (msgList.get(position).getAttr6().length() > 2) {
				// Each branch sets the visibility of both views because a recycled row may have
				// been showing the other one.
				holder.mytxtlist.setVisibility(View.GONE);
				holder.stopImage.setVisibility(View.VISIBLE);
				holder.stopImage.setTag(""
						+ msgList.get(position).getAttr6()
						+ msgList.get(position).getAttr2() + ".png");
				imageLoader.displayImage(""
						+ msgList.get(position).getAttr6()
						+ msgList.get(position).getAttr2() + ".png",
						holder.stopImage, MainApp.optionsSmall);
			} else {
				holder.mytxtlist.setVisibility(View.VISIBLE);
				holder.stopImage.setVisibility(View.GONE);

				holder.mytxtlist.setTextColor(Color.WHITE);
				holder.mytxtlist.setPadding(10, 5, 10, 5);
				// Without an image prefix, the route name in attr2 is shown as white text on the
				// black bordered background.
				holder.mytxtlist.setText(msgList.get(position).getAttr2());
				holder.mytxtlist
						.setBackgroundResource(R.drawable.transitblackbordercolor);

			}

		} catch (Exception e) {
			// Errors are only logged, and any fields not yet set keep the values from the recycled
			// row.
			Log.e(TAG, "inside getView", e);
		}
		return vi;
	}
}
