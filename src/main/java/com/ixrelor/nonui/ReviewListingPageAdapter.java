/*
 * Renders review rows from a list of MsgStandard items: attr3 becomes the title, attr2 the date
 * and attr1 the details. attr4 is the image URL for the user photo, which the shared image loader
 * fetches with MainApp.optionsSmall. The font from FontManager.getParkFont is applied once, when a
 * row is inflated, and the row count is fixed by the list size at construction.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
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

public class ReviewListingPageAdapter extends BaseAdapter{
    final String TAG = "ReviewListingPageAdapter";
    private LayoutInflater inflater=null;
	List<MsgStandard> msgList;
	int size = 0; 
	private Activity activity; 
	ImageLoader imageLoader;
	Typeface tf;
	
	public ReviewListingPageAdapter(Activity activity, List<MsgStandard> array) {
	   this.activity = activity;
       msgList = array;
       // Fixed here, so getCount ignores later changes to the list.
       size = array.size();
       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       imageLoader = ImageLoader.getInstance();
       this.tf=FontManager.getinstance().getParkFont(activity);
    }	
    @Override
    public int getCount() {
        return size;
    }
 
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
	public boolean isEnabled( int position ){
	return true;
	}
    @Override
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // This holder is discarded when a recycled view is passed in, because the saved holder is
        // then read from the view's tag.
        ViewHolder holder = new ViewHolder();
       
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_review, null);
            holder.title  = (TextView)vi.findViewById(R.id.txt_review_title);
            // Typefaces are set only on inflate, since recycled rows keep them.
            holder.title.setTypeface(tf);
            holder.date = (TextView)vi.findViewById(R.id.txt_review_date);
            holder.date.setTypeface(tf);
            holder.details = (TextView)vi.findViewById(R.id.txt_review_details);
            holder.details.setTypeface(tf);
            holder.img_userPhoto = (ImageView)vi.findViewById(R.id.img_listItem_review);
            vi.setTag(holder);
        }
        else
        	holder = (ViewHolder)vi.getTag();       	
       
        // A missing item or a failed binding is logged, and the row keeps whatever it showed
        // before.
        try {
        	holder.title.setText(msgList.get(position).getAttr3());
        	holder.date.setText(msgList.get(position).getAttr2());
        	holder.details.setText(msgList.get(position).getAttr1());
        	// The photo view carries its URL as a tag alongside the load request.
        	holder.img_userPhoto.setTag(msgList.get(position).getAttr4());
        	imageLoader.displayImage(msgList.get(position).getAttr4(), holder.img_userPhoto, MainApp.optionsSmall);
        	// Also writes the URL to standard output on every bind.
        	System.out.println(msgList.get(position).getAttr4());
		} catch (Exception e) {
			Log.e(TAG,"inside getView",e);
		}
       
        return vi;
    }
    
    class ViewHolder
    {
    	ImageView img_userPhoto;
    	TextView title;
    	TextView date;
    	TextView details;
    }
}
