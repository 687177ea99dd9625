/*
 * Binds MsgStandard records to plain two-line rows, a title from attr1 and a second line from
 * attr2, on a background colour chosen by the caller. It uses the same recycle-and-tag ViewHolder
 * pattern as the other listing adapters, and its count is fixed when it is constructed.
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
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;

import java.util.List;

public class AirPortTreminalListingPageAdapter extends BaseAdapter {
    final String TAG="ListingAdapter";
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    /**
     * Replaced by the constructor argument, which Color.parseColor must accept (for example
     * "#RRGGBB" or a colour name such as "red"); an unparseable value throws when the first row is
     * inflated, outside the try block.
     */
    private String colorString="red";
    int size = 0;
    Typeface tf;
    public AirPortTreminalListingPageAdapter(Activity activity,List<MsgStandard> array,String colorString) {
        this.activity = activity;
        msgList = array;
        this.colorString=colorString;
        size=array.size();
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf=FontManager.getinstance().getParkFont(activity);


    }
    public int getCount() {
        return size;
    }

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
            vi = inflater.inflate(R.layout.listing_item4, null);
            holder.title = (TextView)vi.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.security = (TextView)vi.findViewById(R.id.txt_security);
            holder.security.setTypeface(tf);

            // Set only at inflation; that is enough because every row of this adapter shares the
            // same colour.
            vi.setBackgroundColor(Color.parseColor(colorString));
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            //set values here
            holder.title.setText(msgList.get(position).getAttr1());
            holder.security.setText(msgList.get(position).getAttr2());

        } catch (Exception e) {
            // Any binding failure is logged and the row is returned with whatever text it already
            // had.
            Log.e(TAG,"inside getView",e);
        }

        return vi;
    }
    class ViewHolder{
        TextView title,security;
    }

}
