/*
 * Shows one news story from the online headline list inside a WebView, picking the story by the
 * "pos" argument as an index into HeadLinesPageAdapterOnline.msgList. onCreateView sets up the
 * WebView and its buttons, then getContent builds a full HTML page from the story's title, publish
 * date, author, lead image and description, and loads it with an empty base URL.
 * DivumWebViewClient lets that first page load in place. Once onPageFinished has fired, it hands
 * each further link to Utils.openNewsLink. Lifecycle and pager-visibility callbacks pause and
 * resume the WebView, and a local "forceintop" broadcast or a hide/show change scrolls it back to
 * the top.
 */
package com.evvira.dashboard.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Detaispage_Fragment_Online extends Fragment {
	WebView mWebView;
	JSONObject obj;
	Button btn_webForward, btn_webBackward;
	private HeadlinesMessage elem;
	public String image_, image_author, image_caption, snippettest;
	String  webimage_, webimage_author, webimage_caption;
	Context ctx;
	String news_url;
	ImageLoader imageLoader;
	ProgressBar loadingProgressBar;
	String bitleeurl;
	String bitly_call;
	String author = "";
	private String result;
	String HTML_FORMAT;
	Spanned html1;
	private String story_id;
	List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
	ArrayList<String> list = new ArrayList<String>();
	String adtag = "";
	String Analytics_Category_name = "";
	ProgressDialog progressDialog;
	private int pos = 0;
	/**
	 * Registered in onCreateView for the local "forceintop" action and unregistered in onDestroy;
	 * each matching broadcast scrolls the article back to the top.
	 */
	private BroadcastReceiver foreceOnTop = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Utils.logx("need to load offline from child");
			scrllToTop();
		}
	};
	
	public void onDestroy() {
		super.onDestroy();
		
		if (foreceOnTop != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(foreceOnTop);
		}
		mWebView.destroy();
	}
	
	public void onResume() {
		System.out.println("mmmdsdacd : resume");
		
		// invalidate forces a redraw, and onResume plus resumeTimers undo what onPause did; any
		// exception here, such as mWebView still being null, is ignored.
		try {
			mWebView.invalidate();
			mWebView.onResume();
			mWebView.resumeTimers();
		} catch (Exception e) {
		}
		
		super.onResume();
	}
	
	public Detaispage_Fragment_Online() {
		
	}
	
	/**
	 * Only this constructor sets ctx, which the app cache path and ProgressShow depend on; a
	 * fragment the system recreates through the no-arg constructor has ctx null.
	 */
	public Detaispage_Fragment_Online(Context context) {
		ctx = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Registration happens before the page is checked, so even when a null view is returned
		// below, the receiver stays registered until onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(foreceOnTop, new IntentFilter("forceintop"));
		
		View mainV = inflater.inflate(R.layout.news_divumwebview, container, false);
		
		final RelativeLayout bottomlay = (RelativeLayout) mainV.findViewById(R.id.bottomlay);
		// The bottom layout starts hidden and nothing in this class makes it visible again.
		bottomlay.setVisibility(View.GONE);
		
		mWebView = (WebView) mainV.findViewById(R.id.webView_web);
		btn_webBackward = (Button) mainV.findViewById(R.id.btn_webBackward);
		btn_webForward = (Button) mainV.findViewById(R.id.btn_webForward);
		
		mWebView.setWebViewClient(new DivumWebViewClient());
		
		// 1024 * 1024 * 8 = 8,388,608 bytes. The cache path is set only when ctx was passed in;
		// otherwise the app cache is enabled with no path set here.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		if (ctx != null) {
			mWebView.getSettings().setAppCachePath(ctx.getCacheDir().getAbsolutePath().toString());
		}
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		// Plugins are switched off on API level 8 (FROYO) and above, where setPluginState exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
		}
		imageLoader = ImageLoader.getInstance();
		// Requires the hosting activity's intent to carry extras; adtag is later passed to
		// Utils.openNewsLink with each clicked link.
		adtag = getActivity().getIntent().getExtras().getString("ad_tag");
		loadingProgressBar = (ProgressBar) mainV.findViewById(R.id.progressbar_title);
		loadingProgressBar.setVisibility(View.GONE);
		btn_webBackward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When there is no history to go back to, the buttons flip: forward enabled, back
				// disabled. The forward button mirrors this, so after reaching either end only the
				// opposite direction stays enabled.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					btn_webForward.setEnabled(true);
					btn_webBackward.setEnabled(false);
				}
			}
		});
		
		btn_webForward = (Button) mainV.findViewById(R.id.btn_webForward);
		btn_webForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				} else {
					btn_webForward.setEnabled(false);
					btn_webBackward.setEnabled(true);
				}
			}
		});
		
		View btn_webRefresh = mainV.findViewById(R.id.btn_webRefresh);
		btn_webRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		mWebView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("WEB VIEW CLICK");
			}
		});
		// A missing "pos" key yields 0, the first story; getArguments itself must not be null.
		pos = getArguments().getInt("pos");
		
		// When the list is null or too short, a null view is returned after the WebView was
		// already set up. For example, with 5 stories pos 4 loads the last one, while pos 5 fails
		// the size check.
		if (HeadLinesPageAdapterOnline.msgList != null && HeadLinesPageAdapterOnline.msgList.size() > pos) {
			System.out.println("ONLINE - IF");
			elem = HeadLinesPageAdapterOnline.msgList.get(pos);
			story_id = elem.getStory_id();
			
			// onCreateView runs on the main thread, and runOnUiThread runs the Runnable at once in
			// that case, so getContent completes before the view is returned.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					getContent();
					
				}
			});
		} else {
			mainV = null;
		}
		
		return mainV;
	}
	
	/**
	 * A pager calls this when the page becomes current or stops being current. mWebView is null
	 * before onCreateView, hence the checks. pauseTimers affects every WebView in the process, so
	 * the visible page must resume them.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
			if (isVisibleToUser) {
				if (mWebView != null) {
					mWebView.onResume();
					mWebView.resumeTimers();
				}
				
			} else {
				if (mWebView != null) {
					mWebView.onPause();
					mWebView.pauseTimers();
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the whole page as one string in HTML_FORMAT, which shouldOverrideUrlLoading later
	 * passes on with clicked links; requires elem to have been set in onCreateView.
	 */
	private void getContent() {
		
		mWebView.getSettings().setJavaScriptEnabled(true);

		// A null or empty author gives an empty byline; otherwise "By " is prefixed, and the whole
		// line is later shown upper-cased.
		if (elem.getAuthor() != null && !elem.getAuthor().isEmpty()) {
			author = "By " + elem.getAuthor();
		} else {
			author = "";
		}
		String mon = elem.getDatePublished();
		Utils.logLine();
		Utils.log("mon: " + mon);
		Utils.logLine();
		
		// The publish string needs at least three space-separated tokens, the first in
		// year-month-day form; tokens two and three are appended to the date line unchanged. Fewer
		// tokens, a non-numeric month or a month outside 1 to 12 throws and aborts loading. For
		// example, a month field "03" parses to 3 and months(3) gives "March".
		String[] format = mon.split(" ");
		
		String[] date_format = format[0].split("-");
		
		String date = date_format[2];
		String month = months(Integer.parseInt(date_format[1]));
		String year = date_format[0];
		
		// imageError removes the image's parent when the grandparent has class story-img and is
		// not body or html; otherwise it removes only the image. For the lead image built below,
		// the parent is the story-img div and the grandparent a plain div, so only the img goes
		// and its div stays hidden. imageOnLoad sets parent and grandparent to display as blocks.
		// The style forces images, iframes and scripts to a centred 300px width.
		HTML_FORMAT = "<HTML>"
				+ "<script language=\"javascript\" type=\"text/javascript\">"
				+ "function imageError(erImage){"
				+ "var parent = erImage.parentNode;"
				+ "var pparent = parent.parentNode;"
				+ "if(pparent.tagName != 'body' && pparent.tagName != 'BODY' && pparent.tagName != 'HTML' && pparent.className == 'story-img') {"
				+ "pparent.removeChild (parent);}" + "else{"
				+ "parent.removeChild (erImage);}" + "};"
				
				+ "function imageOnLoad(lImage){"
				+ "var width = lImage.clientWidth;" + "var parent = lImage.parentNode;"
				+ "var pparent = parent.parentNode;"
				+ "parent.style.display=\"block\";"
				+ "pparent.style.display=\"block\";" + "};"
				
				+ "</script>"
				+ "<BODY>"
				
				+ "<style>"
				
				+ "{padding:0;margin:0;}"
				
				+ "body{"
				+ "font-family: Helvetica;"
				+ "font-size:16px;"
				+ "padding:12px 10px 10px 10px;" + "margin:0px;" + "color:#2f2f2f;"
				+ "line-height:18px;" + "}"
				
				+ "ul{margin:0;padding:0;}"
				+ "iframe{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }"
				+ "script{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }"
				
				+ "li{list-style:none;}"
				
				+ "img{width:300px; display: block; margin-left: auto; margin-right: auto; text-align:center !important margin: 0px !important; max-width:300px !important;}"
				+ "br { line-height: 10px;}"
				+ "a{color:#347fc5;font-family: Arial-BoldMT;font-size:16px;text-decoration: none;}"
				+ ".credit{text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:5px;font-weight:normal !important;margin:0;padding:0;}"
				+ ".caption{text-align:left;padding:0px;margin:0px;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:5px;font-weight:normal;}"
				+ ".caption strong{font-weight:normal !important;}"
				+ ".caption b{font-weight:normal !important;}"
				+ ".story-img{text-align:center;}"
				
				+ ".buttonEdit { "
				+ "background-image: url('Readers_Offers_buynow_normal@2x.png');  "
				+ "width:142px;   "
				+ "height:31px; "
				+ "background-repeat:no-repeat;          "
				+ "border:none;      "
				+ "cursor:pointer;   "
				+ "}    "
				+

				".buttondelate {      "
				+ "background-image: url('Readers_Offers_buynow_pressed.png');    "
				+ "width:142px;       "
				+ "height:31px;      "
				+ "background-repeat:no-repeat;        "
				+ "border:none;       "
				+ "cursor:pointer;     "
				+ "}    "
				
				+ "</style>" + "  <div style='" + "font-size:20px;"
				+ "line-height: 1.12em;" + "font-family:Helvetica-Bold;"
				+ "color:#2f2f2f;"
				+ "padding-bottom:0px;" + "'>"
				
				+ elem.getTitle() + "</div> " + "<div style='" + "font-size:12px;"
				
				+ "font-family:Helvetica;" + "color:#2f2f2f;"
				+ "padding-bottom:0px;" + "'>" + date + " " + month + " " + year + " " + format[1] + " " + format[2] + "</div> " + "<div style='"
				+ "font-size:12px;" + "font-family:Helvetica-Bold;"
				+ "color:#2f2f2f;"
				+ "padding-bottom:3px;" + "'>" + author.toUpperCase() + "</div>";
		
		Utils.log("elem:" + elem);
		elem.info();
		// A null image credit or caption becomes empty so toUpperCase and the markup never get
		// null. image_ is inserted as is, so a null image gives the text src="null".
		if (elem.getImageAuthor() != null) {
			image_author = elem.getImageAuthor();
		} else {
			
			image_author = "";
		}
		if (elem.getImageCaption() != null) {
			image_caption = elem.getImageCaption();
		} else {
			image_caption = "";
		}
		image_ = elem.getImage();
		String imgTag = "<div class=\"story-img\" >"
				+ "<img src=\"" + image_
				+ "\"  ></img>"
				+ "<div style='"
				+ "text-align:right;" + "text-transform:uppercase;"
				+ "color:#565656;" + "font-size:10px;"
				+ "font-family: HelveticaNeue;"
				+ "padding-bottom:2px;"
				+ "font-weight:none;"
				
				+ "'>"
				+ image_author.toUpperCase()
				+ "</div>"
				+ "<div style='"
				+ "text-align:left;"
				+ "font-family: HelveticaNeue-Light;"
				+ "font-size:14px;"
				+ "color:#2f2f2f;" + "padding-bottom:4px;" + "'>" + image_caption
				+ "</div>" + "</div>";
		
		// Lead image block first, then the story description inserted as raw HTML.
		String Html_body = "<div>"
				+ imgTag
				+ "</div>"
				+ elem.getArticle_Description();
		
		HTML_FORMAT = HTML_FORMAT + Html_body;
		HTML_FORMAT = HTML_FORMAT
				+ "</BODY>" + "</HTML>";
		// images stay hidden until they load; broken ones are removed by imageError
		HTML_FORMAT = HTML_FORMAT.replaceAll("<img",
				"<img onerror='imageError(this)' onload='imageOnLoad(this)'");
		// Because replaceAll runs over the whole page, story-img divs and img tags inside the
		// description get the same hiding and handlers as the lead block.
		HTML_FORMAT = HTML_FORMAT
				.replaceAll(
						"<div class=\"story-img\"",
						"<div class=\"story-img\" style=\"display: none;\"");
		
		if (HTML_FORMAT.contains("allowfullscreen=")) {
			System.out.println("dsdnsdsnd yes");
		} else {
			System.out.println("dsdnsdsnd no");
		}
		
		// protocol-relative sources would not resolve against the empty base URL
		HTML_FORMAT = HTML_FORMAT.replaceAll("src=\"//www.", "src=\"http://www.");
		HTML_FORMAT = HTML_FORMAT.replaceAll("allowfullscreen=\"\"", "allowfullscreen=\"false\"");
		HTML_FORMAT = HTML_FORMAT.replaceAll("webkitallowfullscreen=\"\"", "webkitallowfullscreen=\"false\"");
		HTML_FORMAT = HTML_FORMAT.replaceAll("mozallowfullscreen=\"\"", "mozallowfullscreen=\"false\"");
		HTML_FORMAT = HTML_FORMAT.replaceAll("src=\"//", "src=\"http://");
		
		if (HTML_FORMAT.contains("allowfullscreen=\"true\"")) {
			System.out.println("dsdnsdsnd  1 yes");
		} else {
			System.out.println("dsdnsdsnd 1 no");
		}
		
		// With an empty base URL, relative references such as the button background images in the
		// style resolve against no site, and the empty history URL is what the WebView records for
		// this page.
		mWebView.loadDataWithBaseURL("", HTML_FORMAT, "text/html", "UTF-8", "");
		
		Utils.logLine();
		Utils.logLine();
		Utils.log("HTML_FORMAT:");
		Utils.log(HTML_FORMAT);
		Utils.logLine();
		Utils.logLine();
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("mmmdsdacd : attach");
	};
	
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("mmmdsdacd : destroyView");
		try {
			mWebView.destroy();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	};
	
	public void onDetach() {
		super.onDetach();
		System.out.println("mmmdsdacd : detach");
	};
	
	public void onPause() {
		super.onPause();
		System.out.println("mmmdsdacd : pause");
		try {
			
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
			mWebView.onPause();
			mWebView.pauseTimers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	public String months(int month) {
		String[] textmonth = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
		// Month numbers 1 to 12 map to names, so 1 gives "January" and 12 "December"; 0 or 13
		// throws ArrayIndexOutOfBoundsException. The name is also kept in result.
		return result = textmonth[month - 1];
	}
	
	/**
	 * Shows a dialog only when ctx was given through the constructor and keeps it for
	 * ProgressCancel. Calling ProgressCancel when none was shown throws inside and is ignored.
	 */
	public void ProgressShow(String msg) {
		try {
			if (ctx != null) {
				progressDialog = ProgressDialog.show(ctx, "", msg + "...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Scrolls immediately and again 100 ms later through a Handler bound to the calling thread's
	 * looper, which that thread must have; the delayed run checks mWebView again.
	 */
	public void scrllToTop() {
		Utils.log(">>>>>>>>>>>>>> scrllToTop");
		if (mWebView != null) {
			mWebView.scrollTo(0, 0);
		}
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mWebView != null) {
					mWebView.scrollTo(0, 0);
				}
			}
		}, 100);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs on both hiding and showing, so the page is at the top whenever it reappears.
		Utils.log(">>>>>>>>>>>>>> onHiddenChanged:" + hidden);
		scrllToTop();
		
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Set true on the first onPageFinished and never reset in this class, so link handling differs
	 * before and after the article has loaded.
	 */
	private boolean pageIsLoaded = false;
	
	private class DivumWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String urlz) {
			
			if (urlz.contains("//twitter.com")) {
				urlz = urlz.replaceAll("//twitter.com", "//mobile.twitter.com");
			}
			if (urlz.contains("//www.twitter.com")) {
				urlz = urlz.replaceAll("//www.twitter.com", "//mobile.twitter.com");
			}
			
			String urll = urlz;
			Utils.log("input url:" + urlz);
			if (urll != null && urll.startsWith("//")) {
				urll = "http:" + urlz;
			}
			Utils.log("normal url:" + urll);
			
			boolean val;
			System.out.println("mmmmtwiiwi : " + urll + " " + pageIsLoaded);
			// once the article has loaded, links are handed to Utils.openNewsLink
			if (pageIsLoaded) {
				// Returning true stops the WebView navigating itself. The link goes out with the
				// activity's "heading" extra, the page HTML, the URL, adtag and the story's target
				// id. Before the load finished, the URL is instead loaded here and the default
				// result returned.
				val = true;
				Utils.openNewsLink(getActivity(), getActivity().getIntent().getExtras().getString("heading"), HTML_FORMAT, urll, adtag, elem.getTarget_id());
			} else {
				view.loadUrl(urll);
				val = super.shouldOverrideUrlLoading(view, urll);
			}
			return val;
		}
		
		public void onPageFinished(WebView view, String url) {
			pageIsLoaded = true;
			super.onPageFinished(view, url);
			
		}
		
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			
			super.onProgressChanged(view, progress);
			
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Returning true marks every console message as handled. A message equal to "EVENT --
			// Finish", ignoring case, gets its own log line instead of source and line details.
			if (cm.message().equalsIgnoreCase("EVENT -- Finish")) {
				Utils.log("---> Finishing . . .");
			} else {
				Utils.log(" **Console [" + cm.sourceId() + "] (" + cm.lineNumber() + ") [" + cm.message() + "]");
			}
			super.onConsoleMessage(cm);
			return true;
		}
		
		@Override
		public View getVideoLoadingProgressView() {
			Utils.log(" -------------> Loading Progress . . . ");
			// A new progress bar is created on each call and shown while a video is loading.
			return new ProgressBar(getActivity());
		}
		
		@Override
		public void onShowCustomView(View v, WebChromeClient.CustomViewCallback callback) {
			
			super.onShowCustomView(v, callback);
		}
		
		@Override
		public void onHideCustomView() {
			
			super.onHideCustomView();
		}
	}
	
}
