/*
 * Serves a MsgStandard list to a list view by position: getCount and getItem read the held list
 * directly, and getView returns one TextView row per item, styled once when it is first inflated
 * and relabelled on every call.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
 * Lists sub-categories (and airports, features and terminals) as one line each, showing attr2
 * in the category color.
 */
public class SubCatListingPageAdapter extends BaseAdapter {
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String colorString="red";
    Typeface tf;
    /**
     * The list is kept by reference, not copied. colorString must be something Color.parseColor
     * accepts, such as "red" or "#RRGGBB", or the first getView call throws.
     */
    public SubCatListingPageAdapter(Activity activity,List<MsgStandard> array,String colorString) {
        this.activity = activity;
        msgList = array;
        this.colorString=colorString;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf=FontManager.getinstance().getParkFont(activity);
    }
    public int getCount() {
        return msgList.size();
    }

    public Object getItem(int position) {
        return msgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast requires the root of sub_listing_item to be a TextView.
        TextView title = (TextView) convertView;
        // Font and color are set only on a newly inflated row; a recycled row already carries them
        // because every row shares one style.
        if (convertView == null) {
            title = (TextView) inflater.inflate(R.layout.sub_listing_item, null);
            title.setTypeface(tf);
            title.setTextColor(Color.parseColor(colorString));
        }
        // Set on every call, because a recycled row still shows the text of the row it last held.
        title.setText(msgList.get(position).getAttr2());
        return title;
    }
}
