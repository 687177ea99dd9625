/*
 * Shows a news article inside a WebView, built as local HTML from a related-content JSON feed,
 * with an optional banner ad and a share menu. onCreate reads url, heading and adtag from the
 * launching intent and sets up the ad and the WebView. Only when the network test passes does it
 * start GetDetailsTask, whose parserMyJson fills resultList, list, snippettest, twittermessage,
 * bitly_url and the image fields that onPostExecute turns into HTML_FORMAT. The share button runs
 * GetBitley_Task, which shortens bitly_url into link and then offers Facebook, Twitter, email and
 * SMS, so sharing depends on fields the details task wrote earlier. Any link tapped in the
 * rendered page is passed to Utils.openNewsLink and this screen closes.
 */
package com.evvira.dashboard.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Utils;
import com.evvira.UsatUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks forward pause, resume and destroy to the ad view, when one was created, and
 * to the WebView. The two AsyncTasks return no data; they pass results through the activity fields
 * declared below.
 */
public class ArticleExternalDetailPage extends DivumActivity {
    /**
     * Static, so the last composed tweet text is shared by every instance of this screen and can
     * be read from other classes. It is rebuilt on each Twitter share.
     */
    public static String twitterMessage = "";
    protected SharedPreferences MCWPreferanceMain;
    private ProgressDialog progressDialog;
    private String twitterPostStatus = "";
    /**
     * Toasts whatever twitterPostStatus holds at the moment it runs and ignores any exception.
     * Like any Toast, it has to run on a thread with a Looper, normally the UI thread.
     */
    final Runnable mUpdateTwitterNotification = new Runnable() {
        @Override
        public void run() {
            try {
                Toast.makeText(getBaseContext(), twitterPostStatus, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {

            }
        }
    };
    /**
     * Last JSON response parsed by either task; GetDetailsTask and GetBitley_Task both overwrite
     * it.
     */
    private JSONObject obj;
    /**
     * Filled by parserMyJson from element 0 of the first item's image_small array. webimage_ is
     * the image URL, and the Facebook share substitutes a fallback image when it is empty.
     */
    private String webimage_caption, webimage_author, webimage_;
    private Button btn_topwebGo;
    private ProgressBar loadingProgressBar;
    private WebView mWebView;
    /**
     * HTML_FORMAT is the full page loaded into the WebView and is also handed to the link handler.
     * HTML_FORMAT_EMAIL is assembled alongside it from the same header, image and body parts.
     */
    private String HTML_FORMAT, HTML_FORMAT_EMAIL;
    /**
     * twittermessage is the first item's title, used as tweet text and as the email subject and
     * heading. bitly_url is the long URL sent to the shortener.
     */
    private String twittermessage, bitly_url;
    /**
     * Snippet HTML of the first feed item; it supplies the article body on the page and the first
     * paragraph of the share email.
     */
    private String snippettest;
    /**
     * Either "By " plus the item's author value or empty. It is shown uppercased under the date
     * and appears in the share email when it is non-empty.
     */
    private String author = "";
    /**
     * resultList is replaced on every parse. list is only appended to, so list.get(0) is the first
     * snippet added.
     */
    private List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Short URL taken from the shortener response. It stays null until GetBitley_Task parses a
     * response, and it is the shared link in all four share options.
     */
    private String link;
    private String bitly_call;
    /**
     * Article URL from the intent; it is sent, URL-encoded, to the related-content endpoint.
     */
    private String url = "";
    private PublisherAdView adView;
    private String AD_UNIT_STANDARD_BANNER_NYDN;
    /**
     * Ad unit id from the intent. When it is absent, no ad view is created and the ad layout is
     * hidden. It is also forwarded to Utils.openNewsLink.
     */
    private String adtag = "";
    private String heading;

    public static boolean completed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // adView exists only when an adtag was passed, hence the null check.
        if (adView != null)
            adView.resume();
        mWebView.onResume();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_news_extra);
        // reading the bundle & param start
        Bundle bundle = this.getIntent().getExtras();

        try {
            // A null extras bundle makes these calls throw, and the catch below turns that into
            // finish plus a toast.
            url = bundle.getString("url");
            heading = bundle.getString("heading");
            adtag = bundle.getString("adtag");

            Utils.log("url:"+ url);
            Utils.log("heading:"+ heading);
            Utils.log("adtag:"+ adtag);

            // With an ad tag, a banner PublisherAdView is added to adlayout, and a request built
            // by Utils.createRequest is loaded into it.
            if (adtag != null) {
                AD_UNIT_STANDARD_BANNER_NYDN = bundle.getString("adtag");

                RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);
                adView = new PublisherAdView(this);
                adView.setAdSizes(AdSize.BANNER);
                adView.setAdUnitId(AD_UNIT_STANDARD_BANNER_NYDN);
                adlayout.addView(adView);

                findViewById(com.facebook.android.R.id.top).setVisibility(View.VISIBLE);

                // A Location is filled from Global.cityLat and Global.cityLon with 100 m accuracy.
                // Double.parseDouble throws on null or non-numeric text, which ends in the catch
                // below.
                Location loc = new Location("");
                loc.setLatitude(Double.parseDouble(Global.cityLat));
                loc.setLongitude(Double.parseDouble(Global.cityLon));
                loc.setAccuracy(100);

                adView.loadAd(Utils.createRequest(null));
                Utils.log(">>>>>>>>>>" + "ads lat lon:" + Global.cityLat + "," + Global.cityLon);
            } else {
                RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);
                adlayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // finish only schedules the close, so onCreate continues below, still sets up the
            // WebView and may start the details task.
            finish();
            Toast.makeText(this, "Error loading page..", Toast.LENGTH_SHORT).show();
        }

        // reading the bundle & param end

        mWebView = (WebView) findViewById(R.id.webView_web);
        btn_topwebGo = (Button) findViewById(R.id.btn_webGo);

        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript is needed for the imageError and imageOnLoad handlers that GetDetailsTask
        // injects into every img tag.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new DivumWebViewClient());
        // The app cache is limited to 1024 * 1024 * 8 = 8,388,608 bytes and stored in the app's
        // cache directory. LOAD_DEFAULT uses cached content when it is available and not expired.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mWebView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath().toString());
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // A fixed mobile user-agent string is sent with every request the page makes.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

        loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_title);
        loadingProgressBar.setVisibility(ProgressBar.GONE);
        // When offline, the share button is hidden, a toast says the page is online only, and the
        // activity closes without fetching.
        boolean network_status = Utils.testNetwork(this);
        if (network_status) {
            btn_topwebGo.setVisibility(View.VISIBLE);
            btn_topwebGo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        Utils.log("share vclick");
                        // Builds the shortener request from the Global credentials and the
                        // article's bitly_url. If the details task has not set bitly_url yet,
                        // URLEncoder.encode throws on null, and the catch only prints it, so no
                        // task starts.
                        bitly_call = "http://api.bitly.com/v3/shorten?login="
                                + Global.BITLY_USERNAME + "&apiKey=" + Global.BITLY_KEY + "&longUrl="
                                + URLEncoder.encode(bitly_url)
                                + "&aqs=&sugexp=&sourceid=&ie=UTF-8&format=json";
                        Utils.execute(new GetBitley_Task(), bitly_call);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Fetches and renders the article; its parsed fields also feed the share flow.
            Utils.execute(new GetDetailsTask());
        } else {
            btn_topwebGo.setVisibility(View.GONE);
            Toast.makeText(this, "This page is online only..", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Shows a modal spinner with the given text plus an ellipsis; for example, "Loading" becomes
     * "Loading...". Failures, such as showing on a finishing activity, are ignored.
     */
    public void ProgressShow(String string) {
        try {
            progressDialog = ProgressDialog.show(this, "", string + "...");
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog last shown by ProgressShow. Calling it before any show hits a null
     * field, and that exception is swallowed.
     */
    public void ProgressCancel() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
        try {
            // WebView.onPause is called through reflection, so a failed lookup or invoke is
            // swallowed instead of breaking the pause callback.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        // Loading empty HTML clears the page content once the activity is destroyed.
        mWebView.loadData("", "text/html", "utf-8");
    }

    /**
     * Intercepts each navigation the WebView would start from the rendered page.
     */
    private class DivumWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlx) {
            // The tapped URL goes to Utils.openNewsLink together with the intent's heading and
            // target_id, the current HTML_FORMAT and adtag. This screen then finishes, and
            // returning true stops the WebView from loading the URL itself.
            Utils.openNewsLink(ArticleExternalDetailPage.this, getIntent().getExtras().getString("heading"), HTML_FORMAT, urlx, adtag, getIntent().getExtras().getString("target_id"));
            finish();
            return true;
        }

    }

    /**
     * Calls the URL shortener, stores the short link, then shows the share chooser.
     */
    private class GetBitley_Task extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            ProgressShow("Loading");
        }

        @Override
        protected Boolean doInBackground(String... info) {
            try {
                // info[0] is the request URL built in the share button listener. An exception from
                // BaseParser makes the result false, which shows the connect-to-internet toast
                // instead of the menu. Errors inside parserMyBitlyContentJson are caught there, so
                // the menu can still show with link unchanged.
                BaseParser parser = new BaseParser(info[0], ArticleExternalDetailPage.this);
                obj = parser.getJsonObject();
                parserMyBitlyContentJson(obj);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            try {
                ProgressCancel();
            } catch (Exception e) {
            }
            if (result) {
                try {
                    // Dialog positions 0 to 3 follow this array order, and the click handler below
                    // branches on those positions.
                    final String[] items = {"Facebook", "Twitter",
                            "Email", "SMS"};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ArticleExternalDetailPage.this,
                            android.R.layout.select_dialog_item, items);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ArticleExternalDetailPage.this);
                    builder.setTitle("");
                    builder.setAdapter(adapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int item) {
                                    if (item == 0) {
                                        // Each branch reads resultList.get(0), so the menu relies
                                        // on the details task having produced at least one item;
                                        // getAuthor() carries the feed title. Position 0 tracks
                                        // the share and posts the title, snippet, image and short
                                        // link to Facebook.
                                        gaTrack(Global.getGATag(ArticleExternalDetailPage.this, "News", "Article", "Article", "Share_Facebook", false, false), resultList.get(0).getRedirectUrl(), resultList.get(0).getAuthor(), "");
                                        if (webimage_ == null || webimage_.length() == 0)
                                            webimage_ = "http://images.cityguide.example/glacier/2x/my_lower_mainland_LogoFrame@2x.png"; // fallback when no article image
                                        UsatUtils.getInstance().publishFb(ArticleExternalDetailPage.this, resultList.get(0).getAuthor(), snippettest, webimage_, link);
                                    } else if (item == 1) {
                                        gaTrack(Global.getGATag(ArticleExternalDetailPage.this, "News", "Article", "Article", "Share_Twitter", false, false), resultList.get(0).getRedirectUrl(), resultList.get(0).getAuthor(), "");
                                        logEvent("ListsShareTwitter");
                                        Log.e("==", twitterMessage + "==>" + link);
                                        // Html.fromHtml reduces the anchor to its visible text.
                                        // The tweet therefore reads as the title, " via ", that
                                        // text and " App", and the result is kept in the static
                                        // twitterMessage.
                                        twitterMessage = twittermessage + " via " + Html.fromHtml("<a href=\"https://twitter.com/CityGuideApp\" rel=\"nofollow\">@CityGuideApp</a>") + " App";
                                        Log.e("=Nava=", twitterMessage);
                                        UsatUtils.getInstance().publishTwitter(twitterMessage + " ", link, ArticleExternalDetailPage.this);
                                    } else if (item == 2) {
                                        gaTrack(Global.getGATag(ArticleExternalDetailPage.this, "News", "Article", "Article", "Share_Email", false, false), resultList.get(0).getRedirectUrl(), resultList.get(0).getAuthor(), "");

                                        logEvent("ListsShareEmail");

                                        // Builds an HTML email body in this order: promo text, a
                                        // separator, the title as a heading, the author line when
                                        // present, the first snippet paragraph, the short link and
                                        // a sign-off.
                                        StringBuffer st = new StringBuffer();
                                        st.append(" I thought you might be interested in this article from the awesome App, My Lower Mainland.My Lower Mainland App is available to download for Apple and Android phones.");
                                        st.append("<br><br>");
                                        st.append("http://www.cityguide.example");
                                        st.append("<br>");
                                        st.append("-----");
                                        st.append("<br>");
                                        st.append("<h4>");
                                        st.append(twittermessage);
                                        st.append("</h4>");
                                        if(author!=null && author.length()>0) {
                                            st.append("<h8>");
                                            st.append(author);
                                            st.append("</h8>");
                                            st.append("<br>");
                                        }
                                        try {
                                            // Only the text before the first closing p tag is
                                            // kept. A null snippettest throws here, and the
                                            // paragraph is simply left out.
                                            String[] strArray = snippettest.split("</p>");
                                            st.append(strArray[0] + "<br>" + "<br>");

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        st.append(link + " ");
                                        st.append("<br>");
                                        st.append("-----");
                                        st.append("<br>");
                                        st.append("Sent from My Lower Mainland Android app.");
                                        Intent emailIntent = new Intent(
                                                android.content.Intent.ACTION_SEND);
                                        // Html.fromHtml converts the HTML body into styled text
                                        // for EXTRA_TEXT. If no activity handles the chooser, a
                                        // toast asks the user to set up an email account.
                                        emailIntent.setType("text/html");
                                        emailIntent
                                                .putExtra(
                                                        android.content.Intent.EXTRA_SUBJECT,
                                                        "From My Lower Mainland: " + twittermessage);

                                        emailIntent
                                                .putExtra(
                                                        android.content.Intent.EXTRA_TEXT,
                                                        Html.fromHtml(st
                                                                .toString()));
                                        try {
                                            startActivity(Intent.createChooser(
                                                    emailIntent,
                                                    "Send email..."));
                                        } catch (android.content.ActivityNotFoundException ex) {
                                            Toast.makeText(
                                                    ArticleExternalDetailPage.this,
                                                    "Please set up an email account and try again",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (item == 3) {
                                        logEvent("ListsShareSMS");
                                        gaTrack(Global.getGATag(ArticleExternalDetailPage.this, "News", "Article", "Article", "Share_Sms", false, false), resultList.get(0).getRedirectUrl(), resultList.get(0).getAuthor(), "");
                                        StringBuffer st = new StringBuffer();
                                        // SMS text is the title, the short link and a sign-off,
                                        // separated by br tags.
                                        st.append(twittermessage + " <br>");
                                        st.append(link + " <br>");
                                        st.append("Sent from My Lower Mainland Android app");
                                        Intent emailIntent = new Intent(
                                                Intent.ACTION_SEND);
                                        emailIntent.setType("text/html");
                                        emailIntent
                                                .putExtra(
                                                        Intent.EXTRA_SUBJECT,
                                                        "Lower Mainland");
                                        emailIntent
                                                .putExtra(
                                                        Intent.EXTRA_TEXT,
                                                        Html.fromHtml(st
                                                                .toString()));
                                        try {
                                            // Opens a messaging app through an sms: URI.
                                            // Html.fromHtml(...).toString() turns the br tags into
                                            // line breaks and drops the markup, so sms_body holds
                                            // plain text.
                                            Intent sendIntent = new Intent(
                                                    Intent.ACTION_VIEW, Uri.parse("sms:"));
                                            sendIntent.putExtra("sms_body",
                                                    Html.fromHtml(
                                                            st.toString())
                                                            .toString());

                                            startActivity(sendIntent);

                                        } catch (android.content.ActivityNotFoundException ex) {
                                            Toast.makeText(
                                                    ArticleExternalDetailPage.this,
                                                    "Please set up an email account and try again",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // Closes the share menu after any choice.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Shown whenever the shortener fetch threw.
                Toast.makeText(ArticleExternalDetailPage.this,
                        "Connect to the internet to view this section.",
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches related content for url, parses it into the activity fields and renders the first
     * item as HTML in mWebView.
     */
    private class GetDetailsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            ProgressShow("Loading");
        }

        @Override
        protected Boolean doInBackground(String... info) {
            try {
                // The article URL is encoded as UTF-8 and sent together with deviceId. A null url
                // or a failed request returns false, which onPostExecute reports with a
                // weak-signal toast.
                String news_url = "http://api.cityguide.example/v2/glacier/news/relatedcontent?article_url=" + URLEncoder.encode(url, "UTF-8") + "&device_id=" + deviceId;
                GzipHttpParser parser = new GzipHttpParser(news_url);
                obj = parser.getJsonObject();
                // parserMyJson catches its own errors, including a null obj, so a malformed body
                // still returns true. The empty resultList check in onPostExecute then marks the
                // load as failed.
                parserMyJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @SuppressLint("SetJavaScriptEnabled")
        protected void onPostExecute(Boolean result) {
            // Every path that cannot render, including any exception while building the page, sets
            // fail and only shows a toast; the activity stays open.
            boolean fail = false;
            try {
                ProgressCancel();
            } catch (Exception e) {
            }
            if (result) {
                try {
                    if (resultList != null && resultList.size() > 0) {
                        mWebView.getSettings().setJavaScriptEnabled(true);

                        String author = "";

                        // The item's category name field holds the feed's author value. When set,
                        // the author line becomes "By " plus that value: a value X gives "By X",
                        // which is rendered as "BY X". The local author is always empty, so the
                        // else branch clears the line.
                        if (resultList.get(0).getCategory_name() != null && !resultList.get(0).getCategory_name().equals("")) {
                            ArticleExternalDetailPage.this.author = "By " + resultList.get(0).getCategory_name();
                        } else {
                            ArticleExternalDetailPage.this.author = author;
                        }

                        // getShortUrl holds date_published. It is split on spaces into a date
                        // token and two more tokens, and the date token is split on hyphens into
                        // year, month and day. For example, a month part of 03 gives months(3) =
                        // March, and the line reads day, March, year, then tokens 1 and 2. Fewer
                        // than three space tokens or three hyphen parts throws here, which sets
                        // fail.
                        String mon = resultList.get(0).getShortUrl();
                        String[] format = mon.split(" ");
                        String date_format = format[0];
                        String[] date_parts = date_format.split("-");
                        String date = date_parts[2];
                        int month_number = Integer.parseInt(date_parts[1]);
                        String month = months(month_number);
                        String year = date_parts[0];

                        // The script defines two handlers. imageError removes a failed image, or
                        // the image's whole wrapper when its grandparent has class story-img.
                        // imageOnLoad shows the image's parent and grandparent. The styles cap
                        // images and iframes at 300px, and the header shows the item title, the
                        // formatted date and the uppercased author line.
                        HTML_FORMAT = "<HTML><script language=\"javascript\" type=\"text/javascript\">" +
                                "function imageError(erImage)" +
                                "{var parent = erImage.parentNode;var pparent = parent.parentNode;if(pparent.tagName != \'body\' && pparent.tagName != \'BODY\' && pparent.tagName != \'HTML\' && pparent.className == \'story-img\') {pparent.removeChild (parent);}else{parent.removeChild (erImage);}" +
                                "};function imageOnLoad(lImage)" +
                                "{var width = lImage.clientWidth;var parent = lImage.parentNode;var pparent = parent.parentNode;parent.style.display=\"block\";pparent.style.display=\"block\";}" +
                                ";</script><BODY><style>{padding:0;margin:0;}body{font-family: Helvetica;font-size:16px;padding:12px 10px 10px 10px;margin:0px;color:#2f2f2f;line-height:18px;}ul{margin:0;padding:0;}iframe{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }script{width:300px !important; display: block; margin-left: auto; margin-right: auto; text-align:center !important }li{list-style:none;}img{width:300px; display: block; margin-left: auto; margin-right: auto; text-align:center !important margin: 0px !important; max-width:300px !important;}br { line-height: 10px;}a{color:#347fc5;font-family: Arial-BoldMT;font-size:16px;text-decoration: none;}." +
                                "credit{text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:5px;font-weight:normal !important;margin:0;padding:0;}" +
                                ".caption{text-align:left;padding:0px;margin:0px;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:5px;font-weight:normal;}" +
                                ".caption strong{font-weight:normal !important;}.caption b{font-weight:normal !important;}" +
                                ".story-img{text-align:center;}" +
                                ".buttonEdit { background-image: url('Readers_Offers_buynow_normal@2x.png');  width:142px;   height:31px; background-repeat:no-repeat;          border:none;      cursor:pointer;   }    .buttondelate {      background-image: url('Readers_Offers_buynow_pressed.png');    width:142px;       height:31px;      background-repeat:no-repeat;        border:none;       cursor:pointer;     }    "
                                + "</style>"
                                + "  <div style='font-size:20px;line-height: 1.12em;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:0px;'>"
                                + resultList.get(0).getAuthor()
                                + "</div> <div style='font-size:12px;font-family:Helvetica;color:#2f2f2f;padding-bottom:0px;'>"
                                + date + " " + month + " " + year + " "
                                + format[1] + " " + format[2]
                                + "</div> <div style='font-size:12px;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:3px;'>"
                                + ArticleExternalDetailPage.this.author
                                .toUpperCase() + "</div>";
                        // Local drawable used as the buy button image, loaded through the
                        // android_res file URL.
                        String buy_image = "file:///android_res/drawable/readers_buynow.png";
                        HTML_FORMAT_EMAIL = " <div style='font-size:20px;line-height: 1.12em;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:6px;'>"
                                + resultList.get(0).getAuthor()
                                + "</div> <div style='font-size:12px;font-family:Helvetica;color:#2f2f2f;padding-bottom:0px;'>"
                                + date + " " + month + " " + year + " "
                                + format[1] + " " + format[2]
                                + "</div> <div style='font-size:12px;font-family:Helvetica-Bold;color:#2f2f2f;padding-bottom:10px;'>"
                                + ArticleExternalDetailPage.this.author
                                + "</div>";


                        // getSnippet holds the item's image_small value. When it is non-null, the
                        // page gets an image block with credit and caption before the snippet
                        // body, and a buy button after it.
                        if (resultList.get(0).getSnippet() != null) {

                            // A missing credit or caption becomes empty text rather than the word
                            // null in the HTML.
                            String image_authorCheck = "";
                            String image_captionCheck = "";
                            if (webimage_author != null)
                                image_authorCheck = webimage_author;
                            if (webimage_caption != null)
                                image_captionCheck = webimage_caption;

                            System.out.println("XXXXXXXXXXX image_caption------" + image_captionCheck);
                            System.out.println("XXXXXXXXXXX webimage_------" + webimage_);
                            // The story-img block is wrapped in a plain div. For this image,
                            // imageError sees a grandparent without class story-img and removes
                            // only the img, while the block itself stays hidden by the style added
                            // below.
                            String imgTag = "<div class=\"story-img\" >" +
                                    "<img src='" + webimage_ + "' ></img><div style='text-align:right;text-transform:uppercase;color:#565656;font-size:10px;font-family: HelveticaNeue;padding-bottom:2px;font-weight:none;'>" + image_authorCheck.toUpperCase() + "</div>" +
                                    "<div style='text-align:left;font-family: HelveticaNeue-Light;font-size:14px;color:#2f2f2f;padding-bottom:4px;'>" + image_captionCheck + "</div>" +
                                    "</div>";
                            HTML_FORMAT = HTML_FORMAT + "<div>"
                                    + imgTag
                                    + "</div>" + list.get(0);
                            HTML_FORMAT_EMAIL = HTML_FORMAT_EMAIL + " "
                                    + "<div>"
                                    + imgTag
                                    + "</div>" + list.get(0);

                            System.out.println("Readers");

                            // The buy button links to getSourceLogo(), which holds the item's url
                            // value.
                            HTML_FORMAT = HTML_FORMAT
                                    + "<img src='Readers_Offers_bottomline.png' width='300' height='2'/ style='padding-bottom:5px;padding-top:5px;'><br/><a href="
                                    + resultList.get(0).getSourceLogo()
                                    + "><center><img src='" + buy_image + "' style = 'width:142px; height:31px;'/></center></a><br/>";
                            HTML_FORMAT_EMAIL = HTML_FORMAT_EMAIL
                                    + "<img src='Readers_Offers_bottomline.png' width='300' height='2'/ style='padding-bottom:10px;padding-top:10px;'><br/><a href="
                                    + resultList.get(0).getSourceLogo()
                                    + "><center><img src='" + buy_image + "' style = 'width:142px; height:31px;'/></center></a><br/>";

                        } else {
                            // Without an image value, only the snippet body follows the header.
                            HTML_FORMAT = HTML_FORMAT + list.get(0);
                            HTML_FORMAT_EMAIL = HTML_FORMAT_EMAIL + list.get(0);
                        }
                        HTML_FORMAT = HTML_FORMAT + "</BODY></HTML>";
                        // Every img in the page gets the error and load handlers, including images
                        // inside the snippet and the buy button. The pattern contains no regex
                        // metacharacters, so replaceAll acts as a plain replacement.
                        HTML_FORMAT = HTML_FORMAT.replaceAll("<img", "<img onerror='imageError(this)' onload='imageOnLoad(this)'");
                        // story-img blocks start hidden, so an image block appears only after
                        // imageOnLoad sets it to display block; a failed image leaves it hidden.
                        HTML_FORMAT = HTML_FORMAT.replaceAll("<div class=\"story-img\"", "<div class=\"story-img\" style=\"display: none;\"");

                        mWebView.loadDataWithBaseURL("", HTML_FORMAT,
                                "text/html", "UTF-8", "");
                    } else {
                        fail = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail = true;
                }
            } else {
                fail = true;
            }

            if (fail) {
                Utils.logx("news info in timeout.. load offline mode if we have this news...");
                Toast.makeText(ArticleExternalDetailPage.this, "Weak signal: please try again in a few moments.",
                        Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Replaces resultList with one HeadlinesMessage per entry in News.description. Each JSON key
     * goes through a setter named after a different field: title to setAuthor, author to
     * setCategory_name, date_published to setShortUrl, url to setSourceLogo, bitly_url to
     * setRedirectUrl and image_small to setSnippet. The rendering and share code reads these
     * values back through the matching getters.
     */
    public void parserMyJson(JSONObject obj)
            throws NumberFormatException, JSONException {
        Utils.log("parserMyJson:"+obj);
        // Reset before parsing, so a failure part-way through leaves only the items added before
        // it, possibly none.
        resultList = new ArrayList<HeadlinesMessage>();
        try {
            JSONObject j = obj.getJSONObject("News");
            JSONArray item_array = j.getJSONArray("description");
            for (int i = 0; i < item_array.length(); i++) {
                JSONObject currentJsonObj = item_array.getJSONObject(i);
                HeadlinesMessage currentMessage = new HeadlinesMessage();
                currentMessage.setTitle(Global.getMyJsonString(currentJsonObj, "story_id"));
                currentMessage.setAuthor(Global.getMyJsonString(currentJsonObj, "title"));
                currentMessage.setCategory_name(Global.getMyJsonString(currentJsonObj, "author"));
                currentMessage.setDomain(Global.getMyJsonString(currentJsonObj, "category_name"));
                currentMessage.setUrl(Global.getMyJsonString(currentJsonObj, "domain"));
                currentMessage.setShortUrl(Global.getMyJsonString(currentJsonObj, "date_published"));
                currentMessage.setSourceLogo(Global.getMyJsonString(currentJsonObj, "url"));
                currentMessage.setRedirectUrl(Global.getMyJsonString(currentJsonObj, "bitly_url"));

                currentMessage.setSnippet(Global.getMyJsonString(currentJsonObj, "image_small"));
                currentMessage.setDatePublished(Global.getMyJsonString(currentJsonObj, "source_logo"));
                currentMessage.setImageSmall(Global.getMyJsonString(currentJsonObj, "redirect_url"));
                // snippettest, twittermessage and bitly_url always come from item 0, whatever i
                // is. getString throws when snippet is missing, which ends the loop through the
                // outer catch.
                snippettest = item_array.getJSONObject(0).getString("snippet");
                currentMessage.setTimeStamp(
                        Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "timestamp")));
                currentMessage.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "is_native")));
                currentMessage.setSource(Global.getMyJsonString(currentJsonObj, "source"));
                currentMessage.setType(Global.getMyJsonString(currentJsonObj, "Type"));
                currentMessage.setImageAuthor(Global.getMyJsonString(currentJsonObj, "image_author"));
                currentMessage.setImageCaption(Global.getMyJsonString(currentJsonObj, "image_caption"));

                twittermessage = Global.getMyJsonString(item_array.getJSONObject(0), "title");
                bitly_url = Global.getMyJsonString(item_array.getJSONObject(0), "bitly_url");
                // The first item's snippet is appended once per item, so list.get(0) is that
                // snippet.
                list.add(snippettest);
                resultList.add(currentMessage);
                // The image fields come from element 0 of item 0's image_small array on each inner
                // pass, so they hold the first image's values. An empty array leaves them
                // untouched. A non-array value throws into the outer catch after the current item
                // has already been added.
                JSONArray image_small = item_array.getJSONObject(0).getJSONArray("image_small");
                for (int k = 0; k < image_small.length(); k++) {
                    JSONObject image_smallObj = image_small.getJSONObject(0);
                    webimage_ = image_smallObj.get("image").toString();
                    webimage_author = image_smallObj.get("image_author").toString();
                    webimage_caption = image_smallObj.get("image_caption").toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads data.url from the shortener response into link. An exception, such as a null obj or a
     * missing data object, is printed, and link keeps its previous value.
     */
    public void parserMyBitlyContentJson(JSONObject obj)
            throws NumberFormatException, JSONException {
        try {
            JSONObject j = obj.getJSONObject("data");
            link = Global.getMyJsonString(j, "url");
            Utils.log(" URL" + link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 1 to January through 12 to December by indexing month - 1. A value of 0 or 13 throws
     * ArrayIndexOutOfBoundsException, which GetDetailsTask turns into a failed load.
     */
    public String months(int month) {
        String[] textmonth = {"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October", "November",
                "December"};
        return textmonth[month - 1];
    }

    @Override
    public void onNetworkDisconnected() {
        try{
            // Hides the share button when connectivity drops. The exception guard also covers a
            // call that arrives before onCreate has found the button.
            btn_topwebGo.setVisibility(View.GONE);
        }catch (Exception ex){

        }
        super.onNetworkDisconnected();
    }
}
