/*
 * Binds a list of daily forecast messages to list rows, one per entry. The constructor captures
 * the list, its size, the font and the image loader. getView reuses rows through a ViewHolder tag,
 * then fills the day label, the two temperatures, precipitation and description from the message
 * attributes. All binding after the holder lookup sits in one try block, so a bad entry leaves
 * that row showing whatever the reused view last held.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterWeatherWeekly extends BaseAdapter {

	public AdapterWeatherWeekly(Activity a, List<MsgStandard> dealsList,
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

	ArrayList<View> row_list = new ArrayList<View>();
	ArrayList<RelativeLayout> sub_row_list = new ArrayList<RelativeLayout>();
	boolean addFlag;
	String TAG = "adapterWeatherWeekly";
	Activity activity;
	ImageLoader imageLoader;
	Typeface tf;
	private List<MsgStandard> messageList;
	String unitIn = "";

	private static LayoutInflater inflater = null;
	int size = 0;

	@Override
	public int getCount() {
		// Size is fixed at construction; later changes to the list do not change the row count.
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

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_weather_weekly, null);
			holder = new ViewHolder();
			
			holder.mainlayout = (RelativeLayout) convertView
					.findViewById(R.id.mainlayout);
			holder.time = (TextView) convertView
					.findViewById(R.id.txt_weekly_time);
			holder.time.setTypeface(tf);
			holder.temp = (TextView) convertView
					.findViewById(R.id.txt_weekly_temp);
			holder.temp.setTypeface(tf);
			holder.txt_weekly_precip = (TextView) convertView
					.findViewById(R.id.txt_weekly_precip);
			holder.txt_weekly_precip.setTypeface(tf);
			holder.txt_weekly_desc = (TextView) convertView
					.findViewById(R.id.txt_weekly_desc);
			holder.txt_weekly_desc.setTypeface(tf);
			
			holder.weekly_image = (ImageView) convertView
					.findViewById(R.id.txt_weekly_image);
			
						
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Any exception here, such as a date string with fewer than three parts or a non-numeric
		// temperature, is only printed, and the view is still returned.
		try {
			MsgStandard message = messageList.get(pos);

			holder.weekly_image.setTag(message.getAttr5());
			imageLoader.displayImage(message.getAttr5(), holder.weekly_image,
					MainApp.optionsSmall);

			// attr2 is split on hyphens and parts 1 and 2 are used as month and day, so a
			// year-month-day string gives a second line of the Global.GetMonth result, a space and
			// the day.
			String dateCal[] = message.getAttr2().split("-");
			holder.time.setText(message.getAttr1() + "\n"
					+ Global.GetMonth(dateCal[1]) + " " + dateCal[2]);
			
			Log.e("==value=>", "->"+message.getAttr3() + "=d=>°=Unit=>"+unitIn);

			// In Celsius, attr3 and attr4 are rounded separately, so 21.4 and 12.6 show as
			// 21°C/13°C; any other unit passes both raw strings to Global.toFahrenheit.
			if (unitIn.equals("celsius")) {
				holder.temp.setText(Math.round(Float.parseFloat(message.getAttr3()))
						+ "\u00B0" + "C" + "/" + Math.round(Float.parseFloat(message.getAttr4()))+ "\u00B0" + "C");
			} else
				holder.temp.setText(Global.toFahrenheit(message.getAttr3()) 
						+ "\u00B0" +"/"+ Global.toFahrenheit(message.getAttr4()) + "\u00B0");

			holder.txt_weekly_precip.setText(message.getAttr6() + "%");
			holder.txt_weekly_desc.setText(message.getAttr9() + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolderDivider {
		ImageView logo;
	}

	class ViewHolder {
		TextView time, temp, txt_weekly_precip, txt_weekly_desc,txt_weekly_more_details;
		RelativeLayout mainlayout, sublayout;
		ImageView weekly_image;
	}
	
}
