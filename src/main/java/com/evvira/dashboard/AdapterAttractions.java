/*
 * Binds a list of MsgStandard records to rows of the list_attractions layout, showing an image
 * from getAttr11, a title from getAttr8 and a distance from getAttr20 with " km" appended. Rows
 * are reused through a ViewHolder kept in each view's tag, so fonts are applied only once per
 * inflated row. Tapping a row opens DetailsPage1 with a bundle carrying that record's getAttr1
 * value and its distance text.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.FontManager;
import com.evvira.DetailsPage1;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterAttractions extends BaseAdapter {

	String TAG = "adapterAddmore";

	/**
	 * Static, so every instance of this adapter shares one inflater, and each constructor call
	 * replaces it with the inflater of the latest context.
	 */
	private static LayoutInflater inflater = null;
	private List<MsgStandard> messageList;
	int size = 0;
	ImageLoader imageLoader;

	Typeface tf;
	boolean addFlag;

	Activity activity;

	public AdapterAttractions(Activity context, List<MsgStandard> dealsList) {
		messageList = dealsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = FontManager.getinstance().getParkFont(context);
		// getCount reports this snapshot, so records added to or removed from the list afterwards
		// are not counted until a new adapter is built.
		size = dealsList.size();
		activity = context;

	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;
		final String distText;

		// Only a freshly inflated row needs its views looked up and its typeface set; a recycled
		// row gets the same holder back from its tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.list_attractions, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.title.setTypeface(tf);

			holder.txt_dist = (TextView) vi.findViewById(R.id.txt_dist);
			holder.txt_dist.setTypeface(tf);

			holder.img_dining = (ImageView) vi.findViewById(R.id.img_dining);

			vi.setTag(holder);

		}

		else {
			holder = (ViewHolder) vi.getTag();
		}

		// The image URL is stored as the ImageView's tag before the load is requested.
		holder.img_dining.setTag(messageList.get(pos).getAttr11());
		imageLoader.displayImage(messageList.get(pos).getAttr11(),
				holder.img_dining, MainApp.optionsSmall);

		// Concatenating with "" turns a null title into the text "null" instead of passing null to
		// setText.
		holder.title.setText(messageList.get(pos).getAttr8() + "");

		distText = messageList.get(pos).getAttr20();

		// For example, a getAttr20 of "2.5" shows "2.5 km", and a null value shows "null km".
		holder.txt_dist.setText(distText + " km");

		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a tap uses the pos and distText captured in this call.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();

				Bundle b = new Bundle();

				b.putInt("categoryType", 9);
				b.putString("Mcw_Master_Id", messageList.get(pos).getAttr1());
				b.putString("HideFlag", "N");
				b.putString("section", "HomeScreen");
				b.putString("sub_section", "Attraction");
				b.putString("Distance", distText);

				i.putExtras(b);

				i.setClass(activity, DetailsPage1.class);
				activity.startActivity(i);

			}
		});

		return vi;
	}

	class ViewHolder {
		TextView title, txt_dist;
		ImageView img_dining;
	}

	class ViewHolderDivider {
		ImageView logo;
	}

}
