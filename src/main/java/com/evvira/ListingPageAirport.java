/*
 * Fetches the community's airport list once in the background and lists each airport. Tapping a
 * row opens SubListingPageAirport with that airport's name and code. onCreate reads the extras and
 * tags the screen, setupView wires the list, banner and progress dialog, and DataProvider fills
 * resultList off the UI thread before onPostExecute sets the adapter.
 */
package com.evvira;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's airports; a row opens that airport's features (SubListingPageAirport).
 */
public class ListingPageAirport extends DivumActivity {
	private ListView list;
	private String categoryText = "", ad_type;
	/**
	 * The default 9 is always overwritten in onCreate; Bundle.getInt gives 0 when the extra is
	 * absent.
	 */
	private int categoryType = 9;
	/**
	 * Rows can be clicked only after onPostExecute has set the adapter, which happens once the
	 * background fill has finished.
	 */
	private List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	private PublisherAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryText = bundle.getString("categoryText");
		ad_type = bundle.getString("ad_type");
		gaScreenTaging("CityGuide_Airports");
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
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent i = new Intent(ListingPageAirport.this, SubListingPageAirport.class);
				// attr2 holds the airport name and attr1 its code, the same slots DataProvider
				// fills.
				i.putExtra("name", resultList.get(pos).getAttr2());
				i.putExtra("code", resultList.get(pos).getAttr1());
				startActivity(i);
			}
		});
		// The view is kept in a field so that onDestroy can destroy it.
		adView = new PublisherAdView(this);
		UsatUtils.getInstance().loadAds(this, (RelativeLayout) findViewById(R.id.adcontainer), ad_type, adView);
		ProgressShow("Loading");
		Utils.execute(new DataProvider());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

	/**
	 * Loads the airports: content.item holds objects with "name" and "code".
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser parser = new BaseParser("http://prodapi.cityguide.example/v2/glacier/airport?&api_key=YOUR_API_KEY&city_name="
						+ Global.cityStringNormal + "&type=airport_list", ListingPageAirport.this);
				// The whole load runs inside one try block. A null response, or a missing content
				// or item, ends it with the rows parsed so far.
				JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					MsgStandard msg = new MsgStandard();
					msg.setAttr1(Global.getMyJsonString(itemArray.getJSONObject(i), "code"));
					msg.setAttr2(Global.getMyJsonString(itemArray.getJSONObject(i), "name"));
					resultList.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			// The adapter is set even when resultList is empty, so a failed load shows an empty
			// list with no message.
			list.setAdapter(new SubCatListingPageAdapter(ListingPageAirport.this, resultList, colorString));
		}
	}
}
