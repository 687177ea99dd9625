/*
 * Shows a week of hourly weather for one city. setupView reads the city name and a start date from
 * the launching intent, labels seven day buttons from that date and starts a background load. Each
 * load fetches the hour array for the selected date into weatherList. onPostExecute then fills the
 * summary with the first hour and rebuilds a horizontal strip with one tappable view per hour. The
 * url, pos, celciusScale and weatherList fields are shared by the day buttons, hour views and
 * scale buttons, so a day tap must rebuild url before its task runs.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather extends DivumActivity{
	TextView txt_city,txt_temp,txt_desc,previousSelectedTime,previousSelectedDate;
	ImageView btn_back,btn_faranheit,btn_celcius,img_temp;
	String cityName="";
	String currentDate="",settedDate="";
	private static LayoutInflater inflater = null;
	Typeface tf;
	LinearLayout lin_time;
	/**
	 * Number of hours in the last parsed response; it is zero when parsing fails, and it bounds
	 * the strip built in onPostExecute.
	 */
	int sizeItemArray=0;
	dataProviderWeather dataProvider;
	ImageLoader imageLoader;
	HorizontalScrollView scroll_Time;
	JSONArray itemArray;
	/**
	 * Index into weatherList of the hour shown in the summary; it is reset to 0 after each load
	 * and set by hour taps, and the scale buttons re-render from it.
	 */
	int pos=0;
	String url="";
	// Hour labels: today's forecast starts at 8am, other days start at midnight
	String []time={"8am","9am","10am","11am","12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm","12am","1am","2am","3am","4am","5am","6am","7am"};
	String []timeFuture={"00am","1am","2am","3am","4am","5am","6am","7am","8am","9am","10am","11am","12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"};
	String [] days={"SUN","MON","TUE","WED","THU","FRI","SAT"};
	/**
	 * False means Fahrenheit: the stored temperature is passed to Global.toFahrenheit, while true
	 * shows the stored value rounded as Celsius.
	 */
	boolean celciusScale=false;
	boolean timeFutureFlag=false;
	/**
	 * Seven day buttons; each tag holds its date as yyyy-MM-dd for the request.
	 */
	TextView weekViewArray[]=new TextView[7];
	List<MsgStandard> weatherList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_weather);
		initList();
	}
	@Override
	public void setupView() {
		super.setupView();
		tf=FontManager.getinstance().getParkFont(this);
		imageLoader=ImageLoader.getInstance();
		
		inflater = (LayoutInflater)this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final Bundle b = getIntent().getExtras();
		cityName = b.getString("cityName");
		// currentDate stays fixed as the first day while settedDate follows the selected day, and
		// their equality picks the hour labels.
		currentDate=settedDate=b.getString("date");
		 

		weekViewArray[0] = (TextView)findViewById(R.id.txt_1);
		weekViewArray[1] = (TextView)findViewById(R.id.txt_2);
		weekViewArray[2] = (TextView)findViewById(R.id.txt_3);
		weekViewArray[3] = (TextView)findViewById(R.id.txt_4);
		weekViewArray[4] = (TextView)findViewById(R.id.txt_5);
		weekViewArray[5] = (TextView)findViewById(R.id.txt_6);
		weekViewArray[6] = (TextView)findViewById(R.id.txt_7);
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd" );
		 SimpleDateFormat formatterWeek=new SimpleDateFormat("E");
		 Calendar current=Calendar.getInstance(); 
		    try {
	    		Date date=new Date();
	    		// Expects yyyy-MM-dd; a wrong shape throws, is printed, and the calendar stays at
	    		// the device's current day.
	    		String []todaySplit=currentDate.split("-");
	    		// setYear(N) stores N as years after 1900, but getYear below returns N again, so
	    		// the Calendar receives the parsed year unchanged.
	    		date.setYear(Integer.parseInt(todaySplit[0]));
	    		// The day is set to 1 before the month, so a day such as 31 cannot roll the date
	    		// into the following month when the new month is shorter; the real day is applied
	    		// afterwards.
	    		date.setDate(1);
	    		date.setMonth(Integer.parseInt(todaySplit[1])-1);//0-11
	    		date.setDate(Integer.parseInt( todaySplit[2])); 
	    		current.set(date.getYear(),date.getMonth(),date.getDate());
		    	
		    }
		    catch(Exception e) 
		    {
		    	e.printStackTrace();
		    }
		     // Builds the first request for the start date from Global's location and city fields
		     // plus the user, token and device values; day taps rebuild it with only the date
		     // changed.
		     url = "https://api.weather-service.example/v2/glacier/dashboard/weather_forecast_week.php?"
					+ "format=json&api_key=YOUR_API_KEY&latitude="+Global.cityLat
					+ "&longitude="+Global.cityLon+"&user_id="+userid
					+ "&access_token="+token+"&date="+currentDate+"&device_id="+deviceId
					+ "&app_name="+Global.appName+"&app_version="+Global.appVersion
					+ "&DeviceType="+Global.deviceType+"&city="+Global.cityStringNormal+"&city_name="+Global.cityStringNormal;
		    // The first day starts highlighted, matching the first load.
		    previousSelectedDate=weekViewArray[0];
		    previousSelectedDate.setBackgroundResource(R.drawable.icon_days);
	        
		    for (int i = 0; i <  7; i++) { 
		    	// The first button keeps the start date and each later one advances the shared
		    	// calendar by one day, so the buttons show seven consecutive days.
		    	if(i!=0)
		    		current.add(Calendar.DATE,1); 
		    	// The short weekday pattern E is upper-cased; its text follows the device locale.
		    	weekViewArray[i].setText(formatterWeek.format(current.getTime()).toUpperCase());
		    	weekViewArray[i].setTag(""+formatter.format(current.getTime()));
		    	weekViewArray[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String date=v.getTag().toString();
 
						// settedDate is set before the task runs because the label choice after
						// the load compares it with currentDate.
						settedDate=date;
						url = "https://api.weather-service.example/v2/glacier/dashboard/weather_forecast_week.php?"
								+ "format=json&api_key=YOUR_API_KEY&latitude="+Global.cityLat
								+ "&longitude="+Global.cityLon+"&user_id="+userid
								+ "&access_token="+token+"&date="+settedDate+"&device_id="+deviceId
								+ "&app_name="+Global.appName+"&app_version="+Global.appVersion
								+ "&DeviceType="+Global.deviceType+"&city="+Global.cityStringNormal+"&city_name="+Global.cityStringNormal;
 					
 
						// A new task is created on each tap because an AsyncTask instance can run
						// only once.
						dataProvider = new dataProviderWeather();
						Utils.execute(dataProvider);
						// Clears the old highlight and moves it to the tapped day at once, before
						// the load finishes.
						previousSelectedDate.setBackgroundResource(0);
						previousSelectedDate=(TextView)v;
						previousSelectedDate.setBackgroundResource(R.drawable.icon_days);
					}
				});
		    }
		    
		 	txt_city=(TextView)findViewById(R.id.txt_city);
			txt_temp=(TextView)findViewById(R.id.txt_temp);
			txt_desc=(TextView)findViewById(R.id.txt_desc);
			 
			img_temp=(ImageView)findViewById(R.id.img_temp);
			lin_time=(LinearLayout)findViewById(R.id.lin_time);
			btn_back=(ImageView)findViewById(R.id.btn_back);
			btn_faranheit=(ImageView)findViewById(R.id.btn_faranheit);
			btn_celcius=(ImageView)findViewById(R.id.btn_celcius);
			scroll_Time=(HorizontalScrollView)findViewById(R.id.scroll_time);
			scroll_Time.setSmoothScrollingEnabled(true);
			
			btn_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btn_faranheit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts only when switching from Celsius, so repeated taps do nothing; it
					// re-renders the hour at pos.
					if(celciusScale){
						btn_faranheit.setBackgroundResource(R.drawable.btn_faranheit_selected);
						btn_celcius.setBackgroundResource(R.drawable.btn_celcius);
						celciusScale=false;
						txt_temp.setText(Global.toFahrenheit(weatherList.get(pos).getAttr3())+"\u00b0");
					}
					
				}
			});
			
			btn_celcius.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(celciusScale==false)
					{
						btn_celcius.setBackgroundResource(R.drawable.btn_celcius_selected);
						btn_faranheit.setBackgroundResource(R.drawable.btn_faranheit);
						celciusScale=true;
						// The stored value is parsed and rounded to a whole degree, so 12.6 shows
						// as 13°.
						txt_temp.setText(Math.round(Float.parseFloat(weatherList.get(pos).getAttr3()))+"\u00b0");
					}
				}
			});
			txt_city.setText(cityName);
			// The initial load runs after all views are found, because onPostExecute writes into
			// them.
			dataProvider = new dataProviderWeather();
			Utils.execute(dataProvider);
		
	}
	
	class dataProviderWeather extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reset first so that a failed request leaves zero hours for the strip.
				sizeItemArray=0;
				BaseParser parser = new BaseParser(url,Weather.this);
				JSONObject obj = parser.getJsonObject();
				// Hours are read from content.item.hour; if any level is missing it throws, and
				// the outer catch drops the whole load.
				itemArray = obj.getJSONObject("content").getJSONObject("item").getJSONArray("hour");
				try {
					sizeItemArray= itemArray.length();
				} catch (Exception e) {
				}
 
				// The list is replaced only when the response holds at least one hour.
				if(sizeItemArray>0)
				{
					weatherList.clear();
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject currentElement = (JSONObject) itemArray.get(i);
						MsgStandard msg = new MsgStandard();
 
						// Only weekday, temperature, description and icon_url are kept, in attr1,
						// attr3, attr5 and attr7.
						msg.setAttr1(Global.getMyJsonString(currentElement,"weekday"));
						msg.setAttr3(Global.getMyJsonString(currentElement,"temperature"));
						msg.setAttr5(Global.getMyJsonString(currentElement, "description"));
						msg.setAttr7(Global.getMyJsonString(currentElement, "icon_url"));
						weatherList.add(msg);
					}
				}
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				// The progress dialog shown in onPreExecute is closed first, whether or not the
				// load succeeded.
				ProgressCancel();
				if(weatherList!=null && weatherList.size()>0)
				{
					// Each load resets the summary to the first hour; hour taps move pos from
					// here.
					pos=0;
					if(!celciusScale)
						txt_temp.setText(Global.toFahrenheit(weatherList.get(0).getAttr3())+"\u00b0");
					else
					txt_temp.setText(Math.round(Float.parseFloat(weatherList.get(0).getAttr3()))+"\u00b0");
					txt_desc.setText(weatherList.get(0).getAttr5());
					img_temp.setTag(weatherList.get(0).getAttr7());
					imageLoader.displayImage(weatherList.get(0).getAttr7(), img_temp,MainApp.optionsSmall);

					// Scrolls back and drops the old hour views before drawing the new day's
					// hours.
					scroll_Time.scrollTo(0, 0);
					lin_time.removeAllViewsInLayout();
					for (int i = 0; i < sizeItemArray; i++) 
					{
						ViewHolder holder;
						View vi  = inflater.inflate(R.layout.inflate_time, null,false);
						holder=new ViewHolder();
						holder.img_time=(ImageView)vi.findViewById(R.id.img_time);
						holder.txt_time=(TextView)vi.findViewById(R.id.txt_time);
						holder.txt_time.setTypeface(tf);
						
						// Labels are picked by index from the set for today or for a later day, so
						// entry i of the response takes the i-th label of the chosen set.
						if(currentDate.equals(settedDate))
							holder.txt_time.setText(time[i]);
						else
							holder.txt_time.setText(timeFuture[i]);
 
							holder.img_time.setTag(weatherList.get(i).getAttr7());
							imageLoader.displayImage(weatherList.get(i).getAttr7(), holder.img_time,MainApp.optionsSmall);
							
							// The index is stored as a string tag and parsed back on tap to select
							// the matching list entry.
							vi.setTag(""+i);
							vi.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									pos=Integer.parseInt((String) v.getTag());
									
									if(!celciusScale)
										txt_temp.setText(Global.toFahrenheit(weatherList.get(pos).getAttr3())+"\u00b0");
									else
										txt_temp.setText(Math.round(Float.parseFloat(weatherList.get(pos).getAttr3()))+"\u00b0");
									txt_desc.setText(weatherList.get(pos).getAttr5());
									img_temp.setTag(weatherList.get(pos).getAttr7());
									imageLoader.displayImage(weatherList.get(pos).getAttr7(), img_temp,MainApp.optionsSmall);
								}
							});
						 
						// Each hour view wraps its width and fills the strip's height.
						lin_time.addView(vi, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)); 
					}
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Holds the two views of one inflated hour item while it is being set up.
	 */
	class ViewHolder{
		ImageView img_time;
		TextView txt_time;
	}
}
