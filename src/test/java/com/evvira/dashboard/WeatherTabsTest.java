/*
 * Opens the weather screen with the extras the dashboard tile sends and checks its now, hourly and
 * weekly tabs against the canned Vancouver forecast. The now tab gives Fahrenheit; the list tabs
 * give Celsius. The shared text and tap helpers read views on the one activity, and tap settles
 * the looper and background pool so each assertion sees finished loads. The last test drives the
 * older Weather screen separately.
 */
package com.evvira.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;

/** Job 14: WeatherTabs as the dashboard's weather tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabsTest {

	WeatherTabs w;

	@Before
	public void open() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D-weather");
		// Today's date in yyyy-MM-dd form, with the normalized city name set by inCommunity just
		// above, is what the screen needs to pick the day's forecast.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeatherTabs.class)
				.putExtra("cityName", Global.cityStringNormal)
				.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		w = new AppRun().start(WeatherTabs.class, i);
	}

	String text(int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	/**
	 * Every click goes through settle, so asynchronous forecast loads and UI posts have run before
	 * the caller asserts.
	 */
	void tap(int id) {
		w.findViewById(id).performClick();
		AppRun.settle();
	}

	@Test
	public void nowShowsTheDayInFahrenheitWithItsMorePanel() {
		assertEquals("Vancouver", text(R.id.txt_city));
		// The feed gives Celsius and the screen converts: 6 C is 42.8 F, shown as 43; 8 C is 46.4,
		// shown as 46; 3 C is 37.4, shown as 37.
		assertEquals("43\u00B0", text(R.id.celsius)); // 6 C
		assertEquals("46\u00B0", text(R.id.high)); // 8 C
		assertEquals("37\u00B0", text(R.id.low)); // 3 C
		// The extra panel starts collapsed and only the more_layout tap expands it.
		assertEquals(View.GONE, w.findViewById(R.id.more_details_layout).getVisibility());
		tap(R.id.more_layout);
		assertEquals(View.VISIBLE, w.findViewById(R.id.more_details_layout).getVisibility());
		assertEquals("% of Precip: 70\nWind: SE@14mph\nHumidity: 88%\nUV Index: 1\nDewPoint: 39\u00B0\nVisibility: 10mi",
				text(R.id.more_details));
	}

	@Test
	public void hourAndWeekTabsShowTheForecastOnceHoweverOftenTapped() {
		ListView list = (ListView) w.findViewById(R.id.list_view);
		// Each tab is tapped twice so that a repeated tap is shown not to append the forecast
		// again: the hourly list must still hold 3 rows, and the weekly list 7.
		tap(R.id.hour);
		tap(R.id.hour);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("06:00 AM", ((TextView) row.findViewById(R.id.txt_hourly_time)).getText().toString());
		assertEquals("3\u00B0C", ((TextView) row.findViewById(R.id.txt_hourly_temp)).getText().toString());
		// Clicking an hourly row expands its own sublayout with wind, humidity and dew point.
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.sublayout).getVisibility());
		assertEquals("Wind: SE@12mph\nHumidity: 90%\nDewPoint: 2",
				((TextView) row.findViewById(R.id.txt_hourly_more_details)).getText().toString());

		tap(R.id.weekly);
		tap(R.id.weekly);
		assertEquals("HI/LO", text(R.id.hourly_weekly_header_temp));
		assertEquals(7, list.getAdapter().getCount());
		// Row 1 is the second day of the week view, shown as high over low in Celsius.
		row = list.getAdapter().getView(1, null, list);
		assertEquals("9\u00B0C/4\u00B0C", ((TextView) row.findViewById(R.id.txt_weekly_temp)).getText().toString());
		assertEquals("Cloudy", ((TextView) row.findViewById(R.id.txt_weekly_desc)).getText().toString());

		// Going back to now hides the shared list view, and the city name is again among the
		// visible texts.
		tap(R.id.now);
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(AppRun.texts(w).contains("Vancouver"));
	}

	@Test
	public void weatherScreenShowsTheLoadedDaysFirstHourInEitherScale() {
		// The older screen is opened directly with a plain city name, not the normalized global.
		Weather old = new AppRun().start(Weather.class, new Intent(RuntimeEnvironment.getApplication(), Weather.class)
				.putExtra("cityName", "Vancouver").putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		((LinearLayout) old.findViewById(R.id.lin_time)).getChildAt(2).performClick();
		old.findViewById(R.id.txt_2).performClick();
		AppRun.settle();
		old.findViewById(R.id.btn_celcius).performClick();
		assertEquals("3\u00B0", ((TextView) old.findViewById(R.id.txt_temp)).getText().toString());
	}
}
