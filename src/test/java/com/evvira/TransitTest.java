/*
 * Tests the transit screens: the list of nearby stops and its refine by type, a stop's dashboard
 * with arrivals and map, a line's alerts, the transit map list that opens an image in a web view,
 * and row recycling in both adapters. fromCityGuide() builds the intent a Getting Around tile
 * sends for a given screen and label, and every test starts its first screen with it or with an
 * empty intent. After a click that loads data, AppRun.settle() runs before counts and texts are
 * read.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.publicTransitAdapter;

/** Job 13: nearby stops and refine, a stop's arrivals, a line's alerts, transit maps. */
@RunWith(RobolectricTestRunner.class)
public class TransitTest {

	@Before
	public void vancouver() {
		// Runs before every test, so each starts in the same community with the same values.
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "MLM-transit");
	}

	/** The intent City Guide's Getting Around tiles send (getIntentByInfo). */
	private Intent fromCityGuide(Class<? extends Activity> cls, String label) {
		Bundle b = new Bundle();
		// categoryType 5 and categoryID "40" are the values the Getting Around tiles send; label
		// fills both categoryText and sub_section.
		b.putInt("categoryType", 5);
		b.putString("categoryID", "40");
		b.putString("subCategoryID", "0");
		b.putString("categoryText", label);
		b.putString("ad_type", "GettingAround");
		b.putString("screenName", "CityGuide_GettingAround");
		b.putString("eventName", "GettingAround");
		b.putString("section", "CG_GettingAround");
		b.putString("sub_section", label);
		// The intent names its target class against the Robolectric application, as an intent
		// built inside the app would.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(b);
	}

	private ListView stops(Activity a) {
		return (ListView) a.findViewById(R.id.list_transit);
	}

	@Test
	public void stopsNearTheCommunityRefinedToBus() {
		AppRun run = new AppRun();
		publicTransitList list = run.start(publicTransitList.class, fromCityGuide(publicTransitList.class, "Public Transit"));
		assertEquals(3, stops(list).getAdapter().getCount());
		String shown = AppRun.texts(list).toString();
		// "14" must appear along with the two stop names, so the list shows route numbers as well
		// as stops.
		assertTrue(shown, shown.contains("Granville St @ Robson St") && shown.contains("Waterfront Station") && shown.contains("14"));

		list.findViewById(R.id.btnRefine).performClick();
		View popup = list.popupWindow.getContentView();
		// list_refine1 inside the refine popup lists the three transit types, Bus first.
		ListView types = (ListView) popup.findViewById(R.id.list_refine1);
		assertEquals(3, types.getAdapter().getCount());
		// The first type's row is built fresh through getView and its CheckBox clicked, which
		// marks Bus for the Done below.
		CheckBox bus = (CheckBox) types.getAdapter().getView(0, null, types).findViewById(R.id.check1);
		assertEquals("Bus", bus.getText().toString());
		bus.performClick();
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		assertEquals(1, stops(list).getAdapter().getCount());
		// resultList holds what the list shows, so its only entry must be a Bus stop.
		assertEquals("Bus", list.resultList.get(0).getCategory());

		// unchecking every type lists all stops again
		list.findViewById(R.id.btnRefine).performClick();
		// The popup and its views are read again after refine reopens, instead of reusing the
		// earlier references.
		popup = list.popupWindow.getContentView();
		types = (ListView) popup.findViewById(R.id.list_refine1);
		bus = (CheckBox) types.getAdapter().getView(0, null, types).findViewById(R.id.check1);
		// Bus is still checked when refine reopens, so the choice is remembered between openings.
		assertTrue(bus.isChecked());
		bus.performClick();
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// With no type checked, the filter falls back to all three stops instead of none.
		assertEquals(3, stops(list).getAdapter().getCount());
	}

	@Test
	public void aStopShowsItsNextArrivalsAndMap() {
		AppRun run = new AppRun();
		publicTransitList list = run.start(publicTransitList.class, fromCityGuide(publicTransitList.class, "Public Transit"));
		shadowOf(stops(list)).performItemClick(0);
		Activity stop = run.follow();
		assertTrue(stop instanceof Public_Transit_Details_DashBoard);
		ListView arrivals = (ListView) stop.findViewById(R.id.mylist);
		// The stop's arrivals list must hold two rows, one for each route named below.
		assertEquals(2, arrivals.getAdapter().getCount());
		String shown = AppRun.texts(stop).toString();
		assertTrue(shown, shown.contains("4 Powell / UBC") && shown.contains("14 Hastings / UBC"));
		// arrive_min holds digits followed by " min " with a trailing space, as the regex
		// requires.
		assertTrue(shown, ((TextView) stop.findViewById(R.id.arrive_min)).getText().toString().matches("\\d+ min "));

		// The map is fetched from the SupportMapFragment in the mapView slot through the
		// activity's support fragment manager.
		GoogleMap gmap = ((SupportMapFragment) ((FragmentActivity) stop).getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// The stop's own marker is the second one on the map.
		assertEquals("Granville St @ Robson St", gmap.getMarkers().get(1).getTitle());

		stop.findViewById(R.id.btnMap).performClick();
		Activity map = run.follow();
		assertTrue(map instanceof SingleMapActivity);
		// The single-stop map receives the latitude as the string "49.2820" under the Lat extra.
		assertEquals("49.2820", map.getIntent().getStringExtra("Lat"));
	}

	@Test
	public void aLineShowsItsAlertsFromXml() {
		AppRun run = new AppRun();
		run.start(Public_Transit_Route.class, new Intent());
		// run.current() is the route screen just started; subway_alerta is the line whose alerts
		// are read from XML.
		run.current().findViewById(R.id.subway_alerta).performClick();
		Activity alerts = run.follow();
		assertTrue(alerts instanceof Public_Transit_Route_Details);
		ListView rows = (ListView) alerts.findViewById(R.id.mylist);
		// Two alert rows, one of which must carry the track-work text checked below.
		assertEquals(2, rows.getAdapter().getCount());
		String shown = AppRun.texts(alerts).toString();
		assertTrue(shown, shown.contains("Expect delays of up to 10 minutes during track work."));
	}

	@Test
	public void aTransitMapOpens() {
		AppRun run = new AppRun();
		// The label is passed with the spelling "Tranist Maps", exactly as the tile sends it.
		Activity maps = run.start(transitListMap.class, fromCityGuide(transitListMap.class, "Tranist Maps"));
		ListView rows = (ListView) maps.findViewById(R.id.mylist);
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(1);
		Activity web = run.follow();
		assertTrue(web instanceof trnsit_map_webView);
		assertTrue(AppRun.texts(web).contains("Downtown Bus Map"));
		// The map's image URL must be the last one the web view loaded, and its title must show on
		// the page.
		assertEquals("http://images.transitmaps.example/maps/downtown-bus.png",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void recycledRowsShowTheirOwnStopAndType() {
		publicTransitList list = new AppRun().start(publicTransitList.class, fromCityGuide(publicTransitList.class, "Public Transit"));
		ListingMessage noRoutes = new ListingMessage();
		// A stop with SeaBus as its type, an empty city and no routes, so nothing from the first
		// stop's row fits it.
		noRoutes.setCategory("SeaBus");
		noRoutes.setCity("");
		noRoutes.setDistance("2.5");
		publicTransitAdapter rows = new publicTransitAdapter(list, list, Arrays.asList(list.resultList.get(0), noRoutes), "red");
		View row = rows.getView(0, null, stops(list));
		rows.getView(1, row, stops(list));
		// The row first made for stop 0 is reused for this stop and must show its own distance
		// with km added, 2.5 becoming "2.5km".
		assertEquals("2.5km", ((TextView) row.findViewById(R.id.txt_distance)).getText().toString());

		list.findViewById(R.id.btnRefine).performClick();
		ListView types = (ListView) list.popupWindow.getContentView().findViewById(R.id.list_refine1);
		row = types.getAdapter().getView(0, null, types);
		row.findViewById(R.id.check1).performClick();
		// After checking type 0, its row is reused for type 1; the refresh below must still show
		// type 0 as checked.
		types.getAdapter().getView(1, row, types);
		assertTrue(list.refineAdapter.getRefreshedMessage().get(0).getBoolAttr1());
	}

	@Test
	public void aLineWhoseAlertsFailToLoadClosesTheProgress() {
		AppRun run = new AppRun();
		run.start(Public_Transit_Route.class, new Intent());
		// subway_alert7 is the line whose alerts fail to load in this community.
		run.current().findViewById(R.id.subway_alert7).performClick();
		Public_Transit_Route_Details alerts = (Public_Transit_Route_Details) run.follow();
		// Even on failure the details page must not leave its progress dialog showing.
		assertFalse(alerts.progressDialog.isShowing());
	}

	@Test
	public void aStopWithNoRoutesShowsItsAddressAndMap() {
		// The stop dashboard is opened directly with the extras a stop row sends, including
		// transist_type as spelled, for a stop with no routes.
		Intent i = fromCityGuide(Public_Transit_Details_DashBoard.class, "Public Transit").putExtra("category_Id", "60003")
				.putExtra("transist_type", "Bus").putExtra("category_Name", "Edmonds St @ Kingsway");
		Activity stop = new AppRun().start(Public_Transit_Details_DashBoard.class, i);
		assertEquals("Edmonds St @ Kingsway", ((TextView) stop.findViewById(R.id.txt_where_title)).getText().toString());
		GoogleMap gmap = ((SupportMapFragment) ((FragmentActivity) stop).getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Without routes the page still titles itself with the stop's name and puts that name on
		// the second map marker.
		assertEquals("Edmonds St @ Kingsway", gmap.getMarkers().get(1).getTitle());
	}
}
