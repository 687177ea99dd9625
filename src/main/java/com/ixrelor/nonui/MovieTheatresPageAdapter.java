/*
 * Draws movie theatre rows from a list of ListingMessage with the listing_item1 layout, and places
 * no ad rows. Each row shows the name, address, distance and favourite star, plus a ticket icon
 * chosen from the Ratings value. The type and verdict views are hidden once, at inflation. The row
 * count is fixed when the adapter is built. Binding the last row asks the callback for the next
 * page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;

import java.util.List;

/**
 * loads the listing content into the listview window but has no ads.
 * 
 */
public class MovieTheatresPageAdapter extends BaseAdapter {
        /**
         * A snapshot taken in the constructor. For example, if the adapter is built with 10 items
         * and the list later grows to 15, getCount still returns 10.
         */
        int size = 0;
        private LayoutInflater inflater = null;
        private String colorString = "red";
        private Activity activity;
        final String TAG = "MovieTheatresPageAdapter";
        List<ListingMessage> msgList;
        ActivityCallback callback;
        Typeface tf;

        public MovieTheatresPageAdapter(Activity activity, ActivityCallback callback, List<ListingMessage> array,
                        String colorString) {
                this.activity = activity;
                msgList = array;
                this.callback = callback;
                this.colorString = colorString;
                size = array.size();
                inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.tf = FontManager.getinstance().getParkFont(activity);

        }

        @Override
        public int getCount() {
                return size;
        }

        @Override
        public Object getItem(int position) {
                // Returns the position itself, boxed, not the ListingMessage. Code that needs the
                // row's data has to index msgList.
                return position;
        }

        @Override
        public boolean isEnabled(int position) {

                return true;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                // The holder made here is used only when a view is inflated. For a recycled view
                // it is replaced by the holder stored in the view's tag.
                ViewHolder holder = new ViewHolder();
                if (convertView == null) {

                        vi = inflater.inflate(R.layout.listing_item1, null);
                        holder.title = (TextView) vi.findViewById(R.id.txt_title);
                        holder.title.setTypeface(tf);
                        holder.type = (TextView) vi.findViewById(R.id.txt_type);
                        holder.type.setVisibility(View.GONE);
                        holder.address = (TextView) vi.findViewById(R.id.txt_address);
                        holder.address.setTypeface(tf);
                        holder.distance = (TextView) vi.findViewById(R.id.txt_distance);
                        holder.distance.setTypeface(tf);

                        holder.photoLayout = (RelativeLayout) vi.findViewById(R.id.lay_photo);
                        // colorString must be a value that Color.parseColor accepts, or this
                        // throws outside the try below.
                        holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
                        holder.type.setTextColor(Color.parseColor(colorString));
                        holder.img_listingItemFav = (ImageView) vi.findViewById(R.id.img_listingItemFav);
                        holder.img_listingItemFav.setVisibility(View.GONE);
                        holder.img_listingItem1 = (ImageView) vi.findViewById(R.id.img_listingItem1);
                        holder.txt_what_verdictInfo = (TextView) vi.findViewById(R.id.txt_what_verdictInfo);
                        holder.txt_what_verdictInfo.setVisibility(View.GONE);
                        holder.txt_what_verdictTitle = (TextView) vi.findViewById(R.id.txt_what_verdictTitle);
                        holder.txt_what_verdictTitle.setVisibility(View.GONE);

                        vi.setTag(holder);
                } else
                        holder = (ViewHolder) vi.getTag();
                // For example, with 10 rows, binding position 9 calls loadNextPage(10).
                if (position == getCount() - 1)
                        callback.loadNextPage(getCount());

                try {

                        holder.title.setText(msgList.get(position).getName());
                        holder.address.setText(msgList.get(position).getAddress());
                        holder.distance.setText(msgList.get(position).getDistance() + " km");
                        // The star is reset first, so a recycled view does not keep the previous
                        // row's star.
                        holder.img_listingItemFav.setVisibility(View.GONE);
                        if (msgList.get(position).getFavouriteFlag()) {
                                holder.img_listingItemFav.setVisibility(View.VISIBLE);
                                Log.e(TAG, "fav visible");
                        }

                        // Only "Y" or "True", in any case, selects the true ticket icon; any other
                        // text, including empty, selects the false one. A null Ratings throws
                        // inside the try after the text fields are set, so the icon keeps whatever
                        // the recycled view last showed.
                        if (msgList.get(position).getRatings().equalsIgnoreCase("Y")
                                        || msgList.get(position).getRatings().equalsIgnoreCase("True")) {
                                holder.img_listingItem1.setImageResource(R.drawable.ticket_true);
                        } else {
                                holder.img_listingItem1.setImageResource(R.drawable.ticket_false);
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                }
                return vi;
        }

        /**
         * Caches the row's child views. It is stored as the view's tag at inflation.
         */
        class ViewHolder {
                TextView title;
                TextView type;
                TextView address;
                TextView distance;
                RelativeLayout photoLayout;
                ImageView img_listingItemFav;
                ImageView img_listingItem1;
                TextView txt_what_verdictInfo;
                TextView txt_what_verdictTitle;

	
	}

}
