/*
 * Shows the detail screen for one venue. onCreate reads the venue id and display flags from the
 * intent extras, builds the request URLs, wires the expandable section headers and buttons, and
 * then starts background tasks that fetch the venue details, the nearby transit stops and the
 * review summaries. Each task fills its own part of the layout in onPostExecute on the UI thread.
 * The details task stores the first returned item in detailedObj, and most click handlers (share,
 * call, map, photos, report) read it later, so they only give useful results once that task has
 * finished. Photos are fetched on the first tap of the photo header and kept in imageList, and
 * sign-in results come back through onActivityResult request codes that resume the favourite,
 * rating, report or review action.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.PhotoGalleryAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.MCWPerks;
import com.evvira.dashboard.SubmitAds;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on DivumActivity. userid, token, deviceId, logEvent, gaTrack, gaScreenTaging,
 * ShowToast and refreshUserData are used here without being declared in this class, so they come
 * from that base type.
 */
public class DetailsPage1 extends DivumActivity {
    /**
     * Static, so one value is shared by every instance of this screen. It is first read from the
     * extras and then replaced by the Mcw_Master_Id in the details response. Every request URL,
     * report intent and tracking call reads whichever value it holds at that moment.
     */
    private static String Mcw_Master_Id = "";
    public static String twitterMessage = "";
    static String result = "";
    public static boolean completed = false;

    RelativeLayout adContainer;
    SharedPreferences prefs;
    private final String TAG = "DetailsPage1";
    private Button but_share;
    private Button CallBtn, MapBtn;
    private RelativeLayout rel_when;
    /**
     * First element of the details "item" array. It stays null until
     * dataproviderDetails.onPostExecute runs, and the share, call, map and photo handlers all read
     * their fields from it.
     */
    private JSONObject detailedObj;
    private RelativeLayout rel_when_hide, rel_nah_hide, rel_wow_hide, rel_why_hide, rel_what_hide, rel_where_hide, rel_who_hide;
    private RelativeLayout rel_nah_ans, rel_wow_ans, rel_why_ans, rel_where_ans, rel_what_ans, rel_how_ans, rel_who_ans,
            rel_when_ans;
    private ImageView img_who;
    private TextView headline_txt, txt_who, txt_what, txt_where, txt_why, txt_how, txt_wow, txt_nah, txt_when, txt_who_ans, txt_who_photo,
            txt_who_hide1_photos, txt_where_ans, txt_where_hide_address, txt_distance, txt_why_ans, txt_when_ans,
            txt_when_click, txt_who_click, txt_where_click, txt_what_ans, txt_what_hide1_cards, txt_what_hide1_price,
            txt_what_click, txt_wow_click, txt_why_click, txt_how_click, txt_nah_click, txt_why_happyhour;
    private TextView txt_when_hide;
    private LinearLayout how_section;
    /**
     * Written by dataproviderDetails on its background thread, then read on the UI thread in
     * onPostExecute and in callNAH. It stays null when the details request or its parsing fails.
     */
    private JSONArray itemArray;
    private dataproviderDetails dataProvider;
    /**
     * Used as categoryType - 1 to index the colour, button and disabled-button tables in Global. A
     * value of 1 therefore selects row 0, and the extras need to supply 1 or more.
     */
    private Integer categoryType = 0;
    /**
     * Visibility state of each collapsible panel. Each header tap flips its flag and passes it to
     * expand(). Because every flag starts false, the first tap shows its panel and the second
     * hides it.
     */
    private boolean expandNah = false, expandWow = false, expandHow = false, expandWhy = false, expandWhere = false,
            expandWhat = false, expandWho = false;
    private AlertDialog.Builder ratingAlert;
    private ImageLoader imageLoader;
    /**
     * Filled by PhotoDetailsProvider, with attr1 holding the image URL and attr2 the logo URL. A
     * non-empty list lets the photo header rebuild the gallery without a new request, and its
     * first element supplies the shared image.
     */
    private List<MsgStandard> imageList = new ArrayList<MsgStandard>();
    /**
     * section and sub_section feed Global.getGATag for analytics. HideFlag "Y" hides three rows,
     * and ADD_TYPE is passed to every SubmitAds event. url holds the details request, and favFlag
     * is the current favourite state as "Y" or "N", flipped only after a successful favourite
     * request.
     */
    private String section, sub_section, HideFlag = "N", ADD_TYPE = "", url = "", SubCat = "", favFlag = "N",
            url_for_transit = "";
    /**
     * One entry per nearby stop, with the stop name in category, a distance, and a nested list of
     * route entries. The list is filled on TransitParser's background thread and read in its
     * onPostExecute.
     */
    private List<ListingMessage> transitList = new ArrayList<ListingMessage>();
    /**
     * Set by whichever report option was tapped, just before callNAH forwards both values in the
     * report screen's extras.
     */
    private String issueNAH = "", localitic_keyword = "";
    /**
     * Instance whose colour tables and button drawables are read by setColorScheme and by the
     * details task when it enables or disables the Call button.
     */
    Global gObj = new Global();
    /**
     * Obtained lazily by setUpMapIfNeeded. It stays null while the map fragment has no map to hand
     * out.
     */
    private GoogleMap mapView;
    /**
     * Set by loadMap and read later by the one-shot layout listener that centres the camera on the
     * venue.
     */
    private LatLng placeCoordinates;
    /**
     * Set by the details task when the phone number is missing or shorter than four characters.
     * While it is true, the Call button's handler does nothing.
     */
    private boolean callDsiabled = false;

    @Override
    public void onNetworkDisconnected() {
        super.onNetworkDisconnected();
    }

    /**
     * Steps run in a fixed order: extras, then URLs, then view lookups, then listeners, then the
     * background tasks. setColorScheme has to run after the header texts, answer panels and both
     * buttons are looked up, because it styles them. The tasks are started last because their
     * onPostExecute methods write into views found here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.details_one);
        adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
        Log.e("===Detail page==", "===");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.btn_who_hide1_photos).setVisibility(View.GONE);
        findViewById(R.id.btn_what_hide1_rating).setVisibility(View.GONE);
        findViewById(R.id.rel_why_hide2).setVisibility(View.GONE);

        imageLoader = ImageLoader.getInstance();

        // Each extra is read inside its own try, so an exception from one read (for example when
        // there are no extras at all and b is null) leaves that field at its default and the
        // remaining reads still run.
        Bundle b = this.getIntent().getExtras();
        try {
            // Subcategory "308" hides the wow row. Bundle keys are case-sensitive, so "subCat"
            // here and "SubCat" in the next read are two different extras.
            if (b.getString("subCat") != null && b.getString("subCat").equalsIgnoreCase("308")) {
                findViewById(R.id.rel_wow).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SubCat = b.getString("SubCat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            categoryType = b.getInt("categoryType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Mcw_Master_Id = b.getString("Mcw_Master_Id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HideFlag = b.getString("HideFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ADD_TYPE = b.getString("ADD_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The catch block only runs when getString throws, for example on a null bundle. A missing
        // key makes getString return null rather than throw, so in that case section and
        // sub_section become null instead of falling back to categoryType and SubCat.
        try {
            section = b.getString("section");
            sub_section = b.getString("sub_section");
        } catch (Exception e) {
            section = categoryType + "";
            sub_section = SubCat + "";
        }

        // Built once, so it captures the id from the extras. The id later returned by the details
        // response does not change it, and its time parameter is sent empty.
        url_for_transit = "http://api.venueguide.example/v2/glacier/" + "transit/transitvenuedetail/?mcw_id=" + Mcw_Master_Id + "&time="
                + "&format=json&city=" + Global.cityStringNormal + "&api_key=" + "YOUR_API_KEY";
        ratingAlert = new AlertDialog.Builder(this);
        // Details request carrying the venue id, the device, app and city identifiers, and the
        // user id with its access token. The date and day parameters are sent empty.
        url = "https://api.venueguide.example/v2/glacier/" + "places/placesdetails?api_key=" + "YOUR_API_KEY" + "&mcw_id=" + Mcw_Master_Id
                + "&date=" + "&day=" + "&device_id=" + deviceId + "&app_name=" + Global.appName + "&app_version="
                + Global.appVersion + "&DeviceType=" + Global.deviceType + "&city=" + Global.cityStringNormal
                + "&user_id=" + userid + "&AccessToken=" + token + "&device_primary_id=" + deviceId + "&api_key="
                + "YOUR_API_KEY";

        // the access token is masked in the log
        Log.e("===url===", url.replace("&AccessToken=" + token, "&AccessToken=***"));

        // Title view styled with the app's black font from FontManager. Nothing in this class sets
        // its text.
        headline_txt = (TextView) findViewById(R.id.txtTitle);
        headline_txt.setTypeface(FontManager.getinstance().getParkBlackFont(this));

        txt_who = (TextView) findViewById(R.id.txt_who);
        txt_what = (TextView) findViewById(R.id.txt_what);
        txt_where = (TextView) findViewById(R.id.txt_where);
        txt_why = (TextView) findViewById(R.id.txt_why);
        txt_how = (TextView) findViewById(R.id.txt_how);
        txt_wow = (TextView) findViewById(R.id.txt_wow);
        txt_nah = (TextView) findViewById(R.id.txt_nah);
        txt_when = (TextView) findViewById(R.id.txt_when);
        (but_share = (Button) findViewById(R.id.btn_wow_hide1_share)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("==but_share img url===>", "vbmbm");
                Utils.log("but_share click");
                // The share handler collects an image, a title, a description and a venue link
                // from detailedObj and hands them to the sharing dialog. Any exception along the
                // way ends in the "Unable to Share" toast.
                try {
                    String image_url = "";
                    // The first gallery entry's toString() is used as the image URL. Until the
                    // photo header has been opened, imageList is empty and the app logo link is
                    // used instead.
                    if (imageList != null && imageList.size() > 0 && imageList.get(0).toString().length() > 0) {
                        image_url = imageList.get(0).toString();
                        Log.e("=IMG URL==>", "1->" + image_url);
                    } else {
                        image_url = Global.mAppLogoLink;
                        Log.e("=IMG URL2==>", "2->" + image_url);
                    }
                    String title = "";
                    String share_desc = "";

                    try {
                        if (Global.getMyJsonString(detailedObj, "Name") != null)
                            title = Global.getMyJsonString(detailedObj, "Name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (Global.getMyJsonString(detailedObj, "website") != null)
                            url = Global.getMyJsonString(detailedObj, "website");
                        else
                            url = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        url = "";
                    }
                    share_desc = Global.getMyJsonString(detailedObj, "Address");
                    try {
                        String pph = Global.getMyJsonString(detailedObj, "Phone");
                        // The phone number is appended on a new line only when it is non-empty and
                        // not the literal text "null". For example, address "12 Main St" and phone
                        // "555-0100" give "12 Main St", a line separator, then "Ph:555-0100".
                        if (pph != null && pph.length() > 0 && !pph.equalsIgnoreCase("null")) {
                            share_desc += System.getProperty("line.separator") + "Ph:" + pph;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The public venue link is the fixed venue path followed by the response's
                    // share_id.
                    String share_url = "http://www.venueguide.example/venue/" + Global.getMyJsonString(detailedObj, "share_id");

                    Log.e("==Share img url===>", "====>" + image_url);
                    // The venue coordinates are passed as raw strings straight from the response.
                    UsatUtils.getInstance().showSocialSharingDiaog(DetailsPage1.this, title, share_desc, image_url, share_url,
                            Global.getMyJsonString(detailedObj, "Latitude"),
                            Global.getMyJsonString(detailedObj, "Longitude"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DetailsPage1.this, "Unable to Share Article.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rel_who_ans = (RelativeLayout) findViewById(R.id.rel_who_ans);
        rel_what_ans = (RelativeLayout) findViewById(R.id.rel_what_ans);
        rel_where_ans = (RelativeLayout) findViewById(R.id.rel_where_ans);
        rel_why_ans = (RelativeLayout) findViewById(R.id.rel_why_ans);
        rel_how_ans = (RelativeLayout) findViewById(R.id.rel_how_ans);
        rel_wow_ans = (RelativeLayout) findViewById(R.id.rel_wow_ans);
        rel_nah_ans = (RelativeLayout) findViewById(R.id.rel_nah_ans);
        rel_when_ans = (RelativeLayout) findViewById(R.id.rel_when_ans);

        // HideFlag "Y" hides the why, how and wow rows. Any other value leaves them as the layout
        // defines them.
        if (HideFlag.equals("Y")) {
            ((RelativeLayout) findViewById(R.id.rel_why)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rel_how)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rel_wow)).setVisibility(View.GONE);
        }

        // rating and calling
        CallBtn = (Button) findViewById(R.id.btnCall);
        MapBtn = (Button) findViewById(R.id.btnMap);
        // The Map button acts only when the Longitude string is longer than one character. It
        // opens SingleMapActivity with the coordinates, address and name, and records a "map"
        // SubmitAds event. onActivityResult has no branch for request code 100, so the returned
        // result is ignored.
        MapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gaScreenTaging("VenueDetails_Map");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, true), "", "", "");
                if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
                    Intent intent = new Intent(DetailsPage1.this, SingleMapActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Lat", Global.getMyJsonString(detailedObj, "Latitude"));
                    b.putString("Lon", Global.getMyJsonString(detailedObj, "Longitude"));
                    b.putString("Add", Global.getMyJsonString(detailedObj, "Address"));
                    b.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
                    intent.putExtras(b);
                    startActivityForResult(intent, 100);
                    Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "map",
                            DetailsPage1.this, ADD_TYPE));
                }
            }
        });
        setColorScheme();
        // Attaches the three report-option listeners. The nah header runs it again on every tap,
        // which just replaces those listeners with equivalent ones.
        initNAH();

        txt_who_ans = (TextView) findViewById(R.id.txt_who_ans);
        txt_who_photo = (TextView) findViewById(R.id.txt_who_photo);
        txt_who_hide1_photos = (TextView) findViewById(R.id.txt_who_hide1_photos);
        txt_where_ans = (TextView) findViewById(R.id.txt_where_ans);
        txt_where_hide_address = (TextView) findViewById(R.id.txt_where_hide_address);
        txt_distance = (TextView) findViewById(R.id.distance_detail);
        txt_why_ans = (TextView) findViewById(R.id.txt_why_ans);
        img_who = (ImageView) findViewById(R.id.img_who);
        txt_why_happyhour = (TextView) findViewById(R.id.txt_why_happyhour);

        txt_when_click = (TextView) findViewById(R.id.txt_when_click);
        txt_when_ans = (TextView) findViewById(R.id.txt_when_ans);
        txt_when_hide = (TextView) findViewById(R.id.txt_when_hide);
        txt_what_ans = (TextView) findViewById(R.id.txt_what_ans);
        txt_what_hide1_price = (TextView) findViewById(R.id.txt_what_hide1_price);
        txt_what_hide1_cards = (TextView) findViewById(R.id.txt_what_hide1_cards);
        rel_when = (RelativeLayout) findViewById(R.id.rel_when);

        rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);

        rel_nah_hide = (RelativeLayout) findViewById(R.id.rel_nah_hide);
        txt_nah_click = (TextView) findViewById(R.id.txt_nah_click);
        // Toggles the report options panel. Each option opens the report screen through initNAH's
        // listeners.
        txt_nah_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logEvent("VenueDetails_Nah");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Nah", "");
                expandNah = !expandNah;
                expand(rel_nah_hide, expandNah);
                initNAH();
            }
        });

        rel_wow_hide = (RelativeLayout) findViewById(R.id.rel_wow_hide);
        txt_wow_click = (TextView) findViewById(R.id.txt_wow_click);
        txt_wow_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logEvent("VenueDetails_Wow");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Wow", "");
                expandWow = !expandWow;
                expand(rel_wow_hide, expandWow);
            }
        });

        txt_how_click = (TextView) findViewById(R.id.txt_how_click);

        how_section = (LinearLayout) findViewById(R.id.how_section);

        // Toggles the transit panel that TransitParser fills.
        txt_how_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gaScreenTaging("VenueDetails_How_Transit");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "How", "");
                expandHow = !expandHow;
                expand(how_section, expandHow);
            }
        });

        txt_why_click = (TextView) findViewById(R.id.txt_why_click);

        rel_why_hide = (RelativeLayout) findViewById(R.id.rel_why_hide);

        // The review request starts here, before the details task. It uses only the id from the
        // extras, so it does not wait for detailedObj.
        initReviews();
        loadReview();

        txt_why_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gaScreenTaging("VenueDetails_Why_List");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Why", "");
                expandWhy = !expandWhy;
                expand(rel_why_hide, expandWhy);
            }
        });

        rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
        // Only logs the where-map event. Map taps themselves are handled by the listener that
        // loadMap installs.
        rel_where_hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("==ssdfdsfdsfgdfCHKK=>", "Click");
                logEvent("VenueDetails_Where_Map");
                if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
                }
            }
        });

        txt_where_click = (TextView) findViewById(R.id.txt_where_click);

        txt_where_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gaScreenTaging("VenueDetails_Where_TapMap");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Where", "");
                expandWhere = !expandWhere;
                expand(rel_where_hide, expandWhere);

            }
        });
        txt_what_click = (TextView) findViewById(R.id.txt_what_click);

        rel_what_hide = (RelativeLayout) findViewById(R.id.rel_what_hide);

        txt_what_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logEvent("VenueDetails_What");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "What", "");
                expandWhat = !expandWhat;
                expand(rel_what_hide, expandWhat);
            }
        });

        txt_who_click = (TextView) findViewById(R.id.txt_who_click);

        rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);

        // Photo header handler.
        txt_who_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only when Image_count is neither "0" nor empty. For example, "3" toggles
                // the panel, while "0" ignores the tap entirely. The first opening fetches photos
                // and later openings rebuild the gallery from the cached imageList.
                if (!Global.getMyJsonString(detailedObj, "Image_count").equals("0")
                        && !Global.getMyJsonString(detailedObj, "Image_count").equals("")
                        && !Global.getMyJsonString(detailedObj, "Image_count").equals(null)) {
                    expandWho = !expandWho;
                    logEvent("VenueDetails_Who");
                    expand(rel_who_hide, expandWho);
                    gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                            Mcw_Master_Id, "Who", "");
                    Log.e("DetailsPage1", "who clicked");
                    if (imageList.size() > 0) {
                        updatePhotoGallery();
                    } else {
                        Utils.execute(new PhotoDetailsProvider());
                    }
                }
            }
        });

        // Toggles the opening-hours panel, whose text the details task fills from open_hours.
        txt_when_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                logEvent("VenueDetails_How");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "How", "");
                expandHow = !expandHow;
                expand(rel_when_hide, expandHow);
            }
        });

        ((Button) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("VenueDetails_Back");
                finish();
            }
        });
        // Starts the details and transit fetches and records a "click" SubmitAds event for this
        // venue. Each fetch task shows its own progress dialog while it runs.
        dataProvider = new dataproviderDetails();
        Utils.execute(dataProvider);
        Utils.execute(new TransitParser());
        Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "click", this, ADD_TYPE));

        // Prevent interception of ScrollView from parent
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll_vertical);
        // Asks the parents of the vertical ScrollView not to intercept its touch events, so it
        // keeps its scroll gestures.
        scroll.requestDisallowInterceptTouchEvent(true);

    }

    /**
     * Retries getting the map on every resume. Exceptions are swallowed, so a failed lookup only
     * leaves mapView null until the next attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setUpMapIfNeeded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMap() can return null when the map is not yet available. mapView is left null in that
     * case, so the lookup is repeated on the next call.
     */
    private void setUpMapIfNeeded() {
        if (mapView == null) {
            mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
            if (mapView != null) {
                mapView.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Draws two markers, the user's position from Global.actual_lat and Global.actual_lon and the
     * venue, then centres on the venue at zoom 14 once the map view has been laid out. Any
     * exception is logged and ends the rest of the setup.
     */
    private void loadMap(String lat, String lon, String address, String name) {
        Utils.log("@@@@@@@@@@@@@@ loadMap lat:" + lat + "- lon:" + lon);
        try {
            setUpMapIfNeeded();
            // Clearing first removes markers from an earlier call, so each load shows exactly the
            // two current markers.
            mapView.clear();
            LatLng meCoordinates = new LatLng(Global.actual_lat, Global.actual_lon);
            // parseDouble throws on an empty or non-numeric coordinate. That happens before any
            // marker is added, so bad coordinates leave a cleared map.
            placeCoordinates = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            mapView.getUiSettings().setZoomControlsEnabled(true);

            mapView.addMarker(new MarkerOptions().position(meCoordinates).title("You").snippet("Your position")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
            mapView.addMarker(new MarkerOptions().position(placeCoordinates).title(name).snippet(address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));

            mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

            final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
            // The camera move is deferred to the next global layout, and the listener removes
            // itself on that first call, so the move happens once.
            if (mapViewView.getViewTreeObserver().isAlive()) {
                mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older
                        // devices use the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates, 14));
                    }
                });
            }

            mapView.setOnMapLongClickListener(new OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng arg0) {
                }
            });
            // A tap on the embedded map opens the same full map screen as the Map button, but
            // without recording a SubmitAds event.
            mapView.setOnMapClickListener(new OnMapClickListener() {
                @Override
                public void onMapClick(LatLng arg0) {
                    logEvent("VenueDetails_Where_Map");
                    try {
                        if (Global.getMyJsonString(detailedObj, "Longitude").length() > 1) {
                            Intent intent = new Intent(DetailsPage1.this, SingleMapActivity.class);
                            Bundle b = new Bundle();
                            b.putString("Lat", Global.getMyJsonString(detailedObj, "Latitude"));
                            b.putString("Lon", Global.getMyJsonString(detailedObj, "Longitude"));
                            b.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
                            b.putString("Add", Global.getMyJsonString(detailedObj, "Address"));
                            intent.putExtras(b);
                            startActivityForResult(intent, 100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            Log.e("DetailsPage1", "firstLoad-" + e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches review summaries and appends their cards to the why panel when the response arrives.
     */
    protected void loadReview() {
        Utils.execute(new ReviewProvider());
    }

    /**
     * The button sits inside rel_why_hide2, which onCreate hides, so this listener only matters
     * once that container is shown.
     */
    protected void initReviews() {
        ((Button) findViewById(R.id.btn_why_hide2)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callReview();
            }
        });
    }

    /**
     * Only runs for signed-in users (non-empty userid) and does nothing otherwise. It opens
     * Nah_ReviewPage with nah=false, and request code 888 in onActivityResult calls it again after
     * a sign-in.
     */
    protected void callReview() {
        if (userid.length() > 0) {
            Log.e("DetailsPage1", "call NAH review page -- ");
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putBoolean("nah", false);
            b.putString("Mcw_Master_Id", Mcw_Master_Id);
            intent.putExtras(b);
            intent.setClass(getApplication(), Nah_ReviewPage.class);
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. A null
     * number makes trim() throw, and the Call handler catches that, shows a toast and disables the
     * button.
     */
    void makeCall(String phoneNumber) {
        Log.e("DetailsPage1", "phoneNumber->" + phoneNumber);
        String numberToDial = "tel:" + phoneNumber.trim();
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
    }

    /**
     * Each of the three options stores an issue phrase and a follow-up event key, then opens the
     * report screen through callNAH.
     */
    protected void initNAH() {
        ((TextView) findViewById(R.id.txt_nah_hide1)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                issueNAH = " has Incorrect Name/Address";
                gaScreenTaging("VenueDetails_Nah_Name");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Nah", "");
                localitic_keyword = "VenueDetails_Nah_Name_Submit";
                callNAH();
            }
        });

        ((TextView) findViewById(R.id.txt_nah_hide2)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                issueNAH = " as Closed";
                logEvent("VenueDetails_Nah_Closed");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Nah", "");
                localitic_keyword = "VenueDetails_Nah_Closed_Submit";
                callNAH();
            }
        });

        ((TextView) findViewById(R.id.txt_nah_hide3)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                issueNAH = " as duplicate";
                logEvent("VenueDetails_Nah_Duplicate");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        Mcw_Master_Id, "Nah", "");
                localitic_keyword = "VenueDetails_Nah_Duplicate_Submit";
                callNAH();
            }
        });

    }

    /**
     * Opens Nah_ReviewPage with nah=true, the issue phrase, the event key and the venue name. The
     * name comes from itemArray, so tapping before the details load throws and shows the "try
     * again" toast.
     */
    protected void callNAH() {
        Log.e("DetailsPage1", "call NAH -- " + issueNAH);
        try {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putBoolean("nah", true);
            b.putString("Mcw_Master_Id", Mcw_Master_Id);
            b.putString("issue", issueNAH);
            b.putString("localitic_keyword", localitic_keyword);
            b.putString("name", itemArray.getJSONObject(0).getString("Name"));
            intent.putExtras(b);
            intent.setClass(getApplication(), Nah_ReviewPage.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please try again in a few moments.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes map to pending actions: 7892 favourite, 7893 rating, 777 report and 888
     * review. Each branch refreshes the user data and then uses a non-empty userid, not
     * resultCode, to decide between resuming the action and showing the login error.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        try {
            if (requestCode == 7892) {
                refreshUserData();
                if (userid.length() > 0) {
                    Utils.execute(new MarkAsFavourite());
                } else {
                    ShowErrorLogin();
                }

            }

            if (requestCode == 7893) {
                refreshUserData();
                if (userid.length() > 0) {
                    showRatingDialog();
                } else {
                    ShowErrorLogin();
                }

            }

            if (requestCode == 777) {
                refreshUserData();
                if (userid.length() > 0) {
                    callNAH();
                } else {
                    ShowErrorLogin();
                }

            }

            if (requestCode == 888) {
                refreshUserData();
                if (userid.length() > 0) {
                    callReview();
                } else {
                    ShowErrorLogin();
                }

            }

        } catch (Exception e) {
            Utils.log("error:" + e);
        }
    }

    /**
     * The single ratingAlert builder is reused, so each call gives it a freshly inflated rating
     * view and buttons before showing. OK sends the bar's float rating as text, such as "3.5", to
     * rateThis.
     */
    private void showRatingDialog() {
        View RatingView = LayoutInflater.from(DetailsPage1.this).inflate(R.layout.alert_rating, null);
        final RatingBar r = (RatingBar) RatingView.findViewById(R.id.custom_ratingbar);
        ratingAlert.setView(RatingView);
        ratingAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dataString = r.getRating() + "";
                rateThis(dataString);
            }
        });
        ratingAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ratingAlert.setTitle("Rate this");
        ratingAlert.show();
    }

    /**
     * Shows or hides the given view.
     */
    public static void expand(View v, boolean expand) {
        // GONE rather than INVISIBLE, so a collapsed panel takes no space in the scrolling layout.
        if (expand) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Rows of both colour tables are picked by categoryType - 1, and the columns run who, what,
     * where, why, how, wow, nah. The When label and panel reuse column 2, the Where colours. The
     * Call button's click handler is also installed here. For example, categoryType 3 reads row 2
     * of each table.
     */
    private void setColorScheme() {
        // Colours are picked by category type
        txt_who.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][0]));
        txt_what.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
        txt_where.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
        txt_why.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][3]));
        txt_how.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][4]));
        txt_wow.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][5]));
        txt_nah.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][6]));
        txt_when.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));

        rel_who_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][0]));
        rel_what_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][1]));
        rel_where_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));
        rel_why_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][3]));
        rel_how_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][4]));
        rel_wow_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][5]));
        rel_nah_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][6]));
        rel_when_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));

        // btn colors
        CallBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
        MapBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);

        CallBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When calling is enabled, records a "call" SubmitAds event and analytics before
                // opening the dialer. If the phone lookup or dialling throws, the button is
                // disabled for the rest of this screen.
                if (callDsiabled == false) {
                    Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "call",
                            DetailsPage1.this, ADD_TYPE));
                    logEvent("VenueDetails_Call");
                    gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                            Mcw_Master_Id, "Call", "");
                    try {
                        makeCall(Global.getMyJsonString(detailedObj, "Phone"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToast("No valid phone nunmber.");
                        CallBtn.setClickable(false);
                        CallBtn.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * The adapter is rebuilt on every call. A tap copies every entry's attr1 and attr2 into
     * parallel url and desc lists and opens SlideShowActivity at the tapped position.
     */
    public void updatePhotoGallery() {
        Log.e("DetailsPage1", "updatePhotoGallery");
        Gallery photoGallery = (Gallery) findViewById(R.id.gallary_details1);
        photoGallery.setAdapter(new PhotoGalleryAdapter(this, imageList));
        photoGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {

                gaScreenTaging("VenueDetails_Who_Photo");
                Intent intent = new Intent();
                ArrayList<String> url = new ArrayList<String>();
                ArrayList<String> desc = new ArrayList<String>();
                for (MsgStandard msg : imageList) {
                    url.add(msg.getAttr1());
                    desc.add(msg.getAttr2());
                }
                Bundle b = new Bundle();
                b.putStringArrayList("url", url);
                b.putStringArrayList("desc", desc);
                b.putInt("position", pos);
                intent.putExtras(b);
                intent.setClass(getApplication(), SlideShowActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses the score as an integer, halves it with integer division and maps 1 to 5 onto labels.
     * For example "7" gives 3 and "KAY", "10" gives 5 and "YAY", and "12" gives 6, which matches
     * no branch and keeps "NAH". An unparsable score keeps the starting 1, which halves to 0 and
     * also shows "NAH".
     */
    private void setRating(String ratingString) {
        TextView ratingInfo = (TextView) findViewById(R.id.txt_what_verdictInfo);
        String ratingScore = "NAH";
        int rating = 1;
        try {
            rating = Integer.parseInt(ratingString);
        } catch (Exception e) {
        }
        rating = rating / 2;
        if (rating == 1) {
            ratingScore = "NAH";
        } else if (rating == 2) {
            ratingScore = "MEH";
        } else if (rating == 3) {
            ratingScore = "KAY";
        } else if (rating == 4) {
            ratingScore = "YUP";
        } else if (rating == 5) {
            ratingScore = "YAY";
        }
        ratingInfo.setText(ratingScore);

    }

    /**
     * Posts one rating and reports the outcome in a toast. Success requires
     * response.status.success to equal "Y", and any other shape, including a null result, shows
     * "Rating failed."
     */
    class RateThis extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Posting rating...");
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject obj = null;
            // The one-argument URLEncoder.encode uses the platform default charset. The whole JSON
            // payload travels URL-encoded in the user_tips query parameter.
            String requestParam = URLEncoder.encode(params[0]);
            try {

                BaseParser b = new BaseParser("https://api.venueguide.example/v2/glacier/" + "user_mi/user_rating_save.php?&api_key="
                        + "YOUR_API_KEY" + "&user_tips=" + requestParam, DetailsPage1.this);
                obj = b.getJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            try {
                // The dismissal is wrapped because it can throw when the activity's window is gone
                // by the time the task ends.
                pd.dismiss();
            } catch (Exception e) {
            }
            try {
                JSONObject action = obj.getJSONObject("response");
                if (action.has("status") && action.getJSONObject("status").has("success")
                        && action.getJSONObject("status").getString("success").equals("Y")) {
                    ShowToast("Rated successfully.");
                } else {
                    ShowToast("Rating failed.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowToast("Rating failed.");
            }
            super.onPostExecute(obj);
        }

    }

    /**
     * Builds the JSON payload by concatenation: an Actions object holding an Action array with one
     * entry. That entry carries user, token, venue, device, app and city fields, an empty
     * tips_message, venue_category "Ads", and rating_score as an unquoted number such as 4.0.
     */
    private void rateThis(String dataString) {

        String paramString = "{\"Actions\": {\"Action\": [{\"UserId\": \""
                + userid
                + "\",\"AccessToken\": \""
                + token
                + "\",\"mcw_master_id\": \""
                + Mcw_Master_Id
                + "\",\"DeviceType\": \""
                + Global.deviceType
                + "\",\"tips_message\": \""
                + ""
                + "\",\"AppVersion\": \""
                + Global.appVersion
                + "\",\"DeviceId\": \""
                + deviceId
                + "\",\"AppName\": \""
                + Global.appName
                + "\",\"city\": \""
                + Global.cityStringNormal
                + "\",\"venue_category\": \"Ads\",\"Format\": \"json\",\"rating_score\": "
                + dataString + "}]}}";
        Utils.execute(new RateThis(), new String[] { paramString });
    }

    /**
     * A tap on the directions row records a "driving_direction" event and opens the maps app by
     * explicit class name. When Global.lati is non-zero, the route starts at Global.lati and
     * Global.longi. Otherwise the venue is both start and destination.
     */
    public void initDirectionMap(final String lat, final String longi) {
        ((RelativeLayout) findViewById(R.id.rel_how_hide3)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "driving_direction",
                        DetailsPage1.this, ADD_TYPE));
                String uri;
                if (Global.lati != 0.0 && Global.lati != 0.0) {
                    uri = "http://maps.google.com/maps?saddr=" + Global.lati + "," + Global.longi + "&daddr=" + lat
                            + "," + longi;
                } else {
                    uri = "http://maps.google.com/maps?saddr=" + lat + "," + longi + "&daddr=" + lat + "," + longi;
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the venue details and fills most of the screen. The request runs in the background,
     * and every view update happens in onPostExecute.
     */
    class dataproviderDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                BaseParser parser = new BaseParser(url, DetailsPage1.this);
                JSONObject obj = parser.getJsonObject();
                // Only the "item" array is kept. If the request or its parsing fails, itemArray
                // stays null and onPostExecute's outer catch leaves the screen unfilled.
                itemArray = obj.getJSONObject("content").getJSONArray("item");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // From here on, every handler that reads detailedObj sees this item.
                detailedObj = itemArray.getJSONObject(0);

                String pn = Global.getMyJsonString(detailedObj, "Phone");
                // Replaces the static venue id with the server's value, which later requests and
                // reports then use.
                Mcw_Master_Id = Global.getMyJsonString(detailedObj, "Mcw_Master_Id");
                Log.d("====>>>>", Mcw_Master_Id);
                // A phone of four or more characters enables calling with the normal button
                // background. Anything shorter, for example "555", swaps in the disabled
                // background and sets callDsiabled.
                if (pn != null && pn.length() >= 4) {
                    callDsiabled = false;
                    CallBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
                } else {
                    CallBtn.setBackgroundResource(gObj.btnDisabledTop[categoryType - 1]);
                    callDsiabled = true;
                }

                txt_who_ans.setText(Global.getMyJsonString(detailedObj, "Name"));

                try {
                    // A non-numeric count throws and falls back to the disabled photo icon. A
                    // count of 0 also shows the disabled icon and leaves the count text unchanged.
                    int nr = Integer.parseInt(Global.getMyJsonString(detailedObj, "Image_count"));
                    if (nr > 0) {
                        txt_who_photo.setText(nr + "");
                        img_who.setImageResource(R.drawable.icon_photo);
                    } else {
                        img_who.setImageResource(R.drawable.icon_photo_disabled);
                    }
                } catch (Exception e) {
                    img_who.setImageResource(R.drawable.icon_photo_disabled);
                }

                try {
                    // The "0" prefix makes an empty count parse as 0: "" gives "No Photos", "1"
                    // becomes "01" and gives "1 Photo", and "5" gives "5 Photos".
                    int countInt = Integer.parseInt("0" + Global.getMyJsonString(detailedObj, "Image_count"));
                    txt_who_hide1_photos.setText(countInt > 0 ? (countInt + (countInt > 1 ? " Photos" : " Photo"))
                            : "No Photos");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txt_where_ans.setText(Global.getMyJsonString(detailedObj, "Address"));
                txt_where_hide_address.setText(Global.getMyJsonString(detailedObj, "Address") + "."
                        + Global.getMyJsonString(detailedObj, "City") + "."
                        + Global.getMyJsonString(detailedObj, "ZipCode") + ".");

                // The distance comes from the launching intent's "Distance" extra, not from the
                // response, and is shown with a " km" suffix.
                String mDistanceIs = getIntent().getStringExtra("Distance");
                txt_distance.setText(mDistanceIs + " km");
                Utils.formatTextView(txt_distance);
                txt_why_ans.setText(Global.getMyJsonString(detailedObj, "Why"));

                try {
                    // For perks venues the name text is cleared and the perks logo is loaded into
                    // who_icon. Otherwise a non-empty why_logo_url is loaded into the why icon.
                    // The tag set just before each load is the same URL.
                    if (detailedObj.has("mcwperks_flag")
                            && detailedObj.getString("mcwperks_flag").equals("Y")) {
                        txt_who_ans.setText("");
                        ImageView who_icon = (ImageView) findViewById(R.id.who_icon);
                        who_icon.setTag(Global.getMyJsonString(detailedObj, "mcwperks_logo"));
                        imageLoader.displayImage(Global.getMyJsonString(detailedObj, "mcwperks_logo"), who_icon,
                                MainApp.optionsSmall);
                    } else {
                        if (detailedObj.has("why_logo_url")
                                && !detailedObj.getString("why_logo_url").equals("")) {
                            ImageView img_why_icon = (ImageView) findViewById(R.id.img_why_icon);
                            img_why_icon.setTag(Global.getMyJsonString(detailedObj, "why_logo_url"));
                            imageLoader.displayImage(Global.getMyJsonString(detailedObj, "why_logo_url"),
                                    img_why_icon, MainApp.optionsSmall);
                        }
                    }

                    // The happy-hours line is visible only when that field is present and
                    // non-empty.
                    if (detailedObj.has("Happy_Hours")
                            && !detailedObj.getString("Happy_Hours").equals("")) {
                        txt_why_happyhour.setText(Global.getMyJsonString(detailedObj, "Happy_Hours"));
                        txt_why_happyhour.setVisibility(View.VISIBLE);
                    } else {
                        txt_why_happyhour.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The When row appears only when open_hours is present and non-empty, and the
                    // same text fills both the summary and the expanded panel.
                    if (detailedObj.has("open_hours")
                            && !detailedObj.getString("open_hours").equals("")) {
                        rel_when.setVisibility(View.VISIBLE);
                        txt_when.setText("When");
                        txt_when_ans.setText(Global.getMyJsonString(detailedObj, "open_hours"));
                        txt_when_hide.setText(Global.getMyJsonString(detailedObj, "open_hours"));
                    } else {
                        rel_when.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txt_what_ans.setText(Global.getMyJsonString(detailedObj, "Category"));
                // The credit-card line is hidden when the field is empty.
                if (!"".equals(Global.getMyJsonString(detailedObj, "Accepted_credit_cards"))) {
                    txt_what_hide1_cards.setText("Accepts credit cards : "
                            + Global.getMyJsonString(detailedObj, "Accepted_credit_cards"));
                } else {
                    txt_what_hide1_cards.setVisibility(View.GONE);
                }
                // Price and rating labels are derived by setPrice and setRating from the raw
                // response strings.
                setPrice(Global.getMyJsonString(detailedObj, "Price_Range"));
                setRating(Global.getMyJsonString(detailedObj, "Ratings"));
                final String webSiteText = Global.getMyJsonString(detailedObj, "website");
                // Only website strings longer than 10 characters are shown. A "website" SubmitAds
                // event is recorded when the details load with such a website, not when the link
                // is tapped.
                if (webSiteText.length() > 10) {
                    Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "website",
                            DetailsPage1.this, ADD_TYPE));
                    ((TextView) findViewById(R.id.txt_what_hide1_staticsite)).setText("Website");

                    TextView link = (TextView) findViewById(R.id.txt_what_hide1_site);
                    link.setText(Html.fromHtml("<u>" + webSiteText + "</u>"));
                    // The link opens inside the app's DivumWebView with an empty heading. Its
                    // result, like the other request-100 results, is not handled.
                    link.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // load url in webview
                            Intent intent = new Intent(DetailsPage1.this, DivumWebView.class);
                            Bundle b = new Bundle();
                            b.putString("url", webSiteText);
                            b.putString("heading", "");
                            intent.putExtras(b);
                            startActivityForResult(intent, 100);
                        }
                    });
                }

                String phone_number = Global.getMyJsonString(detailedObj, "Phone");

                // The phone line is shown only for a non-empty number.
                if (phone_number != null && phone_number.length() > 0) {
                    ((TextView) findViewById(R.id.txt_what_hide1_phone)).setText("Phone: " + phone_number);
                    ((TextView) findViewById(R.id.txt_what_hide1_phone)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) findViewById(R.id.txt_what_hide1_phone)).setVisibility(View.GONE);
                }

                // The directions listener captures the coordinates as they are at this point.
                initDirectionMap(Global.getMyJsonString(detailedObj, "Latitude"),
                        (Global.getMyJsonString(detailedObj, "Longitude")));
                initShare(detailedObj);
                if (Global.getMyJsonString(detailedObj, "favourite_flag").equalsIgnoreCase("Y")) {
                }

                // onCreate hides this button, and its listener only opens the rating dialog for
                // signed-in users.
                Button ratingButton = (Button) findViewById(R.id.btn_what_hide1_rating);
                ratingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userid.length() > 0) {
                            showRatingDialog();
                        }
                    }
                });

                // The map is drawn only after the details arrive, because it needs the venue
                // coordinates.
                initMap(detailedObj);

                gaScreenTaging("VenueDetails");
                gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                        "Mcw_Master_Id", Mcw_Master_Id, "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Reads the four map fields from the item and passes them to loadMap.
         */
        private void initMap(JSONObject detailedObj) {
            final String lat = Global.getMyJsonString(detailedObj, "Latitude");
            final String lon = Global.getMyJsonString(detailedObj, "Longitude");
            String address = Global.getMyJsonString(detailedObj, "Address");
            String name = Global.getMyJsonString(detailedObj, "Name");
            loadMap(lat, lon, address, name);
        }

        /**
         * Only records the favourite flag, which MarkAsFavourite later inverts when it builds its
         * request.
         */
        private void initShare(JSONObject details) {
            favFlag = Global.getMyJsonString(details, "favourite_flag");
        }

        /**
         * A numeric price becomes that many dollar signs, and non-numeric text is shown as it is.
         * For example "3" gives "Price Range :$$$", "cheap" gives "Price Range :cheap" and "0"
         * gives "Price Range :". An empty string hides the line.
         */
        private void setPrice(String priceString) {
            if (priceString.length() > 0) {
                txt_what_hide1_price.setVisibility(View.VISIBLE);
                int priceInt = 0;
                String tempPriceString = "";
                try {
                    priceInt = Integer.parseInt(priceString);
                } catch (Exception e) {
                    tempPriceString = priceString;
                }
                for (int i = 0; i < priceInt; i++) {
                    tempPriceString += "$";
                }
                txt_what_hide1_price.setText("Price Range :" + tempPriceString);
            } else {
                txt_what_hide1_price.setText("Price Range :$");
                txt_what_hide1_price.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the public transit stops near the venue.
     */
    class TransitParser extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(DetailsPage1.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Loading...");
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Utils.log(">>>>>>>>>>>> url_for_transit:" + url_for_transit);
                BaseParser parser = new BaseParser(url_for_transit, DetailsPage1.this);
                JSONObject obj = parser.getJsonObject();
                // Parsing runs on the background thread and appends the stops to transitList.
                parserMyListJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LinearLayout rel_transit = (LinearLayout) findViewById(R.id.rel_transit);

                // The transit summary row is hidden right after lookup, so its click listener only
                // matters if something shows the row later.
                rel_transit.setVisibility(View.GONE);

                rel_transit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logEvent("VenueDetails_How_TransitDetails");
                        gaTrack(Global.getGATag(DetailsPage1.this, section, sub_section, null, null, false, false),
                                Mcw_Master_Id, "How", "");
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        // The transit list screen is opened as category type 5 with empty category
                        // ids.
                        b.putInt("categoryType", 5);
                        b.putString("categoryID", "");
                        b.putString("subCategoryID", "");
                        b.putString("categoryText", "Public Transit");
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtras(b);
                        i.setClass(DetailsPage1.this, publicTransitList.class);
                        startActivity(i);
                    }
                });

                TextView txt_how_ans = (TextView) findViewById(R.id.txt_how_ans);
                LinearLayout txt_how_near = (LinearLayout) findViewById(R.id.txt_how_near_linear);

                LinearLayout txt_trans_icons_1 = (LinearLayout) findViewById(R.id.txt_trans_icons_1);
                TextView txt_trans_ans = (TextView) findViewById(R.id.txt_trans_ans);

                // The names are crossed with the ids: txt_trans_start is bound to
                // txt_trans_start_dis and holds the second stop's distance, while
                // txt_trans_start_dis is bound to txt_trans_start and holds the third stop's name.
                TextView txt_trans_start = (TextView) findViewById(R.id.txt_trans_start_dis);

                LinearLayout txt_trans_icons_2 = (LinearLayout) findViewById(R.id.txt_trans_icons_2);
                TextView txt_trans_addr = (TextView) findViewById(R.id.txt_trans_addr);

                TextView txt_trans_start_dis = (TextView) findViewById(R.id.txt_trans_start);
                TextView txt_trans_end_dis = (TextView) findViewById(R.id.txt_trans_end_dis);

                LinearLayout txt_trans_icons_3 = (LinearLayout) findViewById(R.id.txt_trans_icons_3);

                // Fills up to three stop rows. The first stop fills both the summary line and row
                // one, and rows two and three add a name, a distance and route badges. An empty
                // list leaves every view as it was. Badges are added with addView, so they would
                // stack up if this ran twice.
                if (transitList.size() == 1) {
                    txt_how_ans.setText(transitList.get(0).getCategory());
                    txt_trans_ans.setText(transitList.get(0).getCategory());

                    txt_how_near.addView(updateFirstImage());
                    txt_trans_icons_1.addView(updateImages(0));

                } else if (transitList.size() == 2) {
                    txt_how_ans.setText(transitList.get(0).getCategory());
                    txt_trans_ans.setText(transitList.get(0).getCategory());

                    txt_how_near.addView(updateFirstImage());
                    txt_trans_icons_1.addView(updateImages(0));

                    txt_trans_addr.setText(transitList.get(1).getCategory());
                    txt_trans_start.setText(getDistance(1));
                    txt_trans_icons_2.addView(updateImages(1));

                } else if (transitList.size() >= 3) {
                    txt_how_ans.setText(transitList.get(0).getCategory());
                    txt_trans_ans.setText(transitList.get(0).getCategory());

                    txt_how_near.addView(updateFirstImage());
                    txt_trans_icons_1.addView(updateImages(0));

                    txt_trans_addr.setText(transitList.get(1).getCategory());
                    txt_trans_start.setText(getDistance(1));
                    txt_trans_icons_2.addView(updateImages(1));

                    txt_trans_start_dis.setText(transitList.get(2).getCategory());
                    txt_trans_end_dis.setText(getDistance(2));
                    txt_trans_icons_3.addView(updateImages(2));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        /**
         * Builds one badge for the first route of the first stop. A stop with no routes makes
         * get(0) throw, and onPostExecute's catch then skips the remaining rows.
         */
        public LinearLayout updateFirstImage() {

            List<ListingMessage> listColor = transitList.get(0).getListingMessageList();

            LinearLayout routeRow = new LinearLayout(DetailsPage1.this);
            // A route_image value (stored in category) longer than two characters becomes an image
            // URL of that value plus the route id text plus ".png". Otherwise a white text badge
            // 80 pixels wide shows the route id text.
            if (listColor.get(0).getCategory().length() > 2) {
                ImageView addImage = new ImageView(DetailsPage1.this);
                String loadUrl = listColor.get(0).getCategory() + listColor.get(0).getAddress() + ".png";
                addImage.setTag(loadUrl);
                LayoutParams lp = new LinearLayout.LayoutParams(80, LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 2, 0);
                routeRow.addView(addImage, lp);
                Utils.logLine();
                Utils.log(loadUrl);
                imageLoader.displayImage(loadUrl, addImage, MainApp.optionsSmall);
            } else if (listColor.get(0).getCategory_Id().length() > 2) {
                TextView txt_routeColor = new TextView(DetailsPage1.this);
                txt_routeColor.setGravity(Gravity.CENTER);
                txt_routeColor.setTextColor(Color.WHITE);
                txt_routeColor.setPadding(10, 5, 10, 5);
                txt_routeColor.setSingleLine(true);
                txt_routeColor.setText(listColor.get(0).getAddress());
                LayoutParams lp = new LinearLayout.LayoutParams(80, LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 2, 0);
                routeRow.addView(txt_routeColor, lp);
            } else {
                TextView txt_routeColor = new TextView(DetailsPage1.this);
                txt_routeColor.setTextColor(Color.WHITE);
                txt_routeColor.setGravity(Gravity.CENTER);
                txt_routeColor.setPadding(10, 5, 10, 5);
                txt_routeColor.setSingleLine(true);
                txt_routeColor.setText(listColor.get(0).getAddress());
                LayoutParams lp = new LinearLayout.LayoutParams(80, LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 2, 0);
                routeRow.addView(txt_routeColor, lp);
            }

            return routeRow;

        }

        /**
         * Shows at most two route badges for the stop at Pos. For example, a stop with five routes
         * gets two badges and one with one route gets one. Each badge follows the same
         * image-or-text rule as updateFirstImage but wraps its content.
         */
        public LinearLayout updateImages(int Pos) {

            List<ListingMessage> listColor = transitList.get(Pos).getListingMessageList();

            LinearLayout routeRow = new LinearLayout(DetailsPage1.this);
            int sizeTotal = listColor.size();
            if (sizeTotal > 2) {
                sizeTotal = 2;
            }

            Utils.log("updateImages:" + Pos + " - sizeTotal:" + sizeTotal);

            for (int i = 0; i < sizeTotal; i++) {
                if (listColor.get(i).getCategory().length() > 2) {
                    Utils.log("Add icon:" + listColor.get(i).getCategory() + listColor.get(i).getAddress() + ".png");
                    ImageView addImage = new ImageView(DetailsPage1.this);
                    addImage.setTag(listColor.get(i).getCategory() + listColor.get(i).getAddress() + ".png");
                    LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setMargins(2, 2, 2, 0);
                    routeRow.addView(addImage, lp);
                    imageLoader.displayImage(new StringBuilder(String.valueOf(listColor.get(i).getCategory()))
                            .append(listColor.get(i).getAddress()).append(".png").toString(), addImage,
                            MainApp.optionsSmall);

                } else if (listColor.get(i).getCategory_Id().length() > 2) {
                    TextView txt_routeColor = new TextView(DetailsPage1.this);
                    txt_routeColor.setGravity(Gravity.CENTER);
                    txt_routeColor.setTextColor(Color.WHITE);
                    txt_routeColor.setPadding(2, 2, 2, 2);
                    txt_routeColor.setSingleLine(true);
                    txt_routeColor.setText(listColor.get(i).getAddress());
                    LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setMargins(2, 2, 2, 0);
                    routeRow.addView(txt_routeColor, lp);
                } else {
                    TextView txt_routeColor = new TextView(DetailsPage1.this);
                    txt_routeColor.setTextColor(Color.WHITE);
                    txt_routeColor.setGravity(Gravity.CENTER);
                    txt_routeColor.setPadding(2, 2, 2, 2);
                    txt_routeColor.setSingleLine(true);
                    txt_routeColor.setText(listColor.get(i).getAddress());
                    LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setMargins(2, 2, 2, 0);
                    routeRow.addView(txt_routeColor, lp);
                }

            }

            return routeRow;

        }

        /**
         * Keeps the first five characters of the distance, so "0.123456" gives "0.123 km". A
         * distance shorter than five characters makes subSequence throw, and the whole value is
         * used instead, so "0.5" gives "0.5 km".
         */
        private String getDistance(int position) {
            String s = "";
            try {
                s = transitList.get(position).getDistance().subSequence(0, 5) + " km";
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "inside catch getDistance", e);
                s = transitList.get(position).getDistance() + " km";
            }
            return s;
        }

        /**
         * Reads the "response" array of stops, where each stop has a stop_name, a distance and an
         * "item" array of routes. Routes reuse ListingMessage fields: route_id_txt goes into
         * address, route_image into category and route_color into category_id. A failure partway
         * through keeps the stops already added.
         */
        @SuppressWarnings("unused")
        public void parserMyListJson(JSONObject obj) throws NumberFormatException, JSONException {

            try {
                JSONArray listArry = obj.getJSONArray("response");
                for (int i = 0; i < listArry.length(); i++) {
                    JSONObject currentJson = listArry.getJSONObject(i);
                    ListingMessage currentMsg = new ListingMessage();
                    currentMsg.setCategory(Global.getMyJsonString(currentJson, "stop_name"));
                    currentMsg.setDistance(Global.getMyJsonString(currentJson, "distance"));
                    JSONArray itemJsonArray = currentJson.getJSONArray("item");
                    for (int j = 0; j < itemJsonArray.length(); j++) {
                        JSONObject currentItem = itemJsonArray.getJSONObject(j);
                        ListingMessage currentInnerMsg = new ListingMessage();
                        currentInnerMsg.setAddress(Global.getMyJsonString(currentItem, "route_id_txt"));
                        currentInnerMsg.setCategory(Global.getMyJsonString(currentItem, "route_image"));
                        currentInnerMsg.setCategory_Id(Global.getMyJsonString(currentItem, "route_color"));
                        currentMsg.addListingMessageList(currentInnerMsg);
                    }
                    transitList.add(currentMsg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Loads the photos of the venue.
     */
    class PhotoDetailsProvider extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.e("DetailsPage1", "PhotoDetailsProvider");
            // Only JSONException is caught here. Photos parsed before a failure stay in imageList,
            // and any other exception escapes the background task.
            try {
                Log.e("===D URL==",
                        "http://api.venueguide.example/v2/glacier/" + "places/placesimages?&api_key=" + "YOUR_API_KEY" + "&mcw_id=" + Mcw_Master_Id);
                BaseParser parser = new BaseParser("http://api.venueguide.example/v2/glacier/" + "places/placesimages?&api_key=" + "YOUR_API_KEY"
                        + "&mcw_id=" + Mcw_Master_Id, DetailsPage1.this);
                JSONObject obj = parser.getJsonObject();
                JSONArray photoItemArray = obj.getJSONObject("content").getJSONArray("item");
                for (int i = 0; i < photoItemArray.length(); i++) {
                    JSONObject currentObj = photoItemArray.getJSONObject(i);
                    MsgStandard currentImg = new MsgStandard();
                    currentImg.setAttr1(Global.getMyJsonString(currentObj, "image_url"));
                    currentImg.setAttr2(Global.getMyJsonString(currentObj, "logo_url"));
                    imageList.add(currentImg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The gallery is rebuilt even when no photos were parsed, which leaves it empty.
            updatePhotoGallery();
        }
    }

    /**
     * Mark As Favourite
     */
    class MarkAsFavourite extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Loading...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject obj = null;
            try {
                // Requests the opposite of the current flag, so favFlag "Y" sends "N" to remove
                // the favourite and "N" sends "Y" to add it. The category id comes from the
                // intent's "categoryID" extra.
                String s = (favFlag.equalsIgnoreCase("Y")) ? "N" : "Y";

                BaseParser b = new BaseParser("http://api.venueguide.example/v2/glacier/" + "favorite/venue?device_primary_id=" + deviceId
                        + "&category_id=" + getIntent().getExtras().getString("categoryID") + "&venue_id="
                        + Mcw_Master_Id + "&favorite_flag=" + s, DetailsPage1.this);
                obj = b.getJsonObject();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject action = obj.getJSONObject("response");

                // On success the message is chosen from the old flag before flipping it. For
                // example, favFlag "N" sends "Y", then shows "added to" and stores "Y".
                if (action.has("success") && action.getString("success").equals("Y")) {

                    ShowToast((favFlag.equalsIgnoreCase("N") ? "The venue has been added to " : "The venue has been removed from ")
                            + "My Places.");

                    favFlag = (favFlag.equalsIgnoreCase("Y")) ? "N" : "Y";
                } else {
                    ShowToast((favFlag.equalsIgnoreCase("Y") ? "The venue has been added to " : "The venue has been removed from ")
                            + "My Places.");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ShowToast("Failed " + ((favFlag.equalsIgnoreCase("Y")) ? "to add " : "removed from ") + "My Places.");
            }
            super.onPostExecute(obj);
        }

    }

    /**
     * Fetches the review summaries and appends one card per available source to the why panel.
     */
    class ReviewProvider extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            Log.e("DetailsPage1", "review loading");
            super.onPreExecute();
            pd = new ProgressDialog(DetailsPage1.this);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject jsonObject = null;
            try {
                BaseParser b = new BaseParser("http://api.venueguide.example/v2/glacier/" + "places/placeswhydetails?&api_key=" + "YOUR_API_KEY"
                        + "&mcw_id=" + Mcw_Master_Id, DetailsPage1.this);
                jsonObject = b.getJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jObj) {
            try {
                pd.dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {

                LayoutInflater inflater;
                LinearLayout whyLayout = (LinearLayout) findViewById(R.id.lay_why_hide1);

                ImageLoader imageLoader = ImageLoader.getInstance();

                try {
                    // don't show if empty
                    if (jObj.getJSONObject("content").get("item") instanceof JSONArray) {
                        JSONArray array = jObj.getJSONObject("content").getJSONArray("item");
                        if (array == null || array.length() <= 0) {
                            ((RelativeLayout) findViewById(R.id.rel_why)).setVisibility(View.GONE);
                        }
                    }

                    // MCW Perks
                    if (jObj.getJSONObject("content").getJSONObject("item").has("mcwperks")) {
                        Utils.log("we have mcwperks");
                        ViewHolder holder = new ViewHolder();
                        LayoutInflater adInflater = (LayoutInflater) DetailsPage1.this
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viAd = adInflater.inflate(R.layout.review_item, null);
                        final JSONObject itemObj = jObj.getJSONObject("content").getJSONObject("item")
                                .getJSONObject("mcwperks");

                        holder.details = (TextView) viAd.findViewById(R.id.txt_details);
                        holder.count = (TextView) viAd.findViewById(R.id.txt_count);
                        holder.logo = (ImageView) viAd.findViewById(R.id.img_logo);
                        holder.userFace = (ImageView) viAd.findViewById(R.id.img_user);

                        holder.details.setText(Global.getMyJsonString(itemObj, "review_text"));
                        try {
                            holder.logo.setTag(Global.getMyJsonString(itemObj, "source_logo"));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        holder.userFace.setTag(Global.getMyJsonString(itemObj, "deal_image"));

                        try {
                            imageLoader.displayImage(Global.getMyJsonString(itemObj, "source_logo"), holder.logo,
                                    MainApp.optionsSmall);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        imageLoader.displayImage(Global.getMyJsonString(itemObj, "deal_image"), holder.userFace,
                                MainApp.optionsSmall);

                        viAd.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent();
                                i.setClass(getApplicationContext(), MCWPerks.class);
                                Bundle b = new Bundle();
                                b.putString("pos", "0");
                                b.putStringArrayList("photo_list", new ArrayList<String>(java.util.Arrays.asList(Global.getMyJsonString(itemObj, "perks_widgetclick_image"))));
                                i.putExtras(b);
                                startActivity(i);
                            }
                        });
                        whyLayout.addView(viAd);

                    }
                    // END MCW Perks
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                try {
                    // Three source objects, read by key, each build a card inside their own try. A
                    // missing key or a failed image load skips only that source's card, and the
                    // cards are added in this order.
                    if (jObj.getJSONObject("content").has("item")) {
                        JSONObject itemObj = jObj.getJSONObject("content").getJSONObject("item");
                        ViewHolder holder = new ViewHolder();
                        // holder1 serves both the second and the third card. Holders only carry
                        // view references while a card is filled, so reusing one is harmless.
                        ViewHolder holder1 = new ViewHolder();
                        inflater = (LayoutInflater) DetailsPage1.this
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        try { // Foursquare
                            View vi = inflater.inflate(R.layout.review_item, null);
                            holder.details = (TextView) vi.findViewById(R.id.txt_details);
                            holder.count = (TextView) vi.findViewById(R.id.txt_count);
                            holder.logo = (ImageView) vi.findViewById(R.id.img_logo);
                            holder.userFace = (ImageView) vi.findViewById(R.id.img_user);
                            final JSONObject foursquare = itemObj.getJSONObject("foursquare");
                            holder.details.setText(Global.getMyJsonString(foursquare, "review_text"));
                            holder.count.setText("[" + Global.getMyJsonString(foursquare, "total_hits")
                                    + " Tips]");
                            try {
                                holder.logo.setTag(Global.getMyJsonString(foursquare, "source_logo"));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            holder.userFace.setTag(Global.getMyJsonString(foursquare, "user_profile_pic"));

                            try {
                                imageLoader.displayImage(Global.getMyJsonString(foursquare, "source_logo"),
                                        holder.logo, MainApp.optionsSmall);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            imageLoader.displayImage(Global.getMyJsonString(foursquare, "user_profile_pic"),
                                    holder.userFace, MainApp.optionsSmall);

                            vi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), ReviewListPage.class);
                                    Bundle b = new Bundle();
                                    b.putString("type", "Foursquare");
                                    b.putString("Mcw_Master_Id", Mcw_Master_Id);
                                    b.putString("title", "FOURSQUARE");
                                    try {
                                        b.putString("img", Global.getMyJsonString(foursquare, "source_logo"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    gaScreenTaging("VenueDetails_Why_Review");
                                }
                            });
                            whyLayout.addView(vi);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The count line reads "[N Reviews***]" here and for the next source,
                        // while the first source reads "[N Tips]".
                        try { // MCW
                            View vi = inflater.inflate(R.layout.review_item, null);
                            holder1.details = (TextView) vi.findViewById(R.id.txt_details);
                            holder1.count = (TextView) vi.findViewById(R.id.txt_count);
                            holder1.logo = (ImageView) vi.findViewById(R.id.img_logo);
                            holder1.userFace = (ImageView) vi.findViewById(R.id.img_user);

                            final JSONObject mcw_tips = itemObj.getJSONObject("mcw_tips");
                            holder1.details.setText(Global.getMyJsonString(mcw_tips, "review_text"));
                            holder1.count
                                    .setText("[" + Global.getMyJsonString(mcw_tips, "total_hits") + " Reviews***]");
                            holder1.logo.setTag(Global.getMyJsonString(mcw_tips, "logo_url"));
                            holder1.userFace.setTag(Global.getMyJsonString(mcw_tips, "user_profile_pic"));

                            imageLoader.displayImage(Global.getMyJsonString(mcw_tips, "logo_url"), holder1.logo,
                                    MainApp.optionsSmall);
                            imageLoader.displayImage(Global.getMyJsonString(mcw_tips, "user_profile_pic"),
                                    holder1.userFace, MainApp.optionsSmall);

                            vi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), ReviewListPage.class);
                                    Bundle b = new Bundle();
                                    b.putString("type", "mcw_tips");
                                    b.putString("Mcw_Master_Id", Mcw_Master_Id);
                                    b.putString("title", "MCW TIPS");
                                    b.putString("img", Global.getMyJsonString(mcw_tips, "logo_url"));
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    gaScreenTaging("VenueDetails_Why_Review");
                                }
                            });
                            whyLayout.addView(vi);
                        } catch (Exception e) {
                            Utils.log("error:" + e);
                        }

                        try { // Citysearch
                            View vi = inflater.inflate(R.layout.review_item, null);
                            holder1.details = (TextView) vi.findViewById(R.id.txt_details);
                            holder1.count = (TextView) vi.findViewById(R.id.txt_count);
                            holder1.logo = (ImageView) vi.findViewById(R.id.img_logo);
                            holder1.userFace = (ImageView) vi.findViewById(R.id.img_user);
                            final JSONObject city_search = itemObj.getJSONObject("city_search");
                            holder1.details.setText(Global.getMyJsonString(city_search, "review_text"));
                            holder1.count.setText("[" + Global.getMyJsonString(city_search, "total_hits")
                                    + " Reviews***]");
                            try {
                                holder1.logo.setTag(Global.getMyJsonString(city_search, "source_logo"));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                imageLoader.displayImage(Global.getMyJsonString(city_search, "source_logo"),
                                        holder1.logo, MainApp.optionsSmall);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            holder1.userFace.setTag(Global.getMyJsonString(city_search, "user_profile_pic"));
                            imageLoader.displayImage(Global.getMyJsonString(city_search, "user_profile_pic"),
                                    holder1.userFace, MainApp.optionsSmall);

                            vi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), ReviewListPage.class);
                                    Bundle b = new Bundle();
                                    b.putString("type", "Citysearch");
                                    b.putString("Mcw_Master_Id", Mcw_Master_Id);
                                    b.putString("title", "MCW TIPS");
                                    try {
                                        b.putString("img", Global.getMyJsonString(city_search, "source_logo"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    gaScreenTaging("VenueDetails_Why_Review");
                                }
                            });
                            whyLayout.addView(vi);
                        } catch (Exception e) {
                            Utils.log("error:" + e);
                        }

                    } // end if "item"
                } catch (Exception e) {
                    Utils.log("error:" + e);
                }

            } catch (Exception e) {
                Utils.log("error:" + e);
            }

            super.onPostExecute(jObj);

        }

        /**
         * Temporary holder for the four views of one review_item card, used only while that card
         * is populated.
         */
        class ViewHolder {
            TextView details;
            TextView count;
            ImageView logo;
            ImageView userFace;
        }

    }

}
