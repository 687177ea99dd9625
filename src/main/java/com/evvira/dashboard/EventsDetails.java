/*
 * Shows the detail screen for one event, taking every value from the shared Global.msgDetails
 * record rather than from the launching intent. setupView loads a banner ad, draws the map with
 * two markers, binds the views, wires the buttons and fills in the text. onResume, onPause and
 * onDestroy then resume, pause and destroy that ad view, and onResume also retries getting the
 * map. The Who and Where headers each show or hide a panel, and the bottom buttons open a web
 * page, the dialer or a calendar editor using fields of the record.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.evvira.SingleMapActivity;
import com.evvira.UsatUtils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class EventsDetails extends DivumActivity {
	RelativeLayout adContainer;
	PublisherAdView adView;

	// animation
	static final int SPEED_ANIMATION_TRANSITION = 300;

	// TXT
	TextView header1;
	TextView txt_who, txt_who_ans, txt_tittle, txt_who_click;
	TextView txt_where, txt_where_ans, txt_where_ans_2, txt_where_click;
	TextView txt_where_distance, txt_address, txt_address_2;

	TextView txt_when, txt_when_ans;

	// button
	Button btn_back, btn_tickets, btn_call, btn_calendar;

	// relativelayout
	RelativeLayout rel_who_ans, rel_where_ans, rel_when_ans,
			rel_where_hide, rel_where_hide1, rel_who_hide;

	// ImageView
	ImageView img_events;

	// flag
	boolean expandWho = false;
	/**
	 * Flipped by each click on the Where header and passed to expand(). It starts false, so the
	 * first click shows rel_where_hide and the second hides it again.
	 */
	boolean expandWhere = false;
	boolean expandWhen = false;
	boolean flagCheck = false;

	// imageloader
	ImageLoader imageLoader;

	// font
	Typeface ttf;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_events_details);

		adView = new PublisherAdView(this);
		this.initList();
	}

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void setupView() {
		super.setupView();

		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		// Any existing ad view is dropped and a new one is built, so loadAds gets a view made in
		// this call. If adView were null here, it would stay null and null would be passed on.
		if (adView != null) {
			adView = null;
			adView = new PublisherAdView(this);
		}
		UsatUtils.getInstance().loadAds(
				this,
				adContainer,
				Global.getAdTag(this, "homescreen",
						"TrendingPlaces", null, null), adView);
		this.gaScreenTaging("EventsDetails");

		ttf = FontManager.getinstance().getParkBlackFont(this);

		try {
			// getExtras() returns null when the intent has no extras. The exception that follows
			// is swallowed, so flagCheck keeps its previous value, false on first use.
			flagCheck = getIntent().getExtras().getBoolean("Flag");
		} catch (Exception e) {

		}

		// Runs before the view fields below are bound and uses only the map fragment and Global
		// data. Any failure inside it, such as a map that is not yet available, is caught and
		// logged there.
		loadMap();
		imageLoader = ImageLoader.getInstance();

		header1 = (TextView) findViewById(R.id.header1);

		txt_who = (TextView) findViewById(R.id.txt_who);
		txt_who_ans = (TextView) findViewById(R.id.txt_who_ans);
		txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		img_events = (ImageView) findViewById(R.id.img_events);
		rel_who_ans = (RelativeLayout) findViewById(R.id.rel_who_ans);

		txt_where = (TextView) findViewById(R.id.txt_where);
		txt_where_distance = (TextView) findViewById(R.id.txt_where_distance);
		txt_where_ans = (TextView) findViewById(R.id.txt_where_ans);
		txt_where_ans_2 = (TextView) findViewById(R.id.txt_where_ans_2);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_address_2 = (TextView) findViewById(R.id.txt_address_2);
		rel_where_ans = (RelativeLayout) findViewById(R.id.rel_where_ans);
		rel_where_hide1 = (RelativeLayout) findViewById(R.id.rel_where_hide1);

		txt_when = (TextView) findViewById(R.id.txt_when);
		txt_when_ans = (TextView) findViewById(R.id.txt_when_ans);
		rel_when_ans = (RelativeLayout) findViewById(R.id.rel_when_ans);

		// -----------bottom button
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tickets = (Button) findViewById(R.id.btn_tickets);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_calendar = (Button) findViewById(R.id.btn_calendar);

		UsatUtils.getInstance().setHeaderFont(this, header1);

		// Only the background changes. The click listener below is still attached, so the button
		// can still be tapped.
		btn_call.setBackgroundResource(R.drawable.btn_three_disabled);
		btn_tickets.setTextColor(Color.WHITE);
		btn_calendar.setTextColor(Color.WHITE);
		// -----WHO

		rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);
		txt_who_click = (TextView) findViewById(R.id.txt_who_click);
		txt_who_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("EventsDetails_Who");
				// Sends an analytics hit with Attr1 as the EventId value. Only the last argument
				// changes between buttons: "Who", "Map", "Ticket", or empty for back.
				EventsDetails.this.gaTrack(Global
						.getGATag(EventsDetails.this,
								"News",
								"Article",
								"Article", null, false, false),
						"EventId", "" + Global.msgDetails.getAttr1(),
						"Who");
				// Flips the flag before applying it, so the flag always matches the panel's state
				// after each click.
				expandWho = !expandWho;
				expand(rel_who_hide, expandWho);
			}
		});

		// ---- WHERE
		rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
		txt_where_click = (TextView) findViewById(R.id.txt_where_click);
		txt_where_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("EventsDetails_Where_Map");
				EventsDetails.this.gaTrack(Global
						.getGATag(EventsDetails.this,
								"News",
								"Article",
								"Article", null, false, true),
						"EventId", "" + Global.msgDetails.getAttr1(),
						"Map");

				expandWhere = !expandWhere;
				expand(rel_where_hide, expandWhere);
			}
		});

		rel_where_hide1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full map only when Attr13 has more than one character. Attr12 and
				// Attr13 are passed on unparsed as the Lat and Lon strings. The address uses the
				// same "Attr7 [ Attr9 ]" format as the map marker snippet, so "X" and "Y" become
				// "X [ Y ]".
				if (Global.msgDetails.getAttr13().length() > 1) {
					Intent intent = new Intent(EventsDetails.this,
							SingleMapActivity.class);
					Bundle b = new Bundle();
					b.putString("Lat", Global.msgDetails.getAttr12());
					b.putString("Lon", Global.msgDetails.getAttr13());
					b.putString(
							"Add",
							Global.msgDetails.getAttr7() + " [ "
									+ Global.msgDetails.getAttr9() + " ]");
					b.putString("Name", Global.msgDetails.getAttr3());
					intent.putExtras(b);
					startActivityForResult(intent, 100);
				}
			}
		});

		// ----------btnclick

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the logging calls below still run.
				finish();
				logEvent("EventsDetails_Close");
				EventsDetails.this.gaTrack(Global
						.getGATag(EventsDetails.this,
								"News",
								"Article",
								"Article", null, false, false),
						"EventId", "" + Global.msgDetails.getAttr1(),
						"");
			}

		});

		btn_tickets.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("EventsDetails_Tickets");
				EventsDetails.this.gaTrack(Global
						.getGATag(EventsDetails.this,
								"News",
								"Article",
								"Article", null, false, false),
						"EventId", "" + Global.msgDetails.getAttr1(),
						"Ticket");
				// Attr4 is used as the page URL only when it is longer than one character. An
				// empty or one-character value shows a toast instead. The heading extra is a
				// single space.
				if (Global.msgDetails.getAttr4().length() > 1) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), DivumWebView.class);
					Bundle b = new Bundle();
					b.putString("url", Global.msgDetails.getAttr4());
					b.putString("heading", " ");
					i.putExtras(b);
					startActivity(i);
				} else {
					Toast.makeText(getApplication(), "Not available.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("EventsDetails_Call");
				// ACTION_DIAL opens the dialer with the trimmed number filled in and does not
				// place the call. The length check is made on the untrimmed value.
				if (Global.msgDetails.getAttr17().length() > 1) {
					String numberToDial = "tel:"
							+ Global.msgDetails.getAttr17().trim();
					startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse(numberToDial)));
				} else {
					Toast.makeText(getApplication(),
							"Phone no. is not available.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		btn_calendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the application context, which is not an activity, to start the editor.
				// That is why FLAG_ACTIVITY_NEW_TASK is in the flags below, since starting an
				// activity from a non-activity context requires it.
				Context context = getApplicationContext();
				Intent intent = new Intent(Intent.ACTION_EDIT);
				// ACTION_EDIT with the calendar event item type asks a calendar app to open its
				// event editor. beginTime, endTime, allDay and title are the extra keys that
				// calendar editors read.
				intent.setType("vnd.android.cursor.item/event");
				int flags = (Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				intent.setFlags(flags);

				Calendar beginTime = Calendar.getInstance();

				// Attr5 is expected as "yyyy-MM-dd HH:mm...", with a space between date and time.
				// If there is no space or a part is not a number, the calendar is not opened.
				try {
					String strstratdate[] = (Global.msgDetails.getAttr5())
							.split(" ");
					String startdate[] = strstratdate[0].split("-");
					String strstarttime[] = strstratdate[1].split(":");

					// The month is reduced by one because Calendar months run from 0 to 11, so
					// "07" becomes index 6. Seconds and milliseconds keep the current clock's
					// values, since this set() does not touch them.
					beginTime.set(Integer.parseInt(startdate[0]),
							Integer.parseInt(startdate[1]) - 1,
							Integer.parseInt(startdate[2]),
							Integer.parseInt(strstarttime[0]),
							Integer.parseInt(strstarttime[1]));
				} catch (Exception e) {
					// A parse failure leaves the screen with no message to the user.
					return;
				}
				long startMillis = beginTime.getTimeInMillis();
				intent.putExtra("beginTime", startMillis);
				intent.putExtra("allDay", false);

				// The event ends two hours after it starts. A 23:00 start gives an end at 01:00
				// the next day, because add() rolls the date over.
				beginTime.add(Calendar.HOUR, 2);

				long endMillis = beginTime.getTimeInMillis();
				intent.putExtra("endTime", endMillis);
				intent.putExtra("title", Global.msgDetails.getAttr3());
				context.startActivity(intent);

			}
		});

		// Must run after the findViewById calls above, because it colors txt_who, txt_where,
		// txt_when and the three answer panels.
		setColorScheme();
		// Any exception while reading the record stops the remaining setText calls. The views not
		// yet set keep their layout text, and the error is only logged.
		try {

			txt_who.setText("What:");
			txt_who_ans.setText(Global.msgDetails.getAttr3());

			txt_tittle.setText(Global.msgDetails.getAttr14());
			img_events.setTag(Global.msgDetails.getAttr8());
			imageLoader.displayImage(Global.msgDetails.getAttr8(), img_events,
					MainApp.optionsSmall);

			txt_where.setText("Where:");
			Log.e("=Global.msgDetails.getAttr18()=",
					"->" + Global.msgDetails.getAttr18());
			try {
				txt_where_distance.setText(Global.msgDetails.getAttr18() + " km");
			} catch (Exception e) {
				txt_where_distance.setText(Global.msgDetails.getAttr18()
						+ " km");
			}
			txt_where_ans.setText(Global.msgDetails.getAttr7());
			// Attr9 is shown in square brackets under Attr7, both in the Where panel and in the
			// address lines.
			txt_where_ans_2.setText("[" + Global.msgDetails.getAttr9() + "]");

			txt_address.setText(Global.msgDetails.getAttr7());
			txt_address_2.setText("[" + Global.msgDetails.getAttr9() + "]");
			txt_when.setText("When:");
			txt_when_ans.setText(Global.msgDetails.getAttr5());
		} catch (Exception e2) {
			Log.e("==Exception", "==>" + e2);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setup the map if needed
		try {
			// Only obtains the map if it is still missing. Markers and the camera position are set
			// only by loadMap during setupView. Errors such as a missing fragment are ignored.
			setUpMapIfNeeded();
		} catch (Exception e) {
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view when the activity is destroyed. It is paired with the pause and
		// resume calls above.
		if (adView != null) {
			adView.destroy();
		}
	}

	//----------Google Map
	private GoogleMap mapView;
	private LatLng placeCoordinates;

	/**
	 * getMap() may return null if the map is not ready. mapView then stays null and the next call
	 * tries again. Once it is set, the fragment is never looked up again.
	 */
	private void setUpMapIfNeeded() {
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (mapView != null) {				
				mapView.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Row 2 of both tables gives the scheme used here. Columns 0, 1 and 2 color Who, Where and
	 * When: the left table colors the labels and the right table colors the answer panels.
	 * Color.parseColor throws IllegalArgumentException on a string it cannot read.
	 */
	private void setColorScheme() {
		Global gObj = new Global();

		txt_who.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[2][0]));
		txt_where.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[2][1]));
		txt_when.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[2][2]));

		rel_who_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[2][0]));
		rel_where_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[2][1]));
		rel_when_ans.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[2][2]));

	}

	// -- expand
	private void expand(View v, boolean expand) {
		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	// ---------for whole map
	private void loadMap() {
		try {
			setUpMapIfNeeded();
			// If the map is still null, this throws, and the catch below skips all map drawing.
			mapView.clear();
			LatLng meCoordinates = new LatLng(Global.actual_lat,
					Global.actual_lon);
			// Attr12 and Attr13 are parsed as latitude and longitude. A value that is not numeric
			// throws NumberFormatException and stops the markers from being added.
			placeCoordinates = new LatLng(Double.parseDouble(Global.msgDetails
					.getAttr12()), Double.parseDouble(Global.msgDetails
					.getAttr13()));

			mapView.getUiSettings().setZoomControlsEnabled(true);
			mapView.addMarker(new MarkerOptions()
					.position(meCoordinates)
					.title("You")
					.snippet("Your position")
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.current_circle)));
			mapView.addMarker(new MarkerOptions()
					.position(placeCoordinates)
					.title(Global.msgDetails.getAttr3())
					.snippet(
							Global.msgDetails.getAttr7() + " [ "
									+ Global.msgDetails.getAttr9() + " ]")
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.other_circle)));
			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

			// The camera move waits for the fragment view's next global layout. The listener
			// removes itself first so it runs only once, using the older
			// removeGlobalOnLayoutListener name below API 16. It then centers on the event at zoom
			// 14.
			final View mapViewView = getSupportFragmentManager().findFragmentById(
					R.id.mapView).getView();
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									mapViewView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									mapViewView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}

								mapView.moveCamera(CameraUpdateFactory
										.newLatLngZoom(placeCoordinates, 14f));
							}
						});
			}

		} catch (Exception e) {
			// Logs and prints the failure. The screen stays usable without the map content.
			Utils.log("firstLoad-" + e);
			e.printStackTrace();
		}

	}
}
