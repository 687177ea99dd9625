/*
 * Drives the City Guide screen under Robolectric. Each test sets a Vancouver community, starts
 * CityGuide through AppRun, and taps grid tiles by their number. It then checks the Intent or
 * activity that results. A first tap opens a group tile and a second tap starts one of its
 * sub-category screens. The back key is expected to close an open group rather than finish the
 * screen, and the keyboard's search action is expected to start the search listing.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;

import menuanim.MenuElemView;

/** Job 6: the City Guide tiles open their sub-categories, which start their screens. */
@RunWith(RobolectricTestRunner.class)
public class CityGuideTest {
	/**
	 * Assigned by each test before tap is called, because tap looks its rows up on this activity.
	 */
	private CityGuide guide;

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "MLM-test");
		// A static field, so a value left by an earlier test in the same JVM would otherwise carry
		// over; setting it here gives every test the same city code.
		Global.city_code = "VAN";
	}

	/** Tile n (1-9) of the grid, tapped, and its animations run. */
	private MenuElemView tap(int n) {
		// The grid is three rows of three. (n - 1) / 3 picks the row container and (n - 1) % 3 the
		// child within it; for example n = 5 gives row index 1 (cont2) and child 1, the middle
		// tile.
		LinearLayout row = (LinearLayout) guide.findViewById(new int[] { R.id.cont1, R.id.cont2, R.id.cont3 }[(n - 1) / 3]);
		MenuElemView tile = (MenuElemView) row.getChildAt((n - 1) % 3);
		tile.performClick();
		// Advances the main looper by one second so the tile's open or close animation has
		// finished before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return tile;
	}

	@Test
	public void eatAndDrinkDiningListsTheCommunitysDiningVenues() {
		AppRun run = new AppRun();
		guide = run.start(CityGuide.class, new Intent());
		// Tile 1 opens its group; the next tap on position 2 lands on Dining, as the extras
		// asserted below show.
		tap(1);
		tap(2);
		Activity listing = run.follow();
		assertTrue(listing instanceof ListingPage);
		Intent i = listing.getIntent();
		assertEquals(1, i.getIntExtra("categoryType", 0));
		assertEquals("1", i.getStringExtra("categoryID"));
		assertEquals("Dining", i.getStringExtra("categoryText"));
		assertEquals(10, ((ListView) listing.findViewById(R.id.list_sub_listingPage)).getAdapter().getCount());
	}

	@Test
	public void subCategoriesStartTheirScreensAndBackClosesTheOpenTileFirst() {
		guide = new AppRun().start(CityGuide.class, new Intent());
		// Each case gives the group tile to open, the sub-tile to tap, the activity class expected
		// to start and its expected categoryType, which here equals the group's tile number.
		Object[][] cases = { { 6, 1, SubCategoryPage.class, 6 }, { 5, 3, publicTransitList.class, 5 },
				{ 5, 4, transitListMap.class, 5 }, { 9, 6, ListingPageAirport.class, 9 } };
		for (Object[] c : cases) {
			MenuElemView group = tap((Integer) c[0]);
			assertTrue(group.isOpened());
			tap((Integer) c[1]);
			Intent next = shadowOf(guide).getNextStartedActivity();
			assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
			assertEquals(c[3], next.getIntExtra("categoryType", 0));
			// Back is sent straight to onKeyDown; it must close the open group and leave the
			// activity running, so the next case starts from a closed grid.
			guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(group.isOpened());
			assertFalse(guide.isFinishing());
		}
	}

	@Test
	public void theKeyboardsSearchActionOpensTheSearch() {
		guide = new AppRun().start(CityGuide.class, new Intent());
		EditText search = (EditText) guide.findViewById(R.id.edit_search);
		search.setText("pizza");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SearchListingPage.class.getName(), next.getComponent().getClassName());
		assertEquals("pizza", next.getStringExtra("key"));
	}
}
