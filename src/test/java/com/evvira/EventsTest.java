/*
 * Tests the What's On events list: its paging, search, refine popup, map and the details screen a
 * row opens. Each test opens EventListingPage with the extras the City Guide tile sends. It then
 * drives the list through selection, popups and dialogs, calling AppRun.settle or frame before it
 * reads rows. Titles are read from the adapter's MsgStandard items, and dates are derived from
 * today in the Vancouver zone. Tests check that the first page holds 15 rows and that paging stops
 * at 18. Two tests swap the default ProxySelector to make a page load fail or to switch off the
 * network.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evvira.dashboard.EventsDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;

/** Job 10: City Guide, What's On, Events: the paged list, search, refine, map and details. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Computed in America/Vancouver rather than the JVM default zone, so the date-based
	 * expectations such as today.plusDays(1) use the same calendar day wherever the test runs.
	 */
	private final LocalDate today = LocalDate.now(ZoneId.of("America/Vancouver"));
	/**
	 * JUnit makes a new instance for each test, so every test has its own AppRun and follow only
	 * sees activities started in that test.
	 */
	private AppRun run = new AppRun();

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D1001");
	}

	/** Opens the list as City Guide's What's On, Events tile does. */
	private EventListingPage open() {
		// categoryType 3 with categoryID "4" and the WhatsOn section strings are the values the
		// Events tile passes.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EventListingPage.class);
		Bundle b = new Bundle();
		b.putInt("categoryType", 3);
		b.putString("categoryID", "4");
		b.putString("subCategoryID", "");
		b.putString("categoryText", "Events");
		b.putString("ad_type", "cityguide_WhatsOn_Events");
		b.putString("screenName", "WhatsOn");
		b.putString("eventName", "WhatsOn_Events");
		b.putString("section", "CG_WhatsOn");
		b.putString("sub_section", "Events");
		b.putString("extra_value", "WhatsOn_Events");
		i.putExtras(b).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return run.start(EventListingPage.class, i);
	}

	/** Lets a frame pass (layout), then waits for the requests it started. */
	private static void frame() {
		// Advancing 50 ms lets the posted layout run, so the list binds its visible rows, which
		// can start a page request before settle is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AppRun.settle();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_listingPage);
	}

	private static List<String> titles(Activity a) {
		List<String> out = new ArrayList<String>();
		// The adapter is checked for null on every pass, so a list with no adapter yields an empty
		// list; getAttr3 holds the event title.
		for (int i = 0; list(a).getAdapter() != null && i < list(a).getAdapter().getCount(); i++)
			out.add(((MsgStandard) list(a).getAdapter().getItem(i)).getAttr3());
		return out;
	}

	@Test
	public void listsTheCommunitysEventsAndPagesToTheEnd() {
		EventListingPage page = open();
		frame();
		// The first page holds 15 events.
		assertEquals(15, titles(page).size());
		List<String> shown = AppRun.texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("EVENTS", "Winter Light Exhibition",
				"Vancouver Art Gallery")));

		// Selecting row 14, the last of the first page, binds it and is expected to fetch the
		// rest: 15 + 3 = 18 events, with no title repeated.
		list(page).setSelection(14);
		frame();
		List<String> all = titles(page);
		assertEquals(18, all.size());
		assertEquals("Winter Baseball Camp", all.get(17));
		assertEquals(18, all.stream().distinct().count());

		// At the end of all 18 rows a further selection must not change the list.
		list(page).setSelection(17);
		frame();
		assertEquals(all, titles(page));
	}

	@Test
	public void rowOpensItsEventWithVenueTimeTicketsAndCalendar() {
		EventListingPage page = open();
		shadowOf(list(page)).performItemClick(2);
		Activity details = run.follow();
		assertTrue(details instanceof EventsDetails);
		List<String> shown = AppRun.texts(details);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Jazz at the Orpheum", "Orpheum Theatre",
				"[601 Smithe St]", today.plusDays(1) + " 19:30:00")));

		details.findViewById(R.id.btn_tickets).performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.cityguide.example/events/E101.html", web.getStringExtra("url"));

		details.findViewById(R.id.btn_calendar).performClick();
		// The calendar Intent is read from the application's shadow rather than the activity's, as
		// the screen starts it through the application context.
		Intent cal = shadowOf(details.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, cal.getAction());
		assertEquals("Jazz at the Orpheum", cal.getStringExtra("title"));
		// The event is expected to last two hours: 2 × 3,600,000 ms between beginTime and endTime.
		assertEquals(2 * 3600000L, cal.getLongExtra("endTime", 0) - cal.getLongExtra("beginTime", 0));

		details.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:604-555-0301", shadowOf(details.getApplication()).getNextStartedActivity().getData().toString());

		details.findViewById(R.id.rel_where_hide1).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(SingleMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen receives the latitude as the string "49.2800".
		assertEquals("49.2800", map.getStringExtra("Lat"));
	}

	@Test
	public void mapInfoWindowOpensItsEvent() {
		EventListingPage page = open();
		page.findViewById(R.id.btnMap).performClick();
		GoogleMap map = ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(16, map.getMarkers().size());
		Marker arena = null;
		for (Marker m : map.getMarkers())
			if ("Rogers Arena".equals(m.getTitle()))
				arena = m;
		// The marker is found by title; if none matched, arena would stay null.
		map.clickInfoWindow(arena);
		Activity details = run.follow();
		assertTrue(AppRun.texts(details).contains("Canucks vs Flames"));
	}

	private void search(EventListingPage page, String text) {
		page.findViewById(R.id.btnSearch).performClick();
		// The search field lives in the page's popupWindow, so it is found through the popup's
		// content view and not the activity.
		EditText edit = (EditText) page.popupWindow.getContentView().findViewById(R.id.edit_search);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.settle();
	}

	@Test
	public void searchNarrowsTheListOrSaysNothingMatches() {
		EventListingPage page = open();
		search(page, "jazz");
		assertEquals(Arrays.asList("Jazz at the Orpheum"), titles(page));
		search(page, "opera");
		// When nothing matches, the list empties and the page shows "No data found.".
		assertEquals(0, titles(page).size());
		assertTrue(AppRun.texts(page).contains("No data found."));
	}

	private View refine(EventListingPage page) {
		page.findViewById(R.id.btnRefine).performClick();
		return page.popupWindow.getContentView();
	}

	@Test
	public void refineByOneCategoryNarrowsTheList() {
		EventListingPage page = open();
		View pop = refine(page);
		pop.findViewById(R.id.refine_cuisine).performClick();
		AppRun.settle();
		ListView cats = (ListView) pop.findViewById(R.id.list_refine1);
		// Tapping refine_cuisine is expected to fill list_refine1 with five categories, the third
		// of which is Sports.
		assertEquals(5, cats.getAdapter().getCount());
		CheckBox sports = (CheckBox) cats.getAdapter().getView(2, null, cats).findViewById(R.id.check1);
		assertEquals("Sports", sports.getText().toString());
		sports.performClick();
		pop.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// Only events in the Sports category remain, in list order.
		assertEquals(Arrays.asList("Canucks vs Flames", "BC Lions Alumni Game", "Junior Hockey Showcase",
				"Polar Bear Swim Warm-Up", "Winter Baseball Camp"), titles(page));
	}

	/**
	 * Opens the date dialog of the given field, sets the day and confirms it. DatePicker months
	 * count from 0, so getMonthValue() - 1 is used; March (3) becomes 2.
	 */
	private static void pick(View pop, int field, LocalDate day) {
		pop.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
		d.findViewById(R.id.btn_done).performClick();
	}

	@Test
	public void refineByDatesNarrowsTheList() {
		EventListingPage page = open();
		View pop = refine(page);
		pop.findViewById(R.id.refine_neighbourhood).performClick();
		pick(pop, R.id.edit1_date, today.plusDays(3));
		pick(pop, R.id.edit2_date, today.plusDays(7));
		pop.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// The range from today + 3 to today + 7 days keeps these five events.
		assertEquals(Arrays.asList("The Nutcracker", "Canucks vs Flames", "Science of Snow", "BC Lions Alumni Game",
				"Holiday Market"), titles(page));
	}

	@Test
	public void refineRefusesDatesInTheWrongOrder() {
		EventListingPage page = open();
		View pop = refine(page);
		pick(pop, R.id.edit1_date, today.plusDays(7));
		pick(pop, R.id.edit2_date, today.plusDays(3));
		pop.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// With the start after the end, the page shows the message and keeps its 15 rows.
		assertTrue(AppRun.texts(page).contains("'Find' date is after 'to' date. Please change your selection."));
		assertEquals(15, titles(page).size());
	}

	@Test
	public void anEventWithoutCoordinatesKeepsTheEventsAfterIt() throws Exception {
		EventListingPage page = open();
		// org.json accepts the single quotes and unquoted keys. The first item has no latitude or
		// longitude, so both names being in Global.place_nameMap shows that parsing went on past
		// it.
		page.parserMyJson(new JSONObject("{content: {'@attributes': {total_records: '2'}, item: ["
				+ "{id: 'E901', title: 'Online Book Club', venue: [{}], images: [{}]},"
				+ "{id: 'E902', title: 'Seawall Run', latitude: '49.3000', longitude: '-123.1400', venue: [{}], images: [{}]}]}}"));
		assertTrue(Global.place_nameMap.containsAll(Arrays.asList("Online Book Club", "Seawall Run")));
	}

	@Test
	public void calendarOfAnEventWithoutATimeOpensNothing() {
		// Switches to the Burnaby community, whose events include "Lantern Trail"; the null check
		// shows no calendar Intent was started for it.
		AppRun.inCommunity("2", "Burnaby", "49.2488", "-122.9805", "D1001");
		EventListingPage page = open();
		shadowOf(list(page)).performItemClick(titles(page).indexOf("Lantern Trail"));
		Activity details = run.follow();
		details.findViewById(R.id.btn_calendar).performClick();
		assertNull(shadowOf(details.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aPageThatFailsToLoadIsAskedForAgain() {
		EventListingPage page = open();
		ProxySelector net = ProxySelector.getDefault();
		// ProxySelector.of sends every connection to local port 9, so the page request fails;
		// finally restores the saved selector.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9))); // no network
		try {
			page.loadNextPage(15); // the last row shows
			AppRun.settle();
		} finally {
			ProxySelector.setDefault(net);
		}
		assertEquals(15, titles(page).size());
		// After the failure the progress dialog must be closed, and the list still holds 15 rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same call after the network is back must load the page, so a failed load must not
		// count as loaded.
		page.loadNextPage(15);
		AppRun.settle();
		assertEquals(18, titles(page).size());
	}

	@Test
	public void aRefineAfterPagingPagesFromItsOwnStart() {
		EventListingPage page = open();
		frame();
		list(page).setSelection(14);
		frame();
		// Done with no changes reloads from the first page (15 rows); paging again must reach 18,
		// so the paging position starts over with the refine.
		refine(page).findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		assertEquals(15, titles(page).size());
		list(page).setSelection(14);
		frame();
		assertEquals(18, titles(page).size());
	}

	@Test
	public void resetClearsTheDatesAndTheRadius() {
		EventListingPage page = open();
		View pop = refine(page);
		pop.findViewById(R.id.refine_neighbourhood).performClick();
		pick(pop, R.id.edit1_date, today.plusDays(3));
		pick(pop, R.id.edit2_date, today.plusDays(7));
		pop.findViewById(R.id.lay_refine_pt2Mi).performClick(); // 1 km
		// Reset clears both dates and the radius, so Done brings back the full first page of 15.
		pop.findViewById(R.id.btnReset).performClick();
		pop.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		assertEquals(15, titles(page).size());
	}

	@Test
	public void refineByDatesWithNoRadiusNarrowsTheList() {
		EventListingPage page = open();
		View pop = refine(page);
		// lay_refine_0mi selects no radius, so only the two dates narrow the list, to five events.
		pop.findViewById(R.id.lay_refine_0mi).performClick();
		pick(pop, R.id.edit1_date, today.plusDays(3));
		pick(pop, R.id.edit2_date, today.plusDays(7));
		pop.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		assertEquals(5, titles(page).size());
	}
}
