/*
 * Shows MsgStandard items as checkboxes labelled with attr4 and keeps each item's boolAttr1 equal
 * to its checkbox state, writing straight into the caller's list, which getRefreshedMessage
 * returns. Unlike the other refine list, it has no "All" row and no summary text, and each toggle
 * touches only its own item.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;

import java.util.List;

public class RefineTransitPageAdapter extends BaseAdapter {
    final String TAG = "ListingAdapter";
    private LayoutInflater inflater=null;
	List<MsgStandard> msgList;
	/**
	 * Taken once from the list size in the constructor, so getCount does not follow later changes
	 * to the list.
	 */
	int size = 0; 
	private Activity activity;
	private String colorString="red";
	Typeface tf;
	
	public RefineTransitPageAdapter(Activity activity, List<MsgStandard> array,String colorString) {
	   this.activity = activity;
       msgList = array;
       this.colorString=colorString;
       size = array.size();
       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.tf=FontManager.getinstance().getParkFont(activity);
    }	
    @Override
    public int getCount() {
        return size;
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MsgStandard.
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
   
    public List<MsgStandard> getRefreshedMessage()
    {
    	return msgList;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;        
        if(convertView==null)
        {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.refine_item, null);
            holder.checkbox=(CheckBox)convertView.findViewById(R.id.check1);
            holder.checkbox.setTypeface(tf);
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();       	
        }
        
        MsgStandard message = msgList.get(position);
        // The background is set on every bind rather than only on inflate. An unparseable
        // colorString makes Color.parseColor throw here, and this method has no catch.
        holder.checkbox.setBackgroundColor(Color.parseColor(colorString));
    	holder.checkbox.setText(message.getAttr4());
    	// A recycled row's listener is removed first, so restoring the state cannot fire it with
    	// the previous row's tag.
    	holder.checkbox.setOnCheckedChangeListener(null);
    	holder.checkbox.setChecked(message.getBoolAttr1());
    	// The position string lets the listener find the right item even after the view is reused
    	// for another row.
    	holder.checkbox.setTag (position+"");
    	
    	holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Only the toggled item's flag changes, so no redraw is needed.
				int pos=Integer.parseInt(buttonView.getTag().toString());
				msgList.get(pos).setBoolAttr1(isChecked);
			}
		});
       
        return convertView;
    }
    
    class ViewHolder
    {
    	CheckBox checkbox;
    }
}
