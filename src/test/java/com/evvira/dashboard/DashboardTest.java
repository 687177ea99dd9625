/*
 * Tests the dashboard's tiles and its customisation: the order and content of selected tiles, the
 * weather tile, choosing tiles in AddMoreGrid against the 12-tile limit, reordering and removing
 * in AddMoreOrder, the settings menu, and changing community. tiles() reads each tile's label in
 * layout order and tap() clicks the grid row whose label matches, so tests can compare names.
 * Results that the grid and the community chooser return are passed back to the dashboard by hand
 * with receiveResult, and a second dashboard() launch shows whether the choice was saved.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.evvira.DivumWebView;
import com.evvira.Settings;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.ChooseCommunity;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;

/** Jobs 3 and 4: the dashboard's tiles and its customisation. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private AppRun run = new AppRun();

	@Before
	public void community() {
		// The last value ends with System.nanoTime(), so no two tests pass the same one.
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "T" + System.nanoTime());
	}

	private DashboardActivity dashboard() {
		return run.start(DashboardActivity.class, new Intent());
	}

	private static List<String> tiles(Activity dashboard) {
		LinearLayout tiles = (LinearLayout) dashboard.findViewById(R.id.tiles);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tiles.getChildCount(); i++)
			names.add(((TextView) tiles.getChildAt(i).findViewById(R.id.txt_widget)).getText().toString());
		return names;
	}

	/** Clicks the grid row of the named widget. */
	private static void tap(GridView grid, String name) {
		// Each row is built fresh through getView; rows without a txt_widget are skipped, the
		// label match ignores case, and only the first match is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			TextView t = (TextView) row.findViewById(R.id.txt_widget);
			if (t != null && t.getText().toString().equalsIgnoreCase(name)) {
				row.performClick();
				return;
			}
		}
		// Failing here names the missing widget, instead of letting the test go on without any
		// click.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void showsSelectedWidgetsInTheirOrder() {
		DashboardActivity d = dashboard();
		List<String> names = tiles(d);
		assertEquals(10, names.size());
		assertEquals("Weather", names.get(0));
		assertEquals("Shop Now", names.get(5)); // an ad slot: no tap that opens nothing
		// The tile at index 5 is an ad slot and must have no click listener at all.
		assertFalse(((LinearLayout) d.findViewById(R.id.tiles)).getChildAt(5).hasOnClickListeners());
		assertEquals("Sports", names.get(9));
		assertFalse(names.contains("Attractions"));
	}

	@Test
	public void weatherTileShowsTheTemperatureAndOpensTheForecast() {
		LinearLayout tiles = (LinearLayout) dashboard().findViewById(R.id.tiles);
		String msg = ((TextView) tiles.getChildAt(0).findViewById(R.id.txt_widget_msg)).getText().toString();
		// The message must begin with an optional minus, digits and a degree sign, so "-3°" and
		// "12° Cloudy" both pass.
		assertTrue(msg, msg.matches("-?\\d+\u00B0.*"));
		tiles.getChildAt(0).performClick();
		Activity weather = run.follow();
		assertTrue(weather instanceof WeatherTabs);
		assertEquals("Vancouver", weather.getIntent().getStringExtra("cityName"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's own bitmap decoding
	public void customiseSavesTheSelectionForTheNextLaunch() {
		DashboardActivity d = dashboard();
		d.findViewById(R.id.btn_addmore).performClick();
		Activity grid = run.follow();
		GridView list = (GridView) grid.findViewById(R.id.list_addmore);
		// The total reads selected over limit: 11 chosen out of 12.
		assertEquals("11/12", ((TextView) grid.findViewById(R.id.total)).getText().toString());
		assertNotNull("the dashboard's picture of a fixed tile",
				((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_widget)).getDrawable());
		tap(list, "Sports");
		tap(list, "Attractions");
		tap(list, "Opinion");
		tap(list, "Entertainment");
		// Sports off gives 10, Attractions on 11, Opinion on 12; Entertainment would be the 13th,
		// so it is refused with a dialog and the total stays 12/12.
		assertTrue("the 12-tile limit", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("12/12", ((TextView) grid.findViewById(R.id.total)).getText().toString());
		grid.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		assertEquals(222, shadowOf(grid).getResultCode());
		// The grid's result code 222 is handed back to the dashboard by hand, since the grid was
		// followed, not launched for a result here.
		shadowOf(d).receiveResult(new Intent(d, AddMoreGrid.class), 222, null);
		AppRun.settle();
		assertTrue(tiles(d).contains("Attractions"));
		assertFalse(tiles(d).contains("Entertainment"));
		assertFalse(tiles(d).contains("Sports"));
		// A new dashboard launch must show the same tiles, so the choice was saved, not just held
		// in memory.
		assertEquals(tiles(d), tiles(dashboard()));
	}

	@Test
	public void fixedTilesCannotBeToggled() {
		Activity grid = run.start(AddMoreGrid.class, new Intent());
		GridView list = (GridView) grid.findViewById(R.id.list_addmore);
		MsgAddmore weather = (MsgAddmore) list.getAdapter().getItem(0);
		assertEquals("WEATHER", weather.getWidget_name());
		list.getAdapter().getView(0, null, list).performClick();
		AppRun.settle();
		// A tap on the fixed WEATHER tile leaves it selected and the total unchanged at 11/12.
		assertEquals("Y", weather.getIs_selected());
		assertEquals("11/12", ((TextView) grid.findViewById(R.id.total)).getText().toString());
	}

	@Test
	public void aNewsTileWhoseIdIs18CanBeChosen() {
		Activity grid = run.start(AddMoreGrid.class, new Intent());
		tap((GridView) grid.findViewById(R.id.list_addmore), "Business");
		// Adding Business takes the total from 11 to 12, so this tile is accepted and counted.
		assertEquals("12/12", ((TextView) grid.findViewById(R.id.total)).getText().toString());
	}

	@Test
	public void reorderIsSavedAndShown() {
		Activity order = run.start(AddMoreOrder.class, new Intent());
		ListView list = (ListView) order.findViewById(R.id.list_addmore);
		// The first row's name is read before the drag so its new place on the dashboard can be
		// checked.
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.txt_widget)).getText().toString();
		drag(list, 0, 2);
		order.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		List<String> names = tiles(dashboard());
		// After dragging row 0 onto row 2 and saving, the moved tile must be second to last on the
		// dashboard; names are compared in lower case.
		assertEquals(first.toLowerCase(), names.get(names.size() - 2).toLowerCase());
	}

	@Test
	public void removingEveryEditableTileKeepsTheFixedOnes() {
		Activity order = run.start(AddMoreOrder.class, new Intent());
		ListView list = (ListView) order.findViewById(R.id.list_addmore);
		// Each pass swipes row 0 from the left edge to the right edge until the list is empty,
		// then the main looper is advanced 50 ms before row 0 is read again.
		while (list.getAdapter().getCount() > 0) {
			View row = list.getChildAt(0);
			float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 10, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w - 10, y, 0));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		order.findViewById(R.id.btnDone).performClick();
		AppRun.settle();
		// Removing every editable tile still leaves six tiles: the fixed ones.
		assertEquals(6, tiles(dashboard()).size());
	}

	/** A long press on row from, moved onto row to, and lifted. */
	private static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		// The touch is at the list's horizontal centre, from the middle of the first row to the
		// middle of the second.
		float x = list.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// The looper is advanced past the long-press timeout plus 100 ms so the press is taken as
		// a long press before the move starts.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y1, 0));
	}

	@Test
	public void menuOpensSettingsWhoseTermsOpenInTheWebView() {
		DashboardActivity d = dashboard();
		d.findViewById(R.id.btn_menu).performClick();
		// The menu button must open the sliding menu before the settings entry can be clicked.
		assertTrue(d.getSlidingMenu().isMenuShowing());
		d.findViewById(R.id.menu_settings).performClick();
		Activity settings = run.follow();
		assertTrue(settings instanceof Settings);
		settings.findViewById(R.id.cg_tos).performClick();
		Activity web = run.follow();
		assertTrue(web instanceof DivumWebView);
		// The terms open in DivumWebView, loading Global.terms_cg with the heading TERMS OF USE.
		assertEquals(Global.terms_cg, shadowOf(((WebView) web.findViewById(R.id.webView))).getLastLoadedUrl());
		assertEquals("TERMS OF USE", ((TextView) web.findViewById(R.id.txt_head)).getText().toString());
	}

	@Test
	public void changingCommunityReloadsTheDashboard() {
		DashboardActivity d = dashboard();
		d.findViewById(R.id.btn_communities).performClick();
		Activity chooser = run.follow();
		assertTrue(chooser instanceof ChooseCommunity);
		shadowOf((ListView) chooser.findViewById(R.id.list)).performItemClick(1);
		AppRun.settle();
		// Choosing the chooser's second row sets the result extra to 1009.
		assertEquals(1009, shadowOf(chooser).getResultIntent().getIntExtra("result", 0));
		// The chooser's result intent is delivered to the dashboard by hand with RESULT_OK, which
		// must reload it for the new community.
		shadowOf(d).receiveResult(new Intent(d, ChooseCommunity.class), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		AppRun.settle();
		assertEquals("Burnaby", ((TextView) d.findViewById(R.id.txt_community)).getText().toString());
	}
}
