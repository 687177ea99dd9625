/*
 * Lists the transit stops near the current city coordinates and lets the user filter them by
 * transit type. StopParser builds its request from the shared transit_type, parses each stop and
 * its routes into ListingMessage objects off the UI thread, then replaces resultList and binds a
 * new adapter. The refine popup offers the types collected from the first unfiltered result and
 * writes the checked ones back into transit_type before the list is set up again. The ad banner
 * created in onCreate is paused, resumed and destroyed along with the activity.
 */
package com.evvira;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefineTransitPageAdapter;
import com.ixrelor.nonui.publicTransitAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transit stops near the community with their routes, nearest first. Refine keeps the checked
 * transit types; a stop opens Public_Transit_Details_DashBoard.
 */
public class publicTransitList extends DivumActivity implements ActivityCallback {
	final String TAG = "publicTransitList";
	int categoryType = 1;
	String categoryText = "";
	// "all" or a comma list of the checked types
	String transit_type = "all";
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	// the types found in the first, unrefined list
	List<MsgStandard> refineList = new ArrayList<MsgStandard>();
	RefineTransitPageAdapter refineAdapter;
	PopupWindow popupWindow;
	ListView list;
	PublisherAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 for a missing key; the value picks the colour scheme and is forwarded to
		// the details screen. categoryText must be present because it is uppercased for the title.
		categoryType = bundle.getInt("categoryType");
		categoryText = bundle.getString("categoryText");
		setColorScheme(categoryType);
		setContentView(R.layout.public_transit_list);
		gaScreenTaging("PublicTransit");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		txtTitle.setText(categoryText.toUpperCase());
		((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btnRefine)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("PublicTransit_Refine");
				showRefine();
			}
		});
		list = (ListView) findViewById(R.id.list_transit);
		// Registered once, this listener reads resultList only at click time, so it always indexes
		// the list from the latest StopParser result.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListingMessage msg = resultList.get(position);
				Intent intent = new Intent(publicTransitList.this, Public_Transit_Details_DashBoard.class);
				Bundle b = new Bundle();
				b.putInt("categoryType", categoryType);
				// stop_id is sent both as Mcw_Master_Id and as category_Id.
				b.putString("Mcw_Master_Id", msg.getCategory_Id());
				b.putString("category_Name", msg.getName());
				b.putString("category_Id", msg.getCategory_Id());
				b.putString("transist_type", msg.getTransist_type());
				b.putString("address", msg.getAddress());
				b.putString("distance", msg.getDistance());
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		// Created here and passed to UsatUtils, so the lifecycle hooks below have a banner to act
		// on.
		adView = new PublisherAdView(this);
		UsatUtils.getInstance().loadAds(this, (RelativeLayout) findViewById(R.id.adcontainer),
				Global.getAdTag(this, "cityguide", "GettingAround", "PublicTransit", "List"), adView);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		// This indicator is dismissed at the start of StopParser.onPostExecute.
		ProgressShow("Loading");
		Utils.execute(new StopParser());
	}

	// The stops come in one page, and publicTransitAdapter never asks for more.
	public void loadNextPage(int nextLoadCount) {
	}

	/**
	 * A new popup and a new adapter are built on every open, both over the same refineList. If the
	 * first load has not finished or found nothing, the list is empty and Done leaves transit_type
	 * as "all".
	 */
	void showRefine() {
		View layout = LayoutInflater.from(this).inflate(R.layout.refine_transit, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		refineAdapter = new RefineTransitPageAdapter(this, refineList, colorString);
		((ListView) layout.findViewById(R.id.list_refine1)).setAdapter(refineAdapter);
		((Button) layout.findViewById(R.id.btnDone)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("PublicTransit_Refine_Done");
				popupWindow.dismiss();
				// Rebuilt from scratch: with bus and rail checked it becomes "bus,rail", which
				// StopParser sends as bus%2Crail; with nothing checked it falls back to "all".
				transit_type = "";
				for (MsgStandard type : refineAdapter.getRefreshedMessage()) {
					if (type.getBoolAttr1())
						transit_type += (transit_type.length() > 0 ? "," : "") + type.getAttr1();
				}
				if (transit_type.length() == 0)
					transit_type = "all";
				// transit_type is set before this call so that StopParser reads the new filter
				// when it builds its URL.
				initList();
			}
		});
		// Anchored to the list's window at the top, with a vertical offset of 60 pixels.
		popupWindow.showAtLocation(list, Gravity.TOP, 0, 60);
	}

	class StopParser extends AsyncTask<Void, Void, List<ListingMessage>> {
		@Override
		protected List<ListingMessage> doInBackground(Void... params) {
			List<ListingMessage> stops = new ArrayList<ListingMessage>();
			try {
				// Only transit_type is URL-encoded; device id, city and coordinates are appended
				// as they are.
				String url = "http://api.transit.example/v2/region/transit/nearbystops/?device_primary_id=" + deviceId
						+ "&city=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon
						+ "&transit_type=" + URLEncoder.encode(transit_type, "UTF-8") + "&format=json";
				// Any exception, including a stop without an "item" array, ends the loop and
				// returns the stops parsed before it, so the result is never null but may be
				// partial or empty.
				JSONArray items = new BaseParser(url, publicTransitList.this).getJsonObject().getJSONObject("response").getJSONArray("item");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					ListingMessage msg = new ListingMessage();
					msg.setCategory_Id(Global.getMyJsonString(obj, "stop_id"));
					msg.setName(Global.getMyJsonString(obj, "stop_name"));
					// The type is stored both as category and as Transist_type; the refine list
					// and the details screen read Transist_type.
					msg.setCategory(Global.getMyJsonString(obj, "transit_type"));
					msg.setTransist_type(Global.getMyJsonString(obj, "transit_type"));
					msg.setMcwperks_flag(Global.getMyJsonString(obj, "agency_logo"));
					// bus rows read the route names and one colour from here
					msg.setAddress(Global.getMyJsonString(obj, "routes"));
					msg.setRatings(Global.getMyJsonString(obj, "route_color"));
					// route image prefix
					msg.setCity(Global.getMyJsonString(obj, "route_image"));
					msg.setDistance(Global.getMyJsonString(obj, "distance"));
					msg.setLatitude(Global.getMyJsonString(obj, "stop_lat"));
					msg.setLongitude(Global.getMyJsonString(obj, "stop_lon"));
					JSONArray routes = obj.getJSONArray("item");
					// Each route keeps its route_id_txt in address and its colour in category, and
					// is attached to its stop.
					for (int j = 0; j < routes.length(); j++) {
						ListingMessage route = new ListingMessage();
						route.setAddress(Global.getMyJsonString(routes.getJSONObject(j), "route_id_txt"));
						route.setCategory(Global.getMyJsonString(routes.getJSONObject(j), "route_color"));
						msg.addListingMessageList(route);
					}
					stops.add(msg);
				}
			} catch (Exception e) {
				Log.e(TAG, "stops " + e);
			}
			return stops;
		}

		@Override
		protected void onPostExecute(List<ListingMessage> stops) {
			ProgressCancel();
			resultList = stops;
			// Types are collected only from an unfiltered result and only while refineList is
			// empty, so a filtered reload never shrinks the choices. Stops typed bus, bus, rail
			// give two entries, bus then rail, in first-seen order; each stores the type in attr1,
			// which Done reads, and in attr4.
			if (transit_type.equals("all") && refineList.isEmpty()) {
				for (ListingMessage stop : stops) {
					boolean found = false;
					for (MsgStandard type : refineList)
						found |= type.getAttr1().equals(stop.getTransist_type());
					if (!found) {
						MsgStandard type = new MsgStandard();
						type.setAttr1(stop.getTransist_type());
						type.setAttr4(stop.getTransist_type());
						refineList.add(type);
					}
				}
			}
			// Each result gets a new adapter; this activity is also passed as its
			// ActivityCallback, whose loadNextPage does nothing.
			list.setAdapter(new publicTransitAdapter(publicTransitList.this, publicTransitList.this, resultList, colorString));
		}
	}

	/**
	 * The banner is resumed and paused with the activity's foreground state and released in
	 * onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}
}
