/*
 * Shows the weather for one city in three tabs (current conditions, an hourly list and a weekly
 * forecast) with an ad banner above them. setupView reads the city and date from the launching
 * intent, binds the views and tab listeners, builds three request URLs that differ only in
 * weather_type, and starts the current-conditions task. Each of the three AsyncTask inner classes
 * shows a progress dialog, parses a JSON response into MsgStandard rows on a background thread,
 * and fills views on the UI thread. The tab buttons swap which views are visible, and the hourly
 * and weekly tabs fetch again on every press before handing their rows to a list adapter.
 */
package com.evvira.dashboard;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherTabs extends DivumActivity {
	
	TextView txt_city,celsius,description,high,low,hourly_weekly_header_time,hourly_weekly_header_temp;
	LinearLayout now_top,now_bottom;
	ImageView weather_img,btn_cancel;
	RelativeLayout more_layout, more_details_layout;
	TextView more_details;
	ImageButton more_cross,hour,now,weekly;
	ListView list_view;
	/**
	 * Rows parsed from the day request; onPostExecute of dataProviderWeather reads only element 0.
	 */
	List<MsgStandard> weatherList = new ArrayList<MsgStandard>();
	/**
	 * Replaced by a new list inside doInBackground of the hourly task, so each press of the hour
	 * tab builds its rows from a fresh list that is then given to the adapter.
	 */
	List<MsgStandard> weatherHourList = new ArrayList<MsgStandard>();
	/**
	 * Replaced the same way by the weekly task on each press of the weekly tab.
	 */
	List<MsgStandard> weatherWeekList = new ArrayList<MsgStandard>();
	List<MsgStandard> weatherMonthList = new ArrayList<MsgStandard>();
	/**
	 * currentDate and settedDate both take the "date" extra, and settedDate is the value placed in
	 * every request URL.
	 */
	String cityName ="", currentDate="" , settedDate="";;
	String url  = "" ;
	String url_hourly = "" ;
	String url_weekly = "" ;
	LinearLayout hourly_weekly_header;
	/**
	 * Overwritten by whichever task parsed last, with the item count of that response.
	 */
	int sizeItemArray = 0;	
	dataProviderWeather dataProvider;
	dataProviderWeatherHourly dataProviderHourly;
	dataProviderWeatherWeekly dataProviderWeekly;
	ImageLoader imageLoader;
	Typeface tf;
	boolean celciusScale = false;	
	protected SharedPreferences MCWPreferanceMain;
	/**
	 * Passed unchanged to both list adapters; the shown code never assigns it anything other than
	 * "celsius".
	 */
	String unitIn = "celsius";
	private PublisherAdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_weather_tabs);
		

		
		initList();
		
		RelativeLayout ads = (RelativeLayout)findViewById(R.id.weatherid);
		// Created only when absent; the same instance then receives resume, pause and destroy from
		// the lifecycle methods below.
		if(adView==null)
		adView 		 = new PublisherAdView(this);
		
		// The ad tag is built for the "homescreen" placement with the "Weather" section and no
		// extra parameters.
		UsatUtils.getInstance().loadAds(this, ads,Global.getAdTag(WeatherTabs.this, "homescreen", "Weather",null,null),adView);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers a lifecycle call that arrives while no ad view exists.
		if(adView!=null)adView.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(adView!=null)adView.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null)adView.destroy();
	}
	
	
	@Override
	public void setupView() {
		super.setupView();		
		
		TextView txt_head = (TextView)findViewById(R.id.txt_head);
		txt_head.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		
		tf = FontManager.getinstance().getParkFont(this);
		imageLoader = ImageLoader.getInstance();
		
		

		MCWPreferanceMain		= getSharedPreferences("MCW",MODE_PRIVATE);
		
		// Precondition: the launching intent must carry extras with "cityName" and "date", because
		// b is dereferenced without a check.
		Bundle b = getIntent().getExtras();
		cityName= b.getString("cityName");
	    currentDate= settedDate = b.getString("date");
		
		hourly_weekly_header	= (LinearLayout)findViewById(R.id.hourly_weekly_header);
		hourly_weekly_header_time	= (TextView)findViewById(R.id.hourly_weekly_header_time);
		hourly_weekly_header_temp	= (TextView)findViewById(R.id.hourly_weekly_header_temp);
		
		now_top		= (LinearLayout)findViewById(R.id.now_top);
		now_bottom	= (LinearLayout)findViewById(R.id.now_bottom);
		txt_city	 = (TextView)findViewById(R.id.txt_city);
		celsius		= (TextView)findViewById(R.id.celsius);
		description	= (TextView)findViewById(R.id.description);
		weather_img		= (ImageView)findViewById(R.id.weather_img);
		high= (TextView)findViewById(R.id.high);
		low = (TextView)findViewById(R.id.low);
		more_layout		= (RelativeLayout)findViewById(R.id.more_layout);
		more_details	= (TextView)findViewById(R.id.more_details);
		more_details_layout	= (RelativeLayout)findViewById(R.id.more_details_layout);
		more_cross	 = (ImageButton)findViewById(R.id.more_plus_button);
		
		now	 = (ImageButton)findViewById(R.id.now);
		hour	 = (ImageButton)findViewById(R.id.hour);
		weekly	 = (ImageButton)findViewById(R.id.weekly);
		list_view	= (ListView)findViewById(R.id.list_view);
		
		btn_cancel=   (ImageView)findViewById(R.id.btn_back);
		
		// The Now tab starts selected, which matches the hidden list header set below and the
		// visible current-conditions panels.
		now.setBackgroundResource(R.drawable.weather_buttons_now_selected);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				// finish() only schedules the activity to close, so the event is still logged
				// after it.
				finish();
				logEvent("DashboardWeather_Settings_Back");
			}
		});
		

		hourly_weekly_header.setVisibility(View.GONE);
		// The Now tab does not fetch again; it only reveals the panels that dataProviderWeather
		// filled when the screen opened.
		now.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				
				now.setBackgroundResource(R.drawable.weather_buttons_now_selected);
				hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_notselected);
				weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_notselected);
				
				now_top.setVisibility(android.view.View.VISIBLE);
				now_bottom.setVisibility(android.view.View.VISIBLE);
				list_view.setVisibility(android.view.View.GONE);
				hourly_weekly_header.setVisibility(View.GONE);
				
			}
		});

		hour.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	
				logEvent("DashboardWeather_Hour");
				now.setBackgroundResource(R.drawable.weather_buttons_now_notselected);
				hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_selected);
				weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_notselected);
				
				now_top.setVisibility(android.view.View.GONE);
				now_bottom.setVisibility(android.view.View.GONE);
				hourly_weekly_header.setVisibility(View.VISIBLE);
				list_view.setVisibility(android.view.View.VISIBLE);
				hourly_weekly_header_time.setText("Hour");
				hourly_weekly_header_temp.setText("Temp");
				// A new task is created on every press because an AsyncTask instance can be
				// executed only once; reusing dataProviderHourly would throw.
				dataProviderHourly = new dataProviderWeatherHourly();
				Utils.execute(dataProviderHourly);
				
			}
		});
		

		weekly.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				logEvent("DashboardWeather_Weekly");
				now.setBackgroundResource(R.drawable.weather_buttons_now_notselected);
				hour.setBackgroundResource(R.drawable.weather_buttons_bythehour_notselected);
				weekly.setBackgroundResource(R.drawable.weather_buttons_forecast_selected);
				now_top.setVisibility(android.view.View.GONE);
				now_bottom.setVisibility(android.view.View.GONE);
				hourly_weekly_header.setVisibility(View.VISIBLE);
				list_view.setVisibility(android.view.View.VISIBLE);
				hourly_weekly_header_time.setText("Date");
				hourly_weekly_header_temp.setText("HI/LO");
				// Same rule as the hour tab: a fresh task per press, so every press fetches the
				// week again.
				dataProviderWeekly = new dataProviderWeatherWeekly();
				Utils.execute(dataProviderWeekly);
				
			}
		});
		
		
		// Tapping the whole layout or the button below runs the same toggle, so both stay in step:
		// the details panel flips between VISIBLE and GONE, and the button drawable flips between
		// the xmark and plus images.
		more_layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				logEvent("DashboardWeather_More");
				if(more_details_layout.getVisibility()==View.GONE)
				{
					more_cross.setBackgroundResource(R.drawable.dashboard_weather_morebox_xmark);
					more_details_layout.setVisibility(android. view. View.VISIBLE);
				}
				else
				{
					more_cross.setBackgroundResource(R.drawable.dashboard_weather_morebox_plus);
					more_details_layout.setVisibility(android. view. View.GONE);
				}
				
			}
		});
		
		more_cross.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				logEvent("DashboardWeather_More");
				if(more_details_layout.getVisibility()==View.GONE)
				{
					more_cross.setBackgroundResource(R.drawable.dashboard_weather_morebox_xmark);
					more_details_layout.setVisibility(android. view. View.VISIBLE);
				}
				else
				{
					more_cross.setBackgroundResource(R.drawable.dashboard_weather_morebox_plus);
					more_details_layout.setVisibility(android. view. View.GONE);
				}
				
			}
		});
		
		// The three URLs share device id, city, latitude, longitude and settedDate and differ only
		// in weather_type (day, hour, week); they must be built before any task runs, because each
		// doInBackground reads its URL field.
		url  = "http://prodapi.weather.example/v2/glacier/weather?"+"device_primary_id="+deviceId+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&date_time="+settedDate+"&widget_id=15&widget_name=weather&weather_type=day";
		url_hourly = "http://prodapi.weather.example/v2/glacier/weather?"+"device_primary_id="+deviceId+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&date_time="+settedDate+"&widget_id=15&widget_name=weather&weather_type=hour";
		url_weekly = "http://prodapi.weather.example/v2/glacier/weather?"+"device_primary_id="+deviceId+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&date_time="+settedDate+"&widget_id=15&widget_name=weather&weather_type=week";
		dataProvider = new dataProviderWeather();
		// Only the day request runs at startup; the hourly and weekly requests wait for their tab
		// buttons.
		Utils.execute(dataProvider);
		
	}
	
	class dataProviderWeather extends AsyncTask<Void, Void, Void>{   
		
		@Override
		protected void onPreExecute() {			
			// ProgressShow here pairs with ProgressCancel in onPostExecute, which runs whether
			// parsing succeeded or not.
			ProgressShow("Loading");
			super.onPreExecute();
		}	
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Any exception (network, missing "content" or "item") ends the loop silently; rows
			// added before it stay, and with none the views are left as laid out.
			try {
			
				BaseParser parser = new BaseParser(url,WeatherTabs.this);
				// The day response is expected as content.item, a JSON array of objects.
				JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				sizeItemArray = itemArray.length();
				for (int i=0; i<itemArray.length(); i++)
				{
					JSONObject currentElement = (JSONObject)itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					// Attribute positions matter: onPostExecute reads attr1 city, attr2
					// temperature, attr3 high, attr4 low, attr6 precipitation, attr8 wind speed,
					// attr9 wind direction, attr10 humidity, attr11 visibility, attr12 dew point,
					// attr13 UV index, attr15 image URL and attr16 description.
					msg.setAttr1(Global.getMyJsonString(currentElement,"city"));
					msg.setAttr2(Global.getMyJsonString(currentElement,"temperature"));
					msg.setAttr3(Global.getMyJsonString(currentElement,"high_temp"));
					msg.setAttr4(Global.getMyJsonString(currentElement,"low_temp"));
					msg.setAttr5(Global.getMyJsonString(currentElement,"mcw_weather_message"));
					msg.setAttr6(Global.getMyJsonString(currentElement,"precip_percent"));
					msg.setAttr7(Global.getMyJsonString(currentElement,"last_updatetime"));
					msg.setAttr8(Global.getMyJsonString(currentElement,"wind_speed"));
					msg.setAttr9(Global.getMyJsonString(currentElement,"wind_direction"));
					msg.setAttr10(Global.getMyJsonString(currentElement,"humidity"));
					msg.setAttr11(Global.getMyJsonString(currentElement,"visibility"));
					msg.setAttr12(Global.getMyJsonString(currentElement,"dew_point"));
					msg.setAttr13(Global.getMyJsonString(currentElement,"uv_index"));
					msg.setAttr14(Global.getMyJsonString(currentElement,"uv"));
					msg.setAttr15(Global.getMyJsonString(currentElement,"image_url"));
					msg.setAttr16(Global.getMyJsonString(currentElement,"description"));
					msg.setAttr17(Global.getMyJsonString(currentElement,"iso8601"));
					msg.setAttr18(Global.getMyJsonString(currentElement,"selected_weather_type"));
					weatherList.add(msg);
				}
					} catch (Exception e) {
			
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				
				// Cancelled first, so the dialog closes even if a later view update throws inside
				// this try.
				ProgressCancel();

			
				if(weatherList!=null && weatherList.size()>0)
				{
					txt_city.setText(weatherList.get(0).getAttr1());
					celsius.setText(Global.toFahrenheit(weatherList.get(0).getAttr2())+"\u00B0");
					description.setText(weatherList.get(0).getAttr16());

					// The image URL is stored as the view tag before the image loader is asked to
					// fill the view.
					weather_img.setTag(weatherList.get(0).getAttr15());

					imageLoader.displayImage(weatherList.get(0).getAttr15(), weather_img,MainApp.optionsSmallNew);		
					high.setText(Global.toFahrenheit(weatherList.get(0).getAttr3())+"\u00B0");
					low.setText(Global.toFahrenheit(weatherList.get(0).getAttr4())+"\u00B0");
					// Worked example: precipitation "30", direction "NW", speed "12" and humidity
					// "80" produce text beginning "% of Precip: 30", then "Wind: NW@12mph", then
					// "Humidity: 80%", each on its own line.
					String moreDetails = "% of Precip: "+weatherList.get(0).getAttr6()+""+ "\nWind: "+weatherList.get(0).getAttr9()+"@"+weatherList.get(0).getAttr8()+"mph"+"\nHumidity: "+weatherList.get(0).getAttr10()+"%"+
							"\nUV Index: "+weatherList.get(0).getAttr13()+""+"\nDewPoint: "+Global.toFahrenheit(weatherList.get(0).getAttr12())+"\u00B0"+"\nVisibility: "+weatherList.get(0).getAttr11()+"mi";
					
					more_details.setText(moreDetails);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
	
	class dataProviderWeatherHourly extends AsyncTask<Void, Void, Void>{   
		
		@Override
		protected void onPreExecute() {			
			ProgressShow("Loading");
			super.onPreExecute();
		}	
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
			
				BaseParser parser = new BaseParser(url_hourly,WeatherTabs.this);
				// The hourly response has a different shape: content.item is an object whose
				// "hour" key holds the array.
				JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONObject("item").getJSONArray("hour");
				sizeItemArray = itemArray.length();
				// The list is replaced only after the request and path lookup succeed; if they
				// throw, the previous hourly rows remain and are shown again below.
				weatherHourList = new ArrayList<MsgStandard>();
				for (int i=0; i<itemArray.length(); i++)
				{
					JSONObject currentElement = (JSONObject)itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					// Row layout consumed by AdapterWeatherHourly: attr1 hour, attr2 icon URL,
					// attr3 icon name, attr4 temperature, attr5 precipitation, attr6 description,
					// and the remaining wind, humidity, visibility, UV, dew point and time fields
					// in order.
					msg.setAttr1(Global.getMyJsonString(currentElement,"hour"));
					msg.setAttr2(Global.getMyJsonString(currentElement,"icon_url"));
					msg.setAttr3(Global.getMyJsonString(currentElement,"icon_name"));
					msg.setAttr4(Global.getMyJsonString(currentElement,"temperature"));
					msg.setAttr5(Global.getMyJsonString(currentElement,"precip_percent"));
					msg.setAttr6(Global.getMyJsonString(currentElement,"description"));
					msg.setAttr7(Global.getMyJsonString(currentElement,"wind_speed"));
					msg.setAttr8(Global.getMyJsonString(currentElement,"wind_direction"));
					msg.setAttr9(Global.getMyJsonString(currentElement,"humidity"));
					msg.setAttr10(Global.getMyJsonString(currentElement,"visibility"));
					msg.setAttr11(Global.getMyJsonString(currentElement,"uv_index"));
					msg.setAttr12(Global.getMyJsonString(currentElement,"dew_point"));
					msg.setAttr13(Global.getMyJsonString(currentElement,"iso8601"));
					weatherHourList.add(msg);
				}
					} catch (Exception e) {
			
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				
				ProgressCancel();
			
			// An adapter is attached only when rows exist; with none, the list keeps whatever
			// adapter it had before.
			if(weatherHourList!=null && weatherHourList.size()>0)
			{
				AdapterWeatherHourly adapter = new AdapterWeatherHourly(WeatherTabs.this, weatherHourList,unitIn);	      
				list_view.setAdapter(adapter);
			}
			}catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}

	}	
	
	class dataProviderWeatherWeekly extends AsyncTask<Void, Void, Void>{   
		
		@Override
		protected void onPreExecute() {			
			ProgressShow("Loading");
			// Clearing the adapter while loading keeps earlier rows from showing under the new
			// Date and HI/LO header; if the fetch yields no rows, the list stays empty.
			list_view.setAdapter(null);
			super.onPreExecute();
		}	
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
			
				BaseParser parser = new BaseParser(url_weekly,WeatherTabs.this);
				// The weekly response is expected as content.item, a JSON array with one object
				// per day.
				JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				sizeItemArray = itemArray.length();
				weatherWeekList = new ArrayList<MsgStandard>();
				for (int i=0; i<itemArray.length(); i++)
				{
					JSONObject currentElement = (JSONObject)itemArray.get(i);
					MsgStandard msg = new MsgStandard();
					// Row layout consumed by AdapterWeatherWeekly: attr1 day, attr2 date, attr3
					// high, attr4 low, attr5 icon URL, attr6 precipitation, attr7 uv, attr8 uv
					// index, attr9 description.
					msg.setAttr1(Global.getMyJsonString(currentElement,"day"));
					msg.setAttr2(Global.getMyJsonString(currentElement,"date"));
					msg.setAttr3(Global.getMyJsonString(currentElement,"high_temp"));
					msg.setAttr4(Global.getMyJsonString(currentElement,"low_temp"));
					msg.setAttr5(Global.getMyJsonString(currentElement,"icon_url"));
					msg.setAttr6(Global.getMyJsonString(currentElement,"precipitation_percent"));
					msg.setAttr7(Global.getMyJsonString(currentElement,"uv"));
					msg.setAttr8(Global.getMyJsonString(currentElement,"uv_index"));
					msg.setAttr9(Global.getMyJsonString(currentElement,"description"));
					weatherWeekList.add(msg);
				}
					} catch (Exception e) {
			
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				
				ProgressCancel();
			
			// As with the hourly task, the adapter is set only for a non-empty list, and a failure
			// inside this block is swallowed after the dialog has been cancelled.
			if(weatherWeekList!=null && weatherWeekList.size()>0)
			{
				AdapterWeatherWeekly adapter = new AdapterWeatherWeekly(WeatherTabs.this, weatherWeekList,unitIn);	      
				list_view.setAdapter(adapter);
			}
			}catch (Exception e) {
			
			}
			super.onPostExecute(result);
		}

	}	

	

}
