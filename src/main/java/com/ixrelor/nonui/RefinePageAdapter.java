/*
 * Shows a list of MsgStandard options as checkboxes labelled with attr1 and writes each toggle
 * back into the item's boolAttr1, in the same list the caller passed in, which getRefreshedMessage
 * hands back. The four-argument constructor turns on the "All" rules: row 0 excludes every other
 * choice, and the optional TextView serves as a summary. That summary reads "All", or the first
 * checked label with ".." when more are checked, or "Choose". The three-argument constructor turns
 * those rules off and leaves the summary null.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;

import java.util.List;

public class RefinePageAdapter extends BaseAdapter {
    private final String TAG="RefineListingAdapter";
    private LayoutInflater inflater=null;
	private List<MsgStandard> msgList;
	private int size = 0;
	private Activity activity;
	/**
	 * Passed to Color.parseColor for every newly inflated row, so it must be a colour name or
	 * #RRGGBB value that method accepts.
	 */
	private String colorString="red";
	private Typeface tf;
	private TextView txt_refineChoose;
	/**
	 * Both constructors overwrite this, so the initial value never takes effect.
	 */
	private boolean allHandleFlag=true;
	
	public RefinePageAdapter(Activity activity, List<MsgStandard> array,String colorString) {
	   this.activity = activity;
       msgList = array;
       this.colorString=colorString;
       size = array.size();
       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       txt_refineChoose=null;
       this.tf=FontManager.getinstance().getParkFont(activity);
       allHandleFlag=false;
    }
	
	public RefinePageAdapter(Activity activity, List<MsgStandard> array,String colorString,TextView txt_refineChoose) {
		   this.activity = activity;
	       msgList = array;
	       this.colorString=colorString;
	       size = array.size();
	       inflater =(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       this.txt_refineChoose=txt_refineChoose;
	       this.tf=FontManager.getinstance().getParkFont(activity);
	       allHandleFlag=true;
	    }

    @Override
    public int getCount() {
        return size;
    }
 
    @Override
    public Object getItem(int position) {
        return msgList.get(position);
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
            holder.checkbox.setBackgroundColor(Color.parseColor(colorString));
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();       	
        }
    	try {
    		final MsgStandard message = msgList.get(position);
        	holder.checkbox.setText(message.getAttr1());
        	// A recycled row's listener is removed first, so restoring the state cannot fire it
        	// with the previous row's tag.
        	holder.checkbox.setOnCheckedChangeListener(null);
        	holder.checkbox.setChecked(message.getBoolAttr1());
        	// The position is kept as text on the checkbox, so the listener reads the row the view
        	// shows now rather than the row it was first inflated for.
        	holder.checkbox.setTag (position+"");
        	
        	holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					try 
					{
						int pos=Integer.parseInt(buttonView.getTag().toString());
						// Position 0 is the "All" entry; checking it clears every other selection
						if (pos==0&&allHandleFlag==true)
						{
							// Checking or unchecking row 0 first clears every flag, so unchecking
							// All leaves nothing selected.
							for(int i=0;i<msgList.size();i++)
							{
								msgList.get(i).setBoolAttr1(false);
							}
							msgList.get(0).setBoolAttr1(isChecked);
							if(txt_refineChoose!=null&&isChecked)
							{
								txt_refineChoose.setText("All");
							}
							// Redraws so that every visible checkbox reflects the flags just
							// cleared.
							refreshList();
						}
						else
						{
							msgList.get(pos).setBoolAttr1(isChecked);
							// Picking any single option drops the All selection.
							if(msgList.get(0).getBoolAttr1()==true&&allHandleFlag==true)
							{
								msgList.get(0).setBoolAttr1(false);
								// The list is redrawn only when the toggled row's index is below
								// 5. Otherwise a visible row 0 checkbox keeps its old look until
								// the next redraw.
								if(pos<5)
									refreshList();
							}
							if(txt_refineChoose!=null)
							{
								String selectedString="";
								// j counts the checked rows and selectedString keeps the first
								// checked label. For example, checked "Eat" and "Coffee" give
								// "Eat..", and no checked rows give "Choose".
								int j=0;
								for(int i=0;i<msgList.size();i++)
								{
									if(msgList.get(i).getBoolAttr1())
									{
										if(j<1)
											selectedString=msgList.get(i).getAttr1();
										j++;
									}
								}
								String selectedSummary=selectedString+(j>1?"..":"");
								txt_refineChoose.setText((selectedSummary.length()>0)?selectedSummary:"Choose");
							}
							else
							{
								txt_refineChoose.setText("Choose");
							}
						}
					} 							
					catch (Exception e) 
					{
						// Errors inside the listener, such as a tag that is not a number, are
						// printed rather than propagated.
						e.printStackTrace();
					}
				}
			});
        	        	
        	
		} 
    	catch (Exception e) 
		{
			// Covers failures while binding the row; the inflated view is still returned.
			Log.e(TAG, "inside getView", e);
		}
       
        return convertView;
    }
    
    class ViewHolder
    {
    	CheckBox checkbox;
    }
}
