/*
 * Shows one of three airport lists, chosen by the "type" extra, and moves between them by
 * relaunching itself. With type 0 it lists an airport's features; picking "Food & Shopping"
 * reopens this activity with type 1, which lists terminals, and picking a terminal reopens it with
 * type 2, which lists that terminal's name and security entries. onCreate reads the extras into
 * name, code and mainSubListType, shows a progress indicator and sets the layout. setupView then
 * either builds a banner or hands the ad container to UsatUtils, depending on name, and starts one
 * AsyncTask that fills the shared resultList in the background and binds it to the ListView on the
 * UI thread.
 */
package com.evvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.AirPortTreminalListingPageAdapter;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubListingPageAirport extends DivumActivity {
    /**
     * Airport code from the intent; it goes into every request and is forwarded to each screen
     * opened from the list.
     */
    String code = "";
    /**
     * Screen title and ad selector: an airport name for type 0, "Food & Shopping" for type 1, and
     * a terminal name for type 2, where it is also sent as terminal_name.
     */
    String name = "";
    RelativeLayout adContainer;

    /**
     * Filled by whichever data task runs, on that task's background thread, then handed to the
     * adapter in onPostExecute; item clicks index into it by list position.
     */
    List<MsgStandard> resultList = new ArrayList<MsgStandard>();
    ListView list;
    Typeface ttf;
    /**
     * Assigned only by the banner branches in setupView, so every lifecycle hook below null-checks
     * it before use.
     */
    private PublisherAdView adView;
    /**
     * 0 means airport features, 1 means Food & Shopping terminals, 2 means one terminal's entries;
     * an intent without "type" gets 0.
     */
    int mainSubListType = 0;


    /**
     * destroy releases the banner; adView stays null when setupView took the UsatUtils path, hence
     * the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    /**
     * Pauses the banner while the activity is not in the foreground; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getExtras is null for an intent without extras, and name must be present because
        // setupView uppercases and compares it; every relaunch from this class puts name, code and
        // type.
        Bundle b = getIntent().getExtras();
        name = b.getString("name");
        code = b.getString("code");


        gaScreenTaging("CityGuide_Airpots_Sublisting");

        gaTrack(Global.getGATag(this, "CG_Travel", "Airport", "ListView", "SubListing", false, false), "", "", "");

        if (b.containsKey("type")) {
            mainSubListType = b.getInt("type");
        } else {
            mainSubListType = 0;
        }

        setColorScheme(8);

        // The indicator is dismissed only in a data task's onPostExecute, which still runs after a
        // failed request because each doInBackground catches its own exceptions.
        ProgressShow("Loading");

        // setupView looks up adcontainer, list_sub_listingPage, txtTitle and btnBack, so it
        // depends on this layout being set before it runs.
        setContentView(R.layout.sub_listing);

        initList();

    }


    // setupview
    @Override
    public void setupView() {
        // Ad setup runs first, then exactly one data task starts; list is assigned before that
        // task is executed, so its onPostExecute can bind the adapter.
        super.setupView();

        adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
        ttf = FontManager.getinstance().getParkBlackFont(this);

        list = (ListView) findViewById(R.id.list_sub_listingPage);
        ((TextView) findViewById(R.id.txtTitle)).setText(name
                .toUpperCase());
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(ttf);


        // The match ignores case, so the "Food & Shopping" value passed from a type 0 row always
        // lands here on the type 1 screen. Only this branch hides the container up front, so it
        // stays hidden until onAdLoaded makes it visible.
        if (name.equalsIgnoreCase("Food & Shopping")) {
            adContainer.setVisibility(View.GONE);

            // Size and ad unit are set on the banner before loadAd, which needs both.
            adView = new PublisherAdView(this);

            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(Global.getAdTag(this, "cityguide", "Travel", "Airports", null));

            System.out.println("GALCIER AD_TAGS " + Global.getAdTag(this, "cityguide", "Travel", "Airports", null));
            // This first listener also sends a screen tag built from name when a click leaves the
            // app, for example "Ad_Airport_Food & Shopping_DN" on the type 1 screen.
            adView.setAdListener(new AdListener() {

                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }


                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    gaScreenTaging("Ad_Airport_" + name + "_DN");
                }


                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adContainer.setVisibility(View.GONE);
                }
            });

            // The banner is placed in the container before loading, so it is already laid out when
            // onAdLoaded turns the container visible.
            adContainer.addView(adView);

            adView.loadAd(Utils.createRequest(null));

            // reloadAd calls loadAd again and replaces the listener set above. After this, clicks
            // that leave the app are no longer tracked, and only show/hide on load or failure
            // remains.
            setMapContext(this);
            reloadAd();

        } else {
            // Newark Liberty International Airport, Westchester County Airport, John F. Kennedy
            // International Airport and LaGuardia Airport each run this same block. Unlike the
            // Food & Shopping branch, the container keeps its layout visibility until the listener
            // shows or hides it.
            if (name.equalsIgnoreCase("Newark Liberty International Airport")) {
                adView = new PublisherAdView(this);

                adView.setAdSizes(AdSize.BANNER);
                adView.setAdUnitId(Global.getAdTag(this, "cityguide", "Travel", "Airports", null));

                System.out.println("GALCIER AD_TAGS " + Global.getAdTag(this, "cityguide", "Travel", "Airports", null));
                adView.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.setVisibility(View.VISIBLE);
                    }


                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        gaScreenTaging("Ad_Airport_" + name + "_DN");
                    }


                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        adContainer.setVisibility(View.GONE);
                    }
                });

                adContainer.addView(adView);

                Location location = new Location("");
                // Double.parseDouble throws if Global.cityLat or Global.cityLon is null or not
                // numeric, and nothing in setupView catches it, so these branches and reloadAd
                // need both set.
                location.setLatitude(Double.parseDouble(Global.cityLat));
                location.setLongitude(Double.parseDouble(Global.cityLon));
                location.setAccuracy(100);

                adView.loadAd(Utils.createRequest(null));

                Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

                setMapContext(this);
                reloadAd();

            } else {
                if (name.equalsIgnoreCase("Westchester County Airport")) {
                    adView = new PublisherAdView(this);

                    adView.setAdSizes(AdSize.BANNER);
                    adView.setAdUnitId(Global.getAdTag(this, "cityguide", "Travel", "Airports", null));

                    System.out.println("GALCIER AD_TAGS " + Global.getAdTag(this, "cityguide", "Travel", "Airports", null));
                    adView.setAdListener(new AdListener() {

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adContainer.setVisibility(View.VISIBLE);
                        }


                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            gaScreenTaging("Ad_Airport_" + name + "_DN");
                        }


                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            adContainer.setVisibility(View.GONE);
                        }
                    });

                    adContainer.addView(adView);

                    Location location = new Location("");
                    location.setLatitude(Double.parseDouble(Global.cityLat));
                    location.setLongitude(Double.parseDouble(Global.cityLon));
                    location.setAccuracy(100);

                    adView.loadAd(Utils.createRequest(null));

                    Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

                    setMapContext(this);
                    reloadAd();
                } else {
                    if (name.equalsIgnoreCase("John F. Kennedy International Airport")) {
                        adView = new PublisherAdView(this);

                        adView.setAdSizes(AdSize.BANNER);
                        adView.setAdUnitId(Global.getAdTag(this, "cityguide", "Travel", "Airports", null));

                        System.out.println("GALCIER AD_TAGS " + Global.getAdTag(this, "cityguide", "Travel", "Airports", null));
                        adView.setAdListener(new AdListener() {

                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adContainer.setVisibility(View.VISIBLE);
                            }


                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                gaScreenTaging("Ad_Airport_" + name + "_DN");
                            }


                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                adContainer.setVisibility(View.GONE);
                            }
                        });

                        adContainer.addView(adView);

                        Location location = new Location("");
                        location.setLatitude(Double.parseDouble(Global.cityLat));
                        location.setLongitude(Double.parseDouble(Global.cityLon));
                        location.setAccuracy(100);

                        adView.loadAd(Utils.createRequest(null));

                        Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

                        setMapContext(this);
                        reloadAd();
                    } else {
                        if (name.equalsIgnoreCase("LaGuardia Airport")) {
                            adView = new PublisherAdView(this);

                            adView.setAdSizes(AdSize.BANNER);
                            adView.setAdUnitId(Global.getAdTag(this, "cityguide", "Travel", "Airports", null));

                            System.out.println("GALCIER AD_TAGS " + Global.getAdTag(this, "cityguide", "Travel", "Airports", null));
                            adView.setAdListener(new AdListener() {

                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    adContainer.setVisibility(View.VISIBLE);
                                }


                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    gaScreenTaging("Ad_Airport_" + name + "_DN");
                                }


                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    adContainer.setVisibility(View.GONE);
                                }
                            });

                            adContainer.addView(adView);

                            Location location = new Location("");
                            location.setLatitude(Double.parseDouble(Global.cityLat));
                            location.setLongitude(Double.parseDouble(Global.cityLon));
                            location.setAccuracy(100);

                            adView.loadAd(Utils.createRequest(null));

                            Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);

                            setMapContext(this);
                            reloadAd();
                        } else {
                            if (adView != null) {
                                adView = new PublisherAdView(this);
                            }
                            // Any other name, for example a terminal name on a type 2 screen,
                            // hands the container and the Airports ad tag to UsatUtils with null
                            // where publicTransitList passes its own PublisherAdView.
                            UsatUtils.getInstance().loadAds(
                                    this,
                                    adContainer,
                                    Global.getAdTag(this, "cityguide", "Travel", "Airports", null), null);
                        }
                    }
                }
            }
        }


        // Back closes only this instance; the screens it was opened from stay on the back stack.
        ImageButton img = (ImageButton) findViewById(R.id.btnBack);
        img.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // Types 1 and 2 have their own tasks; 0 and any other value load the airport's feature
        // list.
        try {

            if (mainSubListType == 1) {
                Utils.execute(new DataProviderFoodSubList());
            } else if (mainSubListType == 2) {
                Utils.execute(new DataProviderFoodSubListDetails());
            } else {
                Utils.execute(new DataProviderMainSubList());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the banner a second time, then sets a listener that only shows or hides the container.
     * adView must be non-null, which holds because each caller runs right after a banner branch
     * creates it.
     */
    private void reloadAd() {

        Location location = new Location("");
        location.setLatitude(Double.parseDouble(Global.cityLat));
        location.setLongitude(Double.parseDouble(Global.cityLon));
        location.setAccuracy(100);

        adView.loadAd(Utils.createRequest(null));

        adView.setAdListener(new AdListener() {

            public void onAdLoaded() {
                super.onAdLoaded();

                adContainer.setVisibility(View.VISIBLE);
            }


            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                adContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Static, so it is shared by every instance of this activity, and the most recent
     * setMapContext call replaces the stored value.
     */
    private static Context thisContext;


    public void setMapContext(Context context) {
        thisContext = context;
    }


    public Context getMapContext() {
        return thisContext;
    }


    /**
     * Type 1 task: requests type_terminal under the Food & Shopping feature and expects
     * content.item to be an array of plain strings, each taken as a terminal name.
     */
    class DataProviderFoodSubList extends AsyncTask<Void, Void, Void> {
        // api call to populate list

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Only the feature value is pre-encoded, with %20 for the space and %26 for the
                // ampersand; city and code are appended as they are.
                BaseParser parser = new BaseParser("http://prodapi.cityguide.example/v2/glacier/airport?&api_key=YOUR_API_KEY&city_name="
                                + Global.cityStringNormal
                                + "&type=type_terminal&airport_code="
                                + code + "&airport_feature=Food%20%26%20Shopping",
                        SubListingPageAirport.this);

                JSONArray itemArray = parser.getJsonObject().getJSONObject(
                        "content").getJSONArray("item");

                // An exception partway through the loop leaves the rows already added in
                // resultList, so the screen can show a partial or empty list.
                for (int i = 0; i < itemArray.length(); i++) {
                    MsgStandard msg = new MsgStandard();
                    msg.setAttr2(itemArray.getString(i));
                    resultList.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(SubListingPageAirport.this, resultList, colorString);
            list.setAdapter(adapter);

            // Each terminal row reopens this activity with type 2, passing the row's text as name,
            // so the terminal becomes the next screen's title and its terminal_name parameter.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                        long arg3) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("name", resultList.get(pos).getAttr2());
                    b.putString("code", code);
                    b.putInt("type", 2);
                    i.putExtras(b);
                    i.setClass(getApplicationContext(),
                            SubListingPageAirport.class);
                    startActivity(i);
                }

            });

            // Dismissed after the adapter is set, also when the fetch failed and resultList is
            // empty.
            ProgressCancel();

            super.onPostExecute(result);
        }


    }


    /**
     * Type 2 task: requests terminal_data for the terminal held in name and maps each object's
     * name and security fields to attr1 and attr2 for AirPortTreminalListingPageAdapter; its rows
     * get no click listener.
     */
    class DataProviderFoodSubListDetails extends AsyncTask<Void, Void, Void> {
        // api call to populate list

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // name is URL-encoded as UTF-8, so a space becomes + and an ampersand becomes %26
                // instead of ending the terminal_name parameter.
                BaseParser parser = new BaseParser(
                        "http://prodapi.cityguide.example/v2/glacier/airport?&api_key=YOUR_API_KEY&city_name="
                                + Global.cityStringNormal
                                + "&type=terminal_data&airport_code="
                                + code
                                + "&airport_feature=Food%20%26%20Shopping&terminal_name="
                                + URLEncoder.encode(name, "UTF-8"),
                        SubListingPageAirport.this);

                JSONArray itemArray = parser.getJsonObject().getJSONObject(
                        "content").getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject currentJsonObj = itemArray.getJSONObject(i);
                    MsgStandard msg = new MsgStandard();
                    msg.setAttr1(Global.getMyJsonString(currentJsonObj, "name"));
                    msg.setAttr2(Global.getMyJsonString(currentJsonObj, "security"));
                    resultList.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            AirPortTreminalListingPageAdapter adapter = new AirPortTreminalListingPageAdapter(
                    SubListingPageAirport.this, resultList, colorString);
            list.setAdapter(adapter);

            // Unlike the other two tasks, this one swallows a failure while dismissing the
            // indicator.
            try {
                ProgressCancel();
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }


    }


    /**
     * Type 0 task: requests airport_detail for code and expects content.item to be an array of
     * strings, each a feature name.
     */
    class DataProviderMainSubList extends AsyncTask<Void, Void, Void> {
        // api call to populate list

        @Override
        protected Void doInBackground(Void... params) {
            try {

                BaseParser parser = new BaseParser("http://prodapi.cityguide.example/v2/glacier/airport?&api_key=YOUR_API_KEY&city_name=" + Global.cityStringNormal + "&type=airport_detail&airport_code=" + code,
                        SubListingPageAirport.this);


                JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");

                for (int i = 0; i < itemArray.length(); i++) {
                    MsgStandard msg = new MsgStandard();
                    msg.setAttr2(itemArray.getString(i));
                    resultList.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(SubListingPageAirport.this, resultList, colorString);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                        long arg3) {

                    // A "Food & Shopping" row, in any letter case, opens this activity's terminal
                    // list; every other feature opens ListingPageAirportListingDetails.
                    if (resultList.get(pos).getAttr2().equalsIgnoreCase(
                            "Food & Shopping")) {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putString("name", resultList.get(pos).getAttr2());
                        b.putString("code", code);
                        b.putInt("type", 1);
                        i.putExtras(b);
                        i.setClass(getApplicationContext(),
                                SubListingPageAirport.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        // The details screen receives the feature under "feature" rather than
                        // "name" and gets no type.
                        b.putString("feature", resultList.get(pos).getAttr2());
                        b.putString("code", code);
                        i.putExtras(b);
                        i.setClass(getApplicationContext(),
                                ListingPageAirportListingDetails.class);
                        startActivity(i);
                    }

                }
            });


            ProgressCancel();
            super.onPostExecute(result);
        }
    }
}
