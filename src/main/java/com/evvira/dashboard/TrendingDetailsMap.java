/*
 * Shows one place as a single marker on a map. The intent extras "title", "lat", "lon" and "dist"
 * fill the header and the marker. CustomInfoWindowAdapter draws the marker's window as the title
 * over the distance. The camera opens centred on the marker, and the back button finishes the
 * screen.
 */
package com.evvira.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvira.map.CustomInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;

/** A trending place on the map: one marker with its name ("title") and distance ("dist"). */
public class TrendingDetailsMap extends DivumActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transit_single_mapview);
		Bundle b = getIntent().getExtras();
		TextView title = (TextView) findViewById(R.id.txtTitle);
		title.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		title.setText(b.getString("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "lat" and "lon" must hold decimal text. Double.parseDouble throws on null or on a
		// non-number, so a missing extra ends onCreate with an exception.
		LatLng place = new LatLng(Double.parseDouble(b.getString("lat")), Double.parseDouble(b.getString("lon")));
		// The map fragment comes from the layout inflated above, so setContentView must run before
		// this lookup.
		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		map.getUiSettings().setZoomControlsEnabled(true);
		map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
		// The "dist" extra becomes the marker snippet, which the adapter shows under the title.
		map.addMarker(new MarkerOptions().position(place).title(b.getString("title")).snippet(b.getString("dist"))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
		// moveCamera jumps to the marker at zoom level 15 without animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
	}
}
