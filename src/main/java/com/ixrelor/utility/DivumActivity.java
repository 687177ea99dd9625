/*
 * On create, a screen loads the stored device id and token from the "MCW" preferences and takes a
 * one-off last-known position. While the screen is resumed, a receiver watches connectivity and
 * calls onNetworkConnected or onNetworkDisconnected only when the state actually flips. initList
 * gates setupView on the network and otherwise shows a blocking retry-or-close dialog. The
 * remaining methods are shared helpers: copying stored city data into Global, choosing a color
 * scheme, analytics hits, and progress, toast and alert dialogs.
 */
package com.ixrelor.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.evvira.MainApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrelor.nonui.Global;

/**
 * Base of the app's screens: the subclass's onCreate sets its content view and calls initList,
 * which shows the screen through setupView when the network is up, or asks to connect.
 */
public class DivumActivity extends FragmentActivity {

	/**
	 * Opened in onCreate, so every method that reads it must run after super.onCreate.
	 */
	protected SharedPreferences MCWPreferanceMain;
	protected String deviceId = "";
	protected String userid = "";
	protected String token = "";
	protected String colorString = "#000000";
	private ProgressDialog progressDialog;
	/**
	 * Last known network state; the receiver compares each broadcast with it so repeated
	 * broadcasts in the same state trigger no hook.
	 */
	private boolean connected = true;

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean now = Utils.testNetwork(context);
			if (now != connected) {
				connected = now;
				if (now)
					onNetworkConnected();
				else
					onNetworkDisconnected();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		refreshUserData();
		// The device position, for the screens that measure distances from it.
		new GPSTracker(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed before registering, so that a broadcast arriving right after registration
		// fires a hook only if the state really differs from now.
		connected = Utils.testNetwork(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so the hooks run only while the screen is in
		// the foreground.
		unregisterReceiver(networkReceiver);
		super.onPause();
	}

	public void initList() {
		if (Utils.testNetwork(this)) {
			setupView();
		} else {
			showConnectNetworkDialog("Network Connection Problem.", 1);
		}
	}

	public void setupView() {
	}

	public void onNetworkConnected() {
	}

	public void onNetworkDisconnected() {
	}

	public void showConnectNetworkDialog(String message, int type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message + " Please connect to the internet.");
		// Not cancelable, so the user must choose: Retry runs initList again and may show this
		// dialog again, and Close finishes the screen.
		dialog.setCancelable(false);
		dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				initList();
			}
		});
		dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/** The user is the registered device. */
	public void refreshUserData() {
		deviceId = MCWPreferanceMain.getString("DeviceID", "");
		userid = deviceId;
		token = MCWPreferanceMain.getString("AccessToken", "");
	}

	public String getDeviceId_2() {
		return MCWPreferanceMain.getString("DeviceID", "");
	}

	public void updateCityData() {
		// Each Global field keeps its current value when its key is absent from the preferences.
		Global.city_id = MCWPreferanceMain.getString("city_id", Global.city_id);
		Global.city_name = MCWPreferanceMain.getString("city_name", Global.city_name);
		Global.city_code = MCWPreferanceMain.getString("city_code", Global.city_code);
		Global.image1x = MCWPreferanceMain.getString("image1x", Global.image1x);
		Global.image2x = MCWPreferanceMain.getString("image2x", Global.image2x);
		Global.status = MCWPreferanceMain.getString("status", Global.status);
		Global.in_order_id = MCWPreferanceMain.getString("in_order_id", Global.in_order_id);
		Global.cityLat = MCWPreferanceMain.getString("city_lat", Global.cityLat);
		Global.cityLon = MCWPreferanceMain.getString("city_lon", Global.cityLon);
		// Removes spaces from the city name, so "North Vancouver" becomes "NorthVancouver".
		Global.cityStringNormal = Global.city_name.replace(" ", "");
		Global.city_nameWithoutspace = Global.cityStringNormal;
	}

	public void setColorScheme(int categoryType) {
		// categoryType is 1-based: type 1 reads row 0, and a type below 1 or beyond the table's
		// rows throws.
		colorString = new Global().DetailsPageColorSchemeLeft[categoryType - 1][0];
	}

	public String getURLEncodedString(String value) {
		try {
			// Decodes rather than encodes: "a%20b" and "a+b" both become "a b". The value is
			// returned unchanged if the charset is rejected.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public void logEvent(String event) {
		Utils.log("event: " + event);
	}

	public void logEvent(String event, Map<String, String> params) {
		Utils.log("event: " + event + " " + params);
	}

	public void gaScreenTaging(String screenName) {
		Tracker t = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
		// The screen name stays set on the tracker and applies to the app-view hit sent next.
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public void gaTrack(String category, String action, String label, String value) {
		Tracker t = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void ProgressShow(String message) {
		// Dismisses any earlier dialog first, so at most one progress dialog is shown by this
		// field.
		ProgressCancel();
		progressDialog = ProgressDialog.show(this, "", message, true, true);
	}

	public void ProgressCancel() {
		try {
			// Any exception from dismissing, for example when its window is already gone, is
			// ignored.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	public void ShowToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void ShowNewAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	public void ShowErrorLogin() {
		ShowNewAlert("Please sign in to continue.");
	}
}
