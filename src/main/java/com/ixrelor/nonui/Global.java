/*
 * Holds the app's process-wide state as public static fields that any screen reads or overwrites
 * directly. These cover fixed server addresses and keys, the chosen community's details, device
 * coordinates, and lists of map places. Static helpers sit alongside them for JSON strings, ad and
 * analytics tag paths, the deals URL, the device id, distance, temperature and month names. The
 * colour and button tables are instance fields, so a caller needs a Global object to read them.
 */
package com.ixrelor.nonui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.Utils;

/**
 * App-wide state: the chosen community, the device location, the server URLs and small helpers
 * shared by the screens.
 */
public class Global {

	public static String appName = "MyLowerMainland";
	public static String deviceType = "Android";
	public static String device_os = "Android";
	public static String appId = "1";
	public static String mAppLogoLink = "http://images.cityguide.example/app_logo.png";
	public static String BITLY_USERNAME = "mylowermainland";
	public static String BITLY_KEY = "mylowermainland-key";
	/** Holds the AppsFlyer dev key. */
	public static String appFlyer_key = "mylowermainland-appsflyer";

	/**
	 * The device id is added by plain concatenation right after "=". It is not filled through a
	 * format placeholder.
	 */
	public static String device_register_url = "http://api.cityguide.example/v2/glacier/device/register?device_primary_id=";
	/**
	 * This suffix starts with "&", so it can only follow a URL that already has a query.
	 */
	public static String MCW_Today_Common_Attachment = "&DeviceType=Android&format=json";
	public static String community_list = "http://api.cityguide.example/v2/glacier/community/list?format=json";
	/** Device id, then city id. */
	public static String save_community = "http://api.cityguide.example/v2/glacier/community/save?device_primary_id=%s&city_id=%s";
	public static String terms_cg = "http://www.cityguide.example/terms.html";
	public static String privacy_cg = "http://www.cityguide.example/privacy.html";
	public static String terms_services = "http://www.cityguide.example/terms_services.html";

	/**
	 * Starts empty. SubmitAds and getDealsUrl append it as it stands, so before it is set they
	 * send an empty city_id=.
	 */
	public static String city_id = "";
	public static String city_name = "";
	public static String city_code = "";
	public static String image1x = "";
	public static String image2x = "";
	public static String status = "";
	public static String in_order_id = "";
	public static String cityLat = "";
	public static String cityLon = "";
	public static String cityLatOri = "";
	public static String cityLonOri = "";
	public static String cityStringNormal = "";
	public static String city_nameWithoutspace = "";
	public static String cityStringNormalWithoutspace = "";
	public static String screen_size = "";
	public static String appVersion = "1.0";

	/**
	 * Plain doubles that read 0.0 until assigned.
	 */
	public static double actual_lat, actual_lon, lati, longi;

	/**
	 * clearGlobalMapData clears these five lists together. Code that pairs entries by index across
	 * them should fill them in step.
	 */
	public static ArrayList<String> latMap = new ArrayList<String>();
	public static ArrayList<String> lonMap = new ArrayList<String>();
	public static ArrayList<String> distanceMap = new ArrayList<String>();
	public static ArrayList<String> place_nameMap = new ArrayList<String>();
	public static ArrayList<String> Mcw_Master_Id = new ArrayList<String>();
	/** Kilometres from the city centre within which the device position stands for the city. */
	public static Map<String, Integer> communityThresHold = new HashMap<String, Integer>();
	public static MsgStandard msgDetails;
	public static JSONObject globalJson;
	public static JSONArray globalJson_add;

	/** Details page colours by category (row categoryType - 1): header, who..nah sections. */
	public String[][] DetailsPageColorSchemeLeft = {
			{ "#B03A2E", "#C0473A", "#CE5B4E", "#B03A2E", "#C0473A", "#CE5B4E", "#B03A2E" },
			{ "#6C3483", "#7D3C98", "#8E44AD", "#6C3483", "#7D3C98", "#8E44AD", "#6C3483" },
			{ "#1F618D", "#2471A3", "#2980B9", "#1F618D", "#2471A3", "#2980B9", "#1F618D" },
			{ "#117A65", "#138D75", "#16A085", "#117A65", "#138D75", "#16A085", "#117A65" },
			{ "#B9770E", "#D68910", "#F39C12", "#B9770E", "#D68910", "#F39C12", "#B9770E" },
			{ "#A04000", "#BA4A00", "#D35400", "#A04000", "#BA4A00", "#D35400", "#A04000" },
			{ "#1E8449", "#229954", "#27AE60", "#1E8449", "#229954", "#27AE60", "#1E8449" },
			{ "#5B2C6F", "#633974", "#76448A", "#5B2C6F", "#633974", "#76448A", "#5B2C6F" },
			{ "#283747", "#2E4053", "#34495E", "#283747", "#2E4053", "#34495E", "#283747" },
			{ "#7B241C", "#922B21", "#A93226", "#7B241C", "#922B21", "#A93226", "#7B241C" } };
	/**
	 * Has the same ten-by-seven shape as the left table, so one row and column index fits both.
	 * Rows run 0 to 9, so categoryType must be 1 to 10; otherwise the array access throws.
	 */
	public String[][] DetailsPageColorSchemeRight = {
			{ "#F5B7B1", "#FADBD8", "#FDEDEC", "#F5B7B1", "#FADBD8", "#FDEDEC", "#F5B7B1" },
			{ "#D7BDE2", "#E8DAEF", "#F4ECF7", "#D7BDE2", "#E8DAEF", "#F4ECF7", "#D7BDE2" },
			{ "#A9CCE3", "#D4E6F1", "#EAF2F8", "#A9CCE3", "#D4E6F1", "#EAF2F8", "#A9CCE3" },
			{ "#A2D9CE", "#D0ECE7", "#E8F6F3", "#A2D9CE", "#D0ECE7", "#E8F6F3", "#A2D9CE" },
			{ "#FAD7A0", "#FDEBD0", "#FEF5E7", "#FAD7A0", "#FDEBD0", "#FEF5E7", "#FAD7A0" },
			{ "#EDBB99", "#F6DDCC", "#FBEEE6", "#EDBB99", "#F6DDCC", "#FBEEE6", "#EDBB99" },
			{ "#A9DFBF", "#D4EFDF", "#E9F7EF", "#A9DFBF", "#D4EFDF", "#E9F7EF", "#A9DFBF" },
			{ "#D2B4DE", "#E8DAEF", "#F5EEF8", "#D2B4DE", "#E8DAEF", "#F5EEF8", "#D2B4DE" },
			{ "#ABB2B9", "#D5D8DC", "#EAECEE", "#ABB2B9", "#D5D8DC", "#EAECEE", "#ABB2B9" },
			{ "#E6B0AA", "#F2D7D5", "#F9EBEA", "#E6B0AA", "#F2D7D5", "#F9EBEA", "#E6B0AA" } };
	/**
	 * Ten entries match the ten colour rows. Every entry is the same drawable, so the index must
	 * still lie in 0 to 9 but picks nothing different.
	 */
	public int[] btnTop = { R.drawable.btn_three, R.drawable.btn_three, R.drawable.btn_three, R.drawable.btn_three,
			R.drawable.btn_three, R.drawable.btn_three, R.drawable.btn_three, R.drawable.btn_three, R.drawable.btn_three,
			R.drawable.btn_three };
	public int[] btnDisabledTop = { R.drawable.btn_three_disabled, R.drawable.btn_three_disabled,
			R.drawable.btn_three_disabled, R.drawable.btn_three_disabled, R.drawable.btn_three_disabled,
			R.drawable.btn_three_disabled, R.drawable.btn_three_disabled, R.drawable.btn_three_disabled,
			R.drawable.btn_three_disabled, R.drawable.btn_three_disabled };

	/** The value of key as a string; "" when the object or the key is missing or null. */
	public static String getMyJsonString(JSONObject obj, String key) {
		// optString would return a present key holding JSON null as the text "null". This check
		// returns "" instead.
		if (obj == null || key == null || !obj.has(key) || obj.isNull(key))
			return "";
		// optString turns numbers and booleans into text, e.g. 5 gives "5".
		return obj.optString(key, "");
	}

	public static String getAdTag(Context context, String page, String section, String sub, String extra) {
		// Same as the full form with no slide or tablet suffix.
		return getAdTag(context, page, section, sub, extra, false, false);
	}

	/** Ad unit path: app, community, then the non-null parts; slides and tablets get a suffix. */
	public static String getAdTag(Context context, String page, String section, String sub, String extra,
			boolean slide, boolean tablet) {
		// join starts each part with "/". With community "Vancouver", page "Home", null section,
		// "" sub and null extra, the tag is "/MyLowerMainland/Vancouver/Home". With slide and
		// tablet set, "/slide/tablet" is added on the end.
		String tag = "/" + appName + "/" + city_nameWithoutspace + join("/", page, section, sub, extra);
		return tag + (slide ? "/slide" : "") + (tablet ? "/tablet" : "");
	}

	/** Analytics label: the non-null parts joined by "_", optionally prefixed by the community. */
	public static String getGATag(Context context, String page, String section, String sub, String extra,
			boolean slide, boolean withCity) {
		// join puts "_" before each part, and substring(1) drops the leading one. For example,
		// "Events", null, "Music" gives "_Events_Music" and then "Events_Music". When every part
		// is empty, join returns "_" and the tag becomes "".
		String tag = join("_", page, section, sub, extra).substring(1);
		// With withCity and slide set and community "Vancouver", the label is
		// "Vancouver_Events_Music_Slide".
		return (withCity ? city_nameWithoutspace + "_" : "") + tag + (slide ? "_Slide" : "");
	}

	private static String join(String sep, String... parts) {
		StringBuilder b = new StringBuilder();
		for (String p : parts)
			if (p != null && p.length() > 0)
				b.append(sep).append(p);
		// Returning the separator rather than "" gives both callers one result shape. With no
		// parts, getAdTag ends in a bare "/" and getGATag strips it to "".
		return b.length() == 0 ? sep : b.toString();
	}

	public static String getDealsUrl(Context context) {
		return "http://www.cityguide.example/deals.html?city_id=" + city_id + "&device_primary_id=" + getDeviceId(context);
	}

	public static String getDeviceId(Context context) {
		// A stored "DeviceID" in the "MCW" preferences wins. Utils.getDeviveIdeValue runs on every
		// call regardless, because Java evaluates the default argument before the lookup.
		return context.getSharedPreferences("MCW", Context.MODE_PRIVATE).getString("DeviceID", Utils.getDeviveIdeValue(context));
	}

	/** Great-circle distance in miles. */
	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine formula with 3958.75 miles as the Earth's radius. From 49,-123 to 50,-123,
		// dLat is 0.017453 rad, c is 0.017453, and the result is about 69.1 miles.
		return (float) (3958.75 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** Celsius text to whole Fahrenheit degrees; the text itself when it is no number. */
	public static String toFahrenheit(String celsius) {
		try {
			// "21.5" gives 21.5 × 9 / 5 + 32 = 70.7, rounded to "71". Null or non-numeric text
			// lands in the catch and comes back unchanged.
			return String.valueOf(Math.round(Double.parseDouble(celsius.trim()) * 9 / 5 + 32));
		} catch (Exception e) {
			return celsius;
		}
	}

	/** "MM" to the month's short name. */
	public static String GetMonth(String month) {
		String[] names = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		try {
			// "03" parses to 3, which is index 2, giving "Mar". "00", "13" and non-numeric text
			// fall into the catch and come back as given.
			return names[Integer.parseInt(month.trim()) - 1];
		} catch (Exception e) {
			return month;
		}
	}

	/**
	 * Empties all five place lists in one call. City fields and other static state stay as they
	 * are.
	 */
	public static void clearGlobalMapData() {
		latMap.clear();
		lonMap.clear();
		distanceMap.clear();
		place_nameMap.clear();
		Mcw_Master_Id.clear();
	}
}
