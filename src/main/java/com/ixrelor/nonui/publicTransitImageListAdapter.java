/*
 * Shows one route per row, drawn as a colored label, a route image or a bordered text badge, and
 * asks the caller for more data when the last row is shown. msgList holds the route names, and
 * searchlistRouteColor holds the matching hex colors at the same index. getView reuses a row's
 * container through a ViewHolder tag, empties it and adds one new view built from those two lists
 * and the image prefix for Global.cityStringNormal. If building the view throws, the catch block
 * shows a plain bordered badge instead.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class publicTransitImageListAdapter extends BaseAdapter{
    final String TAG = "ListingAdapter";
    private Activity activity;
    List<String> msgList;
    /**
     * Parallel to msgList. Each entry is the route's hex color without '#', or a string of two
     * characters or fewer when the route has no color.
     */
    List<String> searchlistRouteColor;
    private LayoutInflater inflater=null;
    /**
     * Set from the list size in the constructor and returned by getCount, so later list changes
     * are not counted.
     */
    int size = 0;
    ActivityCallback callback;
    Typeface tf; 
    ImageLoader imageLoader; 
    
    public publicTransitImageListAdapter(Activity activity,  ActivityCallback activityCallback, List<String> array, String ColorString, List<String> resultListRouteColor) {
        this.activity = activity;
        msgList = array;
        searchlistRouteColor = resultListRouteColor;
        callback = activityCallback;
        size = array.size(); 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf= FontManager.getinstance().getParkFont(activity);
        imageLoader=ImageLoader.getInstance(); 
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
    public boolean isEnabled(int position) {
    	return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) { 
	   		holder = new ViewHolder(); 
	   		convertView = inflater.inflate(R.layout.public_transitimage_list, null); 
	   		holder.myImagelist = (LinearLayout)convertView.findViewById(R.id.myImagelist); 
	   		convertView.setTag(holder);
	   	}else
	   		holder=(ViewHolder)convertView.getTag();
    	
    	// recycled rows still hold the previous item's views
    	holder.myImagelist.removeAllViews();
    	
		// Binding the last row asks the callback for the next page and passes the current count,
		// so 20 rows gives loadNextPage(20). This fires every time that row is bound, including
		// when the user scrolls back to it.
		if (position == getCount() - 1) {
			// if position is last
			callback.loadNextPage(getCount());
		}
    	
		//compare position and pass values
    	try
		{	
    		// The image prefix is empty for cities other than the two handled in getRouteImagePrefix,
    		// which selects the text badge instead.
    		String imagePrefix = getRouteImagePrefix(Global.cityStringNormal);
    		// Color comes first: a color entry longer than two characters gives a white label on
    		// that background, whatever the city.
    		if(searchlistRouteColor.get(position).length() > 2)
    		{ 
    			TextView txt_routeColor = new TextView(this.activity); 
    			txt_routeColor.setTextColor(Color.WHITE);
    			txt_routeColor.setPadding(10, 5, 10, 5);
    			txt_routeColor.setText(msgList.get(position));
    			txt_routeColor.setBackgroundColor(Color.parseColor("#"+searchlistRouteColor.get(position)));
    			  
               	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
                lp.setMargins(10, 4, 0, 0);
                holder.myImagelist.addView(txt_routeColor,lp);
    		}else{
    			  //check for Image
    			if (imagePrefix.length() > 2)
    			{
    				ImageView addImage = new ImageView(this.activity); 
    			    addImage.setTag(""+imagePrefix+msgList.get(position)+".png"); 
    				imageLoader.displayImage(""+imagePrefix+msgList.get(position)+".png", addImage, MainApp.optionsSmall);	
    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
                    lp.setMargins(10, 4, 0, 0);
                    holder.myImagelist.addView(addImage,lp); 
    			}else{
    				TextView txt_routeColor = new TextView(this.activity); 
    				txt_routeColor.setTextColor(Color.WHITE);
    				txt_routeColor.setPadding(10, 5, 10, 5);
    				txt_routeColor.setText(msgList.get(position));
    				txt_routeColor.setBackgroundResource(R.drawable.transitbordercolor); 
    				 
    		  		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
    	            lp.setMargins(10, 4, 0, 0);
    	           	holder.myImagelist.addView(txt_routeColor,lp);	
    			}
    		}
		}
		catch (Exception e) {
			// A color string that Color.parseColor rejects, or any other failure, is logged, and
			// the route is still shown as a bordered text badge.
			Log.e(TAG, "inside getView", e);
			TextView txt_routeColor = new TextView(this.activity); 
			txt_routeColor.setTextColor(Color.WHITE);
			txt_routeColor.setPadding(10, 5, 10, 5);
			txt_routeColor.setText(msgList.get(position));
			txt_routeColor.setBackgroundResource(R.drawable.transitbordercolor); 
			 
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
	        lp.setMargins(10, 4, 0, 0);
	        holder.myImagelist.addView(txt_routeColor,lp);
		}
        return convertView;
    } 
    
    /**
     * Maps a city name to the URL prefix for route images. The two names are matched exactly, and
     * any other name returns an empty prefix, which fails the length check in getView and so
     * selects the text badge.
     */
    String getRouteImagePrefix(String cityName){
    	//image URL prefix for the city
    	String sendingImageParam="";
    	if(cityName.equals("NewYork")) {
    		sendingImageParam="http://images.transitpics.example/Images/Transit/NYC/transit_stop_";
    	} else{
    		if(cityName.equals("SanFrancisco")) 
    			sendingImageParam="http://images.transitpics.example/Images/Transit/SF/";
    	}
    	return sendingImageParam;
    }

    /**
     * Caches the single container that each row's route view is added to.
     */
    class ViewHolder{         
   	   LinearLayout myImagelist;      
    }
}
