/*
 * Binds a list of MsgStandard records to airport rows showing a name (attr1) and phone text
 * (attr2), with a call button and a web button. getView inflates a row only when no recycled view
 * is supplied, caching its widgets in a ViewHolder stored as the view's tag, then fills the texts
 * and sets each button's state for that record. The call button opens the dialer with attr2; the
 * web button opens DivumWebView on attr3. The item count is read once in the constructor, so later
 * changes to the list do not change getCount.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.DivumWebView;

import java.util.List;

public class AirPortSubListingPageAdapter extends BaseAdapter {
    final String TAG =AirPortSubListingPageAdapter.class.getSimpleName();
    private Activity activity;
    List<MsgStandard> msgList;
    private LayoutInflater inflater=null;
    int size = 0;
    Typeface tf;
    public AirPortSubListingPageAdapter(Activity activity,List<MsgStandard> array,String colorString) {
        this.activity = activity;
        msgList = array;

        size=array.size();
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once and applied to each row's widgets when that row is inflated, not on every
        // bind.
        tf=FontManager.getinstance().getParkFont(activity);


    }
    public int getCount() {
        return size;
    }

    /**
     * Returns the position as the item, not the MsgStandard record.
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
            vi = inflater.inflate(R.layout.airport_listitems, null);
            holder.title = (TextView)vi.findViewById(R.id.txt_airport_title);
            holder.title.setTypeface(tf);
            holder.phone = (TextView)vi.findViewById(R.id.txt_airport_phone);
            holder.phone.setTypeface(tf);
            holder.call = (Button)vi.findViewById(R.id.btn_call);
            holder.call.setTypeface(tf);
            holder.web = (Button)vi.findViewById(R.id.btn_web);
            holder.web.setTypeface(tf);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        try {
            //set values here
            holder.title.setText(msgList.get(position).getAttr1());
            holder.phone.setText(msgList.get(position).getAttr2());

            // Phone text under three characters hides and disables the call button. Both branches
            // set all three states because rows are recycled: a row that once hid the button would
            // otherwise keep it hidden for a record that has a number. A null attr2 throws here,
            // and the catch below only logs it.
            if(msgList.get(position).getAttr2().length() < 3){
                holder.call.setClickable(false);
                holder.call.setEnabled(false);
                holder.call.setVisibility(View.INVISIBLE);}
            else{holder.call.setClickable(true);
                holder.call.setEnabled(true);
                holder.call.setVisibility(View.VISIBLE);
                // The number rides on the button's tag so the click handler dials the row's
                // current number even after the view has been reused for another record.
                holder.call.setTag(msgList.get(position).getAttr2());

                holder.call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String number = v.getTag().toString();
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call itself.
                        String uri = "tel:" + number.trim() ;
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                    }
                });
            }
            if(msgList.get(position).getAttr3() != null && !msgList.get(position).getAttr3().equals("")){

                holder.web.setClickable(true);
                holder.web.setEnabled(true);
                holder.web.setVisibility(View.VISIBLE);

                holder.web.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(activity.getApplicationContext(),DivumWebView.class);
                        // Reads attr3 from the list at click time through the captured position.
                        i.putExtra ("url", msgList.get(position).getAttr3());
                        i.putExtra ("heading", "WEBSITE");
                        activity.startActivity (i);
                    }
                });}
            else{
                holder.web.setClickable(false);
                holder.web.setEnabled(false);
                holder.web.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            // Any failure while binding is logged and the row is still returned, possibly only
            // partly filled.
            Log.e(TAG,"inside getView",e);
        }

        return vi;
    }
    class ViewHolder{
        TextView title,phone;
        Button call,web;
    }
}
