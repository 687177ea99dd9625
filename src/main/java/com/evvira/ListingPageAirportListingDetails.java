/*
 * Loads the entries of one airport feature, named by the "feature" and "code" extras, and lists
 * each one with its phone number and website. setupView titles the screen with the feature,
 * requests a banner whose tag is built from fixed values, and starts DataProvider. DataProvider
 * fills resultList off the UI thread, and onPostExecute then sets the adapter.
 */
package com.evvira;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.AirPortSubListingPageAdapter;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The entries of one airport feature (parking, ground transportation...), each with call and
 * website buttons.
 */
public class ListingPageAirportListingDetails extends DivumActivity {
	String code = "";
	String feature = "";
	ListView list;
	List<MsgStandard> resultList = new ArrayList<MsgStandard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		feature = b.getString("feature");
		code = b.getString("code");
		gaScreenTaging("CityGuide_Airpots_Details");
		// The color scheme is fixed at 8 here rather than taken from the intent.
		setColorScheme(8);
		setContentView(R.layout.sub_listing);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		TextView title = (TextView) findViewById(R.id.txtTitle);
		// The "feature" extra is required: a missing one makes toUpperCase throw. It is also
		// URL-encoded in the request.
		title.setText(feature.toUpperCase());
		title.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		// A null ad view makes loadAds create a banner-size view for this tag.
		UsatUtils.getInstance().loadAds(this, (RelativeLayout) findViewById(R.id.adcontainer),
				Global.getAdTag(this, "cityguide", "Travel", "Airports", null), null);
		ProgressShow("Loading");
		Utils.execute(new DataProvider());
	}

	/**
	 * Items are objects whose "name", "phone" and "website" fill attr1, attr2 and attr3.
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				BaseParser parser = new BaseParser("http://prodapi.cityguide.example/v2/glacier/airport?&api_key=YOUR_API_KEY&city_name="
						+ Global.cityStringNormal + "&type=feature_data&airport_code=" + code + "&airport_feature="
						+ URLEncoder.encode(feature, "UTF-8"), ListingPageAirportListingDetails.this);
				// A null response or a missing content.item throws into the catch below, and any
				// rows parsed before the failure are kept.
				JSONArray itemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentJsonObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					msg.setAttr1(Global.getMyJsonString(currentJsonObj, "name"));
					msg.setAttr2(Global.getMyJsonString(currentJsonObj, "phone"));
					msg.setAttr3(Global.getMyJsonString(currentJsonObj, "website"));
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
			// The adapter is set whatever the outcome, so a failed load shows an empty list with
			// no message.
			list.setAdapter(new AirPortSubListingPageAdapter(ListingPageAirportListingDetails.this, resultList, colorString));
		}
	}
}
