/*
 * Shows an article link in an in-app WebView with a progress bar, an optional ad area and an
 * Open/Share menu, reading the "url" and "adtag" extras from the launching intent. onCreate sends
 * mailto: and tel: links to outside apps and closes. It loads http/https links with DOM storage
 * on, and hides the ad layout when no adtag is given. The inner client shares init_time and
 * firstLoad with the activity: page starts reset the clock, and the first finished page ends free
 * navigation. After that, a link soon after a page start loads in place, while a later one reopens
 * in a new screen and closes this one.
 */
package com.evvira.dashboard.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Utils;

import java.util.Calendar;

public class ArticleWebView extends Activity {
	private String url = "";
	/**
	 * Here the adtag is only checked for null; the new-screen path reads "adtag" again straight
	 * from the intent.
	 */
	private String adtag = "";
	private long init_time = 0;
	private boolean firstLoad = true;
	private WebView mWebView;
	private ProgressBar loadingProgressBar;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details_web_extra);
		RelativeLayout top = (RelativeLayout) this
				.findViewById(com.facebook.android.R.id.top);
		top.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Bundle bundle = getIntent().getExtras();
		this.url = bundle.getString("url");
		if (this.url == null) {
			Toast.makeText(ArticleWebView.this, "Page not found...",
					Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			System.out.println("url" + this.url);
			try {

				this.adtag = bundle.getString("adtag");
				// A present adtag keeps the ad layout and logs the city coordinates held in
				// Global; a missing one hides the ad area.
				if (adtag != null) {
					this.adtag = bundle.getString("adtag");
					Utils.log("show ads:" + this.adtag);
					Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + ","
							+ Global.cityLon);

				} else {
					Utils.log("no ads to show");
					(findViewById(R.id.adlayout)).setVisibility(View.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			this.mWebView = (WebView) findViewById(R.id.webView_web);
			this.mWebView.getSettings().setJavaScriptEnabled(true);
			this.mWebView
					.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
			this.mWebView.setWebViewClient(new DivumWebViewClient());
			// Dispatch by scheme: mailto: goes to a mail app and tel: to the dialer, each closing
			// this screen. In the final branch only http and https are loaded, and other schemes
			// leave the view empty.
			if (this.url.startsWith("mailto:")) {
				System.out.println("MAIL TO--------");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(this.url));
				ArticleWebView.this.startActivity(intent);
				ArticleWebView.this.finish();
			} else if (this.url.startsWith("tel:")) {
				System.out.println("TEL TO--------");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse(this.url));
				ArticleWebView.this.startActivity(intent);
				ArticleWebView.this.finish();
			} else {
				System.out.println("ALL URL234--------");
				if (this.url.startsWith("http:")
						|| this.url.startsWith("https:")) {
					// DOM storage is enabled for every http/https link here, and both inner
					// branches load the same url.
					this.mWebView.getSettings().setDomStorageEnabled(true);
					if (this.url.contains("https://")) {
						System.out.println("xxxxxxxx");
						this.mWebView.loadUrl(this.url);
					} else {
						this.mWebView.loadUrl(this.url);

					}
				}
			}
			// screen scaling setting

			this.mWebView.getSettings().setLoadWithOverviewMode(true);
			// A wide viewport with overview mode fits the page width to the screen at first, and
			// built-in zoom lets the user zoom in.
			this.mWebView.getSettings().setUseWideViewPort(true);
			this.mWebView.getSettings().setBuiltInZoomControls(true);
			this.mWebView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_title);
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					loadingProgressBar.setProgress(newProgress);
					// The bar hides only at exactly 100 and shows again for any lower value.
					if (newProgress == 100) {
						loadingProgressBar.setVisibility(View.GONE);
					} else {
						loadingProgressBar.setVisibility(View.VISIBLE);
					}
				}
			});

			((Button) findViewById(R.id.btn_webGo))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Index 0 in the dialog opens the url in an outside browser, and any
							// other index shares it.
							final String[] items = { "Open link", "Share link" };

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ArticleWebView.this,
									android.R.layout.select_dialog_item, items);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ArticleWebView.this);

							builder.setTitle("");
							builder.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) // This is the part
															// that responds to
															// your touch
										{
											if (item == 0) {

												Intent browserIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(url));
												startActivity(browserIntent);
											} else {

												// The url is both link target and link text;
												// Html.fromHtml turns the markup into styled text
												// for the share body.
												String message = "I thought you might be interested in this link: <a href=\""
														+ url
														+ "\">"
														+ url
														+ "</a><br><br>Lower Mainland Mobile is available for Apple and Android phones.";

												Intent emailIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												emailIntent.setType("text/html");
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																"Shared from Lower Mainland Mobile");
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_TEXT,
																Html.fromHtml(message
																		.toString()));
												startActivity(Intent
														.createChooser(
																emailIntent,
																"Share Via"));

											}
											// The list is closed after either action.
											dialog.cancel();
										}
									});

							AlertDialog dialog = builder.create();
							dialog.show(); // Display the list.
						}
					});
		}
	}

	/**
	 * Separates in-page redirects from user taps by timing, writing the outer init_time and
	 * firstLoad fields.
	 */
	private class DivumWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start resets the clock used by shouldOverrideUrlLoading.
			init_time = Calendar.getInstance().getTimeInMillis();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String newUrl) {
			System.out.println("mddmmdmsd :" + " " + newUrl + " ; "
					+ firstLoad);
			Utils.logLine();

			// Until the first page finishes, every link loads in this view and restarts the clock.
			if (firstLoad) {
				init_time = Calendar.getInstance().getTimeInMillis();
				view.loadUrl(newUrl);
				Utils.log("load page first time");

			} else {
				long now_time = Calendar.getInstance().getTimeInMillis();
				long how_long = now_time - init_time;
				Utils.log("how_long:" + how_long);

				// A gap under one second after a page start is taken as a redirect and loads in
				// this same view. For example, a start at 5000 ms and a link at 5600 ms give 600,
				// so the link stays here. At 8000 ms the gap is 3000, so the link opens through
				// Utils.openNewsLink with this intent's heading, adtag and target_id, and this
				// screen closes. A gap of 0 or less also takes the new-screen path.
				if (how_long > 0 && how_long < 1000) {
					view.loadUrl(newUrl);
					super.shouldOverrideUrlLoading(view, newUrl);
				} else {
					Utils.log("open on new window");
					Utils.openNewsLink(ArticleWebView.this,
							getIntent().getExtras().getString("heading"), " ",
							newUrl, getIntent().getExtras().getString(
									"adtag"), getIntent().getExtras()
									.getString("target_id"));
					ArticleWebView.this.finish();
				}
			}

			Utils.logLine();
			// Returning true stops the WebView loading on its own; only the explicit loadUrl calls
			// load anything.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After the first finished page, every link goes through the timing check.
			firstLoad = false;
			super.onPageFinished(view, url);
		}

	}

	public void onPause() {
		super.onPause();

		try {
			// WebView.onPause is called through reflection; a failure is printed, not thrown.
			Class.forName("android.webkit.WebView").getMethod("onPause")
					.invoke(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();

		// the web view is never set up when the activity closes early for a missing url
		if (mWebView != null) {
			// Loading an empty page replaces the view's content when the screen is destroyed.
			mWebView.loadData("", "text/html", "utf-8");
		}
	}
}
