/*
 * Renders search results held as ListingMessage items, inflating a new list_header row on every
 * call, so convertView is never reused. A row flagged as a category header shows the category
 * banner, coloured by looking up its category id in the fixed id and colour tables. Other rows
 * hide the banner and show only the first five characters of the distance. Every row shows the
 * name, category, address and distance in the FontManager font, tinted with colorString, and
 * reveals the favourite icon when the item's flag is set. Each time the last row is bound, an
 * activity that implements ActivityCallback is asked to load the next page, and the current count
 * is passed to it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchListingAdapter extends BaseAdapter {
    final String TAG = "ListingAdapter";
    private LayoutInflater inflater=null;
	List<ListingMessage> msgList;
	int size = 0; 
	private Activity activity; 
	private String colorString="red";
	Typeface tf;
	boolean searchFlag=false;
	
	/**
	 * Replaced in the constructor by fixed-size lists backed by the arrays below.
	 */
	List<String> categoryIDList=new ArrayList<String>();
	List<String> categoryNameList=new ArrayList<String>();
	List<String> categoryColorList=new ArrayList<String>();
	
	public SearchListingAdapter(Activity activity, List<ListingMessage> array,String colorString,boolean searchFlag) {
	   this.activity = activity;
       msgList = array;
       this.colorString=colorString;
       size = array.size();
       this.searchFlag=searchFlag;
       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.tf=FontManager.getinstance().getParkFont(activity);
       
       // The three arrays are matched by index: the id at index i pairs with the name and colour
       // at index i. For example, id "3" gives index 2, the name "Coffee" and the colour
       // "#F2492B". All three hold 34 entries and must stay the same length.
       String[] categoryIDArray={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33","34"};
       String[] categoryNameArray={"Eat","Nightlife","Coffee","Restroom","Events","Shopping","Services","City Transit","Airports","Traffic Cameras","Galleries & Museums","Zoos & Aquariums","Things to do","Sports & Recreation","Kids","WiFi","Banks & ATMs","Pharmacy","Shipping","Taxi & Car Services","Green","Hotels","Apartments","Order Food","Broadway Shows","Movies","Deals & Offers","Grocery","Rejuvinate","Other","Libraries","Parking","Free","Attractions"};
       String[] categoryColorArray={"#F2492B","#5966FB","#F2492B","#F9BB34","#2679BD","#F02F5C","#F9BB34","#67748c","#AEBC29","#67748c","#F07935","#F07935","#F07935","#F07935","#F07935","#F07935","#F7B63E","#F7B63E","#F7B63E","#F7B63E","#F7B63E","#AEBC29","#AEBC29","#F2492B","#F2492B","#2687BD","#2687BD","#1F8035","#1F8035","#1F8035","#F7B63E","#F7B63E","#F7B63E","#F7B63E"};
       
       categoryIDList=Arrays.asList(categoryIDArray);
       categoryNameList=Arrays.asList(categoryNameArray);
       categoryColorList=Arrays.asList(categoryColorArray);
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
        // A new holder is made on every call and never stored as a tag, because every call
        // inflates its own view.
        ViewHolder holder = new ViewHolder();
       
        try {
			if(msgList.get(position).getCategoryHeader())
			{
				 vi = inflater.inflate(R.layout.list_header, null);
				 
				 holder.header=(TextView)vi.findViewById(R.id.list_header_title);
				 holder.header.setTypeface(tf);
				 
				 try {
					 // An id that is not in the table gives indexOf -1, so get throws and the
					 // catch below falls back to the first colour. For example, id "99" gets
					 // "#F2492B".
					 int arrayPos=categoryIDList.indexOf(msgList.get(position).getCategory_Id());
					 
					 holder.header.setBackgroundColor(Color.parseColor(categoryColorList.get(arrayPos)));
				 }
				 catch (Exception e) {
					 holder.header.setBackgroundColor(Color.parseColor(categoryColorList.get(0)));
				}
				 
				 try {
					 holder.header.setText(msgList.get(position).getCategory());
				} catch (Exception e) {
					// If the category text cannot be set, the banner is hidden and only the row
					// below it stays visible.
					holder.header.setVisibility(View.GONE);
					Log.e(TAG,e.getMessage());
				}
		        
		        holder.title = (TextView)vi.findViewById(R.id.txt_title);
		        holder.title.setTypeface(tf);
		        holder.type= (TextView)vi.findViewById(R.id.txt_type);
		        holder.type.setTypeface(tf);
		        holder.address= (TextView)vi.findViewById(R.id.txt_address);
		        holder.address.setTypeface(tf);
		        holder.distance= (TextView)vi.findViewById(R.id.txt_distance);
		        holder.distance.setTypeface(tf);
		        holder.photoLayout=(RelativeLayout)vi.findViewById(R.id.lay_photo);
		        // colorString must be a value Color.parseColor accepts. A bad value throws, and
		        // the outer handler catches it and returns the partly built row.
		        holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
		        holder.type.setTextColor(Color.parseColor(colorString));
		        holder.img_listingItemFav=(ImageView)vi.findViewById(R.id.img_listingItemFav);
		        // Hidden here and shown again after the branch only when the item's favourite flag
		        // is set.
		        holder.img_listingItemFav.setVisibility(View.GONE);
		        
		        
		        try {
		        	holder.title.setText(msgList.get(position).getName());
			        holder.type.setText(msgList.get(position).getCategory());
			        holder.address.setText(msgList.get(position).getAddress());
			        // Header rows show the distance in full, for example "1.234567 km", while
			        // other rows cut it to "1.234 km".
			        holder.distance.setText(msgList.get(position).getDistance()+" km");
				} catch (Exception e) {
					Log.e(TAG,"inside getView",e);
				}
			    
			}
			else
			{				
				
				 // Non-header rows use the same layout with the banner hidden, so both kinds of
				 // row share one set of view ids.
				 vi = inflater.inflate(R.layout.list_header, null);
				 
				 holder.header=(TextView)vi.findViewById(R.id.list_header_title);
				 holder.header.setVisibility(View.GONE);
				 
				 holder.title = (TextView)vi.findViewById(R.id.txt_title);
			     holder.title.setTypeface(tf);
			     holder.type= (TextView)vi.findViewById(R.id.txt_type);
			     holder.type.setTypeface(tf);
			     holder.address= (TextView)vi.findViewById(R.id.txt_address);
			     holder.address.setTypeface(tf);
			     holder.distance= (TextView)vi.findViewById(R.id.txt_distance);
			     holder.distance.setTypeface(tf);
			     holder.photoLayout=(RelativeLayout)vi.findViewById(R.id.lay_photo);
			     holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
			     holder.type.setTextColor(Color.parseColor(colorString));
			     holder.img_listingItemFav=(ImageView)vi.findViewById(R.id.img_listingItemFav);
			     holder.img_listingItemFav.setVisibility(View.GONE);
			     try {
			    	 holder.title.setText(msgList.get(position).getName());
			    	 holder.type.setText(msgList.get(position).getCategory());
				     holder.address.setText(msgList.get(position).getAddress());
				     
				     // Show at most the first five characters of the distance
				     holder.distance.setText(msgList.get(position).getDistance().subSequence(0, Math.min(5, msgList.get(position).getDistance().length()))+" km");
				} catch (Exception e) {
					Log.e(TAG,"inside getView",e);
				}	
			}
			     
   	   // the last row asks the page for the next page
   	   if (position == getCount() - 1 && activity instanceof ActivityCallback)
   		   ((ActivityCallback) activity).loadNextPage(getCount());
   	   // This check comes after the paging call, so a failure in paging skips the favourite icon
   	   // for this row.
   	   if(msgList.get(position).getFavouriteFlag())
   	   {
   		   holder.img_listingItemFav.setVisibility(View.VISIBLE);
		   Log.e(TAG,"fav visible");
   	   }
		} catch (Exception e) {
			// Any failure in binding, such as a position past the end of the list, is logged, and
			// vi is returned as it stands. If the failure came before inflating, vi is still
			// convertView.
			Log.e(TAG,"inside getViewMain",e);
		}        	
        return vi;
    }
    
    class ViewHolder
    {
    	RelativeLayout photoLayout;
    	TextView header;
    	TextView title;
    	TextView type;
    	TextView address;
    	ImageView img_listingItemFav;
    	TextView distance;
    }
}
