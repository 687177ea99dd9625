/*
 * Pages through the community's deals ten at a time. Each page is appended to resultList and the
 * adapter is reinstalled, so the list shows every page fetched so far. The adapter calls
 * loadNextPage with the row count, and the loading, currentPage and previousTotal checks decide
 * whether DataProvider fetches the next page. Parsing happens inside doInBackground, so a failed
 * page is reported by the boolean result.
 */
package com.evvira;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingDealPageAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's deals and offers, ten a page; the next page loads when the last row is shown.
 */
public class ListingPageDeals extends DivumActivity implements ActivityCallback {
	private String url = "";
	private ListView list;
	private String categoryText = "", ad_type;
	private int categoryType = 1;
	/**
	 * Stays -1 until the first page parses, so no next page can be requested before then.
	 */
	private int totalCount = -1;
	private int currentPage = 1;
	private int previousTotal = 0;
	/**
	 * Stays true until a page with rows has been shown, which blocks paging during the first load
	 * and after a failure.
	 */
	private boolean loading = true;
	private List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	private PublisherAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryText = bundle.getString("categoryText");
		ad_type = bundle.getString("ad_type");
		setColorScheme(categoryType);
		setContentView(R.layout.sub_listing);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		txtTitle.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The page number is not part of this string; DataProvider appends it to every request.
		url = "http://api.cityguide.example/v2/glacier/deals/listing?format=json&city_id=" + Global.city_id + "&limit=10";
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		adView = new PublisherAdView(this);
		UsatUtils.getInstance().loadAds(this, (RelativeLayout) findViewById(R.id.adcontainer), ad_type, adView);
		ProgressShow("Loading");
		Utils.execute(new DataProvider());
	}

	@Override
	public void loadNextPage(int totalItems) {
		// Example with total_records 12: page 1 gives 10 rows, and 1 * 10 < 12 allows page 2.
		// After that, 2 * 10 = 20 is not below 12, so paging stops.
		if (!loading && totalItems > previousTotal && (currentPage * 10) < totalCount) {
			previousTotal = totalItems;
			loading = true;
			++currentPage;
			ProgressShow("Loading");
			Utils.execute(new DataProvider());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

	class DataProvider extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// A null response makes the next line throw into the catch, so it counts as a
				// failed page.
				JSONObject obj = new BaseParser(url + "&page=" + currentPage, ListingPageDeals.this).getJsonObject();
				// totalCount is set before the items are read, so a page whose items fail to parse
				// still updates it.
				totalCount = Integer.parseInt(obj.getJSONObject("content").getString("total_records"));
				JSONArray itemArray = obj.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject item = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					// Each deal field goes to a fixed attribute slot of MsgStandard, and those
					// slots are what the list adapter receives. Changing a slot changes which
					// value a row gets.
					msg.setAttr1(Global.getMyJsonString(item, "deal_id"));
					msg.setAttr2(Global.getMyJsonString(item, "title"));
					msg.setAttr10(Global.getMyJsonString(item, "category"));
					msg.setAttr12(Global.getMyJsonString(item, "discount"));
					msg.setAttr18(Global.getMyJsonString(item, "image_url"));
					msg.setAttr27(Global.getMyJsonString(item, "offer_image"));
					msg.setAttr28(Global.getMyJsonString(item, "location"));
					msg.setAttr29(Global.getMyJsonString(item, "date_added"));
					msg.setAttr39(Global.getMyJsonString(item, "distance"));
					resultList.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Rows added before the exception stay in resultList, but the page counts as
				// failed.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			// On failure loading stays true, so no further pages are requested.
			if (!result) {
				Toast.makeText(getApplication(), "There is no network connection", Toast.LENGTH_SHORT).show();
			} else if (resultList.size() > 0) {
				list.setAdapter(new ListingDealPageAdapter(ListingPageDeals.this, ListingPageDeals.this, resultList, colorString));
				// Keeps the reader at the last row of the previous page when the new adapter
				// replaces the old one.
				list.setSelection(previousTotal - 1);
				loading = false;
			} else {
				// This branch runs only when no deal has been loaded on any page; an empty later
				// page leaves the rows already shown.
				ShowNewAlert("No data found.");
			}
		}
	}
}
