/*
 * Robolectric tests start the app through AppRun, then check three things: the "MCW" shared
 * preferences, the static fields of Global, and the views of the activity that follow() hands
 * back. The first test runs from empty preferences and clicks through the community list. The
 * second seeds the preferences a finished first run would leave. The third removes the active
 * network before launching.
 */
package com.ixrelor.mylowermainland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evvira.dashboard.DashboardActivity;
import com.ixrelor.nonui.Global;

/** Job 1 and 2: launch, device registration, community chooser, first dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Every test reads or seeds this "MCW" file, the one the app is expected to write.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE);
	}

	@Test
	public void freshInstallRegistersThenChoosesCommunityThenOpensDashboard() {
		AppRun run = new AppRun();
		run.launch();
		String deviceId = prefs().getString("DeviceID", "");
		// Checks only the "D" prefix of the stored id.
		assertTrue("registered id from the server: " + deviceId, deviceId.startsWith("D"));

		Activity chooser = run.follow();
		assertTrue(chooser instanceof ChooseCommunity);
		ListView list = (ListView) chooser.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second of the two rows, which the checks below tie to city_id "2" and
		// Burnaby.
		shadowOf(list).performItemClick(1);
		AppRun.settle();
		assertTrue(prefs().getBoolean("selected_community", false));
		assertEquals("2", prefs().getString("city_id", ""));
		assertEquals("Burnaby", Global.city_name);

		Activity dashboard = run.follow();
		assertTrue(dashboard instanceof DashboardActivity);
		assertEquals("Burnaby", ((TextView) dashboard.findViewById(R.id.txt_community)).getText().toString());
	}

	@Test
	public void laterLaunchGoesStraightToDashboard() {
		// Seeds what a finished first run would store; commit() writes synchronously, so launch()
		// sees it.
		prefs().edit().putBoolean("firstload", false).putString("DeviceID", "MLM-known")
				.putBoolean("selected_community", true).putString("city_id", "1").putString("city_name", "Vancouver")
				.commit();
		AppRun run = new AppRun();
		run.launch();
		Activity next = run.follow();
		assertTrue(String.valueOf(next), next instanceof DashboardActivity);
		assertEquals("1", Global.city_id);
	}

	@Test
	public void noNetworkAsksToConnect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app is expected to show the connection dialog and never store
		// a DeviceID.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppRun run = new AppRun();
		run.launch();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(AppRun.texts(run.current()).toString().contains("Network Connection Problem."));
		assertFalse(prefs().contains("DeviceID"));
	}
}
