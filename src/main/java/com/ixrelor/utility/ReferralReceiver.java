/*
 * An install referrer broadcast replaces all stored parameters with those of its query string,
 * split on "&" and "=", with keys and values URL-decoded.
 */
package com.ixrelor.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the Play Store's install referrer (com.android.vending.INSTALL_REFERRER) and keeps its
 * query parameters, URL-decoded, in preferences; retrieveReferralParams reads them back.
 */
public class ReferralReceiver extends BroadcastReceiver {

	private static final String ACTION = "com.android.vending.INSTALL_REFERRER";
	private static final String PREFS = "referral_params";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a null intent are ignored and leave stored parameters untouched.
		if (intent == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null || referrer.length() == 0) {
			return;
		}
		// A referrer sent encoded as a whole ("utm_source%3Dx%26...") is decoded once first.
		if (referrer.indexOf('=') < 0) {
			referrer = decode(referrer);
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// Clearing first means the store holds only the most recent referrer's parameters.
		editor.clear();
		for (String pair : referrer.split("&")) {
			int eq = pair.indexOf('=');
			// Skips parts with no "=" or with an empty key, such as "flag" or "=x".
			if (eq <= 0) {
				continue;
			}
			// For example, "utm_source=a%20b" stores key utm_source with value "a b"; if a key
			// repeats, the later value wins.
			editor.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		editor.commit();
	}

	public static Map<String, String> retrieveReferralParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Only String entries are returned, which covers everything onReceive writes.
			if (entry.getValue() instanceof String) {
				params.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return params;
	}

	private static String decode(String s) {
		try {
			// If the input cannot be decoded, such as a malformed "%" escape, it is returned as
			// given.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

}
