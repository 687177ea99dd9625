/*
 * Helpers the screens reach through one lazily created shared instance: banner ads in a container,
 * the header font, and a share dialog. loadAds either reuses the caller's ad view or builds a
 * banner-size one for the ad unit, replaces the container's content with it and requests an ad.
 * The two-container form does the same for a second container with a new view. The share dialog
 * sends to the chosen channel.
 */
package com.evvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.utility.FontManager;

/** Shared helpers of the screens: banner ads, the header font and sharing. */
public class UsatUtils {

	private static UsatUtils instance;

	public static synchronized UsatUtils getInstance() {
		if (instance == null)
			instance = new UsatUtils();
		return instance;
	}

	/** Shows a banner for adUnit in the container, in the given ad view or a new one. */
	public void loadAds(Activity activity, RelativeLayout container, String adUnit, PublisherAdView adView) {
		// A layout without this container yields null from findViewById, and that screen simply
		// gets no ad.
		if (container == null)
			return;
		// A caller-supplied view is used as it is; the ad unit and size are set only on views made
		// here.
		if (adView == null) {
			adView = new PublisherAdView(activity);
			adView.setAdUnitId(adUnit);
			adView.setAdSizes(AdSize.BANNER);
		}
		// Clearing the container first means repeated calls leave a single banner instead of a
		// stack.
		container.removeAllViews();
		container.addView(adView);
		adView.loadAd(new PublisherAdRequest.Builder().build());
	}

	public void loadAds(Activity activity, RelativeLayout container, RelativeLayout second, String adUnit,
			PublisherAdView adView) {
		loadAds(activity, container, adUnit, adView);
		// The second container always gets a new view, because one view can have only one parent.
		loadAds(activity, second, adUnit, null);
	}

	public void setHeaderFont(Activity activity, TextView header) {
		header.setTypeface(FontManager.getinstance().getParkBlackFont(activity));
	}

	public void showSocialSharingDiaog(final Activity activity, final String title, final String desc,
			final String imageUrl, final String shareUrl, final String lat, final String lon) {
		final String[] items = { "Facebook", "Twitter", "Email", "SMS" };
		new AlertDialog.Builder(activity).setTitle("Share").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// This combined text is used only by the email and SMS choices.
				String text = title + "\n" + desc + "\n" + shareUrl;
				// item is the index into items: 0, 1 and 2 pick the first three channels, and any
				// other value falls to SMS.
				if (item == 0) {
					publishFb(activity, title, desc, imageUrl, shareUrl);
				} else if (item == 1) {
					publishTwitter(title, shareUrl, activity);
				} else if (item == 2) {
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("message/rfc822");
					email.putExtra(Intent.EXTRA_SUBJECT, title);
					email.putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(Intent.createChooser(email, "Email"));
				} else {
					// "sms:" with no recipient opens messaging with only the body filled in.
					Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
					sms.putExtra("sms_body", text);
					activity.startActivity(sms);
				}
			}
		}).show();
	}

	/** Hands the post to the Facebook app through a share intent. */
	public void publishFb(Activity activity, String title, String desc, String imageUrl, String link) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// setPackage limits the intent to that one app; if the app is absent, startActivity throws
		// ActivityNotFoundException. Only the title (as subject) and the link (as text) are sent.
		share.setPackage("com.facebook.katana");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, link);
		activity.startActivity(share);
	}

	public void publishTwitter(String text, String link, Activity activity) {
		// Uri.encode escapes spaces and characters such as & so the text and link cannot break the
		// query.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
				+ Uri.encode(text) + "&url=" + Uri.encode(link))));
	}
}
