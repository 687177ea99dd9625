/*
 * Tests the attractions screen near a Vancouver community, as a list sorted by distance and as a
 * map, each opening an attraction's details; the list's more button must open ListingPage.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evvira.DetailsPage1;
import com.evvira.ListingPage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;

/** Job 17: attractions near the community, as a list or on the map. */
@RunWith(RobolectricTestRunner.class)
public class AttractionsTest {

	/**
	 * JUnit makes a new instance for each test method, so this field gives every test its own
	 * AppRun.
	 */
	private AppRun run = new AppRun();

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D-places");
	}

	@Test
	public void listsNearestFirstAndOpensDetails() {
		Activity a = run.start(AttractionsList.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list_deals);
		int n = list.getAdapter().getCount();
		assertTrue(n > 1);
		// Starting at -1 lets the first distance pass, since no distance is negative.
		double last = -1;
		for (int i = 0; i < n; i++) {
			String d = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_dist)).getText().toString();
			// Strips all but digits and dots before parsing, so "1.2 km" is read as 1.2 and the
			// order check compares numbers, not strings.
			double km = Double.parseDouble(d.replaceAll("[^0-9.]", ""));
			assertTrue(d, km >= last);
			last = km;
		}
		// The click goes to a freshly built row view, so the row's own click listener is what
		// opens the details.
		list.getAdapter().getView(0, null, list).performClick();
		Activity details = run.follow();
		assertTrue(details instanceof DetailsPage1);
		a.findViewById(R.id.rel_more).performClick();
		// The next started activity is read from the shadow and its class must be ListingPage.
		assertEquals(ListingPage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapShowsOneMarkerPerAttraction() {
		AttractionsList a = run.start(AttractionsList.class, new Intent());
		int n = ((ListView) a.findViewById(R.id.list_deals)).getAdapter().getCount();
		a.findViewById(R.id.btnMap).performClick();
		AppRun.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_mayView).getVisibility());
		GoogleMap map = ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		int places = 0;
		for (Marker m : map.getMarkers())
			if (!"You".equals(m.getTitle()))
				places++;
		// Every marker other than the one titled "You" is an attraction, and there must be exactly
		// one per list row.
		assertEquals(n, places);
		// A click on the last marker's info window must open that attraction's details.
		map.clickInfoWindow(map.getMarkers().get(map.getMarkers().size() - 1));
		assertTrue(run.follow() instanceof DetailsPage1);
	}
}
