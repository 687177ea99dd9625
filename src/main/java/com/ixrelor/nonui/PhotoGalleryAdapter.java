/*
 * Binds a list of MsgStandard items to rows that each show two images fetched by the shared
 * Universal Image Loader: attr1 goes into the large image with MainApp.optionsBig, and attr2 goes
 * into the logo with MainApp.optionsSmall. The row count is taken from the list once, in the
 * constructor, and refreshList only asks the attached view to redraw.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrelor.mylowermainland.R;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoGalleryAdapter extends BaseAdapter{
    final String TAG = "ListingAdapter";
    private LayoutInflater inflater=null;
	List<MsgStandard> msgList;
	/**
	 * Captured once from the list size, so getCount does not count items added to the same list
	 * later.
	 */
	int size = 0; 
	private Activity activity; 
	ImageLoader imageLoader;
	
	public PhotoGalleryAdapter(Activity activity, List<MsgStandard> array) {
	   this.activity = activity;
       msgList = array;
       size = array.size();
       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       imageLoader = ImageLoader.getInstance();
    }	
    @Override
    public int getCount() {
        return size;
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the MsgStandard at that position.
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
    public void refreshList()
    {
    	notifyDataSetChanged();
    }   
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A fresh holder is built on every call; when a recycled row arrives, it is replaced by
        // the holder stored in that row's tag.
        ViewHolder holder = new ViewHolder();
       
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.photo_details_item, null);
            holder.mainImage =(ImageView)vi.findViewById(R.id.galleryImageitem);
            holder.logo = (ImageView)vi.findViewById(R.id.galleryImageLogo);
            vi.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)vi.getTag();       	
        }
        // A failure while starting either image load is logged, and the row is still returned with
        // whatever images it had before.
        try {
        	imageLoader.displayImage(msgList.get(position).getAttr1(), holder.mainImage, MainApp.optionsBig);
        	 imageLoader.displayImage(msgList.get(position).getAttr2(), holder.logo, MainApp.optionsSmall);
		} catch (Exception e) {
			Log.e(TAG,"inside getView",e);
		}
       
        return vi;
    }
    
    class ViewHolder
    {
    	ImageView mainImage;
    	ImageView logo;
    }
}
