/*
 * Binds deal records to rows showing a title, type, a percentage, location, date added, distance,
 * a thumbnail and an offer image, and asks the host for the next page whenever the last row is
 * bound. It follows the same recycle-and-tag ViewHolder pattern as the other listing adapters,
 * applying the caller's colour to several widgets only when a row is inflated. Both images load
 * asynchronously through the shared ImageLoader with MainApp.optionsSmall, and the count is fixed
 * at construction.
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

public class ListingDealPageAdapter extends BaseAdapter {
    final String TAG="ListingAdapter";
    private Activity activity;
    ActivityCallback callback;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String colorString="red";
    int size = 0;
    Typeface tf;
    public ImageLoader imageLoader;

    public ListingDealPageAdapter(Activity activity, ActivityCallback callback, List<MsgStandard> array, String colorString) {
        this.activity = activity;
        msgList = array;
        this.callback = callback;
        this.colorString=colorString;
        size=array.size();
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=ImageLoader.getInstance();
        tf=FontManager.getinstance().getParkFont(activity);
    }
    public int getCount() {
        return size;
    }

    /**
     * Returns the position, not the record, unlike EventListingPageAdapter.
     */
    public Object getItem(int position) {
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            vi = inflater.inflate(R.layout.deals_listing_item1, null);
            holder.title = (TextView)vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.type = (TextView)vi.findViewById(R.id.txt_type);
            holder.type.setTypeface(tf);
            holder.address = (TextView)vi.findViewById(R.id.txt_address);
            holder.address.setTypeface(tf);
            holder.distance = (TextView)vi.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);

            holder.txt_dateAdded = (TextView)vi.findViewById(R.id.txt_dateAdded);
            holder.txt_dateAdded.setTypeface(tf);
            holder.txt_location = (TextView)vi.findViewById(R.id.txt_location);
            holder.txt_location.setTypeface(tf);
            holder.txt_location.setTextColor(Color.parseColor(colorString));

            holder.img_listingItem1=(ImageView)vi.findViewById(R.id.img_listingItem1);
            holder.img_offerImage=(ImageView)vi.findViewById(R.id.img_offerImage);
            holder.photoLayout=(LinearLayout) vi.findViewById(R.id.lay_photo);
            holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
            holder.type.setTextColor(Color.parseColor(colorString));
            // colorString is parsed once per widget at inflation; an unparseable value throws
            // here, outside the try block.
            holder.txt_dateAdded.setTextColor(Color.parseColor(colorString));

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }    //For setting callback
        // Fires on every bind of the last row, passing the current count, which stays the
        // constructor's list size.
        if (position == getCount()-1) {
            callback.loadNextPage(getCount());
        }

        try {
            //set values here
            MsgStandard message=msgList.get(position);
            holder.title.setText(message.getAttr2());
            holder.type.setText(message.getAttr10());
            // attr12 is shown with "%" appended, so "25" shows as "25%" and a null shows as
            // "null%".
            holder.address.setText(message.getAttr12()+"%");
            holder.txt_location.setText(message.getAttr28());
            holder.txt_dateAdded.setText(message.getAttr29());
            // Keeps at most the first five characters of attr39; for example, "12.3456" shows as
            // "12.34 km" and "0.5" as "0.5 km".
            holder.distance.setText(message.getAttr39().subSequence(0, Math.min(5, message.getAttr39().length())) + " km");

            //loading image thumbnail
            holder.img_listingItem1.setTag(message.getAttr18());
            // Each ImageView's tag holds the URL it was last asked to show; the thumbnail comes
            // from attr18 and the offer image from attr27.
            imageLoader.displayImage(message.getAttr18(), holder.img_listingItem1, MainApp.optionsSmall);

            holder.img_offerImage.setTag(message.getAttr27());
            imageLoader.displayImage(message.getAttr27(), holder.img_offerImage, MainApp.optionsSmall);
        } catch (Exception e) {
            // The row is returned even after a failure, with whatever content was set before it.
            Log.e(TAG,"inside getView",e);
        }
        return vi;
    }

    class ViewHolder{
        TextView title,type,address,distance,txt_location,txt_dateAdded;
        ImageView img_listingItem1,img_offerImage;
        LinearLayout photoLayout;
    }
}
