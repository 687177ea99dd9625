/*
 * Pages through venue listings from a JSON endpoint ten at a time and adds each fetched page to
 * resultList. setupView builds the base URL once, loads the banner and starts the first
 * DataProvider. The list's adapter calls loadNextPage with the current row count, and that starts
 * another DataProvider for the next page number. Each finished page rebuilds resultListWithAds
 * from all rows so far and installs a fresh adapter positioned near where the reader was. The
 * loading flag, currentPage and previousTotal are shared between the UI thread and the task, and
 * together they keep a page from being requested twice.
 */
package com.evvira;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.ListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The venues of one category of the community (of one sub-category when subCategoryID is set),
 * ten a page; the next page loads when the last row is shown, and a row opens its details.
 */
public class ListingPage extends DivumActivity implements ActivityCallback {
	private final String TAG = "ListingPage";
	private String url = "";
	private ListView list;
	private DataProvider dataProvider;
	private String categoryID = "", subCategoryID = "", categoryText = "";
	private String ad_type, screenName, eventName, section, sub_section;
	private int categoryType = 1;
	/**
	 * Stays -1 until the first page's total_records is parsed. While it is -1 the test currentPage
	 * * 10 < totalCount fails, so no further page can be requested.
	 */
	private int totalCount = -1;
	private int currentPage = 1;
	/**
	 * Holds the row count at the last next-page request. The list grows past this count only after
	 * that page arrives, so repeated calls at the same scroll position are ignored.
	 */
	private int previousTotal = 0;
	/**
	 * Starts true so loadNextPage does nothing while the first page loads. It is cleared only
	 * after a page with rows has been shown.
	 */
	private boolean loading = true;
	private boolean shopping = false;
	private List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	/**
	 * Holds the rows as shown, which can be one longer than resultList. Click positions index this
	 * list, not resultList.
	 */
	private List<ListingMessage> resultListWithAds = new ArrayList<ListingMessage>();
	private PublisherAdView adView;
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		ad_type = bundle.getString("ad_type");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");
		section = bundle.getString("section");
		sub_section = bundle.getString("sub_section");
		// SubCategoryPage marks the Shopping sub-categories; their lists carry in-line ad rows.
		shopping = bundle.containsKey("categoryText_Shopping");

		setColorScheme(categoryType);
		setContentView(R.layout.sub_listing);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		gaScreenTaging(screenName);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		txtTitle.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The page number is left off here because DataProvider appends "&page=" and currentPage
		// on every request, so this string is built once and reused for every page.
		url = "http://api.cityguide.example/v2/glacier/places/listing?format=json&api_key=YOUR_API_KEY&city_id="
				+ Global.city_id + "&city=" + Global.cityStringNormal + "&category_id=" + categoryID
				+ "&subcategory_id=" + subCategoryID + "&latitude=" + Global.cityLat + "&longitude="
				+ Global.cityLon + "&device_primary_id=" + deviceId + "&limit=10";

		list = (ListView) findViewById(R.id.list_sub_listingPage);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: resultList [A,B,C,D] in a Shopping list is shown as [A,B,ad,C,D], so
				// position 3 gives C, which is index 2 in resultList.
				ListingMessage l = resultListWithAds.get(position);
				// An in-line ad row opens nothing.
				if (l.getAddress().equalsIgnoreCase("GlacierInLineAd"))
					return;
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("categoryType", categoryType);
				b.putString("categoryID", categoryID);
				b.putString("Mcw_Master_Id", l.getMcw_Master_Id());
				// As in the search results, Restrooms hide the review sections.
				b.putString("HideFlag", categoryText.equalsIgnoreCase("Restrooms") ? "Y" : "N");
				b.putString("Distance", l.getDistance());
				// "subCat" and "SubCat" are both set to the same sub-category id.
				b.putString("subCat", subCategoryID);
				b.putString("SubCat", subCategoryID);
				b.putString("ADD_TYPE", ad_type);
				b.putString("section", section);
				b.putString("sub_section", sub_section);
				i.putExtras(b);
				i.setClass(ListingPage.this, DetailsPage1.class);
				startActivity(i);
			}
		});

		layout = (RelativeLayout) findViewById(R.id.adcontainer);
		// The view is kept in a field so the lifecycle methods below can pause, resume and destroy
		// it. Because it is passed in non-null, loadAds adds it as it is and sets no ad unit or
		// size on it.
		adView = new PublisherAdView(this);
		UsatUtils.getInstance().loadAds(this, layout, ad_type, adView);

		ProgressShow("Loading");
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
	}

	@Override
	public void loadNextPage(int totalItems) {
		// Example with total_records 25: pages 1, 2 and 3 are fetched. After page 3, 3 * 10 = 30
		// is not below 25, so no fourth request is made.
		Log.e(TAG, "loading->" + loading + " | " + totalItems + " | previousTotal " + previousTotal);
		// Another page is fetched only when none is loading, the list grew since the last fetch,
		// and the pages so far hold fewer rows than total_records.
		if (!loading && totalItems > previousTotal && (currentPage * 10) < totalCount) {
			// The count is recorded before the fetch starts, so a second call with the same count
			// is refused even after loading is cleared.
			previousTotal = totalItems;
			loading = true;
			++currentPage;
			ProgressShow("Loading");
			// A new task is created for every page because an AsyncTask instance can be executed
			// only once.
			dataProvider = new DataProvider();
			Utils.execute(dataProvider);
		}
	}

	/**
	 * Runs on the background thread. It sets totalCount from content.total_records and appends one
	 * ListingMessage per content.item to resultList, so resultList holds every page fetched so
	 * far. Any exception ends parsing, and rows added before it stay in the list.
	 */
	public void parserMyJson(JSONObject obj) {
		try {
			// A non-numeric total_records makes parseInt throw into the outer catch, and
			// totalCount keeps its previous value.
			totalCount = Integer.parseInt(obj.getJSONObject("content").getString("total_records"));
			if (totalCount > 0) {
				JSONArray itemArray = obj.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject item = itemArray.getJSONObject(i);
					ListingMessage msg = new ListingMessage();
					msg.setMcw_Master_Id(Global.getMyJsonString(item, "Mcw_Master_Id"));
					msg.setName(Global.getMyJsonString(item, "Name"));
					msg.setCategory(Global.getMyJsonString(item, "Category"));
					msg.setAddress(Global.getMyJsonString(item, "Address"));
					msg.setDistance(Global.getMyJsonString(item, "Distance"));
					msg.setRatings(Global.getMyJsonString(item, "Ratings"));
					// The favourite flag is true only for an exact "Y".
					msg.setFavouriteFlag(Global.getMyJsonString(item, "favourite_flag").equals("Y"));
					msg.setMcwperks_flag(Global.getMyJsonString(item, "mcwperks_flag"));
					msg.setMcwperks_logo(Global.getMyJsonString(item, "mcwperks_logo"));
					try {
						// A missing or non-numeric Image_count leaves the count unset; the venue
						// is still added.
						msg.setImage_count(Integer.parseInt(Global.getMyJsonString(item, "Image_count")));
					} catch (NumberFormatException e) {
					}
					resultList.add(msg);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error in parser " + e);
		}
	}

	/**
	 * The rows as shown: a Shopping list gets an ad row ("GlacierInLineAd") before its third venue;
	 * other lists show their venues alone.
	 */
	private List<ListingMessage> addAdsInListItems(List<ListingMessage> itemList) {
		// The copy leaves resultList untouched. This method is rerun on the full list after every
		// page, so at most one ad row is ever shown. A list of 2 venues gets no ad row; with 3
		// venues the ad sits at index 2 and the third venue moves to index 3.
		List<ListingMessage> returnValue = new ArrayList<ListingMessage>(itemList);
		if (shopping && itemList.size() > 2) {
			ListingMessage msg = new ListingMessage();
			msg.setAddress("GlacierInLineAd");
			returnValue.add(2, msg);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is set only in setupView, so it is null if that never ran.
		if (adView != null)
			adView.destroy();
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

	/**
	 * Loads one page of venues in the background; the list is then rebuilt with every page so far.
	 */
	class DataProvider extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// A null response from getJsonObject is reported as false, which onPostExecute shows
			// as a missing network connection.
			JSONObject obj = new BaseParser(url + "&page=" + currentPage, ListingPage.this).getJsonObject();
			if (obj == null)
				return false;
			parserMyJson(obj);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Any exception while dismissing the progress dialog is ignored, so the result is
				// still handled.
				ProgressCancel();
			} catch (Exception e) {
			}
			if (result) {
				// If a later page reports total_records of 0, the list already shown is cleared
				// too, because totalCount has just been overwritten.
				if (totalCount > 0 && resultList.size() > 0) {
					resultListWithAds = addAdsInListItems(resultList);
					// A new adapter is built from both lists on every page instead of updating the
					// existing one.
					ListingPageAdapter adapter = new ListingPageAdapter(ListingPage.this, ListingPage.this, resultList,
							resultListWithAds, colorString, categoryText, eventName);
					list.setAdapter(adapter);
					// For a later page this selects the last row of the previous page. For
					// example, a previousTotal of 10 selects row 9, so the reader stays in place.
					list.setSelection(previousTotal - 1);
					// This is the only place loading is cleared. A failed or empty fetch leaves it
					// true, and paging stops.
					loading = false;
				} else {
					list.setAdapter(null);
					ShowNewAlert("No data found.");
				}
			} else {
				Toast.makeText(ListingPage.this.getApplication(), "There is no network connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
