/*
 * Binds a list of hourly forecast messages to list rows, one row per entry, each with a
 * collapsible details panel. The constructor captures the list, its size, the font and the image
 * loader. getView inflates or reuses a row through a ViewHolder tag, fills it from the message
 * attributes, and starts it with the details panel hidden. Every row's click listener shares
 * row_list and sub_row_list, so opening one panel hides the panels of all rows clicked before it.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterWeatherHourly extends BaseAdapter {

	public AdapterWeatherHourly(Activity a, List<MsgStandard> dealsList,
			String unitIn) {
		messageList = dealsList;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = FontManager.getinstance().getParkFont(a);
		size = dealsList.size();
		activity = a;
		this.unitIn = unitIn;
	}

	/**
	 * Rows and their details panels are recorded here by clicks, one entry appended per click, so
	 * the same view can appear more than once.
	 */
	ArrayList<View> row_list = new ArrayList<View>();
	ArrayList<RelativeLayout> sub_row_list = new ArrayList<RelativeLayout>();
	boolean addFlag;
	String TAG = "adapterAddmore";
	Activity activity;
	ImageLoader imageLoader;
	Typeface tf;
	private List<MsgStandard> messageList;
	String unitIn = "";

	private static LayoutInflater inflater = null;
	int size = 0;

	@Override
	public int getCount() {
		// Uses the size taken in the constructor, so entries added to or removed from the list
		// afterwards do not change the row count.
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated, its child
		// views are looked up once and kept in the tag, and later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_weather_hourly, null);
			holder.mainlayout = (RelativeLayout) convertView
					.findViewById(R.id.mainlayout);
			holder.sublayout = (RelativeLayout) convertView
					.findViewById(R.id.sublayout);
			holder.time = (TextView) convertView
					.findViewById(R.id.txt_hourly_time);
			holder.time.setTypeface(tf);
			holder.temp = (TextView) convertView
					.findViewById(R.id.txt_hourly_temp);
			holder.temp.setTypeface(tf);
			holder.txt_hourly_precip = (TextView) convertView
					.findViewById(R.id.txt_hourly_precip);
			holder.txt_hourly_precip.setTypeface(tf);
			holder.txt_hourly_desc = (TextView) convertView
					.findViewById(R.id.txt_hourly_desc);
			holder.txt_hourly_desc.setTypeface(tf);
			holder.txt_hourly_more_details = (TextView) convertView
					.findViewById(R.id.txt_hourly_more_details);
			holder.txt_hourly_more_details.setTypeface(tf);
			holder.hourly_image = (ImageView) convertView
					.findViewById(R.id.txt_hourly_image);
			
			holder.close = (Button) convertView.findViewById(R.id.close);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		MsgStandard message = messageList.get(pos);
		// A recycled row may still show a panel opened for another position, so every bind starts
		// collapsed.
		holder.sublayout.setVisibility(View.GONE);

		holder.hourly_image.setTag(message.getAttr2());
		imageLoader.displayImage(message.getAttr2(), holder.hourly_image,
				MainApp.optionsSmall);
		// attr1 holds a 24-hour time, so 14:30:00 is shown as 02:30 PM in an English locale; if
		// parsing fails the raw string is shown instead.
		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		DateFormat showFormatter = new SimpleDateFormat("hh:mm aa");
		try {
			Date date1 = formatter.parse(message.getAttr1());
			holder.time.setText(showFormatter.format(date1) + "");
		} catch (ParseException e) {
			holder.time.setText(message.getAttr1() + "");
			e.printStackTrace();
		}
		// Any unit other than exactly celsius takes the Fahrenheit branch, which passes the raw
		// attr4 string to Global.toFahrenheit; the Celsius branch rounds the parsed float, so 12.6
		// becomes 13°C.
		if (unitIn.equals("celsius")) {
			holder.temp.setText(Math.round(Float.parseFloat(message.getAttr4()))
					+ "\u00B0" + "C");
		} else
			holder.temp.setText(Global.toFahrenheit(message.getAttr4())
					+ "\u00B0");

		holder.txt_hourly_precip.setText(message.getAttr5() + "%");
		holder.txt_hourly_desc.setText(message.getAttr6() + "");

		// With attr8 NW and attr7 10, the first line reads Wind: NW@10mph; humidity and dew point
		// come from attr9 and attr12.
		String moreDetails = "Wind: " + message.getAttr8() + "@"
				+ message.getAttr7() + "mph\nHumidity: " + message.getAttr9()
				+ "%\nDewPoint: " + message.getAttr12();
		holder.txt_hourly_more_details.setText(moreDetails + "");

		convertView.setOnClickListener(new OnItemClickListener(convertView,
				holder.sublayout, holder.close));

		return convertView;
	}

	class ViewHolderDivider {
		ImageView logo;
	}

	class ViewHolder {
		TextView time, temp, txt_hourly_precip, txt_hourly_desc,txt_hourly_more_details;
		RelativeLayout mainlayout, sublayout;
		ImageView hourly_image;
		Button close;
	}

	private class OnItemClickListener implements View.OnClickListener {

		View rl;

		RelativeLayout sublayout;
		Button Close;

		OnItemClickListener(View rlout, RelativeLayout sublay, Button newclose) {
			rl = rlout;

			sublayout = sublay;
			this.Close = newclose;

		}

		@Override
		public void onClick(View v) {
			// This row's panel is appended before the loop, so the loop hides it along with the
			// others, and the line after the loop shows it again.
			row_list.add(rl);
			sub_row_list.add(sublayout);

			// Collapse every expanded row before showing the clicked one
			for (int i = 0; i < row_list.size(); i++) {
				sub_row_list.get(i).setVisibility(View.GONE);
			}
			sublayout.setVisibility(View.VISIBLE);
			
			Close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sublayout.setVisibility(View.GONE);					
				}
			});

		}

	}
}
