/*
 * Shows a web page in an embedded WebView with JavaScript enabled, under a title taken from the
 * "heading" extra, and the back button finishes the screen. onCreate sets the layout before
 * initList, and setupView then reads the extras, loads "url" and tags the screen for analytics
 * with the same heading. A banner is requested only when "ad_type" is present.
 */
package com.evvira;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;

/** Shows a web page ("url") under a title bar ("heading"), with a banner for "ad_type" when given. */
public class DivumWebView extends DivumActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divum_webview);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.txt_head)).setText(extras.getString("heading"));
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links the user follows inside this view rather than passing
		// them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
		String adType = extras.getString("ad_type");
		if (adType != null)
			UsatUtils.getInstance().loadAds(this, (RelativeLayout) findViewById(R.id.ads), adType, null);
		gaScreenTaging(Global.getGATag(this, "WebView", extras.getString("heading"), null, null, false, false));
	}
}
