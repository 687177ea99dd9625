/*
 * Robolectric tests that walk the airport screens. Each test starts a screen through AppRun, reads
 * or taps the rows of list_sub_listingPage, and follows the activity each tap starts, then checks
 * intent extras, row texts and the intents fired by row buttons.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;

/** Job 12: airports, their features, the Food & Shopping terminals and shops, feature entries. */
@RunWith(RobolectricTestRunner.class)
public class AirportTest {

	@Before
	public void community() {
		// Runs before each test, so every test starts inside this community unless it overrides
		// Global itself.
		AppRun.inCommunity("2", "Burnaby", "49.2488", "-122.9805", "MLM-test");
	}

	/**
	 * Reads each adapter item as text: a MsgStandard gives its attr2, and any other item gives
	 * String.valueOf.
	 */
	static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list_sub_listingPage);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			out.add(o instanceof MsgStandard ? ((MsgStandard) o).getAttr2() : String.valueOf(o));
		}
		return out;
	}

	static Activity click(AppRun run, int pos) {
		// Clicks the row at pos on the current screen, then returns the activity that the click
		// started.
		shadowOf((ListView) run.current().findViewById(R.id.list_sub_listingPage)).performItemClick(pos);
		return run.follow();
	}

	@Test
	public void airportsFeaturesTerminalsAndShops() {
		AppRun run = new AppRun();
		Intent tile = ListingPageTest.tile(ListingPageAirport.class, 9, "9", "", "Airports", "Travel_Airports");
		Activity airports = run.start(ListingPageAirport.class, tile);
		assertEquals(Arrays.asList("Vancouver International Airport", "Abbotsford International Airport"), rows(airports));

		// Row 1 is the second airport; its features screen receives "YXX" as its code extra.
		Activity features = click(run, 1);
		assertEquals("YXX", features.getIntent().getStringExtra("code"));
		assertEquals(Arrays.asList("Food & Shopping", "Parking"), rows(features));

		// Row 0 opens "Food & Shopping", which lists terminals; the next row 0 opens that
		// terminal's shops.
		Activity terminals = click(run, 0);
		assertEquals(Arrays.asList("Main Terminal"), rows(terminals));

		Activity shops = click(run, 0);
		List<String> texts = AppRun.texts(shops);
		// The shop screen shows the terminal name in capitals, the shop's name and its location;
		// texts is printed if the check fails.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MAIN TERMINAL", "Fraser Valley Cafe", "Before security")));
		assertEquals(1, ((ListView) shops.findViewById(R.id.list_sub_listingPage)).getAdapter().getCount());
	}

	@Test
	public void aFeatureListsItsEntriesWithCallAndWebsite() {
		// Overrides the city set in the @Before method, and the features screen is started
		// directly instead of through the airport list.
		Global.city_id = "1";
		Global.cityStringNormal = "Vancouver";
		AppRun run = new AppRun();
		Intent features = new Intent().putExtra("name", "Vancouver International Airport").putExtra("code", "YVR");
		run.start(SubListingPageAirport.class, features);
		Activity entries = click(run, 1);
		assertTrue(entries instanceof ListingPageAirportListingDetails);
		assertEquals("Parking", entries.getIntent().getStringExtra("feature"));
		ListView list = (ListView) entries.findViewById(R.id.list_sub_listingPage);
		assertEquals(2, list.getAdapter().getCount());
		List<String> texts = AppRun.texts(entries);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Economy Parking", "Parkade")));

		// The first entry's call button must start a dial intent with its number as a tel: URI.
		list.getChildAt(0).findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(entries).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:604-555-0501", call.getDataString());
		// The web button opens DivumWebView, with the page given in its url extra.
		list.getChildAt(0).findViewById(R.id.btn_web).performClick();
		Intent web = shadowOf(entries).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.cityguide.example/faq.html", web.getStringExtra("url"));
		// Parkade has no website
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.btn_web).getVisibility());
	}
}
