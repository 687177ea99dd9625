/*
 * Splash activity that, when Google Play services are available, records the app version and
 * screen size, then either registers the device with a server or, if a device id is already
 * stored, waits briefly and routes on. onCreate starts crash reporting and analytics, and onResume
 * checks location settings and may show a one-time dialog that opens the location settings screen.
 * The "MCW" preferences hold the firstload flag, the DeviceID and the saved community fields,
 * which goToDashboard copies into Global before opening the dashboard or the community chooser.
 * DeviceRegTask does the registration off the main thread and calls goToDashboard when it
 * finishes.
 */
package com.ixrelor.mylowermainland;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.facebook.LoggingBehavior;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.ReferralReceiver;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends DivumActivity{

	/**
	 * Static reference to this activity, assigned in onCreate.
	 */
	private static Context mContext = null;
	private String Primary_device_id = "";
	/**
	 * Holds the most recently started registration task; each new registration replaces it.
	 */
	private AsyncTask<String, Void, Boolean> DeviceRegTask;
	private SharedPreferences MCWPreferance;
	private String mDeviceId;
	/**
	 * Delay in milliseconds before goToDashboard runs when a device id is already stored.
	 */
	protected int _splashTime = 500;
	/**
	 * onPause unregisters locationListener from this manager inside a try block, so any exception
	 * there is only printed.
	 */
	private LocationManager locationMgr;
	private LocationListener locationListener;
	/**
	 * Last Play services status code; it starts at a value other than ConnectionResult.SUCCESS, so
	 * goToDashboard and onActivityResult do nothing until setupView or onResume stores a real
	 * result.
	 */
	private int hasGoogleServices = 7;

	/**
	 * Below KitKat, location counts as on if the GPS or network provider is enabled; from KitKat
	 * on, the secure LOCATION_MODE setting (CheckEnableGPS) replaces the GPS flag. A provider
	 * query that throws leaves its flag false.
	 */
	private boolean isLocationEnabled() {

		final Context CONTEXT = this;
		LocationManager lm = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;
		if (lm == null){
			lm = (LocationManager) CONTEXT.getSystemService(
					Context.LOCATION_SERVICE);
		}
		try{
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {}
		try{
			network_enabled = lm.isProviderEnabled(
					LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			return gps_enabled || network_enabled;
		}else{
			return CheckEnableGPS() || network_enabled;
		}
	}

	/**
	 * Non-cancelable, so the user must pick a button; "Enable It" opens location settings with
	 * request code 100 and returns through onActivityResult, while "Cancel" calls the inherited
	 * initList directly.
	 */
	private void showLocationDialog() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Location tracking seems to be disabled.");
		dialog.setCancelable(false);
		dialog.setPositiveButton("Enable It",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface paramDialogInterface,final int paramInt) {
				paramDialogInterface.dismiss();
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(myIntent, 100);

			}
		});
		dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface paramDialogInterface,final int paramInt) {
				paramDialogInterface.dismiss();
				initList();
			}
		});
		dialog.show();
	}

	/**
	 * Any mode other than LOCATION_MODE_OFF counts as enabled; if the setting is missing, the
	 * exception is printed and false is returned.
	 */
	private boolean CheckEnableGPS() {
		boolean enabled = false;
		try {
			int   locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
			if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
				enabled = false;
			} else {
				enabled = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}    
		return enabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.splash);
		mContext = this;
		MCWPreferance = getSharedPreferences("MCW",MODE_PRIVATE);
		mDeviceId=Utils.getDeviveIdeValue(mContext);
		// ------------ For FACEBOOK Event LOG ------------------------
		com.facebook.Settings.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		// ------------ For APPFLYER Event LOG ------------------------
		Log.d("==App Flyer dev key==", Global.appFlyer_key);
		AppsFlyerLib.setAppsFlyerKey(Global.appFlyer_key);


		Log.d("==mDeviceId==", mDeviceId);
		// The AppsFlyer key and user id are set before sendTracking so the tracked session carries
		// them.
		AppsFlyerLib.setAppUserId(mDeviceId);
		Log.d("==App Flyer track Session==", "=Get Context="+this.getApplicationContext());
		AppsFlyerLib.sendTracking(this.getApplicationContext());



		String appsFlyerId = AppsFlyerLib.getAppsFlyerUID(this);
		Log.d("==appsFlyerId==", appsFlyerId);
		logEvent("App started initList");
		// Logs the launch together with any referral parameters kept by ReferralReceiver.
		logEvent("Application Launched", ReferralReceiver.retrieveReferralParams(getApplicationContext()));
	}
	
	/**
	 * The app version, screen size and the registration or dashboard step happen only when Play
	 * services report SUCCESS; otherwise the Play services error dialog is shown and the flow
	 * stops here.
	 */
	@Override
	public void setupView() {
		hasGoogleServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(hasGoogleServices == ConnectionResult.SUCCESS){
			Utils.log("??????????????????????statusCode SUCCESS:"+hasGoogleServices);
			Utils.logKeystore(this);
			
			
			calculate_Screen_Size();
			try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                Global.appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Utils.log("error geting app version");
            }
            Utils.log("app version:"+Global.appVersion);
			getDeviceIDRegisterOrGoToDashboard();			
		}else{
			Utils.log("??????????????????????statusCode error:"+hasGoogleServices);
			Dialog googlePlayErrorDialog = GooglePlayServicesUtil.getErrorDialog(hasGoogleServices, this, 0);
			googlePlayErrorDialog.show();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(hasGoogleServices == ConnectionResult.SUCCESS){
			initList();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		AppEventsLogger.activateApp(this, "FACEBOOK_APP_ID");


		SharedPreferences prefs = getSharedPreferences("location_prefs", MODE_PRIVATE);
		String location_value = "";
		System.out.println("dbdsndsndbsnbdnsbdbns 1");
		System.out.println("dbdsndsndbsnbdnsbdbns 2");
		if (isLocationEnabled()) {
			initList();
		} else {
			if (prefs.contains("location_dialog_shown")) {
				location_value = prefs.getString("location_dialog_shown", "");
			}
			if (!location_value.equalsIgnoreCase("Y")) {
				prefs.edit().putString("location_dialog_shown", "Y").commit();
				showLocationDialog();
			} else {
				hasGoogleServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				if(hasGoogleServices == ConnectionResult.SUCCESS){
					super.initList();
				}else{
					Utils.log("??????????????????????statusCode error:"+hasGoogleServices);
					Dialog googlePlayErrorDialog = GooglePlayServicesUtil.getErrorDialog(hasGoogleServices, this, 0);
					googlePlayErrorDialog.show();
				}

			}
		}
	}

	@Override
	protected void onPause() {
		try {
			locationMgr.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Three paths: on first load, register with the full query string including city and screen
	 * size; on later loads with no stored DeviceID, register with the shorter
	 * Global.MCW_Today_Common_Attachment suffix; otherwise go to the dashboard after _splashTime.
	 */
	public void getDeviceIDRegisterOrGoToDashboard(){
		Utils.log("get device id");
		boolean firstload = MCWPreferance.getBoolean("firstload", true);
		Utils.log("FIRST TIME LOAD TEST----------"+firstload);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixel size as "width,height", for example "1080,1920".
		String screenSize = metrics.widthPixels + "," + metrics.heightPixels;
		
		if(firstload){
			Primary_device_id = Utils.getDeviveIdeValue(this);
			String deviceRegUrl = Global.device_register_url +Primary_device_id+ "&DeviceType="+Global.deviceType +"&device_id="+Primary_device_id  + "&city_name="+Global.city_name+ "&city="+Global.city_name+"&city_id="+Global.city_id+"&date_time="+Global.city_name+"&screenSize="+screenSize;
			DeviceRegTask = new DeviceRegTask(deviceRegUrl);
			Utils.execute(DeviceRegTask);
		}else{
			Primary_device_id = MCWPreferance.getString("DeviceID", "");
			// Trimming makes a whitespace-only stored id count as missing.
			if(Primary_device_id.trim().length()<1){
				Primary_device_id = Utils.getDeviveIdeValue(this);
                String deviceRegUrl = Global.device_register_url +Primary_device_id +Global.MCW_Today_Common_Attachment;
				DeviceRegTask = new DeviceRegTask(deviceRegUrl);
				Utils.execute(DeviceRegTask);
			}else{
 				// The TimerTask runs goToDashboard on the Timer's own thread, not the main thread.
 				Timer timer = new Timer(); 
				timer.schedule (new TimerTask() { 
					public void run () { 
						goToDashboard();
					}
				},_splashTime);
			}
		}
	}

	/**
	 * Does nothing unless the stored Play services status is SUCCESS.
	 */
	private void goToDashboard(){
		Utils.log("****************************************************");
		Utils.log("goToDashboard");
		Utils.log("****************************************************");
		if(hasGoogleServices == ConnectionResult.SUCCESS){

			// Once a community has been selected, the saved city fields are copied into Global,
			// each falling back to its current Global value when absent.
			if(MCWPreferance.getBoolean("selected_community", false)){
				Utils.log("--------->IF go to dashboard");
				Global.city_id = MCWPreferance.getString("city_id",Global.city_id);
				Global.city_name = MCWPreferance.getString("city_name",Global.city_name);
				Global.image1x = MCWPreferance.getString("image1x",Global.image1x);
				Global.city_code = MCWPreferance.getString("city_code",Global.city_code);
				Global.image2x = MCWPreferance.getString("image2x",Global.image2x);
				Global.status = MCWPreferance.getString("status",Global.status);
				Global.in_order_id = MCWPreferance.getString("in_order_id",Global.in_order_id);
				Global.cityLat = MCWPreferance.getString("city_lat",Global.cityLat);
				Global.cityLon = MCWPreferance.getString("city_lon",Global.cityLon);
				// Spaces are removed here, so "New West" becomes "NewWest", while
				// cityStringNormalWithoutspace keeps the name with spaces.
				Global.cityStringNormal = Global.city_name.replace(" ", "");
				Global.cityStringNormalWithoutspace = Global.city_name;
				Global.city_nameWithoutspace = Global.cityStringNormal;
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NO_ANIMATION opens the dashboard without a transition, and finish
				// removes the splash from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(this, DashboardActivity.class);
				startActivity(intent);
				finish();

			}else{

				Log.e("===check it====","Choose community");
				// The community chooser needs a network; without one, a dialog with code 2 is
				// shown and the splash stays open.
				if(Utils.testNetwork(this)){
					Utils.log("--------->ELSE go to dashboard");
					startActivity(new Intent(this,ChooseCommunity.class));
					finish();
				}else{
					showConnectNetworkDialog("Network Connection Problem.", 2);
				}



			}
		}
	}

	/**
	 * Diagonal in inches is sqrt((width/xdpi)^2 + (height/ydpi)^2); for 1080x1920 at 480 dpi that
	 * is sqrt(2.25^2 + 4.0^2) = sqrt(21.0625), about 4.59. Because xdpi is a float, the division
	 * is not truncated.
	 */
	void calculate_Screen_Size(){

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);



		double x = Math.pow(dm.widthPixels/dm.xdpi,2);

		double y = Math.pow(dm.heightPixels/dm.ydpi,2);

		double screenInches = Math.sqrt(x+y);



		Global.screen_size = String.valueOf(screenInches);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**Device registration**/
	class DeviceRegTask extends AsyncTask<String, Void, Boolean> {
		private String url;
		/**
		 * Written on the background thread in doInBackground and read in onPostExecute on the main
		 * thread.
		 */
		private JSONObject deviceResponse = null;
		public DeviceRegTask(String url) {
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			try {

				Log.d("==DYDYDYDYurl1212==",this.url);
				BaseParser parser = new BaseParser(this.url.replace(" ", "%20"),SplashScreen.this);
				deviceResponse = parser.getJsonObject();
				Utils.log("boolean Primary_device_id->" + deviceResponse);
				if(deviceResponse!=null){
					b=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Utils.log("onPostExecute boolean" + result);
			Log.e("onPostExecute boolean result ","=="+result);
			if (result) {
				try {
					Primary_device_id = deviceResponse.getJSONObject("response").getString("userDeviceId");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Utils.log("boolean Primary_device_id->" + Primary_device_id);
				Utils.log(Primary_device_id);
				SharedPreferences.Editor editor = MCWPreferance.edit();
				editor.putString("DeviceID", Primary_device_id);
				editor.putBoolean("firstload", false);
				editor.commit();
				goToDashboard();
			}else{ 
				// On failure firstload is left unchanged, so the next launch retries registration;
				// the activity is finished yet goToDashboard is still called.
				Toast.makeText(getApplication(), "Device registration failed.", Toast.LENGTH_SHORT).show();
				finish();
				Utils.log("loading dashboard but without the right device id");
				goToDashboard();
			}
			super.onPostExecute(result);
		}
	}
}
