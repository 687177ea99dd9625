/*
 * Builds the rows of a transit listing. Each row shows a name, a category, a small image loaded by
 * URL, a distance in km and a block of route badges wrapped into horizontal lines. getView
 * inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and on
 * every call refills them from msgList at that position. Route badges are rebuilt each time: for
 * category "Bus" they come from the comma-separated address with one shared color; otherwise they
 * come from the item's nested listing list as images, colored labels or bordered labels. The font,
 * inflater and image loader are fetched once in the constructor and shared by all rows.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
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
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class publicTransitAdapter extends BaseAdapter{
    final String TAG = "ListingAdapter";
    private Activity activity;

    List<ListingMessage> msgList;
    private LayoutInflater inflater=null;
    /**
     * Row count taken from the list when the adapter is built. getCount returns it, so items added
     * to or removed from msgList later are not seen by the list view.
     */
    int size = 0;
    ActivityCallback callback;
    Typeface tf; 
    public ImageLoader imageLoader; 
    /**
     * Color string passed to Color.parseColor for the photo strip and the category text. It is
     * used outside the try block, so a value parseColor rejects makes getView throw while a new
     * row is being inflated.
     */
    private String colorString = "red";
    
    /**
     * Holds the child views of one inflated row so a recycled row can be refilled without repeated
     * findViewById calls.
     */
    class ViewHolder{        
    	TextView title;
      TextView type;       
      TextView distance;      
      LinearLayout photoLayout;
      LinearLayout img_layout;
      ImageView leftside_image;
    }
  
    public publicTransitAdapter(Activity activity,  ActivityCallback activityCallback, List<ListingMessage> array, String ColorString) {
        this.activity = activity;
        msgList = array;
        callback = activityCallback;
        colorString = ColorString;
        size = array.size(); 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf= FontManager.getinstance().getParkFont(activity);
        imageLoader=ImageLoader.getInstance(); 
    }

    public int getCount() {
        return size;
    }

    /**
     * Returns the position itself rather than the list element, so callers that need the message
     * must index msgList.
     */
    public Object getItem(int position) {
        return position;
    }  
    
    public boolean isEnabled(int position) {
    	return true;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;

        ViewHolder holder = new ViewHolder(); 
        if(convertView==null)
        {

        vi = inflater.inflate(R.layout.public_listing_item1, null);
        
        //title
        holder.title = (TextView)vi.findViewById(R.id.txt_title);
        holder.title.setTypeface(tf);
        //type
        holder.type = (TextView)vi.findViewById(R.id.txt_type);
        holder.type.setTypeface(tf);
        //distance
        holder.distance = (TextView)vi.findViewById(R.id.txt_distance);
        holder.distance.setTypeface(tf);
        
        holder.photoLayout = (LinearLayout)vi.findViewById(R.id.lay_photo);
        // The strip and category colors are the same for every row, so setting them only when a
        // row is first inflated is enough; recycled rows keep them.
        holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
        holder.type.setTextColor(Color.parseColor(colorString));
        //route layout
        holder.img_layout = (LinearLayout)vi.findViewById(R.id.image_linearLayout);
        //image    
        holder.leftside_image=(ImageView)vi.findViewById(R.id.leftside_image);
        
        // The holder is stored as the tag so the else branch can recover it when the list view
        // passes this row back as convertView.
        vi.setTag(holder);
        }else{ holder=(ViewHolder)vi.getTag(); }
						
        try {
			// Concatenating with an empty string shows a null name or category as the text "null"
			// instead of throwing.
			holder.title.setText(""+msgList.get(position).getName());
			holder.type.setText(""+msgList.get(position).getCategory());
			
			holder.leftside_image.setTag(msgList.get(position).getMcwperks_flag());
			imageLoader.displayImage(msgList.get(position).getMcwperks_flag(), holder.leftside_image, MainApp.optionsSmall);	
			
			// An empty route list takes the five-per-line count below.
			List<ListingMessage> listColor = msgList.get(position).getListingMessageList();
			
			    // Current line of badges. It is added to img_layout each time it fills up, and
			    // once more after the loops for whatever remains.
			    LinearLayout line = new LinearLayout(activity);
				int addCount;
				
				// addCount is the index just past the last badge of the current line. If the first
				// route's category is longer than two characters it starts at 4, so the first line
				// holds 4 badges. Each later line holds 5 in the bus and plain branches, or 4 in
				// the colored branch.
				if(!listColor.isEmpty() && listColor.get(0).getCategory().length() > 2)
				{
					addCount = 4;//colored routes fit fewer per line
				}else{
					addCount=5;
				}
			// A recycled row still holds the route lines of the item it showed before, so they are
			// cleared before new ones are added.
			holder.img_layout.removeAllViewsInLayout();
			
			//check condition for BUS route
			if(msgList.get(position).getCategory().equals("Bus")) { 
				
				 // Each comma-separated part of the address becomes one 60-pixel badge, and all of
				 // them share the hex color stored in ratings with '#' put in front.
				 String[] bus_routes = msgList.get(position).getAddress().split(","); 
				 String route_color = msgList.get(position).getRatings(); 
				 for(int i=0;i<bus_routes.length;i++){ 
					TextView txt_routeColor = new TextView(this.activity); 
					txt_routeColor.setGravity(Gravity.CENTER);
					txt_routeColor.setPadding(10, 5, 5, 5);
					txt_routeColor.setText(bus_routes[i]); 
					txt_routeColor.setTextColor(Color.WHITE);
					txt_routeColor.setBackgroundResource(R.drawable.bordercolor); 
	                	txt_routeColor.setBackgroundColor(Color.parseColor("#"+route_color)); 
					
	                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60,LayoutParams.WRAP_CONTENT); 
	                    lp.setMargins(5, 5, 2, 0);
	                    line.addView(txt_routeColor,lp);
	                    
				// Worked example with addCount 5 and 12 routes: the line is closed after i = 4 and
				// after i = 9, and addCount becomes 10 and then 15. Routes 10 and 11 stay in the
				// open line, which is added after the loop.
				if(i == addCount-1){
					 holder.img_layout.addView(line); 
					 line = new LinearLayout(this.activity);//create new layout for new line 
					 addCount = addCount+5;
				}
			  } 
			}else{
			// Non-bus items take their badges from the nested list. The item's city and each
			// route's category decide which kind of badge each route gets.
			for(int i=0;i<listColor.size();i++){ 
				  //city holds an image URL prefix
				  if(msgList.get(position).getCity().length() > 2){					 
					  if(i<addCount){
						  
						ImageView addImage = new ImageView(this.activity); 
						addImage.setTag(""+msgList.get(position).getCity()+listColor.get(i).getAddress()+".png");
						    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40,LayoutParams.WRAP_CONTENT); 
	                    	lp.setMargins(5, 5, 2, 0);
	                    	line.addView(addImage,lp);
							if(i == addCount-1){
								addCount = addCount+5;
								 holder.img_layout.addView(line);
								 line = new LinearLayout(this.activity);//create new layout for new line								 
							}
	                    imageLoader.displayImage(""+msgList.get(position).getCity()+listColor.get(i).getAddress()+".png", addImage, MainApp.optionsSmall);	
					  }
				  }else{
					  //route has its own color
					  if(listColor.get(i).getCategory().length() > 2){
						  if(i<addCount){
						TextView txt_routeColor = new TextView(this.activity);
						txt_routeColor.setGravity(Gravity.CENTER);
						txt_routeColor.setTextColor(Color.BLACK);
						txt_routeColor.setPadding(10, 5, 10, 5);
						txt_routeColor.setText(listColor.get(i).getAddress());
						txt_routeColor.setBackgroundColor(Color.parseColor("#"+listColor.get(i).getCategory()));
						
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
	            	     lp.setMargins(5, 5, 2, 0);
	            	     line.addView(txt_routeColor,lp);
							if(i == addCount-1){
								addCount = addCount+4;
								 holder.img_layout.addView(line);
								 line = new LinearLayout(this.activity);//create new layout for new line								
							}
						  }
					  }else{
						// Other routes get a 60-pixel bordered label, with a new line every 5
						// badges.
						if(i<addCount){
						TextView txt_routeColor = new TextView(this.activity); 
						txt_routeColor.setTextColor(Color.BLACK);
						txt_routeColor.setGravity(Gravity.CENTER);
						txt_routeColor.setPadding(10, 5, 10, 5);
						txt_routeColor.setText(listColor.get(i).getAddress());
						txt_routeColor.setBackgroundResource(R.drawable.bordercolor); 
						
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60,LayoutParams.WRAP_CONTENT); 
	            			lp.setMargins(5, 5, 2, 0); 
	            			line.addView(txt_routeColor,lp);
							if(i == addCount-1){
							 holder.img_layout.addView(line); 
							 line = new LinearLayout(this.activity);//create new layout for new line 
							 addCount = addCount+5;
							}
						  } 
				     }}
				
	            }
			}
			    //add last line to imagelayout
				holder.img_layout.addView(line);
				
			
			// The stored distance string is parsed and shown with at most two decimals, so 3.14159
			// becomes 3.14km and 2.5 stays 2.5km. A value that does not parse throws here, and the
			// distance text is not set.
			DecimalFormat df = new DecimalFormat("##.##");
			String distIs =  df.format(Double.parseDouble(msgList.get(position).getDistance()));
			holder.distance.setText(distIs+"km");
			Utils.formatTextView(holder.distance);
		} catch (Exception e) {
			// Failures are only logged. The row is returned with whatever fields were set before
			// the error, and on a recycled row those can include the previous item's values.
			Log.e(TAG, "inside getView", e);
		}
		
        return vi;
    } 
    
    /**
     * Measures from Global.lati and Global.longi to this item's latitude and longitude through
     * Global.distFrom and formats the result to at most two decimals. If any of these values fails
     * to parse, the item's stored distance string is returned instead.
     */
    private String getDistance(int position){
		try{
			float diss = Global.distFrom(Double.valueOf(Global.lati).floatValue(), Double.valueOf(Global.longi).floatValue(), Float.valueOf(msgList.get(position).getLatitude()), Float.valueOf(msgList.get(position).getLongitude()));		
			 DecimalFormat df = new DecimalFormat("##.##");	
			return df.format(diss); 			
		}catch (Exception e) {
			Log.e(TAG, "inside catch getDistance", e);
			return msgList.get(position).getDistance();
		}		
	} 

    
}
