/*
 * Binds ListingMessage items to listing_item3 rows showing a name, a two-part type text, a time,
 * an address, a distance and a loaded image. The photo panel and the type text are tinted with
 * colorString. When the last row is bound, getView asks the ActivityCallback for the next page,
 * passing the current count.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoviesPageAdapter extends BaseAdapter
{
	final String TAG = "ListingAdapter";
	private Activity activity;

	private LayoutInflater inflater = null;
	List<ListingMessage> msgList;
	ImageLoader imageLoader;
	Typeface tf;
	/**
	 * Fixed at construction from the list size; getCount returns it.
	 */
	int size = 0;
	private String colorString="red";
	ActivityCallback callback;
	public MoviesPageAdapter(Activity activity,ActivityCallback callback, List<ListingMessage> array,String colorString)
	{
		this.activity = activity;
		msgList = array;
		this.callback = callback;
		this.colorString = colorString;
		size = array.size();
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		tf = FontManager.getinstance().getParkFont(activity);
	}

	public int getCount()
	{
		return size;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public boolean isEnabled(int position)
	{
		return true;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View vi = convertView;
		ViewHolder holder = new ViewHolder();
	try{
		if (convertView == null) {
			Log.e("==Movie page adapter123===>", "===");
			vi = inflater.inflate(R.layout.listing_item3, null);

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.title.setTypeface(tf);
			holder.type = (TextView) vi.findViewById(R.id.txt_type);
			holder.type.setTypeface(tf);
			holder.txt_time = (TextView) vi.findViewById(R.id.txt_time);
			holder.txt_time.setTypeface(tf);
			holder.address = (TextView) vi.findViewById(R.id.txt_address);
			holder.address.setTypeface(tf);
			holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
			holder.distance.setTypeface(tf);
			holder.photoLayout = (LinearLayout) vi.findViewById(R.id.lay_photo);
			// colorString must be a value Color.parseColor accepts, such as the default "red".
			holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
			holder.type.setTextColor(Color.parseColor(colorString));
			holder.photo = (ImageView) vi.findViewById(R.id.img_listingItem1);

			vi.setTag(holder);
		} else 
		{
			holder = (ViewHolder) vi.getTag();
		}
		
		}catch (Exception e){
			  e.printStackTrace();
		  }

		// Binding the last row triggers loading the next page, with getCount passed as the number
		// of rows already shown.
		if (position == getCount() - 1) {
			callback.loadNextPage(getCount());
		}

		try {
			String mActor = "";
			String mType = msgList.get(position).getCategory_Id().toString();
			Log.e("==mType==>",mType);
			try {
				// Keeps the first two comma-separated parts, so "a,b,c" gives "a,b". With fewer
				// than two parts the index throws and is caught, and the type text stays empty.
				String[] mActorList = mType.split(",");
				mActor = mActorList[0]+","+mActorList[1];
				Log.e("==mActor==>",mActor);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.title.setText(msgList.get(position).getName());
			holder.type.setText(mActor);

			// The address view is hidden for an empty address and set visible again on a later
			// bind, since rows are recycled.
			if(!msgList.get(position).getAddress().equals("")){
				holder.address.setText(msgList.get(position).getAddress());
				holder.address.setVisibility(View.VISIBLE);
			} else {
				holder.address.setVisibility(View.GONE);
			}
			holder.distance.setText(msgList.get(position).getDistance());
			// The getPhone value serves as both the image view's tag and the image source passed
			// to the loader.
			holder.photo.setTag(msgList.get(position).getPhone());
			holder.txt_time.setText(msgList.get(position).getCategory());
			imageLoader.displayImage(msgList.get(position).getPhone(), holder.photo, MainApp.optionsSmall);

		} catch (Exception e) {
			Log.e(TAG, "inside getView", e);
		}
		return vi;
	}

	class ViewHolder {
		TextView title, type, address, distance,txt_time;
		ImageView photo;
		LinearLayout photoLayout;
	}

}
