package com.ixrelor.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixrelor.nonui.Global;

/**
 * Reads the device's last known position once, from the GPS provider or else the network one.
 * With a fix it is also stored in Global; without one canGetLocation() is false and the
 * coordinates are 0.
 */
public class GPSTracker {

	private Location location;

	/**
	 * The position is read once, so later moves are not seen. With no location manager there is no
	 * fix.
	 */
	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// A GPS fix is preferred; the network provider is asked only when GPS has none.
			location = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
			}
		}
		// Without a fix, the Global coordinates keep their earlier values.
		if (location != null) {
			Global.actual_lat = location.getLatitude();
			Global.actual_lon = location.getLongitude();
			Global.lati = location.getLatitude();
			Global.longi = location.getLongitude();
		}
	}

	private static Location lastKnown(LocationManager locationManager, String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			// A missing provider or permission means no fix from it.
			return null;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

}
