/*
 * Sends one ad-tracking request off the UI thread. Each constructor builds the full GET URL from
 * its arguments, encoding each with Uri.encode, and appends the shared Global.city_id.
 * doInBackground then hands that URL to BaseParser. The reply is fetched and parsed but thrown
 * away, so a failed request leaves only BaseParser's log line. Callers construct the task and then
 * execute it.
 */
package com.evvira.dashboard;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;

/**
 * Reports one action on a listing (imp, click, map, review, call, driving_direction, photo,
 * website) to the ad server.
 */
public class SubmitAds extends AsyncTask<Void, Void, Void> {

	private final String url;
	private final Activity activity;

	/** A sponsored listing of the search results. */
	public SubmitAds(String ad_source, String listing_id, String deviceId, String reference_id, String impression_id,
			String phone, String action, String keyword, String adType, String ppe, Activity activity) {
		this.activity = activity;
		// Global.city_id is read once, here, and appended as it stands. A task built before the
		// community changes still reports the old id.
		this.url = "http://api.cityguide.example/v2/glacier/ads/track?action=" + Uri.encode(action) + "&ad_source="
				+ Uri.encode(ad_source) + "&listing_id=" + Uri.encode(listing_id) + "&device_primary_id="
				+ Uri.encode(deviceId) + "&reference_id=" + Uri.encode(reference_id) + "&impression_id="
				+ Uri.encode(impression_id) + "&phone=" + Uri.encode(phone) + "&keyword=" + Uri.encode(keyword)
				+ "&ad_type=" + Uri.encode(adType) + "&ppe=" + Uri.encode(ppe) + "&city_id=" + Global.city_id;
	}

	/** A venue of the city guide. */
	public SubmitAds(String mcwMasterId, String appId, String deviceId, String action, Activity activity, String adType) {
		this.activity = activity;
		this.url = "http://api.cityguide.example/v2/glacier/ads/track?action=" + Uri.encode(action) + "&mcw_master_id="
				+ Uri.encode(mcwMasterId) + "&app_id=" + Uri.encode(appId) + "&device_primary_id=" + Uri.encode(deviceId)
				+ "&ad_type=" + Uri.encode(adType) + "&city_id=" + Global.city_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The parsed object, which is null on failure, is dropped. Only the request itself
		// matters.
		new BaseParser(url, activity).getJsonObject();
		return null;
	}
}
