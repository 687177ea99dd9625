/*
 * Binds event records to rows with title, type, date, address, distance and a thumbnail, and
 * drives paging: each time the last row is bound it calls the host's loadNextPage with the current
 * count. Thumbnails load asynchronously through the shared ImageLoader with MainApp.optionsSmall,
 * and the date line is rebuilt from the timestamp text in attr5. The count is read once in the
 * constructor, so getCount does not grow when the list does.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventListingPageAdapter extends BaseAdapter {
    final String TAG="ListingAdapter";
    private Activity activity;
    ActivityCallback callback;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    private String colorString="red";
    int size = 0;
    Typeface tf;
    public ImageLoader imageLoader;

    public EventListingPageAdapter(Activity activity,ActivityCallback callback,List<MsgStandard> array,String colorString) {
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

    public Object getItem(int position) {
        // Unlike the airport adapters, returns the MsgStandard record itself.
        return msgList.get(position);
    }
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.event_listing_item1, null);
            holder.title = (TextView)convertView.findViewById(R.id.txt_title);
            holder.title.setTypeface(tf);
            holder.type = (TextView)convertView.findViewById(R.id.txt_type);
            holder.type.setTypeface(tf);
            holder.date = (TextView)convertView.findViewById(R.id.txt_date);
            holder.date.setTypeface(tf);
            holder.address = (TextView)convertView.findViewById(R.id.txt_address);
            holder.address.setTypeface(tf);
            holder.distance = (TextView)convertView.findViewById(R.id.txt_distance);
            holder.distance.setTypeface(tf);
            holder.photoLayout=(LinearLayout) convertView.findViewById(R.id.lay_photo);
            // The caller's colour tints the photo strip and the type text once per inflated view;
            // recycled views keep it because all rows share it.
            holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
            holder.type.setTextColor(Color.parseColor(colorString));

            holder.img_listingItem1=(ImageView)convertView.findViewById(R.id.img_listingItem1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //For setting callback
        if (position == getCount()-1) {
            // Fires on every bind of the last row, not just the first, so the host receives the
            // same count again if that row is bound again.
            callback.loadNextPage(getCount());
        }
        try {
            //set values here
            MsgStandard message=msgList.get(position);
            holder.title.setText(message.getAttr3());
            holder.type.setText(message.getAttr7());
            holder.address.setText(message.getAttr9());
            // attr18 is shown as given with " km" appended; no rounding is applied here.
            holder.distance.setText(message.getAttr18()+" km");

            //loading image thumbnail
            holder.img_listingItem1.setTag(message.getAttr20());
            // The default picture is set first so a recycled row stops showing the previous
            // event's image before the new load starts.
            holder.img_listingItem1.setImageResource(R.drawable.events_defaultimg);
            // The first non-empty of attr20, attr21, attr22 and attr8 is loaded; if all are empty
            // the default is also set as the background. A null in this chain throws, skipping the
            // date formatting below.
            if(!message.getAttr20().equals(""))
                imageLoader.displayImage(message.getAttr20(), holder.img_listingItem1, MainApp.optionsSmall);
            else  if(!message.getAttr21().equals(""))
                imageLoader.displayImage(message.getAttr21(), holder.img_listingItem1, MainApp.optionsSmall);
            else  if(!message.getAttr22().equals(""))
                imageLoader.displayImage(message.getAttr22(), holder.img_listingItem1, MainApp.optionsSmall);
            else  if(!message.getAttr8().equals(""))
                imageLoader.displayImage(message.getAttr8(), holder.img_listingItem1, MainApp.optionsSmall);
            else
                holder.img_listingItem1.setBackgroundResource(R.drawable.events_defaultimg);


            //Date formation
            String tempDateStringArray[]=message.getAttr5().split(" ");
            // Expects "date time" with the date as year-month-day; for example month "07" and time
            // "18:30:00" give "Jul-" plus the day, two spaces, then "18:30".
            String dateTemp[]=tempDateStringArray[0].split("-");
            // Needs at least five characters of time; shorter text throws
            // StringIndexOutOfBoundsException, caught below.
            String timeTemp=tempDateStringArray[1].substring(0,5);
            String monthTemp[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

            // Month text is parsed and shifted to a zero-based index, so "07" becomes 6 and "Jul";
            // a month outside 1 to 12 throws and the date line keeps its old text.
            final String dateformatString =monthTemp[Integer.parseInt(dateTemp[1])-1]+"-"+dateTemp[2]+"  "+timeTemp;
            holder.date.setText(dateformatString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder{
        TextView title,type,date,address,distance;
        ImageView img_listingItem1;
        LinearLayout photoLayout;
    }

}
