/*
 * Lets the user pick a community: onCreate starts GetCommunitiesTask, which downloads the city
 * list, fills cityList and binds it to the ListView through AdapterAddmore. Tapping a row creates
 * the GPS tracker and runs SaveCommunityTask. That task sends the choice to the server and, on a
 * meta code of 200, writes the city to the "MCW" preferences and to Global fields. The
 * fromdashboard extra decides whether Cancel is shown and whether a save returns a result or opens
 * the dashboard. Both tasks share cityList and the MCWPreferance store.
 */
package com.ixrelor.mylowermainland;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.GPSTracker;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.dashboard.DashboardActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCommunity extends DivumActivity{

	private ListView list;
	/**
	 * True only when the launching intent carries fromdashboard=true; Cancel is then shown, and a
	 * successful save returns a result instead of starting the dashboard.
	 */
	private boolean fromdashboard=false;
	/**
	 * Plain holder for one entry of the server's city array; each field is filled from the JSON
	 * key of the same name.
	 */
	private class CityCommunity{
		String city_code;
		String city_name;
		String image1x;
		String image2x;
		String status;
		String city_label;
		int city_id;
		int in_order_id;
		float latitude;
		float longitude;
	}
	private ArrayList<CityCommunity> cityList = new ArrayList<CityCommunity>();
	private SharedPreferences MCWPreferance;
	/**
	 * Created on each row tap before SaveCommunityTask starts, and read in that task's
	 * onPostExecute, so the save task relies on this order.
	 */
	GPSTracker gps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_community);
		MCWPreferance=getSharedPreferences("MCW",Context.MODE_PRIVATE);
		list = (ListView) findViewById(R.id.list);
		try
		{
			// With no extras getExtras() returns null, the call throws, and the catch falls back
			// to false.
			fromdashboard=getIntent().getExtras().getBoolean("fromdashboard");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fromdashboard=false;
		}
		try
		{
			Button btnCancel=(Button)findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			if(fromdashboard==false)
				btnCancel.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		TextView txtHead = (TextView) findViewById(R.id.txt_head);
		txtHead.setText("COMMUNITY");
				// Without a network the screen closes at once, since the list comes only from the
				// server.
				if (Utils.testNetwork(this)) {
					Utils.execute(new GetCommunitiesTask());
		} else {
			Toast.makeText(this, "Internet problem, a valid internet connection is required!", Toast.LENGTH_SHORT).show();
			finish();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gps = new GPSTracker(ChooseCommunity.this);

			 // The row object itself goes to the save task, so the task saves exactly the fields
			 // parsed for that city.
			 CityCommunity el = (CityCommunity)parent.getAdapter().getItem(position);					
					Utils.execute(new SaveCommunityTask(el));
					
			}
		});
	}

	class GetCommunitiesTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading Communities...");
			super.onPreExecute();		
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
            boolean b = false;
            try
            {
            // A fresh list is built on each run, and onPostExecute hands this list to the adapter.
            cityList = new ArrayList<ChooseCommunity.CityCommunity>();
            BaseParser parser = new BaseParser(Global.community_list,ChooseCommunity.this);
            JSONObject deviceResponse = parser.getJsonObject();
            JSONArray city = deviceResponse.getJSONArray("city");
			for (int i = 0; i < city.length(); i++) {
				 // Each entry is parsed in its own try, so an entry with a missing key or a
				 // non-numeric latitude is skipped and the rest still load; an entry is added only
				 // after every field parses.
				 try
				 {
	                JSONObject el = city.getJSONObject(i);
	                CityCommunity newElem = new CityCommunity();
	                newElem.city_id = el.getInt("city_id");
	                newElem.in_order_id = el.getInt("in_order_id");
	                newElem.city_code = el.getString("city_code");                
	                newElem.city_name = el.getString("city_name");
	                newElem.image1x = el.getString("image1x");
	                newElem.image2x = el.getString("image2x");
	                newElem.status = el.getString("status");
	                newElem.latitude = Float.parseFloat(el.getString("latitude"));
	                newElem.longitude =  Float.parseFloat(el.getString("longitude"));
	                newElem.city_label = el.getString("city_label");
	                cityList.add(newElem);
	                // The Vancouver entry is also stored under vancouver_-prefixed keys, separate
	                // from the user's choice; if several names match, the last one's values
	                // remain.
	                if(newElem.city_name.equalsIgnoreCase("Vancouver"))
	                {
	                	SharedPreferences.Editor editor = MCWPreferance.edit();
		                Log.e("===chooose Community24342==",newElem.city_name);
						editor.putString("vancouver_city_id",""+newElem.city_id);
		                editor.putString("vancouver_city_name", newElem.city_name);
		                editor.putString("vancouver_image1x", newElem.image1x);
		                editor.putString("vancouver_city_code", newElem.city_code);
		                editor.putString("vancouver_image2x", newElem.image2x);
		                editor.putString("vancouver_status", newElem.status);
		                editor.putString("vancouver_in_order_id", newElem.in_order_id+"");
		                editor.putString("vancouver_city_lat", ""+newElem.latitude);
		                editor.putString("vancouver_city_lon", ""+newElem.longitude);
		                editor.commit();	                
	                }
	       
				 }
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }
						
			}		
            // Success means the city array was read, even if it was empty or every entry was
            // skipped; a failed request or a missing city key gives false.
            b = true;
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            	b = false;
            }
            return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Utils.log("onPostExecute boolean"+result);
            ProgressCancel();
			if(result)
			{
				list.setAdapter(new AdapterAddmore(ChooseCommunity.this, cityList));
	            // Image loading keeps running during slow scrolls but pauses during flings, as set
	            // by the second and third arguments.
	            PauseOnScrollListener pauselistener =new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
				list.setOnScrollListener(pauselistener);
			}
			else
			{
				Toast.makeText(getApplication(), "Error loading community list!", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	class SaveCommunityTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Server message; it stays null if the request fails before it is read, and onPostExecute
		 * treats that as failure.
		 */
		private String msg=null;
		CityCommunity el;
		public SaveCommunityTask(CityCommunity el){
			this.el = el;
		}
		@Override
		protected void onPreExecute() {
			ProgressShow("Saving Community...");
			super.onPreExecute();		
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
            boolean b = false;
            try
            {
            cityList = new ArrayList<ChooseCommunity.CityCommunity>();
            // The URL template gets the device id and the chosen city id, both as strings.
            String save_url=String.format(Global.save_community,""+deviceId,""+el.city_id);
            Log.e("===save_url==>",save_url);
            BaseParser parser = new BaseParser(save_url,ChooseCommunity.this);
            JSONObject deviceResponse = parser.getJsonObject();
           int meta = deviceResponse.getInt("meta");
          msg=deviceResponse.getString("message");
				// Only a meta code of 200 counts as saved; a response without a message throws
				// first and also ends as false.
				if(meta==200)
				{
					b=true;
				}
				else
				{
					b=false;
				}                
            }
            catch (Exception e)
            {
            	e.printStackTrace();
        		Log.e("===Error==>",""+"==" + e);
            	b = false;
            }
            return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Utils.log("onPostExecute boolean"+result);
            ProgressCancel();
			if(result==true&&msg!=null)
			{
				Utils.log("msg:"+msg);
				Log.d("==Nave===",el.city_label+"=cityname="+el.city_name);
				// The city is stored twice: in preferences, which persist, and in Global fields
				// for direct reads.
				SharedPreferences.Editor editor = MCWPreferance.edit();
				editor.putBoolean("selected_community", true);
				editor.putString("city_id",""+el.city_id);
				editor.putString("city_name", el.city_name);
				editor.putString("image1x", el.image1x);
				editor.putString("city_code", el.city_code);
				editor.putString("image2x", el.image2x);
				editor.putString("status", el.status);
				editor.putString("in_order_id", el.in_order_id+"");
				editor.putString("city_lat", ""+el.latitude);
				editor.putString("city_lon", ""+el.longitude);
				editor.putString("city_label", el.city_label);
				/**
				 * Saving city details to the Global variable
				 */
				Global.city_id = ""+el.city_id;
				Global.city_name = el.city_name;
				Global.image1x = el.image1x;
				Global.city_code = el.city_code;
				Global.image2x = el.image2x;
				Global.status = el.status;
				Global.in_order_id = el.in_order_id+"";
				Global.cityLatOri=el.latitude+"";
				Global.cityLonOri=el.longitude+"";
				// Spaces are stripped, so "North Vancouver" becomes "NorthVancouver", and both
				// Global name fields get this form.
				Global.cityStringNormal =el.city_name.replace(" ", "");
				Global.city_nameWithoutspace=Global.cityStringNormal;
				// Committing before the GPS branch matters, because the fallback below reads
				// city_lat and city_lon back from these preferences.
				editor.commit();
				// gps was set by the row tap that started this task.
				if(gps.canGetLocation())
				   {
					   double latitude = gps.getLatitude();
					   double longitude = gps.getLongitude();
					   
					   // With a location fix, the device position and the preferences go to
					   // Utils.calculateCityCordinates.
					   Utils.calculateCityCordinates(latitude, longitude, MCWPreferance);
				   }
				   
				   else
				   {
					   // Without a fix, the chosen city's own coordinates become the current ones;
					   // the old Global values are used only if a key is absent.
					   Global.cityLat = MCWPreferance.getString("city_lat", Global.cityLat);
					   Global.cityLon = MCWPreferance.getString("city_lon", Global.cityLon);
				   }
				if(fromdashboard==true)
				{
					// The dashboard caller gets RESULT_OK with the extra result=1009.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result",1009);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				else
				{
					startActivity(new Intent(ChooseCommunity.this, DashboardActivity.class));
					finish();
				}
				
			}
			else
			{
				// On failure the screen stays open, so another row can be tried.
				Toast.makeText(getApplication(), "Error saving the community!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Row adapter over cityList: each row shows city_label and the city's image2x image.
	 */
	class AdapterAddmore extends ArrayAdapter<CityCommunity> {
		public AdapterAddmore(Context cntx, ArrayList<CityCommunity> list) {
			super(cntx, R.layout.row_community_list, list);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is supplied, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_community_list, null);
				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(getItem(pos).city_label);
			// Clearing first stops a recycled row from showing the previous city's image while the
			// new one loads.
			holder.img.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(getItem(pos).image2x, holder.img, MainApp.optionsSmall);
			return convertView;
		}

		class ViewHolder {
			TextView txt;
			ImageView img;
		}

	}
	

	

}
