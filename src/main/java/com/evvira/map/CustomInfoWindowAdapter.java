/*
 * Builds the contents of a marker info window from a layout, putting the marker's title and
 * snippet into two text views. getInfoWindow returns null, so the map keeps its default frame
 * around these contents.
 */
package com.evvira.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ixrelor.mylowermainland.R;

/** The info window of the app's map markers: the marker's title over its snippet. */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final Activity activity;

	public CustomInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The layout is inflated anew each time the map asks for the contents of a marker's
		// window.
		View v = activity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
		((TextView) v.findViewById(R.id.txt_title)).setText(marker.getTitle());
		((TextView) v.findViewById(R.id.txt_snippet)).setText(marker.getSnippet());
		return v;
	}
}
