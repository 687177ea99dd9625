/*
 * Opens one address in an embedded web view. The "TITLE" extra names both the header and the
 * analytics screen. The "LINK" extra is the address loaded, with built-in zoom controls on. The
 * back button finishes the screen.
 */
package com.evvira;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;

/**
 * Shows one transit map, an image or a PDF link ("LINK"), in a web view under its name ("TITLE").
 */
public class trnsit_map_webView extends DivumActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transit_map_webview);
		Bundle b = getIntent().getExtras();
		// The screen name is "TransitMaps_" plus the title, e.g. "TransitMaps_Downtown". A missing
		// title gives "TransitMaps_null".
		gaScreenTaging("TransitMaps_" + b.getString("TITLE"));
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		txtTitle.setText(b.getString("TITLE"));
		((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(b.getString("LINK"));
	}
}
