/*
 * Binds a list of MsgStandard records to rows of the listing_trending layout: five text fields
 * from getAttr1, 2, 3, 5 and 6, one large image from getAttr7, and up to six thumbnails from
 * getAttr8 through getAttr13. Each thumbnail is shown only when its URL is non-null and non-empty
 * and is otherwise set to GONE, so a recycled row never keeps thumbnails from the item it showed
 * before. Rows reuse a ViewHolder kept in the view's tag. All binding runs inside one try block,
 * so an exception is printed and the row is still returned.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterTrending extends BaseAdapter {

	String TAG = "adapterTrending";

	/**
	 * Static, so all instances share one inflater, replaced by each new constructor call.
	 */
	private static LayoutInflater inflater = null;
	private List<MsgStandard> messageList = new ArrayList<MsgStandard>();
	int size = 0;
	ImageLoader imageLoader;

	Typeface tf;
	boolean addFlag;
	SharedPreferences MCWPreferanceMain;

	Activity activity;

	public AdapterTrending(Activity context, List<MsgStandard> dealsList) {
		messageList = dealsList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = FontManager.getinstance().getParkFont(context);
		// Stored, but getCount reads messageList.size() directly, so changes to the list count as
		// soon as the adapter is asked again.
		size = dealsList.size();
		activity = context;
		// Mode 0 is Context.MODE_PRIVATE.
		MCWPreferanceMain = activity.getSharedPreferences("MCW", 0);

	}

	public int getCount() {
		return messageList.size();
	}

	public Object getItem(int position) {
		// Unlike getItemId, this returns the record itself.
		return messageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// Views are looked up and given the typeface only when a row is inflated; recycled rows
		// take the cached holder from the tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.listing_trending, null);

			holder = new ViewHolder();

			holder.nr = (TextView) vi.findViewById(R.id.nr);
			holder.nr.setTypeface(tf);

			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.title.setTypeface(tf);

			holder.distance = (TextView) vi.findViewById(R.id.distance);
			holder.distance.setTypeface(tf);

			holder.username = (TextView) vi.findViewById(R.id.username);
			holder.username.setTypeface(tf);

			holder.timeago = (TextView) vi.findViewById(R.id.timeago);
			holder.timeago.setTypeface(tf);

			holder.img_big = (ImageView) vi.findViewById(R.id.img_big);
			holder.img_1 = (ImageView) vi.findViewById(R.id.img_1);
			holder.img_2 = (ImageView) vi.findViewById(R.id.img_2);
			holder.img_3 = (ImageView) vi.findViewById(R.id.img_3);
			holder.img_4 = (ImageView) vi.findViewById(R.id.img_4);
			holder.img_5 = (ImageView) vi.findViewById(R.id.img_5);
			holder.img_6 = (ImageView) vi.findViewById(R.id.img_6);

			holder.progress = (ProgressBar) vi.findViewById(R.id.progress);

			vi.setTag(holder);

		}

		else {

			holder = (ViewHolder) vi.getTag();

		}

		// If any getter or load call throws, the fields not yet set keep the values from the item
		// this recycled row showed before.
		try {

			MsgStandard message = messageList.get(position);

			// Concatenating with "" makes a null value display as "null".
			holder.nr.setText(message.getAttr1() + "");
			holder.title.setText(message.getAttr2() + "");
			holder.distance.setText(message.getAttr3() + "");
			holder.username.setText(message.getAttr5() + "");
			holder.timeago.setText(message.getAttr6() + "");

			// The large image is loaded without a null or empty check, unlike the six thumbnails
			// below.
			holder.img_big.setTag(message.getAttr7());
			imageLoader.displayImage(message.getAttr7(), holder.img_big,
					 MainApp.optionsBig);

			// Visibility is set in both branches because rows are recycled; for example, an item
			// whose getAttr8 is "" hides img_1 even if the previous item showed it.
			if (message.getAttr8() != null && message.getAttr8().length() > 0) {

				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_1.setTag(message.getAttr8());
				imageLoader.displayImage(message.getAttr8(), holder.img_1,
						 MainApp.optionsSmall);
			} else {
				holder.img_1.setVisibility(View.GONE);
			}

			if (message.getAttr9() != null && message.getAttr9().length() > 0) {

				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_2.setTag(message.getAttr9());
				imageLoader.displayImage(message.getAttr9(), holder.img_2,
						 MainApp.optionsSmall);
			} else {
				holder.img_2.setVisibility(View.GONE);
			}

			if (message.getAttr10() != null && message.getAttr10().length() > 0) {

				holder.img_3.setVisibility(View.VISIBLE);
				holder.img_3.setTag(message.getAttr10());
				imageLoader.displayImage(message.getAttr10(), holder.img_3,
						 MainApp.optionsSmall);
			} else {
				holder.img_3.setVisibility(View.GONE);
			}

			if (message.getAttr11() != null && message.getAttr11().length() > 0) {

				holder.img_4.setVisibility(View.VISIBLE);
				holder.img_4.setTag(message.getAttr11());
				imageLoader.displayImage(message.getAttr11(), holder.img_4,
						 MainApp.optionsSmall);
			} else {
				holder.img_4.setVisibility(View.GONE);
			}

			if (message.getAttr12() != null && message.getAttr12().length() > 0) {

				holder.img_5.setVisibility(View.VISIBLE);
				holder.img_5.setTag(message.getAttr12());
				imageLoader.displayImage(message.getAttr12(), holder.img_5,
						 MainApp.optionsSmall);
			} else {
				holder.img_5.setVisibility(View.GONE);
			}

			if (message.getAttr13() != null && message.getAttr13().length() > 0) {

				holder.img_6.setVisibility(View.VISIBLE);
				holder.img_6.setTag(message.getAttr13());
				imageLoader.displayImage(message.getAttr13(), holder.img_6,
						 MainApp.optionsSmall);
			} else {
				holder.img_6.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Errors are only printed; the partly bound row is still returned to the list.
			e.printStackTrace();
		}

		return vi;
	}

	class ViewHolder {
		TextView distance;
		ImageView img_1, img_2, img_3, img_4, img_5, img_6;
		ImageView img_big;

		ProgressBar progress;
		TextView timeago;
		TextView title, nr, username;
	}

}
