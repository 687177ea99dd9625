/*
 * Static helpers for an Android app: storage-size queries, a blocking HTTP fetch, logging, view
 * snapshots, JSON and HTML caches in internal storage, AsyncTask launching, article-link routing,
 * and geographic distance math. Each cache has a store method and a load method that use the same
 * file name, and every load goes through convertStreamToString. openNewsLink picks one of three
 * article activities, or a mail or dial intent, from the URL and the HTML that contains it.
 * calculateCityCordinates writes Global.cityLat and Global.cityLon as text, and createRequest
 * parses them back with Double.parseDouble, so they must hold numeric text before it runs.
 */
package com.ixrelor.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import java.security.MessageDigest;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixrelor.nonui.Global;
import com.evvira.dashboard.news.ArticleExternalDetailPage;
import com.evvira.dashboard.news.ArticlePhotoWebView;
import com.evvira.dashboard.news.ArticleWebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * All members are static, and the class keeps no instance state.
 */
public class Utils {
	/**
	 * Public string constants used as key names. Only related_keyword and photos_keyword are read
	 * here, by openNewsLink, from the "MCW" preferences.
	 */
	public static String cached_dashboard = "cached_dashboard_pref";
	public static String pref_offline_alert_nr_times = "pref_offline_alert_nr_times";
	public static String sync_time_pref = "sync_time_pref";
	public static String cached_faq = "cached_faq";
	public static String data_refresh_frequency = "data_refresh_frequency";
	public static String app_version_nr = "app_version_nr";
	public static String threeg_key = "threeg";
	/**
	 * Integer widget identifiers; each constant has a distinct value.
	 */
	public final static int WIDGET_METRO_VIEW = 2;
	public static final int WIDGET_SHOWBIZ = 23;
	public static final int WIDGET_SPORTS = 27;
	public static final int WIDGET_PHOTOS = 36;
	public static final int WIDGET_COLUMNIST = 34;
	public static final int WIDGET_CRIME = 32;
	public static final int WIDGET_OPINION = 33;
	public static final int WIDGET_POLITICS = 31;
	public static final int WIDGET_HOROSCOPES = 26;
	public static final int WIDGET_BLOGS = 37;
	public static final int WIDGET_LIVING = 35;
	public static final int WIDGET_READER_OFFERS = 38;
	public static final int WIDGET_DINING = 39;
	public static final int WIDGET_AMERICA = 22;

	public static final String FORCE_ONTOP = "forceintop";
	public static final String FORCE_REFRESH_INTENT = "force_news_refresh";
	public static final String SERVICE_REFRESH_PREF_NAME = "pref_refresh_offline_news";
	public static final String FORCE_OFFLINE = "force_offline";
	public static final String NEXT_TIMER_INTENT = "next_timer";

    public static final String TWAPIKEY_NAME = "tw_key_name";
    public static final String TWAPISECRET_NAME = "tw_secret_name";
    public static final String TWCALLBACK_NAME = "tw_callback_name";
    public static final String PREF_KEY_NAME = "tw_key_nome";
    public static final String TWDOMAIN_NAME = "tw_domain_name";

    /**
     * Built with Arrays.asList, so the list has a fixed size and add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Preference keys for the anchor text that openNewsLink looks for after a link's href to
	 * detect related and photo links.
	 */
	public static String related_keyword = "related_keyword";
	public static String photos_keyword = "photos_keyword";


	/**
	 * True only when the primary external storage state is exactly MEDIA_MOUNTED; a read-only
	 * mount counts as unavailable.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free space on the data partition in whole megabytes. For example, 262144 free blocks of 4096
	 * bytes give 1073741824 bytes, which formatSize turns into 1024.
	 */
	public static int getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both operands are long, so the product cannot overflow int on large partitions before it
		// is scaled down.
		return formatSize(availableBlocks * blockSize);
	}

	/**
	 * Same calculation as above but uses the total block count, so it reports the partition's
	 * capacity rather than its free space.
	 */
	public static int getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return formatSize(totalBlocks * blockSize);
	}

	/**
	 * Returns -1 when external storage isn't mounted, which callers can tell apart from a real 0
	 * MB result.
	 */
	public static int getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return formatSize(availableBlocks * blockSize);
		} else {
			return -1;
		}
	}

	/** Converts a size in bytes to whole megabytes. */
	public static int formatSize(long size) {
		// Integer division drops any remainder, so 1572864 bytes (1.5 MB) becomes 1 and anything
		// under 1048576 bytes becomes 0.
		return (int) (size / (1024 * 1024));
	}

	/**
	 * Blocks until the request finishes. BasicResponseHandler throws for status codes of 300 or
	 * above, and that exception, like any network error, is caught here, so callers get "" for a
	 * failure and for an empty body alike.
	 */
	public static String getHtml(String url) {
		HttpClient vClient = new DefaultHttpClient();
		HttpGet vGet = new HttpGet(url);
		String response = "";
		try {
			ResponseHandler<String> vHandler = new BasicResponseHandler();
			response = vClient.execute(vGet, vHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed, and
	 * any exception silently ends the copy, so the caller can't tell a partial copy from a
	 * complete one.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			for (;;) {
				final int count = is.read(bytes, 0, bytes.length);
				if (count == -1) {
					return;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Verbose logging under fixed tags, one per helper, so general, ad and extra messages can be
	 * filtered apart.
	 */
	public static void log(String m) {
		Log.v("mcw", m);
	}

	public static void logAd(String m) {
		Log.v("mcw_ads", m);
	}

	public static void logx(String m) {
		Log.v("mcwx", m);
	}

	public static void logLine() {
		log("*********************************************");
	}

	/**
	 * Inputs are in millionths of a degree and are divided by 1E6 first; for example, 49250000
	 * becomes 49.25. Location.distanceBetween puts the distance in metres into results[0].
	 */
	public static float distPoints(final double x1, final double y1,
			final double x2, final double y2) {
		final float[] results = new float[3];
		android.location.Location.distanceBetween(x1 / 1E6, y1 / 1E6, x2 / 1E6,
				y2 / 1E6, results);
		return results[0];
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap throws when the width or
	 * height is 0.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		// RGB_565 has no alpha channel, so the background is painted first (black if the view has
		// none) to give transparent areas a defined colour.
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.BLACK);
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Writes the snapshot as a PNG into the app's private files directory under the given name,
	 * which getTmpView uses to read it back. Failures are only printed.
	 */
	public static void saveTmpView(View v, String name, Context cntx) {
		log("saveTmpView: "
				+ cntx.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/" + name);
		FileOutputStream out;
		try {
			Bitmap bmp = getBitmapFromView(v);
			out = new FileOutputStream(cntx.getApplicationContext()
					.getFilesDir().getAbsolutePath()
					+ "/" + name);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Bitmap getTmpView(String name, Context cntx) {
		try {
			// decodeFile returns null for a missing or unreadable file; the following copy then
			// throws, and the catch turns that into a null result.
			Bitmap bmp = BitmapFactory.decodeFile(cntx.getApplicationContext()
					.getFilesDir().getAbsolutePath()
					+ "/" + name);
			// A mutable copy is needed because the Canvas below draws onto this bitmap.
			Bitmap bitmap = bmp.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			// Alpha 150 of 255 lays black at about 59% opacity over the whole image, darkening the
			// saved snapshot.
			paint.setAlpha(150);
			canvas.drawPaint(paint);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean testNetwork(Context context) {
		boolean res = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is still connecting counts as available; only no active network, or one
		// that is neither connected nor connecting, gives false.
		if ((cm.getActiveNetworkInfo() == null)
				|| (!cm.getActiveNetworkInfo().isConnectedOrConnecting()))
			res = false;
		return res;
	}

	/**
	 * Reads dashboard.json as written by storeDashoardCache. A missing file or text that isn't a
	 * valid JSON object gives null.
	 */
	public static JSONObject loadDashoardCache(Context c) {
		JSONObject ob;
		try {
			InputStream inStream = c.openFileInput("dashboard.json");
			InputStream buffer = new BufferedInputStream(inStream);
			ob = new JSONObject(convertStreamToString(buffer));
			log("ob list from file:" + ob);

		} catch (IOException ex) {
			log("Cannot perform input." + ex);
			ob = null;
		} catch (Exception ex) {
			log("Cannot perform input." + ex);
			ob = null;
		}
		return ob;
	}

	/**
	 * Appends a newline after every line, including the last, so any non-empty input ends with
	 * "\n". Uses the platform default charset. On a read error it returns what was read so far,
	 * and it always closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * MODE_PRIVATE replaces any existing dashboard.json. Closing the writer in finally flushes the
	 * buffered bytes into the file even when write throws.
	 */
	public static void storeDashoardCache(JSONObject data, Context c) {
		try {
			OutputStream outStream = c.openFileOutput("dashboard.json",
					Context.MODE_PRIVATE);
			OutputStream buffer = new BufferedOutputStream(outStream);
			OutputStreamWriter outWriter = new OutputStreamWriter(buffer);
			try {
				outWriter.write(data.toString());
			} finally {
				outWriter.close();
			}
		} catch (IOException ex) {
			log("error saving json dashboard..");
			ex.printStackTrace();
		}
	}

	/**
	 * Same write path as storeDashoardCache but targets gallery.json, the file that
	 * loadGalleryCache and existPhotoGalleryCache read.
	 */
	public static void storeGalleryCache(JSONObject rootNode, Context c) {
		try {
			OutputStream outStream = c.openFileOutput("gallery.json",
					Context.MODE_PRIVATE);
			OutputStream buffer = new BufferedOutputStream(outStream);
			OutputStreamWriter outWriter = new OutputStreamWriter(buffer);
			try {
				outWriter.write(rootNode.toString());
			} finally {
				outWriter.close();
			}
		} catch (IOException ex) {
			log("error saving json dashboard..");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when gallery.json is missing or doesn't parse as a JSON object.
	 */
	public static JSONObject loadGalleryCache(Context c) {
		JSONObject ob;
		try {
			InputStream inStream = c.openFileInput("gallery.json");
			InputStream buffer = new BufferedInputStream(inStream);
			ob = new JSONObject(convertStreamToString(buffer));

		} catch (IOException ex) {
			log("Cannot perform input." + ex);
			ob = null;
		} catch (Exception ex) {
			log("Cannot perform input." + ex);
			ob = null;
		}
		return ob;
	}

	/**
	 * Reads the whole file just to test it. An empty file gives "" and so false, while any file
	 * with at least one line is non-empty because of the added newline. Any exception also gives
	 * false.
	 */
	public static boolean existPhotoGalleryCache(Context c) {
		boolean exists = false;
		try {
			InputStream inStream = c.openFileInput("gallery.json");
			InputStream buffer = new BufferedInputStream(inStream);
			String content = convertStreamToString(buffer);
			exists = content != null && content.length() > 0;

		} catch (Exception ex) {

		}
		return exists;
	}

	public static void storeFaq(Context c, String responseString) {
		// A null or empty response skips the write, so a previously stored faq.html stays in
		// place.
		if (responseString != null && responseString.length() > 0) {
			try {
				OutputStream outStream = c.openFileOutput("faq.html",
						Context.MODE_PRIVATE);
				OutputStream buffer = new BufferedOutputStream(outStream);
				OutputStreamWriter outWriter = new OutputStreamWriter(buffer);
				try {
					outWriter.write(responseString);
				} finally {
					outWriter.close();
				}
			} catch (IOException ex) {
				log("error saving faq..");
				ex.printStackTrace();
			}
		} else {
			log("no faqe to save..");
		}
	}

	/**
	 * Returns null when faq.html can't be opened; otherwise the file text, with a newline after
	 * each line.
	 */
	public static String getFaq(Context c) {
		String s = null;
		try {
			InputStream inStream = c.openFileInput("faq.html");
			InputStream buffer = new BufferedInputStream(inStream);
			s = convertStreamToString(buffer);

		} catch (IOException ex) {
			log("Cannot perform input." + ex);
		} catch (Exception ex) {
			log("Cannot perform input." + ex);
		}
		return s;
	}

	/** Executes an async task on a thread pool if API 11 or better */
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
		// Passes a null parameter array through the varargs overload below.
		execute(task, (P[]) null);
	}

	/** Executes an async task on a thread pool if API 11 or better */
	@SuppressLint("NewApi")
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task,
			P... params) {
		// From HONEYCOMB on, tasks go to the shared thread pool so they can run in parallel; below
		// that, plain execute is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	public static void formatTextView(TextView textview) {
	}

	/**
	 * For each signing certificate of the named package, logs the Base64 form of its SHA digest. A
	 * missing package or algorithm ends the loop silently.
	 */
	public static void logKeystore(Context c) {
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(
					"com.ixrelor.mylowermainland",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Utils.log("TEMPTAGHASH KEY:"
						+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	public static PublisherAdRequest createRequest(String str) {

		Location location = new Location("");
		// Double.parseDouble throws NullPointerException or NumberFormatException if these fields
		// are null or not numeric, so calculateCityCordinates or other code must have set them
		// first.
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);
		// The request carries only network extras built from an empty Bundle.
		return new PublisherAdRequest.Builder()
				.addNetworkExtras(new AdMobExtras(new Bundle())).build();
	}

	/*
	 * 
	 * Method to get Device Id
	 */
	public static String getDeviveIdeValue(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null return into the text "null", so the hashCode calls
		// below never throw.
		tmDevice = "" + tm.getDeviceId();
		System.out.println("DEvice original id-----" + tmDevice);
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash fills the high 64 bits; the low 64 bits combine the device-ID hash,
		// shifted up 32 bits, with the SIM-serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * 
	 * @param ctx
	 *            current context
	 * @param hTML_FORMAT
	 *            HTML that is being displayed
	 * @param urlx
	 *            old link
	 * @param adtag
	 *            the ad tag
	 */
	public static void openNewsLink(Activity ctx, String title,
			String hTML_FORMAT, String urlx, String adtag, String target_id) {
		logLine();
		log("linkt to porcess:" + urlx);
		logLine();
		// Link keywords come from the "MCW" preferences, with "RELATED:" and "PHOTOS:" as defaults
		// when no value is stored.
		SharedPreferences pref = ctx.getSharedPreferences("MCW",
				Activity.MODE_PRIVATE);
		String relatet_k = pref
				.getString(Utils.related_keyword, "RELATED:");
		String photos_k = pref
				.getString(Utils.photos_keyword, "PHOTOS:");
		// mailto and tel links are handed to other apps, so they skip the connectivity check;
		// every other link needs a network and otherwise returns after a toast.
		if (!urlx.startsWith("mailto:") && !urlx.startsWith("tel:")
				&& !testNetwork(ctx)) {
			Toast.makeText(ctx,
					"Connet to the internet to view this content.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String linkRelated = "href=\"" + urlx + "\">" + relatet_k;
		String linkPhotos = "href=\"" + urlx + "\">" + photos_k;
		// open mail?
		if (urlx.startsWith("mailto:")) {
			Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlx));
			ctx.startActivity(mailIntent);
		}
		// dial number
		else if (urlx.startsWith("tel:")) {
			Intent callintent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(urlx));
			ctx.startActivity(callintent);
		} else if (hTML_FORMAT.contains(linkRelated) // got related link
				|| urlx.contains("&mcw_view_option=native")) {
			log("open new related page");
			Intent i = new Intent();
			i.setClass(ctx, ArticleExternalDetailPage.class);
			Bundle b = new Bundle();
			b.putString("url", urlx);
			b.putString("adtag", adtag);
			b.putString("heading", title);
			b.putString("target_id", target_id);
			i.putExtras(b);
			ctx.startActivity(i);
		} else if (hTML_FORMAT.contains(linkPhotos)
				|| urlx.contains("&mcw_view_option=browser")) {
			// got photos link
			log("open new photos page");
			Intent i = new Intent();
			i.setClass(ctx, ArticlePhotoWebView.class);
			Bundle b = new Bundle();
			b.putString("url", urlx);
			b.putString("adtag", adtag);
			b.putString("heading", title);
			b.putString("target_id", title);
			i.putExtras(b);
			ctx.startActivity(i);
		} else {
			// got normal link
			// open in webview act
			log("open webpage");
			Intent i = new Intent();
			i.setClass(ctx, ArticleWebView.class);
			Bundle b = new Bundle();
			b.putString("url", urlx);
			b.putString("adtag", adtag);
			b.putString("heading", title);
			b.putString("target_id", title);
			i.putExtras(b);
			ctx.startActivity(i);
		}
	}

	/**
	 * Sets the city coordinates to the current location when it lies within
	 * the community's threshold distance, otherwise to the community's
	 * stored coordinates.
	 * 
	 * @param mCurrentLatitude
	 * @param mCurrentLongitude
	 * @param mPreferance
	 */
	public static void calculateCityCordinates(double mCurrentLatitude,
			double mCurrentLongitude, SharedPreferences mPreferance) {
		// If a stored value fails to parse, the exception is only logged and that coordinate stays
		// 0.
		double mCommunityLatitude = 0, mCommunityLongitude = 0;
		try {
			mCommunityLatitude = Double.parseDouble(mPreferance.getString("city_lat", Global.cityLat));
			mCommunityLongitude = Double.parseDouble(mPreferance.getString("city_lon", Global.cityLon));
		} catch (Exception e) {
			Log.e("=Exception e==", "==>" + e);
		}
		// A latitude or longitude of exactly 0 is treated as having no location fix, and the
		// community coordinates are used.
		if (mCurrentLatitude != 0 && mCurrentLongitude != 0) {
			Log.d("===Current Lat===", "" + mCurrentLatitude + "==Lon=="
					+ mCurrentLongitude);
            Log.d("===City ===", "==Lat=="+mCommunityLatitude+""+mCommunityLongitude);
			// Spherical law of cosines. acos gives the central angle in radians; in degrees, times
			// 60 gives nautical miles, times 1.1515 statute miles, and times 1.609344 kilometres.
			// For example, one degree of latitude gives 60, then 69.09, then about 111.2 km.
			double theta = mCurrentLongitude - mCommunityLongitude;
			double dist = Math.sin(deg2rad(mCurrentLatitude))
					* Math.sin(deg2rad(mCommunityLatitude))
					+ Math.cos(deg2rad(mCurrentLatitude))
					* Math.cos(deg2rad(mCommunityLatitude))
					* Math.cos(deg2rad(theta));
			// If rounding pushes the sum just above 1, acos returns NaN; the later dist <
			// threshold test is then false, so the community coordinates are chosen.
			dist = Math.acos(dist);
			dist = rad2deg(dist);
			dist = dist * 60 * 1.1515;

			 dist = dist * 1.609344;

			Integer comThreshold = 16;
			// Looks up the distance limit in kilometres by the current city name. One named city
			// gets 22 when it has no entry, and any other missing entry falls back to
			// comThreshold, 16.
			Integer thresHoldValue = Global.communityThresHold.get(Global.city_name);

			// Hack for Delta Community
			if (null == thresHoldValue && Global.city_name != null && Global.city_name.equalsIgnoreCase("Delta")) {
				// This is hard coded value for Delta community
				thresHoldValue = 22;
			}

			// If threshold value not present in hashtable , fall back to the
			// default value of 16 KM
			if (null == thresHoldValue) {
				thresHoldValue = comThreshold;
			}

			System.out.println("Threshold value being used is -> " + thresHoldValue);
			// Compare users location to threshold and decide.
			if (thresHoldValue != null && dist < thresHoldValue) {
				Global.cityLat = String.valueOf(mCurrentLatitude);
				Global.cityLon = String.valueOf(mCurrentLongitude);
			} else {
				Global.cityLat = String.valueOf(mCommunityLatitude);
				Global.cityLon = String.valueOf(mCommunityLongitude);
			}
		} else {
			Log.e("======Location Null======>", "=>" + mCurrentLatitude);  
			// Without a fix, the community values parsed above are used, or 0 for any value that
			// failed to parse.
			Global.cityLat = String.valueOf(mCommunityLatitude);
			Global.cityLon = String.valueOf(mCommunityLongitude); 
		}
		Log.d("===Final ===", "==Lat=="+Global.cityLat +""+Global.cityLon);

	}
	
	
	/**
	 * The function calculates Distance between two lat lan values.
	 * @param mCurrentLatitude
	 * @param mCurrentLongitude
	 * @param mCommunityLatitude
	 * @param mCommunityLongitude
	 */
	public static double calculateDistance(double mCurrentLatitude,
			double mCurrentLongitude, double mCommunityLatitude, double mCommunityLongitude){
		double dist = 0;
		if (mCurrentLatitude != 0 && mCurrentLongitude != 0) {
			double theta = mCurrentLongitude - mCommunityLongitude;
			dist = Math.sin(deg2rad(mCurrentLatitude))
					* Math.sin(deg2rad(mCommunityLatitude))
					+ Math.cos(deg2rad(mCurrentLatitude))
					* Math.cos(deg2rad(mCommunityLatitude))
					* Math.cos(deg2rad(theta));
			dist = Math.acos(dist);
			dist = rad2deg(dist);
			dist = dist * 60 * 1.1515; 
			dist = dist * 1.609344; //now dist in kilometres
        }else {
			Log.e("======Location Null======>", "=>" + mCurrentLatitude); 
		} 
		return dist;
	}
	/**
	 * Multiplies by pi/180, so 180 becomes pi and 90 becomes about 1.5708.
	 */
	public static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * Inverse of deg2rad: multiplies by 180/pi, so pi becomes 180.
	 */
	public static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}





}
