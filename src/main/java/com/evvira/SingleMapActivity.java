/*
 * Shows one place on a Google Map next to the user's position. onCreate parses the place's
 * coordinates from the launching intent and takes the user's coordinates from Global, then calls
 * setUpMapIfNeeded. onResume calls setUpMapIfNeeded again, and the null check on mapView means the
 * markers and listeners are added only once, when a map first becomes available. After setup, the
 * camera waits for the map view's first layout and then centres on the place.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

public class SingleMapActivity extends DivumActivity {

private String placeLat = "";
private String placeLong = "";
private String placeAddress = "";
private String placeName="";
private Typeface ttf;
private GoogleMap mapView;
private LatLng meCoordinates;
private LatLng placeCoordinates;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.public_transit_single_mapview);
	ttf = FontManager.getinstance().getParkBlackFont(this);
	TextView headline_txt = (TextView) findViewById(R.id.txtTitle);
	headline_txt.setTypeface(ttf);

	Bundle bundle = getIntent().getExtras();
	placeLat = bundle.getString("Lat");
	placeLong = bundle.getString("Lon");
	placeAddress = bundle.getString("Add");
	try {
	 placeName = bundle.getString("Name");
	} catch (Exception e) {
	}
	// The intent must carry "Lat" and "Lon" as decimal strings such as "49.25"; a missing or
	// non-numeric value makes parseDouble throw, and the activity fails to start.
	placeCoordinates = new LatLng( Double.parseDouble(placeLat),Double.parseDouble(placeLong));
	meCoordinates = new LatLng(Global.actual_lat,Global.actual_lon);
	Button btn_back = (Button) findViewById(R.id.btn_back);
		// This button closes the activity without calling setResult, unlike the hardware back key
		// handled below.
		btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	setUpMapIfNeeded();
}
@Override
public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
	switch (pKeyCode) {
	case KeyEvent.KEYCODE_BACK:
		// The result code is set before super.onKeyDown, whose default back handling finishes the
		// activity, so a caller that used startActivityForResult receives 777.
		setResult(777);
		break;
	}
	return super.onKeyDown(pKeyCode, pEvent);
}

@Override
protected void onResume() {
	super.onResume();
	setUpMapIfNeeded();
}

private void setUpMapIfNeeded() {
	if (mapView == null) {
		// getMap can return null while the map is unavailable; mapView then stays null, and the
		// next onResume tries again.
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		if (mapView != null) {
			mapView.setMyLocationEnabled(true);
			setUpMap();
		}
	}
}

private void setUpMap() {
	mapView.getUiSettings().setZoomControlsEnabled(true);
	mapView.addMarker(new MarkerOptions().position(meCoordinates).title("You").snippet("Your position").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
	mapView.addMarker(new MarkerOptions().position(placeCoordinates).title(placeName).snippet(placeAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
	mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

	mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker arg0) {
		 Utils.log("clicked on marker :"+arg0);
		 return false;
		}
	});

	mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			Toast.makeText(getBaseContext(), marker.getTitle()+" "+marker.getSnippet(), Toast.LENGTH_SHORT).show();
			
		}
	});

	final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();

	if (mapViewView.getViewTreeObserver().isAlive()) {
		// The camera move is deferred until the map view has been laid out; the listener removes
		// itself first, so the camera moves once and later layouts leave the user's panning alone.
		mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Remove the listener before proceeding
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					// removeOnGlobalLayoutListener exists only from Jelly Bean on, so older
					// devices use the deprecated name.
					mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Zoom level 14 centres only the place, so the user's marker may fall outside the
				// view.
				mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates, 14));
			}
		});
	}
}
}
