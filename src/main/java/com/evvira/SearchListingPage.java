/*
 * Runs a city-guide search screen that shows paged results and a randomly chosen sponsored
 * listing. The search button resets the paging state and then starts two tasks at once: NewAddTash
 * fetches sponsored listings for the bottom banner, and DataProvider fetches one page of results.
 * DataProvider flattens each category group into resultList and into parallel Global lists, then
 * rebuilds the list adapter. Later pages are requested through loadNextPage, which is gated by the
 * loading flag, the page count and the last item count. A tap on a result opens its details page
 * with a category index looked up in hm, and a tap on the banner records a click and opens the ad
 * details page.
 */
package com.evvira;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.SearchListingAdapter;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;
import com.evvira.dashboard.SubmitAds;
import com.slidingmenu.lib.SlidingMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListingPage extends DivumSlideActivity implements
		ActivityCallback {

	boolean check = false;
	final String TAG = "SearchListingPage";
	String url = "";
	int categoryType = 1;
	/**
	 * Value of total_records from the most recent response; stays -1 until a page has been parsed,
	 * so loadNextPage cannot pass its page test before then.
	 */
	private int totalCount = -1;
	/**
	 * One-based page number added to the request URL; reset to 1 by each new search and increased
	 * only in loadNextPage.
	 */
	private int currentPage = 1;
	/**
	 * Item count passed to the last accepted loadNextPage call; a request with the same or a
	 * smaller count is ignored, and onPostExecute uses it to restore the scroll position.
	 */
	private int previousTotal = 0;
	/**
	 * Starts true and becomes false only after a page with results has been shown, so loadNextPage
	 * does nothing while a page is in flight, and also after a failed or empty response.
	 */
	private boolean loading = true;
	/**
	 * Written by DataProvider on its background thread and read on the UI thread by the adapter
	 * and the item click handler; positions match the ListView rows.
	 */
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	/**
	 * The search and place texts as read from the two fields; DataProvider replaces them with
	 * their URL-encoded form before it builds the request.
	 */
	String Search_key = "", Where_key = "", previousCategoryID = "";
	EditText editSearch, editNear;
	Button search;
	String searchText, search_Text;
	DataProvider dataProvider;
	ListView list;
	Typeface ttf;
	TextView txtTitle;
	/**
	 * Maps a category name to a colour scheme index (0 to 8); names that are not listed fall back
	 * to 0 in matchCategory.
	 */
	HashMap<String, Integer> hm = new HashMap<String, Integer>();
	/**
	 * Bottom banner for the sponsored listing; it is hidden on each search and shown again only
	 * when NewAddTash finds at least one listing.
	 */
	RelativeLayout rlBottom;
	boolean finishFlag = true;
	/**
	 * Ad type sent with every SubmitAds call from this screen and passed on to the ad details
	 * page.
	 */
	String ADD_TYPE = "SEARCH";
	/**
	 * One map of string fields per sponsored listing, filled on NewAddTash's background thread and
	 * cleared before each new search.
	 */
	private ArrayList<HashMap<String, String>> sponsoredList = new ArrayList<HashMap<String, String>>();
	/**
	 * Details of the sponsored listing shown in the banner, set in NewAddTash.onPostExecute and
	 * reused by the banner click handler; each new ad load overwrites them.
	 */
	String ad_source, listing_id, reference_id, impression_id, Phone, keyword,
			Ppe;
	/**
	 * Index into sponsoredList of the banner's listing; the click handler reads it when tapped,
	 * not when it was set.
	 */
	private int adv_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, so the search fields do not take focus
		// with the keyboard up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// These lists are cleared every time the page is created, before any new results are added
		// to them in doInBackground.
		Global.clearGlobalMapData();
		// category name -> colour scheme index
		hm.put("Dining", 0);
		hm.put("Coffee", 0);
		hm.put("Bars & Pubs", 1);
		hm.put("Dancing", 1);
		hm.put("Comedy Clubs", 1);
		hm.put("Music Venues", 1);
		hm.put("Movies", 2);
		hm.put("Events", 2);
		hm.put("Art Galleries & Museums", 3);
		hm.put("Zoo & Aquariums", 3);
		hm.put("Libraries", 3);
		hm.put("Sports & Recreation", 3);
		hm.put("For Kids", 3);
		hm.put("Free", 3);
		hm.put("Public Transit", 4);
		hm.put("Taxi & Car Services", 4);
		hm.put("Tranist Maps", 4);
		hm.put("Shopping", 5);
		hm.put("Deals & Offers", 5);
		hm.put("Grocery", 6);
		hm.put("Spas", 6);
		hm.put("Beauty & Salons", 6);
		hm.put("Yoga", 6);
		hm.put("Wi-Fi", 7);
		hm.put("Restrooms", 7);
		hm.put("Banks & ATMs", 7);
		hm.put("Pharmacies", 7);
		hm.put("Shipping", 7);
		hm.put("Recycle Centers", 7);
		hm.put("Services", 7);
		hm.put("Airports", 8);
		hm.put("Attractions", 8);

		// hm must be filled before any result can be tapped, because the item click handler looks
		// categories up in it.
		setContentView(R.layout.search_listing);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();

		ttf = FontManager.getinstance().getParkBlackFont(this);
		rlBottom = (RelativeLayout) findViewById(R.id.bottomlist);
		editSearch = (EditText) findViewById(R.id.edit_search);
		editNear = (EditText) findViewById(R.id.edit_near);
		search = (Button) findViewById(R.id.search_click);

		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		gaScreenTaging("LeftMenu_Search Page");
		setSlidingActionBarEnabled(false);
		LinearLayout menu_snapshot = (LinearLayout) findViewById(R.id.menu_snapshot);
		// Each left-menu entry starts its screen and then finishes this one, so Back does not
		// return to the search results.
		menu_snapshot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), DashboardActivity.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu", "LeftMenu_News", "", "");
				gaTrack("LeftMenu", "LeftMenu_News", "", "");

			}
		});
		LinearLayout menu_cityguide = (LinearLayout) findViewById(R.id.menu_cityguide);
		menu_cityguide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), CityGuide.class);
				startActivity(i);
				finish();
				gaTrack("LeftMenu", "LeftMenu_City Guide", "", "");
				gaTrack("LeftMenu", "LeftMenu_City Guide", "", "");
			}
		});

		LinearLayout menu_settings = (LinearLayout) findViewById(R.id.menu_settings);
		menu_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gaTrack("LeftMenu", "LeftMenu_About", "", "");
				gaTrack("LeftMenu", "LeftMenu_About", "", "");
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Settings.class);
				startActivity(i);
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The banner stays hidden until NewAddTash.onPostExecute finds a sponsored listing
				// for the new search.
				rlBottom.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(editNear.getWindowToken(), 0);
				Search_key = editSearch.getText().toString();
				Where_key = editNear.getText().toString();
				// Text made only of spaces counts as empty; the place field may be left empty and
				// is still sent as an empty where parameter.
				if (Search_key.trim().length() > 0) {
					// a new search replaces the old results
					resultList.clear();
					list.setAdapter(null);
					// Resetting the page and previousTotal lets loadNextPage start again from page
					// 1 for the new query.
					currentPage = 1;
					previousTotal = 0;
					sponsoredList.clear();
					// The sponsored URL encodes the raw field texts here, before DataProvider
					// overwrites Search_key and Where_key with their encoded form.
					Utils.execute(new NewAddTash(), "http://api.placesearch.example/v2/glacier/places/sponsored/?format=json&search_key="
							+ URLEncoder.encode(Search_key) + "&where=" + URLEncoder.encode(Where_key) + "&city="
							+ URLEncoder.encode(Global.cityStringNormal));
					// A new DataProvider is made for each request because an AsyncTask instance
					// can be executed only once.
					dataProvider = new DataProvider();
					Utils.execute(dataProvider);
				} else {
					Toast.makeText(getApplication(),
							"Enter some values to search.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Hides the keyboard before opening the sliding menu so it does not cover the menu.
		findViewById(R.id.btn_menu).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
						toggle();
						gaScreenTaging("LeftMenu");
						gaTrack("LeftMenu", "Left Menu", "", "");
						gaTrack("LeftMenu", "Left Menu", "", "");
						gaScreenTaging("LeftMenu");
					}
				});
		list = (ListView) findViewById(R.id.list_listingPage);
		// position indexes resultList directly, so the list and the adapter must hold the same
		// items in the same order.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				Intent i = new Intent();
				Bundle b = new Bundle();
				// The lookup index is shifted up by one; for example "Movies" maps to 2 and is
				// sent as categoryType 3, while an unknown category is sent as 1.
				b.putInt(
						"categoryType",
						matchCategory(resultList.get(position).getCategory()) + 1);

				b.putString("Mcw_Master_Id",
						resultList.get(position).getMcw_Master_Id());
				// The comparison ignores case, so "WI-FI" or "restrooms" also set HideFlag to Y.
				if (resultList.get(position).getCategory()
						.equalsIgnoreCase("Wi-Fi")
						|| resultList.get(position).getCategory()
								.equalsIgnoreCase("Restrooms")) {
					b.putString("HideFlag", "Y");
				} else {
					b.putString("HideFlag", "N");
				}
				b.putString("Distance", resultList.get(position).getDistance());
				b.putString("section", "HomeScreen");
				b.putString("sub_section", "Search");
				i.putExtras(b);
				i.setClass(getApplicationContext(), DetailsPage1.class);
				startActivity(i);
			}
		});
		initButtons(true); 
		setColorScheme(categoryType);
		this.txtTitle = ((TextView) findViewById(R.id.txtTitle));
		this.txtTitle.setText("City Guide Search".toUpperCase());
		this.txtTitle.setTypeface(this.ttf);
		// the text typed on City Guide: a keyword (categoryType 1) or a place (2)
		if (getIntent().getStringExtra("key") != null) {
			(getIntent().getIntExtra("categoryType", 1) == 2 ? editNear : editSearch).setText(getIntent().getStringExtra("key"));
			// performClick runs the search handler at once, which needs list to be assigned, so
			// this must stay after the findViewById for list above.
			search.performClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handle scan result
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				System.out.println(R.string.result_succeeded + "Format: "
						+ format + "\nContents: " + contents);
				Intent i = new Intent();
				i.setClass(this, DivumWebView.class);
				Bundle b = new Bundle();
				b.putString("url", contents);
				b.putString("heading", Global.appName + " NEWS ");
				i.putExtras(b);
				startActivity(i);
			} else if (resultCode == RESULT_CANCELED) {
				System.out.println(R.string.result_failed
						+ getString(R.string.result_failed_why));
				showDialog(R.string.result_failed);
			}
		}
		// The base class still gets every result, including request codes this method does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initButtons(boolean type) {
	}

	@Override
	public void loadNextPage(int totalItems) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);
		if (!loading && currentPage * 10 < totalCount
				&& totalItems > previousTotal) {
			// Recording the count before the task starts means a repeat call with the same count
			// cannot queue the same page twice.
			previousTotal = totalItems;
			loading = true;
			currentPage++;
			dataProvider = new DataProvider();
			Utils.execute(dataProvider);
		}
	}

	/**
	 * Returns the colour scheme index for a category name, or 0 when the name is not a key in hm.
	 */
	private int matchCategory(String categoryText) {
		Log.e(TAG, categoryText);
		return hm.containsKey(categoryText) ? hm.get(categoryText) : 0;
	}

	@Override
	public void onBackPressed() {
		// call finish to close the current activity
		Log.d("CDA", "onBackPressed Called");
		this.finish();
	}

	/**
	 * Fetches the page currentPage for the current search fields, appends its places to resultList
	 * and the Global lists, and then rebuilds the list adapter on the UI thread.
	 */
	class DataProvider extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed at the start of onPostExecute, whatever
			// the result.
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean b = true;
			try {
				// Search_key and Where_key are overwritten with their encoded form; onPostExecute
				// decodes them again, so a next-page task encodes the plain fields.
				if (Search_key != null) {
					// A null field becomes an empty string, so the URL never contains the text
					// "null" for a missing key.
					Search_key = URLEncoder.encode(Search_key, "UTF-8");
				} else {
					Search_key = "";
				}
				if (Where_key != null) {
					Where_key = URLEncoder.encode(Where_key, "UTF-8");
				} else {
					Where_key = "";
				}
				gaTrack("LeftMenu_Search_Done", Search_key, "", "");

				url = "http://api.placesearch.example"
						+ "/v2/glacier/places/globalsearch/?format=json&api_key="
						+ "YOUR_API_KEY"
						+ "&limit=20"
						+ "&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&search_key="
						+ Search_key
						+ "&where="
						+ Where_key;

				// The page number is appended to the shared URL string, so each page request
				// differs only in its page parameter.
				JSONObject obj = new BaseParser(url + "&page=" + currentPage,
						SearchListingPage.this).getJsonObject();
				// Expects content.item to be an array of category groups, each with its own item
				// array of places; a missing key throws and the task reports false.
				JSONArray itemArray = obj.getJSONObject("content").getJSONArray(
						"item");
				totalCount = obj.getJSONObject("content").getInt(
						"total_records");
				Log.e(TAG, "nr results:" + totalCount);
				// A total of zero or less skips parsing, leaves resultList unchanged and still
				// returns true.
				if (totalCount > 0) {
					for (int i = 0; i < itemArray.length(); i++) {
						String Category_Id = itemArray.getJSONObject(i)
								.getString("Category_Id");
						String Category_name = itemArray.getJSONObject(i)
								.getString("Category_name");
						JSONArray elems = itemArray.getJSONObject(i)
								.getJSONArray("item");
						for (int j = 0; j < elems.length(); j++) {
							ListingMessage msg = new ListingMessage();
							// Only the first place in each category group is marked as a header,
							// so the adapter can show the category name once per group.
							if (j == 0) {
								msg.setCategoryHeader(true);
							}
							msg.setName(elems.getJSONObject(j).getString("Name"));
							msg.setCategory(Category_name);
							msg.setCategory_Id(Category_Id);

							msg.setAddress(elems.getJSONObject(j).getString(
									"Address"));
							// Distance is worked out by CommonUtilities from the place's
							// coordinates, the device's last known coordinates and the server's
							// Distance string.
							msg.setDistance(CommonUtilities.getinstance()
									.getDistanceBetweenTwoLatLongs(
											elems.getJSONObject(j).getString(
													"Latitude"),
											elems.getJSONObject(j).getString(
													"Longitude"),
											Global.actual_lat,
											Global.actual_lon,
											elems.getJSONObject(j).getString(
													"Distance")));
							msg.setLongitude(elems.getJSONObject(j).getString(
									"Longitude"));
							msg.setLatitude(elems.getJSONObject(j).getString(
									"Latitude"));
							msg.setMcw_Master_Id(elems.getJSONObject(j)
									.getString("master_id"));
							// A missing favourite_flag is not fatal: the place is kept and marked
							// as not a favourite.
							try {
								msg.setFavouriteFlag(elems.getJSONObject(j)
										.getString("favourite_flag")
										.equalsIgnoreCase("Y") ? true : false);
							} catch (Exception e) {
								e.printStackTrace();
								msg.setFavouriteFlag(false);
							}

							// These Global lists are appended to in the same order as resultList,
							// so index i refers to the same place in each. All of them are cleared
							// in onCreate.
							Global.latMap.add(msg.getLatitude());
							Global.lonMap.add(msg.getLongitude());
							Global.distanceMap.add(msg.getDistance());
							Global.place_nameMap.add(msg.getName());
							Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());

							Log.e(TAG, "adding :" + msg.getCategory_Id());
							// Results are appended to the existing list, so paging extends it. A
							// new search from the button clears it first.
							resultList.add(msg);
						}
					}
					Log.e(TAG, "total res   =   " + resultList.size());
				} else {
					Log.e(TAG, "No results..");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				b = false;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}

			// If an exception stops the loop partway, places added before it stay in resultList
			// and the Global lists even though false is returned.
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// Any failure to close the progress dialog is ignored so the results are still
				// shown.
				ProgressCancel();
			} catch (Exception e) {
			}
			if (result) {
				// A successful response with no places reaches here with an empty list and shows
				// the "No data found." toast.
				if (resultList != null && resultList.size() > 0) {
					if (Search_key != null) {
						Search_key = getURLEncodedString(Search_key);
					} else {
						Search_key = "";
					}
					Where_key = getURLEncodedString(Where_key);

					// A new adapter wraps the whole list on every page, using the colour string
					// kept by the base class.
					SearchListingAdapter adapter = new SearchListingAdapter(
							SearchListingPage.this, resultList, colorString,
							true);
					list.setAdapter(adapter);
					// Scrolls back to where the previous page ended; for example after a first
					// page of 20 rows, loadNextPage sets previousTotal 20 and this selects row 19.
					list.setSelection(previousTotal - 1);
					// Paging is enabled again only on this branch, so after a failure or an empty
					// result no further pages are requested.
					loading = false;
				} else {
					ShowToast("No data found.");
				}
			} else {
				// Any exception during the fetch or parse, including a JSON error, ends here with
				// this toast.
				Toast.makeText(getApplication(), "No results found.",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches sponsored listings for the search, shows one of them at random in the bottom banner,
	 * reports an impression, and wires a banner tap to report a click and open Add_Details.
	 */
	public class NewAddTash extends AsyncTask<String, Void, Boolean> {
		JSONObject root_obj;
		JSONArray item_arr;
		JSONArray imp_array;
		JSONObject obj;
		JSONArray location_arr;
		JSONArray path_arr;
		JSONObject attribute_obj;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				// urls[0] is the sponsored search URL built in the search click handler; other
				// arguments are ignored.
				BaseParser parser = new BaseParser(urls[0], SearchListingPage.this);

				JSONObject obj = parser.getJsonObject();

				if (obj != null) {

					System.out.println("THE URL" + urls[0]);
					root_obj = obj.getJSONObject("results");
					// optJSONArray returns null when listings is absent, which skips the loop
					// instead of throwing.
					item_arr = root_obj.optJSONArray("listings");
					// The raw listings array, or null, is stored globally for other screens to
					// read.
					Global.globalJson_add = item_arr;

					if (item_arr != null) {
						// getString throws when any field is missing, which ends the loop;
						// listings added before that one stay in sponsoredList.
						for (int i = 0; i < item_arr.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Address", item_arr.getJSONObject(i)
									.getString("Address"));
							map.put("Name",
									item_arr.getJSONObject(i).getString("Name"));
							map.put("Address2", item_arr.getJSONObject(i)
									.getString("Address2"));
							map.put("City",
									item_arr.getJSONObject(i).getString("City"));
							map.put("state",
									item_arr.getJSONObject(i).getString("state"));
							map.put("Zipcode",
									item_arr.getJSONObject(i)
											.getString("Zipcode"));
							map.put("Phone",
									item_arr.getJSONObject(i).getString("Phone"));
							map.put("Longitude", item_arr.getJSONObject(i)
									.getString("Longitude"));
							map.put("Latitude", item_arr.getJSONObject(i)
									.getString("Latitude"));

							map.put("ad_source",item_arr.getJSONObject(i).getString("ad_source"));
							map.put("listing_id",item_arr.getJSONObject(i).getString("listing_id"));

							map.put("reference_id",item_arr.getJSONObject(i).getString("reference_id"));
							map.put("keyword",item_arr.getJSONObject(i).getString("keyword"));
							map.put("Ppe",item_arr.getJSONObject(i).getString("Ppe"));
							// A missing ad_based_info array also throws and drops this listing and
							// any after it.
							imp_array = item_arr.getJSONObject(i).getJSONArray("ad_based_info");


							// Each entry overwrites the previous one, so only the last
							// impression_id is kept; an empty array leaves no impression_id key,
							// and get then returns null.
							for (int j = 0; j < imp_array.length(); j++) {
								map.put("impression_id",imp_array.getJSONObject(j).getString("impression_id"));
							}
							
							System.out.println("imp_array"
									+ imp_array);

							// A listing is added only after all of its fields have been read
							// without an exception.
							sponsoredList.add(map);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "Ad Error",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This task always reports success. onPostExecute decides whether to show an ad based
			// only on whether sponsoredList is empty.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// result is always true here, so only the size of sponsoredList decides whether the
			// banner appears.
			if (result) {
				if (sponsoredList != null && !sponsoredList.isEmpty()) {
					rlBottom.setVisibility(View.VISIBLE);
					TextView namebottom = (TextView) findViewById(R.id.namebottom);
					TextView city_recommends = (TextView) findViewById(R.id.city_recommends);
					// nextInt(size) picks an index from 0 to size minus 1; for example three
					// listings give 0, 1 or 2.
					Random generator = new Random();
					adv_id = generator.nextInt(sponsoredList.size());

					city_recommends
							.setText(sponsoredList.get(adv_id).get("Name"));
					// When the address is null or empty, the banner shows the listing's url entry
					// instead.
					if (sponsoredList.get(adv_id).get("Address") == null
							|| sponsoredList.get(adv_id).get("Address")
									.equals("")) {
						namebottom.setText(sponsoredList.get(adv_id)
								.get("url"));
					} else {
						namebottom.setText(sponsoredList.get(adv_id).get(
								"Address"));
					}
					// These values are copied into activity fields so the impression call and the
					// later click handler send the same ad details.
					ad_source = sponsoredList.get(adv_id).get("ad_source");
					listing_id = sponsoredList.get(adv_id).get("listing_id");
					reference_id = sponsoredList.get(adv_id).get("reference_id");
					impression_id = sponsoredList.get(adv_id)
							.get("impression_id");
					Phone = sponsoredList.get(adv_id).get("Phone");
					keyword = sponsoredList.get(adv_id).get("keyword");
					Ppe = sponsoredList.get(adv_id).get("Ppe");

					// Reports an impression of type "imp" as soon as the banner is shown, with the
					// device ID from getDeviceId_2.
					Utils.execute(new SubmitAds(ad_source, listing_id, getDeviceId_2(),
							reference_id, impression_id, Phone, "imp", keyword,
							ADD_TYPE, Ppe, SearchListingPage.this));
					
					System.out.println("Submit Url executed");

					// The listener is replaced on each ad load, so a tap always uses the listing
					// chosen by the most recent load.
					rlBottom.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							logEvent("ListView_VenueDetails");
							System.out.println("LISTING PAGE ADD-----"
									+ sponsoredList.get(adv_id).get("Name")
									+ sponsoredList.get(adv_id).get("Address")
									+ sponsoredList.get(adv_id).get("City")
									+ sponsoredList.get(adv_id).get("state")
									+ sponsoredList.get(adv_id).get("Zipcode")
									+ sponsoredList.get(adv_id).get("Phone")
									+ sponsoredList.get(adv_id).get(
											"Longitude") + sponsoredList.get(
											adv_id).get("Latitude"));
							// Reports the click with the same fields as the impression, changing
							// only the type to "click".
							Utils.execute(new SubmitAds(ad_source, listing_id, getDeviceId_2(),
									reference_id, impression_id, Phone, "click",
									keyword, ADD_TYPE, Ppe, SearchListingPage.this));
							Intent i = new Intent();
							Bundle b = new Bundle();

							b.putString("category_Name", sponsoredList
									.get(adv_id).get("Name"));
							b.putString("address", sponsoredList.get(adv_id)
									.get("Address")
									+ " "
									+ sponsoredList.get(adv_id).get("state")
									+ " "
									+ sponsoredList.get(adv_id).get("Zipcode"));
							b.putString("Latitude", sponsoredList
									.get(adv_id).get("Latitude"));
							b.putString("Longitude", sponsoredList
									.get(adv_id).get("Longitude"));
							b.putString("Phone", sponsoredList
									.get(adv_id).get("Phone"));
							// categoryType is the activity field, which stays 1 in this code, not
							// the category of the sponsored listing.
							b.putInt("categoryType", categoryType);
							
							b.putString("ad_source", ad_source);
							
							b.putString("listing_id", listing_id);
							
							b.putString("getDeviceId", getDeviceId_2());
							
							b.putString("reference_id", reference_id);
							
							b.putString("impression_id", impression_id);
							b.putString("Phone_Number", Phone);
							
							b.putString("keyword", keyword);
							
							b.putString("ADD_TYPE", ADD_TYPE);
							
							b.putString("Ppe", Ppe);
							b.putInt("adv_id", adv_id);
							i.putExtras(b);
							i.setClass(getApplicationContext(),
									Add_Details.class);
							startActivity(i);

						}
					});
				}

			}
		}
	}
}
