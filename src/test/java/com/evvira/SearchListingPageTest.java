/*
 * Tests the keyword search listing: grouped results, new searches typed on the page, blank and
 * unmatched input, paging, the sponsored listing, and the place lists the listing fills in Global.
 * search() starts the page with the extras the search field sends; rows() flattens the list into
 * "header:name;" pairs so one string compare checks both grouping and order; searchFor() types
 * into the page's own field, clicks search and settles.
 */
package com.evvira;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;

/** Job 9: search from City Guide, grouped results, new searches, the sponsored listing. */
@RunWith(RobolectricTestRunner.class)
public class SearchListingPageTest {

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D-search");
	}

	/** What City Guide's search field sends. */
	static Activity search(AppRun run, String typed) {
		// categoryType 1 marks a keyword search, and key carries the typed text, which may be
		// empty.
		return run.start(SearchListingPage.class, new Intent().putExtra("categoryType", 1).putExtra("key", typed));
	}

	/** Each row's texts: category header (or "-" when hidden) and name. */
	static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list_listingPage);
		ListAdapter ad = list.getAdapter();
		StringBuilder s = new StringBuilder();
		// The null check makes rows() return "" when the page has no adapter, as after a search
		// that finds nothing.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View row = ad.getView(i, null, list);
			TextView h = (TextView) row.findViewById(R.id.list_header_title);
			// A row whose header is hidden is written as "-", so "Dining:Marco's
			// Pizzeria;-:Kingsway Pizza House;" means the second row sits under no header of its
			// own.
			s.append(h.getVisibility() == View.VISIBLE ? h.getText() : "-").append(':')
					.append(((TextView) row.findViewById(R.id.txt_title)).getText()).append(';');
		}
		return s.toString();
	}

	static void searchFor(Activity a, String typed) {
		((EditText) a.findViewById(R.id.edit_search)).setText(typed);
		a.findViewById(R.id.search_click).performClick();
		AppRun.settle();
	}

	@Test
	public void keywordFindsMatchingVenuesGroupedByCategory() {
		AppRun run = new AppRun();
		Activity a = search(run, "late");
		// The two results sit under different headers, Dining and Shopping, so each starts a
		// group.
		assertEquals("Dining:Marco's Pizzeria;Shopping:West End Books;", rows(a));
		shadowOf((ListView) a.findViewById(R.id.list_listingPage)).performItemClick(0);
		Activity details = run.follow();
		assertTrue(details instanceof DetailsPage1);
		// The details page must show the name of the row that was clicked.
		assertEquals("Marco's Pizzeria", ((TextView) details.findViewById(R.id.txt_who_ans)).getText().toString());
	}

	@Test
	public void newSearchReplacesTheOldAndEmptyOnesAreRefused() {
		Activity a = search(new AppRun(), "pizza");
		assertEquals("Dining:Marco's Pizzeria;-:Kingsway Pizza House;", rows(a));
		searchFor(a, "coffee");
		assertEquals("Coffee:Gastown Coffee Co.;", rows(a));
		searchFor(a, "   ");
		assertEquals("Enter some values to search.", ShadowToast.getTextOfLatestToast());
		// A search of blank spaces is refused with a toast and leaves the previous results in
		// place.
		assertEquals("Coffee:Gastown Coffee Co.;", rows(a));
		searchFor(a, "zeppelin");
		assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
		// An unmatched search shows the no-data toast and clears the list instead of keeping old
		// rows.
		assertEquals("", rows(a));
	}

	@Test
	public void aKeywordOfTwoWordsWithAPlacePagesToAllItsResults() {
		Activity a = search(new AppRun(), "");
		((EditText) a.findViewById(R.id.edit_near)).setText("Vancouver");
		searchFor(a, "waterfront hotel");
		// split(";") drops the trailing empty string, so the length is the row count: 20 before
		// the next page arrives and 21 after.
		assertEquals(20, rows(a).split(";").length); // showing the last row asks for the next page
		AppRun.settle();
		assertEquals(21, rows(a).split(";").length);
	}

	@Test
	public void sponsoredListingOpensAddDetails() {
		AppRun run = new AppRun();
		Activity a = search(run, "late"); // no sponsor's keyword: any of the community's
		String name = ((TextView) a.findViewById(R.id.city_recommends)).getText().toString();
		// bottomlist is the sponsored row; its name was read from city_recommends so the ad page
		// can be matched against it.
		a.findViewById(R.id.bottomlist).performClick();
		Activity ad = run.follow();
		assertTrue(ad instanceof Add_Details);
		assertEquals(name, ((TextView) ad.findViewById(R.id.txt_title)).getText().toString());
		ad.findViewById(R.id.review_click_part).performClick();
		assertTrue(run.follow() instanceof ReviewListPage);
		// Reads back the ad reports for this device id through BaseParser and expects a click
		// action among them, recorded when the sponsored row was clicked.
		String kept = new BaseParser("http://api.cityguide.example/v2/glacier/ads/reports?device_primary_id=D-search", a)
				.getJsonObject().toString();
		assertTrue(kept, kept.contains("\"action\":\"click\""));
	}

	@Test
	public void aSponsorWithPhotosButNoOwnerMessageOpensItsPhotos() {
		AppRun run = new AppRun();
		search(run, "bagel").findViewById(R.id.bottomlist).performClick();
		Activity ad = run.follow();
		ad.findViewById(R.id.rel_title).performClick();
		// For a sponsor with photos but no owner message, a click on rel_title must bring
		// rel_who_hide into view.
		assertEquals(View.VISIBLE, ad.findViewById(R.id.rel_who_hide).getVisibility());
	}

	@Test
	public void aSecondSearchPageKeepsItsPlaceListsInStep() {
		search(new AppRun(), "pizza");
		// Two searches run one after the other in separate runs, so the second fills Global's
		// place lists after the first.
		search(new AppRun(), "coffee");
		assertEquals(Global.Mcw_Master_Id.size(), Global.latMap.size());
		// The two lists must stay the same size, and index 0 must hold the second search's first
		// place, so the second search replaces the first's entries instead of adding to them.
		assertEquals("Gastown Coffee Co.", Global.place_nameMap.get(0));
	}
}
