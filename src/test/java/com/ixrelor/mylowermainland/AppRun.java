package com.ixrelor.mylowermainland;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelor.nonui.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the phone for the app: starts an activity the way the launcher or another screen does,
 * lets its background work finish, and follows the activities it starts.
 */
public class AppRun {

	/**
	 * Activities in the order they were started; current() is the last.
	 */
	public final List<Activity> screens = new ArrayList<Activity>();

	/** The phone stands in downtown Vancouver, with its location on. */
	public AppRun() {
		// The same downtown Vancouver point the tests pass to inCommunity.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.2827);
		here.setLongitude(-123.1207);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The community chosen and the device registered, as the start leaves them. */
	public static void inCommunity(String id, String name, String lat, String lon, String deviceId) {
		// These are static fields, so each test sets them again in its @Before.
		Global.city_id = id;
		// All three name fields take the same name.
		Global.city_name = Global.cityStringNormal = Global.city_nameWithoutspace = name;
		Global.cityLat = lat;
		Global.cityLon = lon;
		// commit writes at once, so the activity started next reads this id.
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("DeviceID", deviceId).commit();
	}

	/** Installs the app as a phone holds it (signed) and opens it from the launcher. */
	public Activity launch() {
		// The signature is set before the splash screen is built, so the package it sees is
		// already signed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixrelor.mylowermainland").signatures = new Signature[] {
						new Signature("3082") };
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return start(Robolectric.buildActivity(SplashScreen.class, intent));
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		return start(Robolectric.buildActivity(cls, intent));
	}

	private <T extends Activity> T start(ActivityController<T> c) {
		// setup runs the activity through create, start, resume and visible before background work
		// is settled.
		T a = c.setup().get();
		screens.add(a);
		settle();
		return a;
	}

	/** Runs the main looper until the app's background requests have answered and it is still. */
	public static void settle() {
		// The looper is still after 8 passes in a row with nothing pending, which takes about 0.8
		// s. After 30 s it gives up without failing.
		long end = System.currentTimeMillis() + 30000, quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 8) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// Checked before idle(): a pass that found queued or running work resets the quiet
			// count.
			boolean ran = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = ran ? 0 : quiet + 1;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The activity that the current screen started, opened as the phone would; null when none. */
	@SuppressWarnings("unchecked")
	public Activity follow() {
		Activity from = current();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Starts made through the application context are recorded on the application, not on the
		// activity.
		if (next == null)
			next = shadowOf(from.getApplication()).getNextStartedActivity();
		// An implicit intent, such as a share chooser, has no component and counts as no next
		// screen.
		if (next == null || next.getComponent() == null)
			return null;
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity current() {
		// Throws when nothing has been started yet.
		return screens.get(screens.size() - 1);
	}

	/** The visible texts of the activity's window and of any dialog on top of it. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		// Only the most recent dialog is looked at.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden and gone views are skipped together with everything inside them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Saves what the activity's window shows as a PNG. */
	public static void screenshot(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// At least 1x1, because createBitmap rejects a zero width or height before layout.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
