/*
 * Tests the movie listing, movie detail and theatre detail screens under Robolectric for a
 * Vancouver community, driving them by clicks on views, popups, list rows and map markers. Each
 * test reaches its screen through listing(), which packs the extras the listing reads, or through
 * movie() and theatre(), which click a row on that listing and take the activity that run.follow()
 * returns. After any click that starts loading, AppRun.settle() runs before texts or adapters are
 * read, so the assertions see the finished state. Ticket tests build the expected URL from a date
 * taken in the America/Vancouver zone, so the expected value changes with the day the tests run.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.maps.model.Marker;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;

/** Job 11: movies, theatres and top ten; a movie's theatres and times; buying a ticket. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	@Before
	public void community() {
		// Runs before every test, so each test starts from the same community values, whatever an
		// earlier test left behind.
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "MLM-movies");
	}

	/** MovieListingPage as City Guide's What's On > Movies tile opens it. */
	private MovieListingPage listing(AppRun run) {
		Bundle b = new Bundle();
		b.putInt("categoryType", 3);
		b.putString("categoryID", "26");
		b.putString("subCategoryID", "");
		b.putString("categoryText", "Movies");
		// The ad tag comes from Global.getAdTag with the section names in the middle and null at
		// both ends, so a change there changes the extra the page receives.
		b.putString("ad_type", Global.getAdTag(null, "cityguide", "WhatsOn", "Movies", null));
		b.putString("screenName", "WhatsOn");
		b.putString("eventName", "WhatsOn_Movies");
		b.putString("section", "CG_WhatsOn");
		b.putString("sub_section", "Movies");
		// The extras go in through putExtras, so the page reads them as plain intent extras;
		// run.start launches the listing with this intent and returns the page.
		Intent i = new Intent().putExtras(b).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return run.start(MovieListingPage.class, i);
	}

	@Test
	public void tabsListTheCommunitysMoviesTheatresAndTopTen() {
		MovieListingPage page = listing(new AppRun());
		List<String> t = AppRun.texts(page);
		// No tab is clicked first, so these three titles come from the tab the listing opens on.
		assertTrue(t.toString(), t.containsAll(Arrays.asList("The Northern Line", "Pixel Pals", "Harbour Lights")));
		page.findViewById(R.id.btnTheaters).performClick();
		AppRun.settle();
		t = AppRun.texts(page);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("Granville Cinema 7", "Fifth Avenue Cinemas")));
		// The theatres tab must leave this theatre out, so a filter that widened the list would
		// fail here.
		assertFalse(t.contains("Metrotown Cineplex"));
		page.findViewById(R.id.btnMap).performClick();
		// Map and Top 10 are clicked back to back without settling; the checks below show that Top
		// 10 brings the list back into view with its own three rows.
		page.findViewById(R.id.btnTop10).performClick();
		AppRun.settle();
		assertEquals(View.VISIBLE, page.list.getVisibility());
		assertEquals(3, page.list.getAdapter().getCount());
	}

	@Test
	public void genreRefineNarrowsTheMovies() {
		MovieListingPage page = listing(new AppRun());
		page.findViewById(R.id.btnRefine).performClick();
		// The popup's content view is read only after btnRefine is clicked, because that click is
		// what fills popupWindow.
		View popup = page.popupWindow.getContentView();
		popup.findViewById(R.id.refine_neighbourhood).performClick();
		AppRun.settle();
		ListAdapter genres = page.refineList2.getAdapter();
		// Each genre row is built fresh through getView and only the CheckBox labelled Family is
		// clicked, so the filter applied on Done holds exactly one genre.
		for (int i = 0; i < genres.getCount(); i++) {
			CheckBox c = (CheckBox) genres.getView(i, null, page.refineList2).findViewById(R.id.check1);
			if (c.getText().equals("Family"))
				c.performClick();
		}
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		List<String> t = AppRun.texts(page);
		assertTrue(t.toString(), t.contains("Pixel Pals"));
		// With only Family chosen, the other two titles must be gone, not just the family title
		// present.
		assertFalse(t.toString(), t.contains("The Northern Line") || t.contains("Harbour Lights"));
	}

	private static void search(MovieListingPage page, String text) {
		page.findViewById(R.id.btnSearch).performClick();
		// The search field lives in the popup that btnSearch opens, so the click has to come
		// before the lookup.
		EditText e = (EditText) page.popupWindow.getContentView().findViewById(R.id.edit_search);
		e.setText(text);
		// Sends the keyboard's search action straight to the field, which is how the page starts a
		// search without a button; settle() then waits for the results.
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.settle();
	}

	@Test
	public void searchFindsMoviesAndTheatresAndSaysWhenNothingMatches() {
		MovieListingPage page = listing(new AppRun());
		search(page, "pixel");
		assertEquals(1, page.list.getAdapter().getCount());
		assertTrue(AppRun.texts(page).contains("Pixel Pals"));
		page.findViewById(R.id.btnTheaters).performClick();
		AppRun.settle();
		// The theatre found is named Fifth Avenue Cinemas, so this term matches on something other
		// than the name.
		search(page, "kitsilano");
		assertTrue(AppRun.texts(page).contains("Fifth Avenue Cinemas"));
		assertEquals(1, page.list.getAdapter().getCount());
		search(page, "nowhere");
		// A search with no match leaves the list with no adapter at all, not an empty one, and
		// shows the no-data text instead.
		assertNull(page.list.getAdapter());
		assertTrue(AppRun.texts(page).contains("No data found."));
	}

	@Test
	public void radiusRefineKeepsTheNearTheatres() {
		MovieListingPage page = listing(new AppRun());
		page.findViewById(R.id.btnTheaters).performClick();
		AppRun.settle();
		page.findViewById(R.id.btnRefine).performClick();
		View popup = page.popupWindow.getContentView();
		// Selects the radius row with this id before Done, so only theatres inside that radius
		// stay listed.
		popup.findViewById(R.id.lay_refine_pt5Mi).performClick();
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		List<String> t = AppRun.texts(page);
		assertTrue(t.toString(), t.contains("Granville Cinema 7"));
		assertFalse(t.toString(), t.contains("Fifth Avenue Cinemas"));
	}

	/** Opens a movie from the Movies tab. */
	private DetailsPage3 movie(AppRun run, int row) {
		MovieListingPage page = listing(run);
		// Fires the list's item click for that position, as a tap on the row would.
		shadowOf(page.list).performItemClick(row);
		return (DetailsPage3) run.follow();
	}

	@Test
	public void aMovieShowsItsTheatresAndTimes() {
		DetailsPage3 d = movie(new AppRun(), 0);
		List<String> t = AppRun.texts(d);
		assertTrue(t.toString(), t.contains("Granville Cinema 7"));
		// The time is searched in the joined text, so it passes whether the time has a view of its
		// own or shares one with other text.
		assertTrue(t.toString(), t.toString().contains("1:30 PM"));
		assertFalse(t.contains("Fifth Avenue Cinemas"));
	}

	@Test
	public void buyingATicketForAChosenDateAndTimeOpensTheTicketPage() {
		AppRun run = new AppRun();
		DetailsPage3 d = movie(run, 0);
		// Only the buy_now button inside rel_when_hide is clicked, because the id may occur in
		// more than one place on the page.
		d.findViewById(R.id.rel_when_hide).findViewById(R.id.buy_now).performClick();
		AppRun.settle();
		View popup = d.popupWindow.getContentView();
		popup.findViewById(R.id.refine_cuisine).performClick();
		// In this popup refine_cuisine opens the dates and refine_neighbourhood the times; index 1
		// in each gives tomorrow and 20:00, matching the URL below.
		shadowOf(d.refineList1).performItemClick(1);
		popup.findViewById(R.id.refine_neighbourhood).performClick();
		shadowOf(d.refineList2).performItemClick(1);
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		Activity web = run.follow();
		assertTrue(String.valueOf(web), web instanceof DivumWebView);
		// perfd is tomorrow in the Vancouver zone as month, day and four-digit year with no
		// separators, so it matches the server's day whatever the machine's own time zone is.
		String day = LocalDate.now(ZoneId.of("America/Vancouver")).plusDays(1).format(DateTimeFormatter.ofPattern("MMddyyyy"));
		// perft is the chosen time with its colon URL-encoded as %3A, so 20:00 is sent as 20%3A00.
		assertEquals("http://www.cityguide.example/tickets.html?house_id=7101&movie_id=501&perfd=" + day + "&perft=20%3A00",
				web.getIntent().getStringExtra("url"));
	}

	@Test
	public void aTheatreWithoutTicketingOffersNoTicket() {
		DetailsPage3 d = movie(new AppRun(), 2);
		List<String> t = AppRun.texts(d);
		assertTrue(t.toString(), t.contains("Fifth Avenue Cinemas"));
		// A theatre without ticketing must both disable btnTicket and leave out any Buy now text.
		assertFalse(d.findViewById(R.id.btnTicket).isEnabled());
		assertFalse(t.contains("Buy now"));
	}

	@Test
	public void theatreMapOpensTheTheatreWithItsMoviesAndSellsATicket() {
		AppRun run = new AppRun();
		MovieListingPage page = listing(run);
		page.findViewById(R.id.btnTheaters).performClick();
		AppRun.settle();
		page.findViewById(R.id.btnMap).performClick();
		// Every marker is checked and only the one titled Granville Cinema 7 has its info window
		// clicked, which opens that theatre.
		for (Marker m : page.mapView.getMarkers())
			if (m.getTitle().equals("Granville Cinema 7"))
				page.mapView.clickInfoWindow(m);
		TheaterDetailsPage theatre = (TheaterDetailsPage) run.follow();
		assertTrue(AppRun.texts(theatre).contains("Granville Cinema 7"));
		// The cast to the page's inner adapter gives access to its popupWindow and refine lists,
		// which the ticket steps below need.
		TheaterDetailsPage.Movie_Details_ListAdapter movies = (TheaterDetailsPage.Movie_Details_ListAdapter) theatre.mylist.getAdapter();
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < movies.getCount(); i++) {
			View row = movies.getView(i, null, theatre.mylist);
			t.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " " + ((TextView) row.findViewById(R.id.txt_movie_time)).getText());
		}
		// Each entry joins a row's name and its first time, so the list order and the time shown
		// for each movie are both checked.
		assertEquals(Arrays.asList("The Northern Line 1:30 PM", "Pixel Pals 11:00 AM"), t);
		movies.getView(0, null, theatre.mylist).findViewById(R.id.buy_now).performClick();
		AppRun.settle();
		View popup = movies.popupWindow.getContentView();
		popup.findViewById(R.id.refine_cuisine).performClick();
		shadowOf(movies.refineList1).performItemClick(0);
		popup.findViewById(R.id.refine_neighbourhood).performClick();
		// Date 0 is today and time 2 is 21:45 for this movie, which gives the perfd and perft
		// expected below.
		shadowOf(movies.refineList2).performItemClick(2);
		popup.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		Activity web = run.follow();
		String day = LocalDate.now(ZoneId.of("America/Vancouver")).format(DateTimeFormatter.ofPattern("MMddyyyy"));
		assertEquals("http://www.cityguide.example/tickets.html?house_id=7101&movie_id=501&perfd=" + day + "&perft=21%3A45",
				web.getIntent().getStringExtra("url"));
	}

	@Test
	public void aRecycledFilmRowShowsOnlyItsOwnTimesAndTicket() {
		DetailsPage3 d = movie(new AppRun(), 0);
		// The first item has the ticket flag set and one time; the second has neither, so any
		// ticket or time left on a reused row can only come from the first.
		MsgStandard tickets = new MsgStandard(), none = new MsgStandard();
		tickets.setBoolAttr1(true);
		tickets.getAttriList3().add("1:30 PM");
		// The adapter is built directly on the detail page, outside the page's own list, so the
		// recycling path can be driven by hand.
		com.ixrelor.nonui.Movie_Details_ListAdapter films = new com.ixrelor.nonui.Movie_Details_ListAdapter(d, d,
				Arrays.asList(tickets, none), "red", "9999", "MLM-movies", "", "");
		View row = films.getView(0, null, null);
		// Passing the row made for position 0 as the convert view for position 1 is the reuse a
		// ListView does on scroll; the bind must clear what position 0 set.
		films.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.buy_now).getVisibility());
		assertEquals("", ((TextView) row.findViewById(R.id.txt_movie_time)).getText().toString());
	}

	@Test
	public void aRecycledGenreRowKeepsTheEarlierChoice() {
		MovieListingPage page = listing(new AppRun());
		page.findViewById(R.id.btnRefine).performClick();
		page.popupWindow.getContentView().findViewById(R.id.refine_neighbourhood).performClick();
		AppRun.settle();
		ListAdapter genres = page.refineList2.getAdapter();
		View row = genres.getView(1, null, page.refineList2);
		row.findViewById(R.id.check1).performClick();
		// Row 1's view is reused for position 2 right after its box was checked; item 1 must keep
		// its flag, so the bind may not write the old check back to the wrong item.
		genres.getView(2, row, page.refineList2);
		assertTrue(((MsgStandard) genres.getItem(1)).getBoolAttr1());
	}

	@Test
	public void switchingTabsWhileAPageLoadsListsOnlyTheNewTabAndKeepsOneAd() {
		MovieListingPage page = listing(new AppRun());
		page.findViewById(R.id.btnTheaters).performClick();
		// The movies tab is clicked before the theatres load has settled; afterwards only the
		// movies' three rows may be shown and the ad container must hold a single view.
		page.findViewById(R.id.btnMovies).performClick();
		AppRun.settle();
		assertEquals(3, page.list.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.adcontainer)).getChildCount());
	}

	private static String day(int plus) {
		// Formats the Vancouver day shifted by plus days as three-letter weekday, dot,
		// three-letter month, dot, two-digit day, the form the date list shows.
		return LocalDate.now(ZoneId.of("America/Vancouver")).plusDays(plus).format(DateTimeFormatter.ofPattern("EEE.MMM.dd"));
	}

	@Test
	public void aMoviesShowDatesAreTheServersDays() {
		DetailsPage3 d = movie(new AppRun(), 0);
		d.findViewById(R.id.btnTicket).performClick();
		AppRun.settle();
		// The first date offered by the btnTicket popup must be today as the server counts it.
		assertEquals(day(0), d.refineList1.getAdapter().getItem(0));
		d.popupWindow.getContentView().findViewById(R.id.btnClose).performClick();
		d.findViewById(R.id.rel_when_hide).findViewById(R.id.buy_now).performClick();
		AppRun.settle();
		d.popupWindow.getContentView().findViewById(R.id.refine_cuisine).performClick();
		// Through the buy_now popup, date index 1 must be the day after.
		assertEquals(day(1), d.refineList1.getAdapter().getItem(1));
	}

	/** Opens a theatre from the Theatres tab. */
	private TheaterDetailsPage theatre(AppRun run, int row) {
		MovieListingPage page = listing(run);
		page.findViewById(R.id.btnTheaters).performClick();
		AppRun.settle();
		shadowOf(page.list).performItemClick(row);
		return (TheaterDetailsPage) run.follow();
	}

	@Test
	public void aTheatresShowDateIsTheServersDayAndAChoiceStaysWithItsMovie() {
		AppRun run = new AppRun();
		TheaterDetailsPage theatre = theatre(run, 0);
		TheaterDetailsPage.Movie_Details_ListAdapter movies = (TheaterDetailsPage.Movie_Details_ListAdapter) theatre.mylist.getAdapter();
		movies.getView(0, null, theatre.mylist).findViewById(R.id.buy_now).performClick();
		AppRun.settle();
		View popup = movies.popupWindow.getContentView();
		popup.findViewById(R.id.refine_cuisine).performClick();
		shadowOf(movies.refineList1).performItemClick(0);
		// choose1 shows the picked date, and it must be today's.
		assertEquals(day(0), movies.choose1.getText().toString());
		popup.findViewById(R.id.refine_neighbourhood).performClick();
		shadowOf(movies.refineList2).performItemClick(0);
		// The popup is closed after choosing a date and time for the first movie, without pressing
		// Done.
		popup.findViewById(R.id.btnClose).performClick();
		movies.getView(1, null, theatre.mylist).findViewById(R.id.buy_now).performClick();
		AppRun.settle();
		movies.popupWindow.getContentView().findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// Done for the second movie, with nothing chosen for it, must start no activity, so the
		// first movie's choice does not carry over.
		assertNull(run.follow());
	}

	@Test
	public void aRecycledRowOffersNoTicketForAMovieWithoutTicketing() {
		TheaterDetailsPage theatre = theatre(new AppRun(), 1);
		ListAdapter movies = theatre.mylist.getAdapter();
		View row = movies.getView(0, null, theatre.mylist);
		// Row 0 of theatre 1 offers a ticket; reusing its view for row 1 must hide the button
		// again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.buy_now).getVisibility());
		assertEquals(View.GONE, movies.getView(1, row, theatre.mylist).findViewById(R.id.buy_now).getVisibility());
	}
}
