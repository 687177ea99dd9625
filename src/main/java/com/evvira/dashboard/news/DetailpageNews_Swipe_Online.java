/*
 * Shows news articles from the shared headline list in a swipeable pager, with a banner ad and a
 * share menu. The pager opens at the position passed in the launching intent. onCreate reads the
 * extras, wires the back and share buttons, builds the pager adapter and calls showAds. Each
 * settled swipe calls showAds again, so the ad request targets the article now on screen. Tapping
 * share copies the current article's fields from HeadLinesPageAdapterOnline.msgList into fields
 * that the dialog's Facebook, Twitter, email and SMS branches read, and forGoogleAnalytics sends
 * events to two trackers, choosing screen names by the category string.
 */
package com.evvira.dashboard.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;

import org.json.JSONObject;

public class DetailpageNews_Swipe_Online extends FragmentActivity {
	private ViewPager viewPager;
	private Button btn_topwebGo;
	private String tittle, bitleeurl;
	/**
	 * Index into msgList of the article to open first, read from the "position" extra; it sets the
	 * pager's starting page and is the index forGoogleAnalytics reads the title from.
	 */
	private int which_position;
	private TextView txt_tittle;
	private String adtag;
	private Typeface ttf;
	private ProgressDialog progressDialog;
	private boolean adOk = false;
	/**
	 * Share data is copied from the current article on each share-button tap, and the dialog
	 * branches read these fields rather than the list; the Twitter branch appends to
	 * twittermessage in place.
	 */
	private String shortUrl = "", twittermessage = "";
	JSONObject obj;
	private String author, snippet = "";
	private String image, image_caption;
	private String link;
	private String twitterPostStatus = "";
	private String Article_Name = "", Analytics_Category_name = "";
	/**
	 * Shows twitterPostStatus as a long toast; any exception is printed, not rethrown, so a toast
	 * failure cannot crash whoever runs it.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			try {
				Toast.makeText(getBaseContext(), twitterPostStatus,
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Current banner; showAds replaces it on each call, and onPause, onResume and onDestroy
	 * forward to whichever instance is current, skipping when none exists yet.
	 */
	private PublisherAdView adView;
	private String AD_UNIT_STANDARD_BANNER_NYDN;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

	/**
	 * Sends the same screen view and event to both trackers from MainApp, using label as the
	 * screen name and as the event label.
	 */
	private void newAnalyticsLog(String category, String action, String label) {
		System.out.println("mmmmAPP LOGS : " + category + " ; " + action
				+ " ; " + label);
		// Get tracker.
		Tracker t = ((MainApp) getApplication())
				.getTracker(MainApp.TrackerName.APP_TRACKER);
		t.setScreenName(label);
		t.send(new HitBuilders.AppViewBuilder().build());
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).build());

		Tracker t_mcw = ((MainApp) getApplication())
				.getTracker(MainApp.TrackerName.APP_TRACKER_MCW);
		t_mcw.setScreenName(label);
		t_mcw.send(new HitBuilders.AppViewBuilder().build());
		// Build and send an Event.
		t_mcw.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).build());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailspage_flipper);
		Log.e("==DetailPa page swipe==", "==detail");
		// getExtras() is null when the intent carries no extras, so the launching intent must
		// supply "position" or this line throws.
		which_position = getIntent().getExtras().getInt("position");
		// The category is taken from the headline adapter's static field only when online; offline
		// it stays the empty string.
		if (Utils.testNetwork(this)) {
			Analytics_Category_name = HeadLinesPageAdapterOnline.Analytics_Category_name;
		}
		tittle = getIntent().getStringExtra("heading");
		// Online, the first article view is logged; offline, the ad container is hidden because no
		// ad can load.
		if (Utils.testNetwork(this)) {
			forGoogleAnalytics(null,"","");
		} else {
			RelativeLayout adcontainer1 = (RelativeLayout) findViewById(R.id.adcontainer1);
			adcontainer1.setVisibility(View.GONE);
		}
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ttf = FontManager.getinstance().getParkBlackFont(this);
		btn_topwebGo = (Button) findViewById(R.id.btn_topwebGo);
		// The share listener is attached only if the network is up at creation, otherwise the
		// button is hidden; the click re-checks the network because connectivity may have changed
		// since.
		if (Utils.testNetwork(this)) {
			btn_topwebGo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (Utils.testNetwork(DetailpageNews_Swipe_Online.this)) {
						// Every field is read at viewPager.getCurrentItem(), so sharing follows
						// swipes rather than the page the activity opened on.
						shortUrl = HeadLinesPageAdapterOnline.msgList
								.get(viewPager.getCurrentItem()).getShortUrl();
						twittermessage = HeadLinesPageAdapterOnline.msgList
								.get(viewPager.getCurrentItem()).getTitle();
						author = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getAuthor();
						snippet = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getSnippet();
						image = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getImage();
						image_caption = HeadLinesPageAdapterOnline.msgList
								.get(viewPager.getCurrentItem())
								.getImageCaption();
						link = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getUrl();
						bitleeurl = HeadLinesPageAdapterOnline.msgList.get(
								viewPager.getCurrentItem()).getBitleeUrl();
						try {
							// The click handler switches on the item index, so this order fixes
							// the mapping: 0 Facebook, 1 Twitter, 2 Email, 3 SMS.
							final String[] items = new String[] { "Facebook",
									"Twitter", "Email", "SMS" };
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									DetailpageNews_Swipe_Online.this,
									android.R.layout.select_dialog_item, items);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									DetailpageNews_Swipe_Online.this);
							builder.setTitle("");
							builder.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											if (item == 0) {
												forGoogleAnalytics("Share_Facebook",shortUrl, author);
												Bundle params = new Bundle();
												if (image != null
														&& image.length() > 0)
													params.putString("picture",
															image);
												else {
													params.putString("picture",
															"");
												}
												// A null full URL falls back to the short URL.
												if (link != null)
													params.putString("link",
															link);
												else
													params.putString("link",
															shortUrl);

												if (image_caption != null)
													params.putString("caption",
															"My Lower Mainland"
																	+ "\n"
																	+ image_caption);
												else
													params.putString("caption",
															"My Lower Mainland"
																	+ "\n");

												params.putString("name",
														twittermessage);
												params.putString("description",
														twittermessage);

												// fall back to the app logo when the article has no image
												if (image == null
														|| image.length() == 0) {
													image = "http://images.citynews-app.example/glacier/2x/app_LogoFrame@2x.png";

												}
												// Title and snippet come straight from the list,
												// while image may have just been replaced by the
												// logo address above.
												UsatUtils.getInstance()
														.publishFb(
																DetailpageNews_Swipe_Online.this,
																HeadLinesPageAdapterOnline.msgList
																		.get(viewPager
																				.getCurrentItem())
																		.getTitle(),
																HeadLinesPageAdapterOnline.msgList
																		.get(viewPager
																				.getCurrentItem())
																		.getSnippet(),
																image, link);

											} else if (item == 1) {
												Log.e("==", twittermessage
														+ "==>" + link);
												// Html.fromHtml strips the anchor markup, so only
												// the handle text is concatenated; because
												// twittermessage is reloaded on every share tap, the
												// suffix does not pile up across shares.
												twittermessage = twittermessage
														+ " via "
														+ Html.fromHtml("<a href=\"https://twitter.com/CityNewsApp\"  rel=\"nofollow\">@CityNewsApp</a>")
														+ " App";
												forGoogleAnalytics("Share_Twitter",shortUrl, author);
												UsatUtils
														.getInstance()
														.publishTwitter(
																twittermessage
																		+ " "
																		+ bitleeurl,
																"",
																DetailpageNews_Swipe_Online.this);

											} else if (item == 2) {
												forGoogleAnalytics("Share_Email",shortUrl, author);
												// The body is built as HTML and converted to a
												// Spanned for EXTRA_TEXT; the "BY" line is added
												// only when author is non-empty.
												StringBuffer st = new StringBuffer();
												st.append(" I thought you might be interested in this article from the awesome App, My Lower Mainland." +
														"My Lower Mainland App is available to download for Apple and Android phones.<br><br>");
												st.append("http://www.citynews-app.example" + "<br>");
												st.append("-----<br>");
												st.append("<h4>");
												st.append(twittermessage);
												st.append("</h4>");
												if (author != null
														&& author.length() > 0) {
													st.append("<h8>");
													st.append("BY " + author);
													st.append("</h8><br>");
												}
												try {
													st.append(snippet
															+ "<br><br>");
												} catch (Exception e) {
													e.printStackTrace();
												}
												st.append(link + " <br>");
												st.append("-----<br>");
												st.append("Sent from My Lower Mainland Android app");
												Intent i = new Intent(
														Intent.ACTION_SEND);
												i.setType("text/html");
												i.putExtra(
														Intent.EXTRA_SUBJECT,
														"From My Lower Mainland: "
																+ twittermessage);
												i.putExtra(Intent.EXTRA_TEXT,
														Html.fromHtml(st
																.toString()));
												// With no app able to take ACTION_SEND,
												// ActivityNotFoundException is caught and a toast
												// shown instead of crashing.
												try {
													startActivity(Intent
															.createChooser(i,
																	"Send email..."));
												} catch (ActivityNotFoundException ex) {
													Toast.makeText(
															DetailpageNews_Swipe_Online.this,
															"Please set up an email account and try again",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else if (item == 3) {
												forGoogleAnalytics("Share_Sms",shortUrl, author);
												// Title and link are assembled with the app name
												// from Global as the footer.
												StringBuffer st = new StringBuffer();
												st.append(twittermessage
														+ " <br>");
												st.append(link + " <br>");
												st.append("----- Sent from "
														+ Global.appName
														+ " Android app");
												Intent i = new Intent(
														Intent.ACTION_SEND);
												i.setType("text/html");
												i.putExtra(
														Intent.EXTRA_SUBJECT,
														"Lower Mainland");
												i.putExtra(Intent.EXTRA_TEXT,
														Html.fromHtml(st
																.toString()));
												try {
													// An sms: URI with the sms_body extra opens a
													// messaging app with the text prefilled; the HTML is
													// flattened to plain text first since SMS carries no
													// markup.
													Intent smsIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("sms:"));
													smsIntent
															.putExtra(
																	"sms_body",
																	Html.fromHtml(
																			st.toString())
																			.toString());
													startActivity(smsIntent);
												} catch (ActivityNotFoundException ex) {

													Toast.makeText(
															DetailpageNews_Swipe_Online.this,
															"Please set up an email account and try again",
															Toast.LENGTH_SHORT)
															.show();
												}
											}

											// Runs after every branch, so the menu closes
											// whichever item was picked.
											dialog.cancel();
										}
									});
							AlertDialog dialog = builder.create();
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(DetailpageNews_Swipe_Online.this,
								"Connet to the internet to share this content.", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
		} else {
			btn_topwebGo.setVisibility(View.GONE);
		}

		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		txt_tittle.setTypeface(ttf);
		// The title is set only when longer than one character; otherwise the layout's default
		// text stays.
		if (tittle != null && tittle.length() > 1) {
			txt_tittle.setText(tittle);
		}
		// A null or empty ad tag makes showAds hide the ad container instead of requesting an ad.
		adtag = getIntent().getExtras().getString("ad_tag");
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		Utils.log("partucular positon" + which_position);
		// The adapter snapshots msgList now, so its page count matches the list at this moment.
		viewPager
				.setAdapter(new Detailspage_SwipeAdapter_Online(
						getSupportFragmentManager(), adOk,
						getBaseContext()));
		viewPager.setCurrentItem(which_position);
		// Up to four pages on each side stay alive, so short swipes back and forth do not rebuild
		// fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// replaces the listener above; reloads the ad once scrolling settles
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// The ad reloads once per finished swipe,
				// not on every scroll frame, and targets the article now showing.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					showAds();
				}
			}
		});
		// The initial ad for the starting page; the scroll listener fires only after a swipe
		// finishes.
		showAds();
	}

	/**
	 * Rebuilds the banner from scratch on each call: the container stays hidden until onAdLoaded
	 * makes it visible, so a failed request leaves it hidden rather than showing a stale ad.
	 */
	private void showAds() {
		if (adtag != null && adtag.length() > 0) {
			Utils.log("try to show ad: " + adtag);
			AD_UNIT_STANDARD_BANNER_NYDN = adtag;
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
			System.out.println("GALCIER AD_TAGS "
					+ AD_UNIT_STANDARD_BANNER_NYDN);
			// The old view is destroyed here. The removeAllViews call below detaches it from the
			// layout.
			if (adView != null) {
				adView.destroy();
			}
			layout.setVisibility(View.GONE);
			adView = new PublisherAdView(this);
			adView.setAdSizes(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_STANDARD_BANNER_NYDN);
			adView.setAdListener(new AdListener() {
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					System.out.println("GALCIER AD_TAGS : failed " + errorCode
							+ " " + AD_UNIT_STANDARD_BANNER_NYDN);

				}

				public void onAdLoaded() {
					super.onAdLoaded();
					System.out.println("GALCIER AD_TAGS : success  "
							+ AD_UNIT_STANDARD_BANNER_NYDN);
					layout.setVisibility(View.VISIBLE);
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					// Logs a screen tag built from the activity title when a tap on the ad leaves
					// the app.
					gaScreenTaging("Ad_" + tittle + "_DetailPage" + "_" + "DN");
				}
			});

			layout.removeAllViews();
			layout.addView(adView);

			// Double.parseDouble throws if Global.cityLat or Global.cityLon is null or not
			// numeric, and nothing here catches it, so both must hold valid numbers before showAds
			// runs.
			Location loc = new Location("");
			loc.setLatitude(Double.parseDouble(Global.cityLat));
			loc.setLongitude(Double.parseDouble(Global.cityLon));
			loc.setAccuracy(100f);

			// The request is sent only when the pager exists and the list is non-empty; it is
			// targeted by the current article's target id.
			if (viewPager != null && HeadLinesPageAdapterOnline.msgList != null
					&& HeadLinesPageAdapterOnline.msgList.size() > 0) {
				adView.loadAd(Utils.createRequest(HeadLinesPageAdapterOnline.msgList
						.get(viewPager.getCurrentItem()).getTarget_id()));
			}
			Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + ","
					+ Global.cityLon);
		} else {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontainer);
			layout.setVisibility(View.GONE);
			Utils.log("No ad to show");
		}
	}

	/**
	 * ViewPager clamps the index to the valid range, so calling this on the last page leaves the
	 * pager where it is.
	 */
	public void nextView() {
		try {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		} catch (Exception e) {
		}
	}

	/**
	 * On the first page the requested index is -1, which ViewPager clamps to 0.
	 */
	public void prevView() {
		try {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} catch (Exception e) {
		}
	}

	/**
	 * Created lazily on first progressShow and reused afterwards, so progressCancel always
	 * dismisses the same dialog.
	 */
	private ProgressDialog pDialog = null;

	@SuppressWarnings("deprecation")
	public void progressShow(String message) {
		try {

			if (pDialog == null)
				pDialog = new ProgressDialog(this);
			pDialog.setMessage(message + "...");
			pDialog.setCancelable(true);
			pDialog.show();
		} catch (Exception e) {

		}
	}

	public void progressCancel() {
		try {
			if (pDialog != null)
				pDialog.dismiss();

		} catch (Exception e) {

		}
	}

	/**
	 * The page string becomes both the event label and the screen name in newAnalyticsLog.
	 */
	public void gaTrack(String analytics_event_Page, String category,
			String action, String label) {

		newAnalyticsLog(category, action, analytics_event_Page);
	}
	public void gaScreenTaging(String analytics_screen) {
		
		newAnalyticsLog("event_log", "log", analytics_screen);
	
	}
	/**
	 * Each call creates a new dialog in progressDialog, and ProgressCancel dismisses only the
	 * latest one.
	 */
	public void ProgressShow(String message) {
		try {
			progressDialog = ProgressDialog.show(this, "", message + "...");
		} catch (Exception e) {

		}
	}

	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {

		}
	}

	class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		public void onPageSelected(int position) {
			viewPager.getCurrentItem();
			forGoogleAnalytics(null,"","");
		}
	}
	
	/**
	 * Matches Analytics_Category_name case-insensitively against six category strings and sends a
	 * screen tag plus a tagged event for the match; any other category sends nothing. tagName is
	 * null for plain views and names the share target for shares, where category and action carry
	 * the short URL and author. Any exception, for example an empty list or an out-of-range index,
	 * is logged and swallowed, so analytics cannot interrupt the page.
	 */
	private void forGoogleAnalytics(String tagName,String category,String action){
		try{
		Article_Name = HeadLinesPageAdapterOnline.msgList.get(which_position)
				.getTitle();
		Utils.log("DETAILS PAGE--------->:" + Article_Name
				+ Analytics_Category_name);
		if(Analytics_Category_name.equalsIgnoreCase("News")){
			gaScreenTaging("Dashboard_News_Article_Page");
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "News", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		else if(Analytics_Category_name.equalsIgnoreCase("Lower Mainland News")){
			gaScreenTaging("Dashboard_LowerMainlandNews_Article_Page");
			// This category maps to the "All" section rather than a section of its own name.
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "All", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		else if(Analytics_Category_name.equalsIgnoreCase("Sports")){
			gaScreenTaging("Dashboard_Sports_Page");
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "Sports", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		else if(Analytics_Category_name.equalsIgnoreCase("Opinion")){
			gaScreenTaging("Dashboard_Opinion_Page");
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "Opinion", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		else if(Analytics_Category_name.equalsIgnoreCase("Entertainment")){
			gaScreenTaging("Dashboard_Entertainment_Page");
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "Entertainment", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		else if(Analytics_Category_name.equalsIgnoreCase("Living")){
			gaScreenTaging("Dashboard_Living_Page");
			gaTrack(Global.getGATag(DetailpageNews_Swipe_Online.this, "Living", "Article", "Article", tagName,
					false, false),category, action,"");
		}
		}catch(Exception e){
			Log.e("=Error=","=>"+e);
		}
	}
}
