/*
 * Checks that a trending place on the dashboard opens a details screen showing that place, and
 * that the details' photo gallery opens a slide show of the venue's pictures. The test walks the
 * screens in order with one AppRun, whose follow method starts whatever activity the current
 * screen last launched.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evvira.SlideShowActivity;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;

/** Job 16: the dashboard's trending places and their details. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

	private AppRun run = new AppRun();

	@Before
	public void community() {
		// The nanoTime suffix gives each run a fresh device id, so one run's registration is not
		// reused by the next.
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "T" + System.nanoTime());
	}

	@Test
	public void trendingRowOpensItsDetails() throws Exception {
		Activity d = run.start(DashboardActivity.class, new Intent());
		ListView list = (ListView) d.findViewById(R.id.list_trending);
		assertTrue(list.getAdapter().getCount() > 0);
		// The first row's title is built through the adapter here, so the details screen can be
		// compared against exactly what the list would show.
		String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString();
		shadowOf(list).performItemClick(0);
		Activity details = run.follow();
		assertTrue(details instanceof TrendingDetails);
		// The details screen shows the tapped place's name in its address field, so equality here
		// proves the tap carried the first item through.
		assertEquals(name, ((TextView) details.findViewById(R.id.address)).getText().toString());
		assertTrue(AppRun.texts(details).contains("Fresh food, crafts and buskers."));
		assertEquals(View.VISIBLE, details.findViewById(R.id.details_root).getVisibility());
		// The tap starts background work, and settle lets it finish before the gallery is used.
		details.findViewById(R.id.txt_who_click).performClick();
		AppRun.settle();
		((Gallery) details.findViewById(R.id.gallary_details1)).performItemClick(null, 0, 0);
		Activity photos = run.follow();
		assertTrue(photos instanceof SlideShowActivity);
		// Only the first URL is checked, and only for the venue path segment.
		assertTrue(photos.getIntent().getStringArrayListExtra("url").get(0).contains("/venues/")); // the venue's photos
	}
}
