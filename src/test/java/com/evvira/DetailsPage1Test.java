package com.evvira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;

/** Job 8: venue details and their actions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DetailsPage1Test {

	@Before
	public void community() {
		Global.city_id = "1";
		Global.city_name = "Vancouver";
		Global.cityStringNormal = "Vancouver";
		Global.city_nameWithoutspace = "Vancouver";
		Global.cityLat = "49.2827";
		Global.cityLon = "-123.1207";
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("DeviceID", "D-details").commit();
	}

	/** As ListingPage opens a row. */
	static Intent venue(String id) {
		return new Intent().putExtra("Mcw_Master_Id", id).putExtra("categoryType", 1).putExtra("categoryID", "1")
				.putExtra("HideFlag", "N").putExtra("Distance", "0.35").putExtra("subCat", "").putExtra("SubCat", "")
				.putExtra("ADD_TYPE", "").putExtra("section", "Dining").putExtra("sub_section", "");
	}

	@Test
	public void showsTheOpenedVenue() {
		AppRun run = new AppRun();
		Activity a = run.start(DetailsPage1.class, venue("glacier/1001"));
		System.out.println(AppRun.texts(a));
		for (int id : new int[] { R.id.txt_who_click, R.id.txt_what_click, R.id.txt_where_click, R.id.txt_why_click, R.id.txt_how_click })
			a.findViewById(id).performClick();
		AppRun.settle();
		try { AppRun.screenshot(a, new java.io.File("target/screens/d1.png")); } catch (Exception e) { throw new RuntimeException(e); }
	}
}
