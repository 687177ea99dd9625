/*
 * Builds a city-guide screen made of a 3×3 grid of category tiles, a sliding left menu, two search
 * fields and an ad slot. onCreate installs the layouts and the sliding menu, then loadCityGuide
 * prebuilds one launch Intent per subcategory through getIntentByInfo, wires every button and
 * tile, and sizes and places the tiles. Tapping a main tile runs its openCloseN method, which
 * toggles that tile and flips the other eight to show that category's subcategories or an empty
 * face, each carrying one of the prebuilt Intents; tapping a flipped tile launches the Intent it
 * holds. The tile fields, the Intent fields and the shared adView are state used by all these
 * handlers, and the back key, the lifecycle methods and onActivityResult all act on that same
 * state.
 */
package com.evvira;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.ChooseCommunity;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;
import com.slidingmenu.lib.SlidingMenu;

import menuanim.MenuElemView;

/**
 * toggle, getSlidingMenu, logEvent, gaScreenTaging and updateCityData are called unqualified and
 * are not declared here, so they are inherited from the sliding-menu base activity.
 */
public class CityGuide extends DivumSlideActivity {
	private static final String TAG = "EvviraAnimationActivity";
	/**
	 * The nine grid tiles in reading order: cat1–cat3 form the top row, cat4–cat6 the middle and
	 * cat7–cat9 the bottom. Each tile acts as a main category, and it acts as a slot for one
	 * subcategory while another tile is open.
	 */
	private MenuElemView cat1, cat2, cat3, cat4, cat5, cat6, cat7, cat8, cat9;
	/**
	 * Prebuilt launch Intents, one per subcategory, created once in loadCityGuide and handed to
	 * tiles by the openCloseN methods. A field is null when getIntentByInfo returned null, either
	 * for a disabled entry or after a caught exception.
	 */
	private Intent dining, coffe, pubs, deals, nightclub, lounges, movies, events, art, museums, libraries, zoos, amusements, sports, taxi,
			shopping, grocery, car_rental, summerTreats, publicTransit, transitMaps;
	/**
	 * Subcategory Intents for the Rejuvenate, Need and Travel groups, with the same lifecycle as
	 * the fields above.
	 */
	private Intent spas, massage, fitness, beauty, banks, medicial, recycles, shipping, restroom, services, safety, hotels, airports,
			attractions;
	/**
	 * Also read in onResume, which relies on loadCityGuide having assigned it during onCreate.
	 */
	private EditText editSearch;
	/**
	 * Shows the current city code and is relabelled in onActivityResult after the community
	 * chooser returns.
	 */
	private Button btn_communities;
	/**
	 * When false, getIntentByInfo returns null for Movies, and openClose3 gives that slot a
	 * coming-soon face instead of a live one.
	 */
	private boolean movies_enabled = true;
	/**
	 * Side length in pixels of each square tile; it is computed in loadCityGuide before any tile
	 * is added to the grid.
	 */
	private int menu_dim;
	/**
	 * The ad view currently in use. It is replaced by a new instance before each ad load, and
	 * onPause, onResume and onDestroy act on whichever instance is current.
	 */
	private PublisherAdView adView;
	/**
	 * Container that every ad load fills; it is assigned near the end of loadCityGuide, before any
	 * tile tap can read it.
	 */
	private RelativeLayout ads;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_guide);
		// set the Behind View
		setBehindContentView(R.layout.slide_menu);
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();

		// Shadow width, shadow image and the width of content left visible while the menu is open
		// all come from dimension and drawable resources.
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);

		// Keeps the action bar fixed while the content slides to reveal the menu.
		setSlidingActionBarEnabled(false);
		loadCityGuide();
	}

	/**
	 * Does all one-time setup in a fixed order. Subcategory Intents come first because the tile
	 * handlers hand them out. Then come the header buttons and search fields, the tile size, the
	 * tiles and their listeners, the grid placement and the left-menu items. The ad slot with the
	 * generic city-guide tag comes last.
	 */
	private void loadCityGuide() {
		if (adView != null) {
			adView = null;
		}
		// After this line adView is never null, so the null checks before later ad loads always
		// pass and each load builds a new instance.
		adView = new PublisherAdView(this);
		gaScreenTaging("CityGuide");
		/**** City Guide sub-category intents start here ****/
		dining = getIntentByInfo(1, 0, "Dining", "1", "", true, Global.getAdTag(CityGuide.this, "cityguide", "DiningCafes",
				"DiningRestaurants", null), "Dining", "Dining", "CG_DiningCafe", "Dining");
		// extra_value is one more key on the Intent getIntentByInfo returned. The call assumes
		// that Intent is non-null, which holds for enabled entries unless getIntentByInfo caught
		// an exception.
		dining.putExtra("extra_value", "Dining");
		// Arguments are tile id, main-category index, label, category id, subcategory id, enabled
		// flag, ad tag, screen name, event name and two analytics section names. Summer Treats has
		// main index 0 and a label outside every name rule, so it opens ListingPage with
		// categoryType 1.
		summerTreats = getIntentByInfo(2, 0, "Summer Treats", "45", "310", true, Global.getAdTag(CityGuide.this, "cityguide",
				"DiningCafes", "Summertreats", null), "summerTreats", "summerTreats", "CG_DiningCafe", "SummerTreats");
		summerTreats.putExtra("extra_value", "Summer Treats");
		// Coffee is not given an extra_value, so a tap on it launches with only the Bundle from
		// getIntentByInfo.
		coffe = getIntentByInfo(3, 0, "Coffee", "3", "", true, Global.getAdTag(CityGuide.this, "cityguide", "DiningCafes",
				"CoffeeCoffeeShops", null), "DiningCafes", "DiningCafes_Coffee", "CG_DiningCafe", "Coffee");
		// For Bars & Pubs, main index 1 gives categoryType 2, and no label or index rule matches,
		// so it opens ListingPage.
		pubs = getIntentByInfo(0, 1, "Bars & Pubs", "2", "1", true, Global.getAdTag(CityGuide.this, "cityguide", "Nightlife",
				"BarsPubs", null), "NightLife", "NightLife_Bars&Pubs", "CG_Nightlife", "Bars");
		pubs.putExtra("extra_value", "NightLife_Bars&Pubs");
		nightclub = getIntentByInfo(2, 1, "NightClubs", "2", "2", true, Global.getAdTag(CityGuide.this, "cityguide", "Nightlife",
				"Nightclubs", null), "NightLife", "NightLife_Dancing", "CG_Nightlife", "Nightclubs");
		nightclub.putExtra("extra_value", "NightLife_Dancing");
		lounges = getIntentByInfo(3, 1, "Lounges", "2", "323", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Nightlife", "Lounges", null), "NightLife", "NightLife_Lounges", "CG_Nightlife",
				"Lounges");
		lounges.putExtra("extra_value", "NightLife_Lounges");
		// Movies passes movies_enabled, and no extra is added to it afterwards. With the flag
		// true, index 2 and the label Movies route it to MovieListingPage; with the flag false the
		// field stays null.
		movies = getIntentByInfo(0, 2, "Movies", "26", "", movies_enabled, Global.getAdTag(CityGuide.this, "cityguide", "WhatsOn",
				"Movies", null), "WhatsOn", "WhatsOn_Movies", "CG_WhatsOn", "Movies");
		// Events shares main index 2 but its label is not Movies, so it opens EventListingPage and
		// logs WhatsOn_Events while being built.
		events = getIntentByInfo(1, 2, "Events", "4", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "WhatsOn", "Events", null), "WhatsOn", "WhatsOn_Events", "CG_WhatsOn", "Events");
		events.putExtra("extra_value", "WhatsOn_Events");
		art = getIntentByInfo(0, 3, "Art Galleries", "11", "236", true, Global.getAdTag(CityGuide.this, "cityguide", "PlacesToGo",
				"ArtGalleries", null), "PlacesToGo", "PlacesToGo_ArtsGalleries", "CG_PlacesToGo", "Art");
		art.putExtra("extra_value", "PlacesToGo_ArtsGalleries");
		museums = getIntentByInfo(1, 3, "Museums", "11", "237", true, Global.getAdTag(CityGuide.this, "cityguide", "PlacesToGo",
				"Museums", null), "PlacesToGo", "PlacesToGo_Museums", "CG_PlacesToGo", "Museums");
		museums.putExtra("extra_value", "PlacesToGo_Museums");
		libraries = getIntentByInfo(2, 3, "Libraries", "31", "", true, Global.getAdTag(CityGuide.this, "cityguide", "PlacesToGo",
				"Libraries", null), "PlacesToGo", "PlacesToGo_Libraries", "CG_PlacesToGo", "Libraries");
		libraries.putExtra("extra_value", "PlacesToGo_Libraries");
		zoos = getIntentByInfo(4, 3, "Zoos", "12", "238", true, Global.getAdTag(CityGuide.this, "cityguide", "PlacesToGo", "Zoos",
				null), "PlacesToGo", "PlacesToGo_Zoos", "CG_PlacesToGo", "Zoos");
		zoos.putExtra("extra_value", "PlacesToGo_Zoos");
		amusements = getIntentByInfo(5, 3, "Amusement parks", "14", "212", true, Global.getAdTag(CityGuide.this, "cityguide",
				"PlacesToGo", "Amusementparks", null), "PlacesToGo", "PlacesToGo_Amusement", "CG_PlacesToGo", "AmusPark");
		amusements.putExtra("extra_value", "PlacesToGo_Amusement");
		// The label Sports & Recreation is in getIntentByInfo's case-insensitive name list, so
		// this entry opens SubCategoryPage even though its siblings open ListingPage.
		sports = getIntentByInfo(6, 3, "Sports & Recreation", "14", "206", true, Global.getAdTag(CityGuide.this, "cityguide",
				"PlacesToGo", "SportsRecreation", null), "PlacesToGo", "PlacesToGo_Sports", "CG_PlacesToGo", "SportsRecreation");
		sports.putExtra("extra_value", "PlacesToGo_Sports");
		// Taxi and Car Rental both pass tile id 0. The id is read only by the airport rule, so
		// both fall into the main index 4 branch and open ListingPage.
		taxi = getIntentByInfo(0, 4, "Taxi & Car Services", "20", "16", true, Global.getAdTag(CityGuide.this, "cityguide",
				"GettingAround", "Taxies", null), "GettingAround", "GettingAround_TaxiCarService", "CG_GettingAround", "Taxies");
		taxi.putExtra("extra_value", "GettingAround_TaxiCarService");
		car_rental = getIntentByInfo(0, 4, "Car Rental", "20", "15", true, Global.getAdTag(CityGuide.this, "cityguide",
				"GettingAround", "CarRental", null), "GettingAround", "GettingAround_CarRental", "CG_GettingAround", "CarRental");
		car_rental.putExtra("extra_value", "GettingAround_CarRental");
		// Public Transit and the next entry are matched by exact label inside the main index 4
		// branch. The label Tranist Maps below has to match getIntentByInfo's comparison character
		// for character, or it falls back to ListingPage.
		publicTransit = getIntentByInfo(2, 4, "Public Transit", "20", "", true, Global.getAdTag(CityGuide.this, "cityguide",
				"GettingAround", "PublicTransit", null), "GettingAround", "GettingAround_PublicTransit", "CG_GettingAround", "PublicTransit");
		transitMaps = getIntentByInfo(3, 4, "Tranist Maps", "20", "", true, Global.getAdTag(CityGuide.this, "cityguide",
				"GettingAround", "TransitMaps", null), "GettingAround", "GettingAround_TransitMaps", "CG_GettingAround", "TransitMaps");
		// Shopping is in the name list, so it opens SubCategoryPage with categoryType 6.
		shopping = getIntentByInfo(0, 5, "Shopping", "6", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Shop", "Shopping", null), "Shop", "Shop_Shopping", "CG_Shop", "Shopping");
		shopping.putExtra("extra_value", "Shop_Shopping");

		// Deals open in a web view
		deals = new Intent();
		deals.setClass(this, DivumWebView.class);

		// The deals page is a web view built here directly rather than through getIntentByInfo.
		// Its URL comes from Global.getDealsUrl, and onActivityResult rebuilds the same Intent so
		// the URL follows a city change.
		Bundle b = new Bundle();

		b.putString("url", Global.getDealsUrl(this));
		b.putString("heading", "DEALS");
		b.putString("ad_type", Global.getAdTag(this, "cityguide", "Shop", "Deals", null));

		deals.putExtras(b);

		grocery = getIntentByInfo(2, 5, "Grocery", "28", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Shop", "Greoceries",
				null), "Shop", "Shop_Grocery", "CG_Shop", "Deals");
		grocery.putExtra("extra_value", "Shop_Grocery");
		// Spas through Fitness share main index 6, so they get categoryType 7; none of their
		// labels matches a rule, so they open ListingPage.
		spas = getIntentByInfo(3, 6, "Spas", "29", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Rejuvenate", "Spa", null),
				"Rejuvenate", "Rejuvenate_Spa", "CG_Rejuvinate", "Spa");
		spas.putExtra("extra_value", "Rejuvenate_Spa");
		massage = getIntentByInfo(4, 6, "Massage", "48", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Rejuvenate",
				"Massage", null), "Rejuvenate", "Rejuvenate_Massage", "CG_Rejuvinate", "Massage");
		massage.putExtra("extra_value", "Rejuvenate_Massage");
		beauty = getIntentByInfo(7, 6, "Beauty & Salons", "35", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Rejuvenate",
				"Beautysalon", null), "Rejuvenate", "Rejuvenate_Beauty&Salons", "CG_Rejuvinate", "Beautysalon");
		beauty.putExtra("extra_value", "Rejuvenate_Beauty&Salons");
		fitness = getIntentByInfo(8, 6, "Fitness", "49", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Rejuvenate",
				"Fitness", null), "Rejuvenate", "Rejuvenate_Fitness", "CG_Rejuvinate", "fitness");
		fitness.putExtra("extra_value", "Rejuvenate_Fitness");
		// The Need entries share main index 7, which gives categoryType 8.
		restroom = getIntentByInfo(0, 7, "Restrooms", "4", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Need", "Restrooms", null), "Need", "Need_Restrooms", "CG_Need", "Restrooms");
		restroom.putExtra("extra_value", "Need_Restrooms");
		banks = getIntentByInfo(1, 7, "Banks & ATMs", "17", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Need",
				"BanksATMs", null), "Need", "Need_Banks&Atms", "CG_Need", "Bank");
		banks.putExtra("extra_value", "Need_Banks&Atms");
		medicial = getIntentByInfo(2, 7, "Pharmacies", "50", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Need",
				"MedicalServices", null), "Need", "Need_Medicial", "CG_Need", "Medical");
		medicial.putExtra("extra_value", "Need_Medicial");
		shipping = getIntentByInfo(3, 7, "Shipping", "19", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Need", "Shipping", null), "Need", "Need_Shipping", "CG_Need", "Shipping");
		shipping.putExtra("extra_value", "Need_Shipping");
		recycles = getIntentByInfo(4, 7, "Recycle Centers", "21", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Need",
				"RecylingCenters", null), "Need", "Need_Recycle", "CG_Need", "Recycle");
		recycles.putExtra("extra_value", "Need_Recycle");
		// Services is the only Need label in the name list, so only this entry of its group opens
		// SubCategoryPage.
		services = getIntentByInfo(5, 7, "Services", "7", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Need", "Services", null), "Need", "Need_Services", "CG_Need", "Service");
		services.putExtra("extra_value", "Need_Services");
		safety = getIntentByInfo(6, 7, "Safety", "41", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Need", "Safety", null), "Need", "Need_Safety", "CG_Need", "Safety");
		safety.putExtra("extra_value", "Need_Safety");
		// Hotels has main index 8 but tile id 4, so the airport rule does not match and it opens
		// ListingPage.
		hotels = getIntentByInfo(4, 8, "Hotels", "22", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Travel", "Hotels", null), "Travel", "Travel_Hotels", "CG_Travel", "Hotel");
		hotels.putExtra("extra_value", "Travel_Hotels");
		// Main index 8 together with tile id 5 matches the airport rule, so this entry opens
		// ListingPageAirport.
		airports = getIntentByInfo(5, 8, "Airports", "9", "", true,
				Global.getAdTag(CityGuide.this, "cityguide", "Travel", "Airports", null), "Travel", "Travel_Airports", "CG_Travel", "Airport");
		airports.putExtra("extra_value", "Travel_Airports");
		// Attractions uses tile id 6, so like Hotels it falls through to ListingPage.
		attractions = getIntentByInfo(6, 8, "Attractions", "34", "", true, Global.getAdTag(CityGuide.this, "cityguide", "Travel",
				"Attractions", null), "Travel", "Travel_Attractions", "CG_Travel", "Airport");
		attractions.putExtra("extra_value", "Travel_Attractions");

		/**** City Guide sub-category intents end here ****/

		/** City Guide Left Menu Starts **/
		Button back = (Button) findViewById(R.id.btn_back);
		// The header back button opens or closes the sliding menu and logs the tap.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
				logEvent("Left Menu");
			}
		});
		btn_communities = (Button) findViewById(R.id.btn_communities);
		// When no city code is set, null or empty, updateCityData runs before the code is used as
		// the button label.
		if (Global.city_code == null || Global.city_code.equals(""))
			updateCityData();
		btn_communities.setText(Global.city_code);
		btn_communities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CityGuide.this, ChooseCommunity.class);
				intent.putExtra("fromdashboard", true);
				// Request code 1009 is the code onActivityResult checks when it restarts this
				// screen for the newly chosen community.
				startActivityForResult(intent, 1009);
			}
		});
		editSearch = (EditText) findViewById(R.id.edit_search);
		String homepageTitle = Global.cityStringNormal;
		// The hint is built from the current city name, and onResume sets it again.
		editSearch.setHint("Search " + homepageTitle);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action (no key event) or a key-down starts a search, so
				// one key press searches once. Returning false leaves the editor's default
				// handling in place.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						String searchText = v.getText().toString();
						// Empty text shows a toast and starts nothing.
						if (searchText.length() > 0) {
							Intent i = new Intent();
							i.setClass(CityGuide.this, SearchListingPage.class);
							Bundle b = new Bundle();
							// categoryType 1 marks a keyword search; the near field below sends 2
							// with the same key extra.
							b.putInt("categoryType", 1);
							b.putString("key", searchText);
							i.putExtras(b);
							startActivity(i);
							gaScreenTaging("LeftMenuSearch");
						} else
							Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		((EditText) findViewById(R.id.edit_near)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same flow as the main search box, but with categoryType 2 and without the
				// key-event check, so it acts on every editor action it receives.
				String searchText = v.getText().toString();
				if (searchText.length() > 0) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), SearchListingPage.class);
					Bundle b = new Bundle();
					b.putInt("categoryType", 2);
					b.putString("key", searchText);
					i.putExtras(b);
					startActivity(i);
				} else
					Toast.makeText(getApplication(), "Enter some values to search.", Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width;
		// use the shorter screen side so that three tiles fit in a row
		if (metrics.widthPixels < metrics.heightPixels) {
			width = metrics.widthPixels;
		} else {
			width = metrics.heightPixels;
		}
		// Dividing by 3.1 rather than 3 leaves a margin. On a 1080×1920 screen the shorter side is
		// 1080, and (int)(1080 / 3.1) = 348, so a row of three tiles takes 1044 px and leaves 36
		// px spare.
		menu_dim = (int) (width / 3.1);

		/** City Guide Left Menu Ends **/

		/** City Guide Right Side Menu Tiles with flippable subcategories Starts **/

		cat1 = new MenuElemView(this, R.drawable.cityguide_eat_drink_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_eat_drink_text);

		// All nine tile handlers follow this pattern. An unflipped tap is a main-category tap: it
		// replaces the ad view, loads the category's ad tag into the ads container, logs the
		// category and toggles the subcategory layout through openCloseN. A flipped tap is a
		// subcategory tap: it starts the Intent that the flip attached.
		cat1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat1.isFliped()) {
					// Since loadCityGuide always leaves adView set, each category tap swaps in a
					// new PublisherAdView, and that instance is the one the lifecycle methods then
					// use.
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "DiningCafes", null, null), adView);
					logEvent("DiningCafes");
					openClose1();

				} else if (cat1.isFliped()) {
					// isSoon is checked before the action, so a soon face never launches even
					// though it may hold an Intent.
					if (cat1.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						// Empty faces are flipped with a null Intent, and this check makes a tap
						// on them do nothing.
						if (cat1.getAction() != null) {
							startActivity(cat1.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cat2 = new MenuElemView(this, R.drawable.cityguide_nightlife_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_nightlife_text);
		cat2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat2.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the Nightlife section tag, the same section the Nightlife subcategory
					// Intents carry.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "Nightlife", null, null), adView);
					logEvent("NightLife");
					openClose2();

				} else if (cat2.isFliped()) {
					if (cat2.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						System.out.println("mmmaction : " + cat2.getAction());
						if (cat2.getAction() != null) {
							startActivity(cat2.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cat3 = new MenuElemView(this, R.drawable.gm_cityguide_whats_on_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_whats_on_text);
		cat3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat3.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the WhatsOn section tag before opening the Movies and Events
					// subcategories.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "WhatsOn", null, null), adView);
					logEvent("WhatsOn");
					openClose3();

				} else if (cat3.isFliped()) {
					if (cat3.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat3.getAction() != null)
							startActivity(cat3.getAction());
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cat4 = new MenuElemView(this, R.drawable.cityguide_placestogo_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_placestogo_text);
		cat4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat4.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the PlacesToGo section tag before opening its six subcategories.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "PlacesToGo", null, null), adView);
					logEvent("PlacesToGo");
					openClose4();

				} else if (cat4.isFliped()) {
					if (cat4.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat4.getAction() != null) {
							if (cat4.getAction().getExtras() != null) {
								@SuppressWarnings("unused")
								String s = cat4.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat4.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cat5 = new MenuElemView(this, R.drawable.cityguide_gettingaround_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_gettingaround_text);
		cat5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat5.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the GettingAround section tag before opening the transit and car
					// subcategories.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "GettingAround", null, null), adView);
					logEvent("GettingAround");
					openClose5();

				} else if (cat5.isFliped()) {
					if (cat5.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat5.getAction() != null)
							startActivity(cat5.getAction());
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}
			}
		});

		cat6 = new MenuElemView(this, R.drawable.cityguide_shop_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_shop_text);
		cat6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat6.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the Shop section tag; the subcategories opened next include the deals
					// web view.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads, Global.getAdTag(CityGuide.this, "cityguide", "Shop", null, null),
							adView);
					logEvent("Shop");
					openClose6();

				} else if (cat6.isFliped()) {
					Log.v("tilemenu", " this is fliped, so this is a subcategory");
					if (cat6.isSoon()) {
						Log.v("tilemenu", " this is a soon category");
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					} else {
						Log.v("tilemenu", " launching the intent if any:" + cat6.getAction());
						if (cat6.getAction() != null) {
							if (cat6.getAction().getExtras() != null) {
								@SuppressWarnings("unused")
								String s = cat6.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat6.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cat7 = new MenuElemView(this, R.drawable.cityguide_rejuvenate_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_rejuvenate_text);
		cat7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat7.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "Rejuvinate", null, null), adView);
					logEvent("Rejuvenate");
					openClose7();

				} else if (cat7.isFliped()) {
					if (cat7.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat7.getAction() != null) {
							if (cat7.getAction().getExtras() != null) {
								@SuppressWarnings("unused")
								String s = cat7.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat7.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}
			}
		});

		cat8 = new MenuElemView(this, R.drawable.cityguide_need__original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_need_text);
		cat8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat8.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the Need section tag before opening the seven Need subcategories.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads, Global.getAdTag(CityGuide.this, "cityguide", "Need", null, null),
							adView);
					logEvent("Need");
					openClose8();

				} else if (cat8.isFliped()) {
					if (cat8.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat8.getAction() != null) {
							if (cat8.getAction().getExtras() != null) {
								@SuppressWarnings("unused")
								String s = cat8.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat8.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}
			}
		});

		cat9 = new MenuElemView(this, R.drawable.cityguide_travel_original, R.drawable.home_mt_image, R.drawable.home_mt_image,
				R.drawable.cityguide_travel_text);
		cat9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cat9.isFliped()) {
					if (adView != null) {
						adView = null;
						adView = new PublisherAdView(CityGuide.this);
					}
					// Loads the Travel section tag before opening hotels, airports and
					// attractions.
					UsatUtils.getInstance().loadAds(CityGuide.this, ads,
							Global.getAdTag(CityGuide.this, "cityguide", "Travel", null, null), adView);
					logEvent("Travel");
					openClose9();

				} else if (cat9.isFliped()) {
					if (cat9.isSoon())
						Toast.makeText(CityGuide.this, "Coming soon", Toast.LENGTH_SHORT).show();
					else {
						if (cat9.getAction() != null) {
							if (cat9.getAction().getExtras() != null) {
								@SuppressWarnings("unused")
								String s = cat9.getAction().getExtras().getString("extra_value");
							}
							startActivity(cat9.getAction());
						}
					}
				} else {
					Toast.makeText(CityGuide.this, "BUGGGG", Toast.LENGTH_SHORT).show();
				}
			}
		});

		/** City Guide Right Side Menu Tiles with flippable subcategories Ends **/

		LinearLayout container1 = (LinearLayout) findViewById(R.id.cont1);
		LinearLayout container2 = (LinearLayout) findViewById(R.id.cont2);
		LinearLayout container3 = (LinearLayout) findViewById(R.id.cont3);

		// Every tile gets the same square menu_dim × menu_dim size. Three rows of three make the
		// grid whose positions the openCloseN methods refer to, with cat5 at the centre.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menu_dim, menu_dim);

		container1.addView(cat1, params);
		container1.addView(cat2, params);
		container1.addView(cat3, params);
		container2.addView(cat4, params);
		container2.addView(cat5, params);
		container2.addView(cat6, params);
		container3.addView(cat7, params);
		container3.addView(cat8, params);
		container3.addView(cat9, params);


		/* Left Menu Starts */
		LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
		// The snapshot item opens the dashboard and finishes this screen, so back from the
		// dashboard does not return here.
		menu_snapshot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), DashboardActivity.class);
				startActivity(i);
				finish();
				logEvent("CityGuide_LeftMenu_News");
			}
		});

		LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
		// City Guide is the current screen, so its menu item only toggles the menu closed and logs
		// the tap.
		menu_cityguide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toggle();
				logEvent("LeftMenu_City Guide");

			}
		});
		// Marks City Guide as the highlighted menu row and the snapshot row as normal.
		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
		menu_cityguide.setBackgroundResource(R.drawable.slide_menu_sel);

		LinearLayout menu_settings = (LinearLayout) findViewById(R.id.menu_settings);
		// Settings also finishes this screen after starting, in the same way as the snapshot item.
		menu_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				logEvent("CityGuide_LeftMenu_About");
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();
			}
		});
		/* Left Menu Ends */
		ads = (RelativeLayout) findViewById(R.id.ads);
		// adView was created at the top of this method, so this always swaps in a new instance
		// before the first load.
		if (adView != null) {
			adView = null;
			adView = new PublisherAdView(this);
		}
		// The first load passes null for every section, which gives the generic city-guide tag
		// before any category is chosen.
		UsatUtils.getInstance().loadAds(CityGuide.this, ads, Global.getAdTag(CityGuide.this, "cityguide", null, null, null), adView);
	}

	/**
	 * Runs for every returning request. It first refreshes the city label and rebuilds the deals
	 * Intent, whose URL depends on the city; openClose6 reads the deals field each time it runs,
	 * so the next Shop open hands out the new Intent. Then it branches on the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (Global.city_code == null || Global.city_code.equals(""))
			updateCityData();
		btn_communities.setText(Global.city_code);
		Log.e("=Dev test this==>", "=====>" + requestCode);
		/* rebuild the deals intent for the current city */
		deals = new Intent();
		deals.setClass(this, DivumWebView.class);
		Bundle bb = new Bundle();
		bb.putString("url", Global.getDealsUrl(this));
		bb.putString("heading", "DEALS");
		bb.putString("ad_type", Global.getAdTag(this, "cityguide", "Shop", "Deals", null));
		deals.putExtras(bb);

		// Request code 0 carries a scan result. On success the scanned text is opened as a URL in
		// DivumWebView with the app name as heading; on cancel the result_failed dialog is shown.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Handle successful scan
				Intent i = new Intent();
				i.setClass(this, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url", contents);
				b.putString("heading", Global.appName);
				i.putExtras(b);
				startActivity(i);
			} else if (resultCode == RESULT_CANCELED) {
				showDialog(R.string.result_failed);
			}
		} else if (requestCode == 1009) {
			// For 1009 the screen finishes and a new CityGuide starts with Dashboard=true.
			// loadCityGuide then runs again for the new city, and the flag makes onBackPressed
			// return to DashboardActivity.
			finish();
			Intent i = new Intent();
			i.setClass(getApplicationContext(), CityGuide.class);
			i.putExtra("Dashboard", true);
			startActivity(i);
		}
	}

	// tile enable Starts

	private void openClose1() {
		/** ********* setup sub-categories for this position **************** */
		if (cat1.isOpened()) {
			// Here the open state is read before cat1.openClose() toggles it, so the bar follows
			// the state cat1 had before this call.
			endableActionbar();
		} else {
			disableActionbar();
		}
		cat1.openClose();

		// The other eight tiles flip to show Eat & Drink: three get a subcategory image and
		// Intent, and five get an empty face with no Intent. checkBackCtrl closes a category by
		// calling this same method again, so these calls are expected to toggle.
		cat2.flipOpenClose(R.drawable.cityguide_eat_drink_image, R.drawable.sub_dining, dining, false);
		cat3.flipOpenClose(R.drawable.cityguide_eat_drink_image, R.drawable.gm_sub_summer_treats, summerTreats, false);
		cat4.flipOpenClose(R.drawable.cityguide_eat_drink_image, R.drawable.sub_coffee, coffe, false);
		cat5.flipOpenClose(R.drawable.empty_tile, 0, null, false);

		cat6.flipOpenClose(R.drawable.empty_tile, 0, null, false);

		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);

	}

	private void openClose2() {
		/** ********* setup sub-categories for this position **************** */

		cat2.openClose();

		// The tile is toggled first, so the bar is hidden once the category is open and shown once
		// it is closed.
		if (cat2.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}

		cat1.flipOpenClose(R.drawable.cityguide_nightlife_image, R.drawable.sub_bars_pubs, pubs, false);
		cat3.flipOpenClose(R.drawable.cityguide_nightlife_image, R.drawable.gm_sub_nightclub, nightclub, false);
		cat4.flipOpenClose(R.drawable.cityguide_nightlife_image, R.drawable.gm_sub_lounges, lounges, false);
		cat6.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat5.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);

	}

	private void openClose3() {
		/** ********* setup sub-categories for this position **************** */

		cat3.openClose();

		if (cat3.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}

		cat2.flipOpenClose(R.drawable.cityguide_whats_on_image, R.drawable.sub_events, events, false);

		if (movies_enabled) {
			// With movies enabled the slot holds a live Movies face. With it disabled, the movies
			// field is null and the face is flagged soon, so a tap shows Coming soon.
			cat1.flipOpenClose(R.drawable.cityguide_whats_on_image, R.drawable.sub_movies, movies, false);

		} else {
			cat1.flipOpenClose(R.drawable.cityguide_whats_on_image, R.drawable.gm_movies_comingsoon, movies, true);

		}
		cat4.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat5.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat6.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);

	}

	private void openClose4() {
		/** ********* setup sub-categories for this position **************** */

		cat4.openClose();
		if (cat4.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		// cat4 is the open tile, so the six Places To Go subcategories fill cat1–cat3 and
		// cat5–cat7, and cat8 and cat9 stay empty.
		cat1.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.sub_artgalleries, art, false);
		cat2.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.gm_sub_museums, museums, false);
		cat3.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.sub_libraries, libraries, false);
		cat5.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.sub_zoo, zoos, false);
		cat6.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.gm_sub_amusement_parks, amusements, false);
		cat7.flipOpenClose(R.drawable.cityguide_placestogo_image, R.drawable.sub_sports, sports, false);

		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);

	}

	private void openClose5() {
		// The Getting Around subcategories take cat1–cat4, leaving the slots after the open centre
		// tile empty.
		cat5.openClose();
		if (cat5.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		/** ********* setup sub-categories for this position **************** */

		cat1.flipOpenClose(R.drawable.cityguide_gettingaround_image, R.drawable.sub_taxi, taxi, false);
		cat2.flipOpenClose(R.drawable.cityguide_gettingaround_image, R.drawable.gm_sub_car_rental, car_rental, false);
		cat3.flipOpenClose(R.drawable.cityguide_gettingaround_image, R.drawable.sub_public_transit, publicTransit, false);
		cat4.flipOpenClose(R.drawable.cityguide_gettingaround_image, R.drawable.sub_transit_maps, transitMaps, false);
		cat6.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);
	}

	private void openClose6() {
		/** ********* setup sub-categories for this position **************** */

		cat6.openClose();
		if (cat6.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		// Deals is the web-view Intent built in loadCityGuide and rebuilt in onActivityResult, not
		// one returned by getIntentByInfo.
		cat2.flipOpenClose(R.drawable.cityguide_shop_image, R.drawable.sub_deals, deals, false);
		cat3.flipOpenClose(R.drawable.cityguide_shop_image, R.drawable.sub_grocery, grocery, false);

		cat4.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat5.flipOpenClose(R.drawable.empty_tile, 0, null, false);

		cat1.flipOpenClose(R.drawable.cityguide_shop_image, R.drawable.sub_shopping, shopping, false);
		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);
	}

	private void openClose7() {
		/** ********* setup sub-categories for this position **************** */

		cat7.openClose();
		if (cat7.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		// The Rejuvenate subcategories sit in cat4, cat5, cat8 and cat9, the slots next to the
		// open tile cat7; the remaining slots stay empty.
		cat1.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat2.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat3.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat4.flipOpenClose(R.drawable.cityguide_rejuvenate_image, R.drawable.sub_spas, spas, false);
		cat5.flipOpenClose(R.drawable.cityguide_rejuvenate_image, R.drawable.gm_sub_massage, massage, false);
		cat6.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.cityguide_rejuvenate_image, R.drawable.sub_beauty, beauty, false);
		cat9.flipOpenClose(R.drawable.cityguide_rejuvenate_image, R.drawable.gm_sub_fitness, fitness, false);

	}

	private void openClose8() {
		/** ********* setup sub-categories for this position **************** */

		cat8.openClose();
		if (cat8.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		// Need is the fullest group and fills seven of the eight other slots, leaving only cat9
		// empty.
		cat1.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.sub_restroom, restroom, false);
		cat2.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.sub_banks, banks, false);
		cat3.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.gm_sub_medical_services, medicial, false);
		cat4.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.sub_shipping, shipping, false);
		cat5.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.sub_recycle, recycles, false);
		cat6.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.sub_services, services, false);
		cat7.flipOpenClose(R.drawable.cityguide_need_image, R.drawable.gm_sub_safety, safety, false);
		cat9.flipOpenClose(R.drawable.empty_tile, 0, null, false);
	}

	private void openClose9() {
		/** ********* setup sub-categories for this position **************** */

		cat9.openClose();
		if (cat9.isOpened()) {
			endableActionbar();
		} else {
			disableActionbar();
		}
		// The Travel subcategories use cat5, cat6 and cat8, the slots next to the open tile cat9;
		// the rest stay empty.
		cat1.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat2.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat3.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat4.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat5.flipOpenClose(R.drawable.cityguide_travel_image, R.drawable.gm_sub_hotels, hotels, false);
		cat7.flipOpenClose(R.drawable.empty_tile, 0, null, false);
		cat8.flipOpenClose(R.drawable.cityguide_travel_image, R.drawable.sub_attractions, attractions, false);
		Utils.log("++++++++++++++++++++++++:" + Global.cityStringNormal);
		cat6.flipOpenClose(R.drawable.cityguide_travel_image, R.drawable.sub_airports, airports, false);
		
	}

	/**
	 * Builds the launch Intent for one subcategory, or returns null when enabled is false or any
	 * exception is thrown. The Bundle carries categoryType = _mainID + 1 plus the ids, label, ad
	 * tag and analytics names, and the target is chosen in this order. A label in the name list
	 * opens SubCategoryPage; the label Deals & Offers opens ListingPageDeals; main index 4 opens
	 * the transit pages or ListingPage; index 2 opens the movie or event listing; index 8 with id
	 * 5 opens ListingPageAirport; everything else opens ListingPage.
	 */
	public Intent getIntentByInfo(int _id, int _mainID, String _subCat, String _categoryID, String _subCategoryID, boolean enabled,
			String ad_type, String screenName, String eventName, String section_type_ga, String sub_section_type_ga) {
		try {

			int mainID = _mainID;
			Intent intent = null;
			Log.e(TAG, "id->" + _mainID);
			/** * only enabled categories get an intent ***** */
			if (enabled) {
				String subCat = _subCat;
				intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("categoryType", mainID + 1);
				// Concatenating with "" stores the text null when an id argument is null, instead
				// of storing a null value.
				b.putString("categoryID", _categoryID + "");
				b.putString("subCategoryID", _subCategoryID + "");
				b.putString("categoryText", subCat);
				b.putString("ad_type", ad_type);
				b.putString("screenName", screenName);
				b.putString("eventName", eventName);
				b.putString("section", section_type_ga);
				b.putString("sub_section", sub_section_type_ga);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				intent.putExtras(b);

				// Name matches ignore case and are tested before the index rules. For example,
				// Shopping with index 5 opens SubCategoryPage even though index 5 would otherwise
				// lead to ListingPage.
				if (subCat.equalsIgnoreCase("todo") || subCat.equalsIgnoreCase("Services") || subCat.equalsIgnoreCase("Shopping")
						|| subCat.equalsIgnoreCase("nightlife") || subCat.equalsIgnoreCase("Sports & Recreation")
						|| subCat.equalsIgnoreCase("Free") || subCat.equalsIgnoreCase("For Kids")) {
					intent.setClass(this, SubCategoryPage.class);
					Log.e(TAG, "SubCategoryPage");
				} else if (subCat.equals("Deals & Offers")) {
					intent.setClass(this, ListingPageDeals.class);
					// Events logged in this method fire when the Intent is built, which for
					// loadCityGuide is once during setup rather than on each tap.
					logEvent("Shop_" + "Deals&Offers");
					Log.e(TAG, "Deals & Offers");
				} else if (mainID == 4) {
					// In the main index 4 branch, only the exact labels Public Transit and Tranist
					// Maps get their own pages; Taxi & Car Services and Car Rental land on
					// ListingPage.
					if (_subCat.equals("Public Transit")) {
						intent.setClass(this, publicTransitList.class);
						logEvent("GettingAround_PublicTransit");
					} else if (_subCat.equals("Tranist Maps")) {
						intent.setClass(this, transitListMap.class);
						logEvent("GettingAround_TransitMaps");
					} else {
						intent.setClass(this, ListingPage.class);
					}
					Log.e(TAG, "mainID 4=" + mainID);
				} else if (mainID == 2) {
					// In the main index 2 branch any label other than the exact Movies counts as
					// events.
					if (subCat.equals("Movies")) {
						intent.setClass(this, MovieListingPage.class);
						logEvent("WhatsOn_" + "Movies");
					} else {
						intent.setClass(this, EventListingPage.class);
						logEvent("WhatsOn_" + "Events");
					}

				}
				// special case for airports
				else if (mainID == 8 && _id == 5) {
					// Both the main index and the tile id have to match, so Hotels (id 4) and
					// Attractions (id 6) in the same group skip this rule.
					intent.setClass(this, ListingPageAirport.class);
					Log.e(TAG, "mainID 8=" + mainID + " & id 5=" + _id);
				} else {
					Log.e(TAG, "mainID =" + mainID + "  else ");
					intent.setClass(this, ListingPage.class);

				}

			} else {
				Log.e(TAG, "selectableTileList->false");
			}
			// Disabled entries return null here, and the caller stores that null in its Intent
			// field.
			return intent;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes the blackBar view visible; endableActionbar below removes it from layout with GONE.
	 * The openCloseN methods choose between the two based on the opened state.
	 */
	private void disableActionbar() {
		findViewById(R.id.blackBar).setVisibility(View.VISIBLE);
	}

	private void endableActionbar() {
		findViewById(R.id.blackBar).setVisibility(View.GONE);
	}

	/**
	 * Closes the first open category, checking tiles in order cat1 to cat9, by calling its
	 * openCloseN again, and returns true if it closed one. It returns false when no tile is open,
	 * and the null checks let it run before loadCityGuide has created the tiles.
	 */
	private boolean checkBackCtrl() {
		boolean flag = false;
		if (cat1 != null && cat1.isOpened()) {
			openClose1();
			flag = true;
		} else if (cat2 != null && cat2.isOpened()) {
			openClose2();
			flag = true;
		} else if (cat3 != null && cat3.isOpened()) {
			openClose3();
			flag = true;
		} else if (cat4 != null && cat4.isOpened()) {
			openClose4();
			flag = true;
		} else if (cat5 != null && cat5.isOpened()) {
			openClose5();
			flag = true;
		} else if (cat6 != null && cat6.isOpened()) {
			openClose6();
			flag = true;
		} else if (cat7 != null && cat7.isOpened()) {
			openClose7();
			flag = true;
		} else if (cat8 != null && cat8.isOpened()) {
			openClose8();
			flag = true;
		} else if (cat9 != null && cat9.isOpened()) {
			openClose9();
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed when it closed an open category; otherwise the key goes to the base
		// class handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (checkBackCtrl()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the private MCW preferences into MCWPreferanceMain each time the screen resumes.
		MCWPreferanceMain = getSharedPreferences("MCW", MODE_PRIVATE);
		String homepageTitle = Global.cityStringNormal;
		// The hint is reset so that a city name changed on another screen shows on return.
		editSearch.setHint("Search " + homepageTitle);
		if (adView != null) {
			// Resumes whichever ad view the latest load created.
			adView.resume();
		}
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first. When this screen was started with Dashboard=true, as
		// onActivityResult does after a community change, the dashboard is then started with
		// CLEAR_TOP; otherwise finish is called.
		super.onBackPressed();
		if (getIntent().getBooleanExtra("Dashboard", false)) {
			Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the current ad view along with the activity.
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// The current ad view is destroyed before the base class teardown runs.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
