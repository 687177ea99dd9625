/*
 * Builds the home dashboard: a sliding side menu, the community name, and a column of tiles, one
 * for each widget the user selected, in saved order. setupView calls updateCityData when no city
 * id is set, wires the buttons and menu entries, then starts LoadWidgets. LoadWidgets fetches the
 * widget list, falling back to the cached copy, and passes the selected widgets to showTiles. Each
 * tile gets an ad, a click handler that openWidget dispatches by widget id, or its own background
 * task for trending or weather. Returning from the community chooser or the customisation grid
 * reruns initList so the tiles are rebuilt.
 */
package com.evvira.dashboard;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvira.CityGuide;
import com.evvira.DivumWebView;
import com.evvira.Settings;
import com.evvira.UsatUtils;
import com.evvira.dashboard.news.NewsList;
import com.evvira.publicTransitList;

import com.ixrelor.mylowermainland.ChooseCommunity;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.mylowermainland.RealestateList;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.Utils;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The hub: the chosen community and the user's widget tiles in their saved order, with the slide
 * menu, the community chooser and the dashboard customisation.
 */
public class DashboardActivity extends DivumSlideActivity {

	/** The widget ids that the widget list gives the tiles of the dashboard's own screens. */
	static final String WIDGET_CITYGUIDE = "120", WIDGET_TRENDING = "121", WIDGET_ATTRACTIONS = "122",
			WIDGET_REALESTATE = "123", WIDGET_TRANSIT = "124";

	/**
	 * The container is emptied and refilled on every showTiles call.
	 */
	private LinearLayout tiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		setBehindContentView(R.layout.slide_menu);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		setSlidingActionBarEnabled(false);
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();
		// updateCityData runs only when no city id is set; otherwise the stored community is used
		// for every request below.
		if (Global.city_id == null || Global.city_id.equals(""))
			updateCityData();
		tiles = (LinearLayout) findViewById(R.id.tiles);
		((TextView) findViewById(R.id.txt_community)).setText(Global.city_name);
		((Button) findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		((Button) findViewById(R.id.btn_communities)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code is 1009, but onActivityResult checks a "result" extra equal to
				// 1009 rather than the request code.
				startActivityForResult(new Intent(DashboardActivity.this, ChooseCommunity.class).putExtra("fromdashboard", true), 1009);
			}
		});
		((Button) findViewById(R.id.btn_addmore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult reacts to this screen only when it finishes with result code
				// 222 itself, not with RESULT_OK.
				startActivityForResult(new Intent(DashboardActivity.this, AddMoreGrid.class), 222);
			}
		});
		findViewById(R.id.menu_snapshot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The snapshot entry only closes the menu and logs the event; it starts no screen.
				toggle();
				logEvent("LeftMenu_News");
			}
		});
		findViewById(R.id.menu_cityguide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DashboardActivity.this, CityGuide.class));
				logEvent("LeftMenu_City Guide");
			}
		});
		findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DashboardActivity.this, Settings.class));
				logEvent("LeftMenu_About");
			}
		});
		// The dashboard's own menu entry is highlighted and the other two are reset.
		findViewById(R.id.menu_snapshot).setBackgroundResource(R.drawable.slide_menu_sel);
		findViewById(R.id.menu_cityguide).setBackgroundResource(R.drawable.slide_menu_normal);
		findViewById(R.id.menu_settings).setBackgroundResource(R.drawable.slide_menu_normal);
		gaScreenTaging("Dashboard");
		Utils.execute(new LoadWidgets());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: the chooser finishing with RESULT_OK and "result" 1009 rebuilds the view;
		// RESULT_OK with any other value does not.
		boolean communityChanged = resultCode == RESULT_OK && data != null && data.getIntExtra("result", 0) == 1009;
		// Either case reruns initList, as onCreate does, so the widget list is fetched again and
		// the tiles are rebuilt.
		if (communityChanged || resultCode == 222)
			initList();
	}

	/** The widget list of the device and community; the cached one when the server is away. */
	class LoadWidgets extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading...");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = "http://prodapi.tileservice.example/v2/glacier/dashboard/widgetlist" + "?device_primary_id="
					+ deviceId + "&city=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude="
					+ Global.cityLon + "&city_id=" + Global.city_id + "&app_version=V1.2";
			JSONObject json = new BaseParser(url, DashboardActivity.this).getJsonObject();
			// Each successful response overwrites the cache, so the fallback is the last list
			// fetched successfully.
			if (json != null)
				Utils.storeDashoardCache(json, DashboardActivity.this);
			else
				json = Utils.loadDashoardCache(DashboardActivity.this);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			ProgressCancel();
			// A null json gives an empty tile list, because selectedWidgets then returns no
			// widgets.
			showTiles(selectedWidgets(json));
		}
	}

	/** The selected widgets of a widget list, in their order. */
	public static List<MsgAddmore> selectedWidgets(JSONObject json) {
		// A null json or a missing response or widget array gives an empty list.
		List<MsgAddmore> list = new ArrayList<MsgAddmore>();
		JSONArray items = json == null ? null : json.optJSONObject("response") == null ? null
				: json.optJSONObject("response").optJSONArray("widget");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject el = items.optJSONObject(i);
			// Only widgets marked "Y", in any letter case, become tiles.
			if (!Global.getMyJsonString(el, "is_selected").equalsIgnoreCase("Y"))
				continue;
			MsgAddmore msg = new MsgAddmore();
			msg.setWidget_id(Global.getMyJsonString(el, "widget_id"));
			msg.setWidget_type_id(Global.getMyJsonString(el, "widget_type_id"));
			msg.setWidget_name(Global.getMyJsonString(el, "widget_name"));
			msg.setWiget_msg(Global.getMyJsonString(el, "wiget_msg"));
			msg.setWidget_image(Global.getMyJsonString(el, "widget_image"));
			msg.setIs_selected("Y");
			msg.setcan_edit(Global.getMyJsonString(el, "can_edit"));
			try {
				msg.setWidget_order_id(Integer.parseInt(Global.getMyJsonString(el, "widget_order_id")));
			} catch (NumberFormatException e) {
				// A missing or non-numeric order id places the widget at order 15. Sorting uses
				// MsgAddmore's own compareTo.
				msg.setWidget_order_id(15);
			}
			list.add(msg);
		}
		Collections.sort(list);
		return list;
	}

	private void showTiles(List<MsgAddmore> widgets) {
		// Clearing first keeps a rerun from adding the same tiles twice.
		tiles.removeAllViews();
		for (final MsgAddmore w : widgets) {
			boolean trending = w.getWidget_id().equals(WIDGET_TRENDING);
			// The layout is inflated with the container for its layout parameters but not
			// attached, and then added explicitly on the next line.
			final View tile = getLayoutInflater().inflate(trending ? R.layout.dashboard_trending : R.layout.dashboard_tile, tiles, false);
			((TextView) tile.findViewById(R.id.txt_widget)).setText(w.getWidget_name());
			((TextView) tile.findViewById(R.id.txt_widget_msg)).setText(w.getWiget_msg());
			tiles.addView(tile);
			// Trending and weather tiles are filled later by their own tasks; the weather task
			// overwrites the tile's message text when its data arrives.
			if (trending)
				Utils.execute(new LoadTrending((ListView) tile.findViewById(R.id.list_trending)));
			else if (w.getWidget_id().equals("1"))
				Utils.execute(new LoadWeather((TextView) tile.findViewById(R.id.txt_widget_msg)));
			// Ad tiles 117, 118 and 128 show a banner and get no click handler. A trending tile
			// gets none either; only its list rows respond.
			if (w.getWidget_id().equals("117") || w.getWidget_id().equals("118") || w.getWidget_id().equals("128"))
				UsatUtils.getInstance().loadAds(this, (RelativeLayout) tile.findViewById(R.id.ads),
						Global.getAdTag(this, "homescreen", "Dashboard", w.getWidget_name(), null), null);
			else if (!trending)
				tile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openWidget(w);
					}
				});
			final String preview = previewName(w);
			// Non-editable tiles with a preview name are saved as a picture. post runs after
			// layout, and the size check skips a tile that has not been measured yet.
			if (w.getcan_edit().equalsIgnoreCase("N") && preview != null) {
				tile.post(new Runnable() {
					@Override
					public void run() {
						if (tile.getWidth() > 0 && tile.getHeight() > 0)
							Utils.saveTmpView(tile, preview, DashboardActivity.this);
					}
				});
			}
		}
	}

	/** Today as the weather requests and WeatherTabs take it. */
	private static String today() {
		// Locale.US keeps the digits ASCII on any device; the result is a four-digit year, month
		// and day joined by hyphens.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** Opens the screen of a tile. */
	private void openWidget(MsgAddmore w) {
		// The checks run in order, so newsCategory is tried before real estate, transit and deals.
		// For example, a widget with id 123 and type 12 opens NewsList, not RealestateList.
		String id = w.getWidget_id();
		if (id.equals("1")) {
			Intent i = new Intent(this, WeatherTabs.class);
			i.putExtra("cityName", Global.cityStringNormal);
			i.putExtra("date", today());
			startActivity(i);
		} else if (id.equals(WIDGET_CITYGUIDE)) {
			startActivity(new Intent(this, CityGuide.class));
		} else if (id.equals(WIDGET_ATTRACTIONS)) {
			startActivity(new Intent(this, AttractionsList.class));
		} else if (newsCategory(w) != 0) {
			// News: the category's articles; Metro View and Local are the two the list treats apart.
			int category = newsCategory(w);
			boolean photos = category == Utils.WIDGET_PHOTOS;
			Intent i = new Intent(this, NewsList.class);
			// Metro View for a type-2 widget, "Local" for 115, and otherwise the widget's own
			// name.
			i.putExtra("category", category == Utils.WIDGET_METRO_VIEW ? "Metro View" : id.equals("115") ? "Local" : w.getWidget_name());
			i.putExtra("category_id", category);
			i.putExtra("completeurl", "" + category);
			// A photos category gets "photos" as its url and "Slides" as its ad type; every other
			// category uses its number and a News ad tag.
			i.putExtra("url", photos ? "photos" : "" + category);
			i.putExtra("ad_type", photos ? "Slides" : Global.getAdTag(this, "News", w.getWidget_name(), null, null));
			startActivity(i);
		} else if (id.equals(WIDGET_REALESTATE)) {
			startActivity(new Intent(this, RealestateList.class));
		} else if (id.equals(WIDGET_TRANSIT)) {
			Intent i = new Intent(this, publicTransitList.class);
			i.putExtra("categoryType", 5);
			i.putExtra("categoryText", "Public Transit");
			startActivity(i);
		} else if (id.equals("38")) {
			Intent i = new Intent(this, DivumWebView.class);
			i.putExtra("url", Global.getDealsUrl(this));
			i.putExtra("heading", "DEALS");
			i.putExtra("ad_type", Global.getAdTag(this, "homescreen", "Deals", null, null));
			startActivity(i);
		}
		// Every tap is logged, including one on an id that no branch opens.
		logEvent("Dashboard_" + w.getWidget_name());
	}

	/** The news category that NewsList takes for a news tile; 0 for other tiles. */
	public static int newsCategory(MsgAddmore w) {
		// Example: type "2" gives WIDGET_METRO_VIEW whatever the id; id "115" gives 115; type "12"
		// with id "140" gives 140. Any other widget gives 0.
		if (w.getWidget_type_id().equals("2"))
			return Utils.WIDGET_METRO_VIEW;
		return w.getWidget_id().equals("115") || w.getWidget_type_id().equals("12") ? Integer.parseInt(w.getWidget_id()) : 0;
	}

	/** Today's temperature for the weather tile. */
	class LoadWeather extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * The tile's message view, overwritten only when data arrives.
		 */
		private final TextView text;

		LoadWeather(TextView text) {
			this.text = text;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return new BaseParser("http://prodapi.weather.example/v2/glacier/weather?device_primary_id=" + deviceId + "&city="
					+ Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon + "&date_time="
					+ today()
					+ "&widget_id=15&widget_name=weather&weather_type=day", DashboardActivity.this).getJsonObject();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			JSONObject content = json == null ? null : json.optJSONObject("content");
			JSONArray items = content == null ? null : content.optJSONArray("item");
			// A null response or no items leaves the tile's original widget message in place.
			if (items != null && items.length() > 0)
				text.setText(Global.toFahrenheit(Global.getMyJsonString(items.optJSONObject(0), "temperature")) + "\u00B0 "
						+ Global.getMyJsonString(items.optJSONObject(0), "mcw_weather_message"));
		}
	}

	/** The trending places near the community, as AdapterTrending rows opening TrendingDetails. */
	class LoadTrending extends AsyncTask<Void, Void, List<MsgStandard>> {
		private final ListView list;

		LoadTrending(ListView list) {
			this.list = list;
		}

		@Override
		protected List<MsgStandard> doInBackground(Void... params) {
			JSONObject json = new BaseParser("https://dev.venueguide.example/trending_places/get_trendingplaces.php?city_id="
					+ Global.city_id + "&latitude=" + Global.cityLat + "&longitude=" + Global.cityLon, DashboardActivity.this)
					.getJsonObject();
			List<MsgStandard> rows = new ArrayList<MsgStandard>();
			JSONArray items = json == null ? null : json.optJSONArray("item");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject el = items.optJSONObject(i);
				JSONArray images = el.optJSONArray("images");
				MsgStandard row = new MsgStandard();
				// attr1 is the 1-based rank in response order.
				row.setAttr1("" + (i + 1));
				row.setAttr2(Global.getMyJsonString(el, "location_name"));
				try {
					// Distance from the community's coordinates to the place, with at most two
					// decimals; for example 3.14159 becomes "3.14 km". Missing coordinates or an
					// unparsable city latitude or longitude give an empty string.
					row.setAttr3(new DecimalFormat("###.##").format(Utils.calculateDistance(el.getDouble("latitude"),
							el.getDouble("longitude"), Double.parseDouble(Global.cityLat), Double.parseDouble(Global.cityLon))) + " km");
				} catch (Exception e) {
					row.setAttr3("");
				}
				// The whole element is stored as JSON text so the click handler can rebuild it for
				// TrendingDetails.
				row.setAttr4(el.toString());
				JSONObject first = images == null ? null : images.optJSONObject(0);
				row.setAttr5(Global.getMyJsonString(first, "user_name"));
				// The timestamp is taken as seconds and multiplied by 1000 for milliseconds, then
				// shown as a span relative to now.
				row.setAttr6(first == null ? "" : DateUtils.getRelativeTimeSpanString(first.optLong("timestamp") * 1000,
						System.currentTimeMillis(), 0).toString());
				row.setAttr7(Global.getMyJsonString(first, "standard_resolution_image"));
				// Slots 8 to 13 hold thumbnails of images 1 to 6; image 0 supplies attr5 to attr7.
				// An index past the end gives a null object from optJSONObject.
				row.setAttr8(thumb(images, 1));
				row.setAttr9(thumb(images, 2));
				row.setAttr10(thumb(images, 3));
				row.setAttr11(thumb(images, 4));
				row.setAttr12(thumb(images, 5));
				row.setAttr13(thumb(images, 6));
				rows.add(row);
			}
			return rows;
		}

		private String thumb(JSONArray images, int i) {
			// A null images array gives an empty string.
			return images == null ? "" : Global.getMyJsonString(images.optJSONObject(i), "thumbnail_image");
		}

		@Override
		protected void onPostExecute(final List<MsgStandard> rows) {
			list.setAdapter(new AdapterTrending(DashboardActivity.this, rows));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// TrendingDetails receives the element through this static field, so it
						// must be set before the activity starts. A row whose stored text fails to
						// parse opens nothing.
						TrendingDetails.trendingElement = new JSONObject(rows.get(position).getAttr4());
					} catch (JSONException e) {
						return;
					}
					Intent i = new Intent(DashboardActivity.this, TrendingDetails.class);
					i.putExtra("title", rows.get(position).getAttr2());
					i.putExtra("categoryText", "Trending");
					i.putExtra("Distance", rows.get(position).getAttr3());
					startActivity(i);
				}
			});
		}
	}

	/** The name under which AddMoreGrid looks for a fixed tile's picture. */
	private static String previewName(MsgAddmore w) {
		// Returns null for any other tile, and that tile is never saved as a picture. The id
		// checks come first, so a type-2 widget with id 1, 38 or 115 gets those names instead.
		String id = w.getWidget_id();
		if (id.equals("1"))
			return AddMoreGrid.widget_weather;
		if (id.equals("38"))
			return AddMoreGrid.widget_deals;
		if (id.equals("115"))
			return AddMoreGrid.widget_lmnews;
		if (w.getWidget_type_id().equals("2"))
			return AddMoreGrid.widget_mainlmnews;
		if (id.equals("117"))
			return AddMoreGrid.widget_ad1;
		if (id.equals("118"))
			return AddMoreGrid.widget_ad2;
		if (id.equals("128"))
			return AddMoreGrid.shop_now;
		return null;
	}
}
