/*
 * Shows one movie's details, read from Global.globalJson, in three sections (who, what, where and
 * when) that a tap on each header opens or closes. It then loads, in the background, the theatres
 * showing the movie and adds one row per theatre under the where-and-when section. Theatres that
 * sell tickets open a popup that lists show dates and times. radioList1, dateFormateradioList1 and
 * showDates are filled together by the show-time tasks, so one index refers to the same date in
 * all three. The popup's Done button turns the chosen date and time into a ticket URL and opens it
 * in a web view.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.HeightListViewNew;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsPage3 extends DivumActivity {

	LinearLayout theatreLayout;
	TextView txt_name, txt_street, choose1, choose2;
	TextView txt_movie_name, ww_title, txt_title, txt_what_title, ww_distance,
			txt_movie_time;
	ImageView movie_image;
	Button btnPlayMovie, btnTicket;
	TextView head_txt_title;
	TextView txt_releaseDate_dyanamic, txt_cast_dyanamic, who_static,
			what_static, ww_staic, txt_runtime_static,
			txt_runTime_dyanamic, txt_director_dyanamic,
			what_director_dyanamic, what_Cast_dyanamic, what_Synopsis_dyanamic,
			what_Synopsis_static;
	Button buy_now;

	RelativeLayout rel_title, rel_what_details, rel_who_expand,
			rel_what_expand, rel_when_hide, whereAndWhenDetails;
	final String TAG = "DetailsPage3";
	
	/**
	 * Each flag holds the state its section header last toggled to. They start false, so the first
	 * tap on a header makes that section visible.
	 */
	boolean expandNah = false, expandWow = false, expandHow = false;
	List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	String HideFlag = "N";
	/**
	 * Stored 1-based: setColorScheme reads row categoryType - 1 of the colour tables, so category
	 * 1 uses row 0.
	 */
	Integer categoryType = 0;
	/**
	 * Filled by dataproviderDetails with one entry per theatre: Attr1 movie_id, Attr2 house_id,
	 * Attr3 movie name, Attr4 theatre name, Attr5 street, Attr8 distance text, AttriList3
	 * formatted show times, BoolAttr1 whether tickets are sold.
	 */
	List<MsgStandard> theatresList = new ArrayList<MsgStandard>();
	/**
	 * TimeHour joins rating and runtime with two spaces and becomes the popup's hour line.
	 * videoLink is the trailer address that gates the play button.
	 */
	String movieId = "", TimeHour = "", videoLink = "", ticketString = "";
	ImageLoader imageLoader;
	Typeface ttf;
	AlertDialog.Builder alert1;
	/**
	 * Stays true until dataproviderDetails meets the first theatre that sells tickets. If it is
	 * still true after loading, the ticket button is disabled. Closing the popup sets it back to
	 * true.
	 */
	Boolean firstTimeFlag = true;
	/**
	 * URL of the show-times request. It is set for the first ticketing theatre while loading, and
	 * again for a row whenever that row's buy button is tapped.
	 */
	String showList_url = "";
	RelativeLayout rel_refineCustom, refine_neighbourhood;
	/**
	 * Index in theatresList of the first theatre that sells tickets. The ticket button opens the
	 * popup for this theatre.
	 */
	int selectedPosition = 0;

	// ///////////////////Refine////////
	static final int SPEED_ANIMATION_TRANSITION = 300;
	PopupWindow popupWindow;
	private LayoutInflater inflater = null;
	/**
	 * Position is the index of the last date chosen in the popup. It indexes showDates when the
	 * time list is rebuilt.
	 */
	int size = 0, Position = 0;
	Typeface tf;
	/**
	 * Raw dates as yyyy-MM-dd. Together with dateFormateradioList1, which holds the display
	 * labels, it lines up index by index with showDates.
	 */
	private List<String> radioList1 = new ArrayList<String>();
	private List<String> dateFormateradioList1 = new ArrayList<String>();
	ListView refineList1, refineList2;
	/**
	 * finalDate holds the chosen date as month, day and year run together. finalTime holds the raw
	 * time string. Each must be longer than one character before the Done button sends a request.
	 */
	String finalDate = "", finalTime = "";
	/**
	 * One entry per show date: AttriList1 holds the raw times and AttriList2 the AM/PM labels, at
	 * matching indexes.
	 */
	List<MsgStandard> showDates = new ArrayList<MsgStandard>();
	HeightListViewNew mylist;
	String distanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_movies);
		gaScreenTaging("MoviesDetails");

		ttf = FontManager.getinstance().getParkBlackFont(this);
		imageLoader = ImageLoader.getInstance();
		// getExtras() must not be null, so the launching intent has to carry a categoryType extra.
		categoryType = this.getIntent().getExtras().getInt("categoryType");

		alert1 = new AlertDialog.Builder(this);
		setColorScheme(categoryType);
		try {
			// The previous screen must leave the movie's JSON in Global.globalJson. If there is no
			// movie_id, movieId stays empty and is still sent in later requests.
			movieId = Global.globalJson.getString("movie_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				logEvent("MoviesDetails_Back");
			}
		});
		head_txt_title = (TextView) findViewById(R.id.head_txt_title);
		who_static = (TextView) findViewById(R.id.txt_who);
		what_static = (TextView) findViewById(R.id.txt_what);
		ww_staic = (TextView) findViewById(R.id.txt_ww_left);
		txt_runtime_static = (TextView) findViewById(R.id.txt_runTime_static);

		/******* lay Outs **********/
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		rel_what_details = (RelativeLayout) findViewById(R.id.rel_what_details);
		whereAndWhenDetails = (RelativeLayout) findViewById(R.id.whereAndWhenDetails);

		rel_who_expand = (RelativeLayout) findViewById(R.id.rel_who_expand);
		rel_what_expand = (RelativeLayout) findViewById(R.id.rel_what_expand_hide);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);

		rel_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag first, so updateGoneFunction gets the new state: true shows the
				// section and false hides it.
				expandNah = !expandNah;
				updateGoneFunction(rel_who_expand, expandNah);
				logEvent("MoviesDetails_Who");
				gaTrack(Global.getGATag(DetailsPage3.this, "CG_WhatsOn",
						"Movies", "Article", null, false, false),
						"MovieId", movieId, "Who");
			}
		});
		rel_what_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("MoviesDetails_What");
				expandWow = !expandWow;
				updateGoneFunction(rel_what_expand, expandWow);
				gaTrack(Global.getGATag(DetailsPage3.this, "CG_WhatsOn",
						"Movies", "Article", null, false, false),
						"MovieId", movieId, "What");
			}
		});
		whereAndWhenDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("MoviesDetails_Where");
				expandHow = !expandHow;
				updateGoneFunction(rel_when_hide, expandHow);
				gaTrack(Global.getGATag(DetailsPage3.this, "CG_WhatsOn",
						"Movies", "Article", null, false, false),
						"MovieId", movieId, "Where");
			}
		});

		head_txt_title.setTypeface(FontManager.getinstance()
				.getParkBlackFont(this));

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_what_title = (TextView) findViewById(R.id.txt_what_title);
		ww_title = (TextView) findViewById(R.id.ww_title);
		ww_distance = (TextView) findViewById(R.id.ww_distance);

		movie_image = (ImageView) findViewById(R.id.who_expand_image);
		btnPlayMovie = (Button) findViewById(R.id.btnPlayMovie);
		btnTicket = (Button) findViewById(R.id.btnTicket);
		btnPlayMovie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the player only when the trailer link is longer than two characters.
				// Shorter links also get the button disabled and greyed once loading finishes.
				if (videoLink.length() > 2) {
					logEvent("MoviesDetails_Play");
					Intent in = new Intent(DetailsPage3.this, VideoPlayer.class);
					Bundle b = new Bundle();
					b.putString("URL", videoLink);
					in.putExtras(b);
					startActivityForResult(in, 100);
				}
			}
		});
		btnTicket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the date and time state and the shared lists before the refine task
				// refills them. Without this, a second tap would add the same dates again.
				radioList1.clear();
				dateFormateradioList1.clear();
				finalDate = "";
				finalTime = "";
				showDates.clear();
				// The task reads showList_url, which only holds a value once dataproviderDetails
				// has found a ticketing theatre.
				Utils.execute(new dataproviderDetailsRefine());
				// The popup opens at once for the first ticketing theatre. Its date list stays
				// empty, and tapping the date header shows "Loading...", until the task calls
				// updateRadioButton.
				refineMethod(selectedPosition);
			}
		});

		txt_runTime_dyanamic = (TextView) findViewById(R.id.txt_runTime_dyanamic);
		txt_director_dyanamic = (TextView) findViewById(R.id.txt_director_dyanamic);
		txt_releaseDate_dyanamic = (TextView) findViewById(R.id.txt_releaseDate_dyanamic);
		txt_cast_dyanamic = (TextView) findViewById(R.id.txt_cast_dyanamic);

		what_director_dyanamic = (TextView) findViewById(R.id.what_director_dyanamic);
		what_Cast_dyanamic = (TextView) findViewById(R.id.what_Cast_dyanamic);
		what_Synopsis_dyanamic = (TextView) findViewById(R.id.what_Synopsis_dyanamic);
		what_Synopsis_static = (TextView) findViewById(R.id.what_Synopsis_static);
		
		mylist = (HeightListViewNew) findViewById(R.id.mylist);
		
		JSONObject detailedObj = Global.globalJson;
		txt_title.setText(Global.getMyJsonString(detailedObj, "title"));
		videoLink = Global.getMyJsonString(detailedObj, "movie_trailor");
		// A trailer link shorter than two characters disables the play button and gives it a grey
		// background.
		if (videoLink.length() < 2) {
			btnPlayMovie.setEnabled(false);
			btnPlayMovie.setClickable(false);
			btnPlayMovie.setBackgroundColor(Color.parseColor("#c9c9c9"));
		}

		txt_what_title.setText(Global.getMyJsonString(detailedObj, "genres"));
		// The rating is put in front of the run-time label, so the runtime value that follows
		// reads as one line.
		txt_runtime_static
				.setText(Global.getMyJsonString(detailedObj, "rating")
						+ "   Run Time:");
		txt_runTime_dyanamic.setText(Global.getMyJsonString(detailedObj,
				"runtime"));
		txt_director_dyanamic.setText(Global.getMyJsonString(detailedObj,
				"directors"));
		txt_releaseDate_dyanamic.setText(Global.getMyJsonString(detailedObj,
				"release_date"));
		txt_cast_dyanamic
				.setText(Global.getMyJsonString(detailedObj, "actors"));

		what_director_dyanamic.setText(Global.getMyJsonString(detailedObj,
				"directors"));
		what_Cast_dyanamic
				.setText(Global.getMyJsonString(detailedObj, "actors"));
		// The synopsis text and its label are shown or hidden together. An empty synopsis hides
		// both.
		if (Global.getMyJsonString(detailedObj, "synopsis") != null
				&& Global.getMyJsonString(detailedObj, "synopsis").length() > 0) {
			what_Synopsis_dyanamic.setText(Global.getMyJsonString(detailedObj,
					"synopsis"));
			what_Synopsis_dyanamic.setVisibility(View.VISIBLE);
			what_Synopsis_static.setVisibility(View.VISIBLE);
		} else {
			what_Synopsis_dyanamic.setVisibility(View.GONE);
			what_Synopsis_static.setVisibility(View.GONE);
		}
		movie_image.setTag(Global.getMyJsonString(detailedObj, "directors"));
		imageLoader.displayImage(
				Global.getMyJsonString(detailedObj, "photo"), movie_image,
				MainApp.optionsSmall);
		// Built once here and shown later in each popup as the hour line. A rating of R and
		// runtime of 120 give "R  120".
		TimeHour = Global.getMyJsonString(detailedObj, "rating") + "  "
				+ Global.getMyJsonString(detailedObj, "runtime");

		gaScreenTaging("MoviesDetailss");
		gaTrack(Global.getGATag(DetailsPage3.this, "CG_WhatsOn", "Movies",
				"Article", null, false, false), "MovieId", movieId, "");
		// Starts the theatre load. Its result sets theatresList, showList_url and
		// selectedPosition, which the ticket button and buy rows depend on.
		Utils.execute(new dataproviderDetails());

	}

	/**
	 * Maps the expand flag straight to visibility. GONE also removes the section's space from the
	 * layout.
	 */
	private void updateGoneFunction(View v, boolean expand) {
		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void setColorScheme() {
		// Both tables are indexed as [category - 1][section]. Columns 0, 1 and 2 colour the who,
		// what and where sections, and btnTop gives one background per category for both buttons.
		Global gObj = new Global();
		who_static.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][0]));
		what_static.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
		ww_staic.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));

		rel_title.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][0]));
		rel_what_details.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][1]));
		whereAndWhenDetails.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));
		btnPlayMovie.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		btnTicket.setBackgroundResource(gObj.btnTop[categoryType - 1]);
	}

	/*************** R E F I N E ****************/
	@SuppressWarnings("deprecation")
	public void refineMethod(int position) {
		// Returns early if a popup is already showing. On the first call popupWindow is null, the
		// exception is caught, and a new popup is built.
		try {
			if (popupWindow.isShowing())
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		tf = FontManager.getinstance().getParkFont(this);

		final View layout = inflater
				.inflate(R.layout.movie_details_popup, null);
		// Full-screen and focusable. It has a 200-alpha black backdrop and is placed 60 pixels
		// below the top of the screen.
		popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200,
				0, 0, 0)));
		
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);
		
		rel_refineCustom = (RelativeLayout) layout
				.findViewById(R.id.refine_cuisine);
		refine_neighbourhood = (RelativeLayout) layout
				.findViewById(R.id.refine_neighbourhood);
		
		//click on Buy button
		Button btnDone = (Button) layout.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both selections must be longer than one character, so a date with nothing chosen
				// yet ("") only shows the toast.
				if (finalDate.length() > 1 && finalTime.length() > 1) {
					// theatresList must hold the given position. house_id comes from Attr2 and
					// movie_id from Attr1, and the date and time are sent as they were stored by
					// the list clicks.
					String url = "https://api.cityguide.example/v2/glacier/movies/buyTicket/?"
						+ "house_id="
						+ theatresList.get(position).getAttr2()
						+ "&movie_id="
						+ theatresList.get(position).getAttr1()
						+ "&perfd="
						+ finalDate
						+ "&perft=" + finalTime;
					
					// The request runs off the main thread. On success its onPostExecute opens the
					// returned address.
					Utils.execute(new BuyTicketUrl_Task(), new String[] { url });
				} else {
					Toast.makeText(DetailsPage3.this, "Please select Date and Time", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset only clears the labels and stored values and hides both lists. showDates
				// and the date lists keep their data, so reopening a list shows the same choices.
				choose1.setText(R.string.choose);
				choose2.setText(R.string.choose);
				refineList1.setVisibility(View.GONE);
				refineList2.setVisibility(View.GONE);
				finalTime = "";
				finalDate = "";
			}
		});
		choose1 = (TextView) layout.findViewById(R.id.default_choose1);
		choose2 = (TextView) layout.findViewById(R.id.default_choose2);

		TextView txt_popup_title = (TextView) layout
				.findViewById(R.id.txt_popup_title);
		txt_popup_title.setTypeface(tf);
		
		TextView txt_popup_hour = (TextView) layout
				.findViewById(R.id.txt_popup_hour);
		txt_popup_hour.setTypeface(tf);

		TextView txt_popup_name = (TextView) layout
				.findViewById(R.id.txt_popup_name);
		txt_popup_name.setTypeface(tf);

		TextView txt_popup_road = (TextView) layout
				.findViewById(R.id.txt_popup_road);
		txt_popup_road.setTypeface(tf);

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);

		// If theatresList has no entry at this position yet, for example while the theatre load is
		// still running, the exception is swallowed and the header texts keep their layout
		// defaults.
		try {
			txt_popup_title.setText(theatresList.get(position).getAttr3());
			txt_popup_hour.setText(TimeHour);
			txt_popup_name.setText(theatresList.get(position).getAttr4());
			txt_popup_road.setText(theatresList.get(position).getAttr5());
		} catch (Exception e) {
			
		}
		final ImageView cuisineLay = (ImageView) layout
				.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout
				.findViewById(R.id.refine_neighbourhood_image);
		Button close = (Button) layout.findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					firstTimeFlag = true;
					popupWindow.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		RelativeLayout cuisineLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_cuisine);
		// This header opens and closes the date list. Opening it rebinds the list from the current
		// dates each time, so dates that arrived after the popup opened appear.
		cuisineLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					updateRadioButton();
					neighbourhoodLay
							.setImageResource(R.drawable.refine_show_arrow);
				} else {
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay
							.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});
		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_neighbourhood);
		// This header opens and closes the time list. Opening it rebuilds the times for the last
		// chosen date index. If no dates are loaded, updatePosition swallows the error and the
		// list stays empty.
		neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (refineList2.getVisibility() == View.GONE) {
					refineList2.setVisibility(View.VISIBLE);
					updatePosition(Position);
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					refineList2.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});
	}

	private void updateRadioButton() {
		// An empty date list means the show-time task has not finished, or returned nothing. The
		// user then sees only a toast.
		if (radioList1.size() > 0) {

			refineList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			refineList1.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice,
					dateFormateradioList1));
			refineList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int Pos,
						long arg3) {
					Log.e("==2==", "22");
					// A raw yyyy-MM-dd date splits into year, month and day, and is joined as
					// month, day, year with no separators: YYYY-MM-DD becomes MMDDYYYY.
					String[] dateSpliteStrings = radioList1.get(Pos).split("-");
					finalDate = dateSpliteStrings[1] + dateSpliteStrings[2]
							+ dateSpliteStrings[0];
					choose1.setText(dateFormateradioList1.get(Pos));
					// A new date invalidates the shown time, so the time label goes back to
					// "choose" and the time list is rebuilt for this date's index.
					choose2.setText(R.string.choose);
					Position = Pos;
					updatePosition(Position);
				}
			});
		} else {
			Toast.makeText(DetailsPage3.this, "Loading...", Toast.LENGTH_SHORT)
					.show();

		}

	}

	/**
	 * The parameter has the same name as the field, and callers pass the field's value. Any
	 * failure, such as an index past the end of showDates, is swallowed and leaves the list as it
	 * was.
	 */
	private void updatePosition(int Position) {
		try {
			refineList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			refineList2.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice,
					showDates.get(Position).getAttriList2()));
			refineList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					Log.e("==1==", "12");
					// The label shown and the value sent come from the same index of the two
					// parallel time lists, so the display text never goes into the request.
					finalTime = showDates.get(Position)
							.getAttriList1().get(pos);
					choose2.setText(showDates.get(Position)
							.getAttriList2().get(pos));
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Asks the server for the ticket address and opens it in a web view. Any failure while
	 * fetching or reading response.BuyTicketUrl returns false, and nothing opens.
	 */
	private class BuyTicketUrl_Task extends AsyncTask<String, Void, Boolean> {
		String newurl;

		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				BaseParser parser = new BaseParser(params[0], DetailsPage3.this);
				// Stores the response in the shared obj field, which buydataproviderDetails also
				// writes.
				obj = parser.getJsonObject();
				newurl = obj.getJSONObject("response").get("BuyTicketUrl")
						.toString();
				b = true;
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean res) {
			try {
				// The progress dialog is closed before the result is checked, so it goes away on
				// failure too.
				ProgressCancel();
			} catch (Exception e) {

			}
			if(res){
			Intent in = new Intent(DetailsPage3.this, DivumWebView.class);
			Bundle b = new Bundle();
			b.putString("url", newurl);
			b.putString("heading", "BUY TICKET");
			in.putExtras(b);
			startActivityForResult(in, 100);
			}
		}
	}

	/**
	 * Response holder shared by BuyTicketUrl_Task and buydataproviderDetails. dataproviderDetails
	 * declares its own local obj instead.
	 */
	JSONObject obj = null;

	class TheatresProvider extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}
	}

	/**
	 * Loads the show dates and times for the selected theatre.
	 */

	class buydataproviderDetails extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Reads showList_url when the task runs, so the caller must set it before execute, as
			// the buy-row click does.
			BaseParser parser = new BaseParser(showList_url, DetailsPage3.this);
			obj = parser.getJsonObject();
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			MsgStandard msg;

			try {
				JSONObject currJson;

				// Expects response.movies, an array of entries each holding a date and a show_time
				// array. A missing key or null result throws, and the catch below ends parsing.
				JSONArray resultList = result.getJSONObject("response")
						.getJSONArray("movies");
				for (int i = 0; i < resultList.length(); i++) {
					msg = new MsgStandard();
					currJson = (JSONObject) resultList.get(i);
					msg.setAttr1((Global.getMyJsonString(currJson, "date")));
					String inputText = Global.getMyJsonString(currJson, "date");

					DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
					// The date is parsed and shown as UTC. The display pattern EEE.MMM.dd gives the
					// weekday, month abbreviation and day separated by dots.
					inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
					outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					// A date that does not match yyyy-MM-dd throws here. Entries already added
					// stay, and updateRadioButton is skipped.
					Date parsed = inputFormat.parse(inputText);
					String outputText = outputFormat.format(parsed);
					msg.setAttr2(outputText);

					JSONArray show = currJson.getJSONArray("show_time");
					ArrayList<String> timeList = new ArrayList<String>();
					ArrayList<String> timedateFormatList = new ArrayList<String>();
					for (int k = 0; k < show.length(); k++) {
						JSONObject currJsonList = (JSONObject) show.get(k);
						timeList.add(Global.getMyJsonString(currJsonList, "time"));
						String[] TimeFormat = Global.getMyJsonString(currJsonList,
								"time").split(":");
						// Converts 24-hour times to AM/PM. "13:45" becomes "1:45 PM" and "12:10"
						// becomes "12:10 PM", since hour % 12 of 0 is shown as 12. Hours up to 11
						// keep the whole string, so "09:30" becomes "09:30 AM".
						if (Integer.parseInt(TimeFormat[0]) > 11) {

							int hour = (Integer.parseInt(TimeFormat[0])) % 12;
							if (hour == 0) {
								hour = 12;
							}
							// The PM branch keeps only the hour and minute parts. A raw "13:45:00"
							// becomes "1:45 PM", while an AM time keeps any seconds.
							timedateFormatList.add(hour + ":"
									+ TimeFormat[1] + " PM");
						} else {
							timedateFormatList
									.add(Global.getMyJsonString(currJsonList, "time")
											+ " AM");
						}
					}
					// All three lists are appended in the same pass, so index i refers to the same
					// date in each.
					radioList1.add(msg.getAttr1());
					dateFormateradioList1.add(msg.getAttr2());
					msg.setAttriList1(timeList);
					msg.setAttriList2(timedateFormatList);

					// The parsed dates go into showDates, which the time list reads.
					showDates.add(msg);
				}

				// Rebinds the date list if the popup is open. Before the popup is built,
				// refineList1 is null and the call throws into the catch.
				updateRadioButton();

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * This class is used to retrieve data from server, parse it and update the
	 * location list dynamically.
	 */

	class dataproviderDetails extends AsyncTask<Void, Void, Boolean> {
		/**
		 * A field, not a local, so onPostExecute's row loop uses it. Each row's click handler
		 * copies it into pos.
		 */
		public int i=0;
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			MsgStandard msg;
			JSONObject currJson;
			
			// The query carries the city, its coordinates, movieId and the device and app fields
			// from Global. This obj is local and hides the shared field.
			JSONObject obj = new BaseParser(
					"https://api.cityguide.example/v2/glacier/movies/"
							+ "theatrelistformvoies"
							+"?format=json&api_key=YOUR_API_KEY&city="
							+ Global.cityStringNormal + "&latitude="
							+ Global.cityLat + "&longitude=" + Global.cityLon
							+ "&movie_id=" + movieId + "&device_id="
							+ deviceId + "&app_name=" + Global.appName
							+ "&app_version=" + Global.appVersion
							+ "&DeviceType=" + Global.deviceType + "&city="
							+ Global.cityStringNormal, DetailsPage3.this)
					.getJsonObject();
			
			try {
				ProgressCancel();
			} catch (Exception e) {

			}
			try {
				// Expects response.theartes_array.theaters_list, with the keys spelled as they
				// stand. Any missing part fails the whole load with false.
				JSONArray resultList = obj.getJSONObject("response")
						.getJSONObject("theartes_array")
						.getJSONArray("theaters_list");
				for (int i = 0; i < resultList.length(); i++) {

					msg = new MsgStandard();
					currJson = (JSONObject) resultList.get(i);
					msg.setAttr1((Global.getMyJsonString(currJson, "movie_id")));
					msg.setAttr2((Global.getMyJsonString(currJson, "house_id")));
					msg.setAttr3((Global.getMyJsonString(currJson, "movie_name")));
					msg.setAttr4((Global.getMyJsonString(currJson, "name")));
					msg.setAttr5((Global.getMyJsonString(currJson, "street")));
					JSONArray show = currJson.getJSONArray("show_time");
					ArrayList<String> timedateFormatList = new ArrayList<String>();
					for (int k = 0; k < show.length(); k++) {
						JSONObject currJsonList = (JSONObject) show.get(k);
						// Each time gets a trailing ", " after the same AM/PM conversion as the
						// show-time tasks. "18:05" becomes "6:05 PM, ".
						String[] TimeFormat = Global.getMyJsonString(currJsonList,
								"show_times").split(":");
						if (Integer.parseInt(TimeFormat[0]) > 11) {

							int hour = (Integer.parseInt(TimeFormat[0])) % 12;
							if (hour == 0) {
								hour = 12;
							}
							timedateFormatList.add(hour + ":"
									+ TimeFormat[1] + " PM, ");
						} else {
							timedateFormatList
									.add(Global.getMyJsonString(currJsonList,
											"show_times") + " AM, ");
						}
						
					}
					msg.setAttriList3(timedateFormatList);
					
					try {
						// Distance from the theatre's lat and lon to the city's coordinates. If
						// any value is missing or does not parse, the catch uses the server's own
						// "distance" string instead.
						double distance =  Utils.calculateDistance(Float.valueOf(Global.getMyJsonString(currJson, "lat")), 
								Float.valueOf(Global.getMyJsonString(currJson, "lon")),
								Double.valueOf(Global.cityLat).floatValue(), 
								Double.valueOf(Global.cityLon).floatValue());
						Log.d("=======diss11==","->"+ distance);
						// The "##.##" pattern keeps at most two decimals, so 3.14159 becomes
						// "3.14". The text is later shown with " km" after it.
						DecimalFormat df = new DecimalFormat("##.##");
						distanceText = df.format(distance);
						Log.d("=======dist1==","->"+ distanceText);
						msg.setAttr8(distanceText);
					} catch (Exception e) {
						Log.e(TAG, "inside getDistance", e);
						 msg.setAttr8((Global.getMyJsonString(currJson, "distance")));
					}
					
					// Tickets count as sold only when "ticketing" equals "true" in any letter
					// case. Anything else, including an empty value, means no buy button.
					msg.setBoolAttr1(Global.getMyJsonString(currJson, "ticketing")
							.equalsIgnoreCase("True"));
					if (msg.getBoolAttr1()) {
						// Only the first ticketing theatre sets the default show-time URL and
						// selectedPosition. Clearing firstTimeFlag stops later theatres from
						// replacing them.
						if (firstTimeFlag) {
							firstTimeFlag = false;
							showList_url = "https://api.cityguide.example/v2/glacier/movies/moviesshowtimes?"
									+ "format=json&movie_id="
									+ msg.getAttr1()
									+ "&house_id="
									+ msg.getAttr2()
									+ "&city="
									+ Global.cityStringNormal
									+ "&api_key=YOUR_API_KEY&device_id="
									+ deviceId
									+ "&app_name="
									+ Global.appName
									+ "&app_version="
									+ Global.appVersion
									+ "&DeviceType="
									+ Global.deviceType
									+ "&AccessToken="
									+ token
									+ "&user_id=" + userid;
							selectedPosition = i;
						}
					}
					
					theatresList.add(msg);
					
				}
				// On any exception the task returns false, theatresList keeps the entries added
				// before the failure, and onPostExecute draws nothing.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// If no theatre sells tickets, the flag is still true and the ticket button cannot
				// be used.
				if (firstTimeFlag) {
					btnTicket.setEnabled(false);
					btnTicket.setClickable(false);
				}
				Utils.log("theatresList:" + theatresList.size());
				RelativeLayout item = (RelativeLayout) findViewById(R.id.rel_when_hide);
				item.setSelected(false);
				if (theatresList.size() > 0) {
					tf=FontManager.getinstance().getParkFont(DetailsPage3.this);
					Log.d("==","size->"+theatresList.size());
					LinearLayout lLayour=new LinearLayout(DetailsPage3.this);
					lLayour.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					lLayour.setOrientation(LinearLayout.VERTICAL);

					// Rows go into one vertical LinearLayout added under the where-and-when
					// section, one inflated row per theatre in load order.
					for(i=0;i<theatresList.size();i++){
						Log.d("==","size->"+theatresList.get(i).getAttr3());
						View vi = getLayoutInflater().inflate(R.layout.movies_details_list, null);
						txt_name = (TextView) vi.findViewById(R.id.txt_name);
						txt_name.setTypeface(tf);
						txt_name.setClickable(false);
						txt_street = (TextView) vi.findViewById(R.id.txt_duration);
						txt_street.setTypeface(tf);
						txt_movie_name = (TextView) vi.findViewById(R.id.txt_movie_name);
						txt_movie_name.setTypeface(tf);
						txt_movie_time = (TextView) vi.findViewById(R.id.txt_movie_time);
						txt_movie_time.setTypeface(tf);
						
						try {
							
							txt_movie_name.setText(theatresList.get(i).getAttr3());
							txt_name.setText(theatresList.get(i).getAttr4());
							txt_street.setText(theatresList.get(i).getAttr5());
							if(!theatresList.get(i).getAttriList3().isEmpty()){
								txt_movie_time.setVisibility(View.VISIBLE);
								// The list's toString is stripped of its brackets. ["1:45 PM, ",
								// "9:30 AM, "] becomes "1:45 PM, , 9:30 AM, ".
								txt_movie_time.setText(theatresList.get(i).getAttriList3().toString().replace("[", "").replace("]", ""));
							} else {
								txt_movie_time.setVisibility(View.GONE);
							}
							buy_now = (Button) vi.findViewById(R.id.buy_now);
							// i is a field that keeps changing after this loop, so the handler
							// needs its own final copy of the index.
							final int pos = i;
							if(theatresList.get(i).getBoolAttr1()){
								
								buy_now.setVisibility(View.VISIBLE);
								buy_now.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// Empties the shared date lists before the new show-time
										// task appends to them, so this theatre's dates do not mix
										// with an earlier load's.
										try {
											radioList1.clear();
											dateFormateradioList1.clear();
											showDates.clear();
										} catch (Exception e) {
										}
										
										// The date lists are cleared before the show-time URL
										// is built. After that, buydataproviderDetails fills them
										// again.
										showList_url = "https://api.cityguide.example/v2/glacier/movies/moviesshowtimes/?format=json&"
												+ "movie_id=" +theatresList.get(pos).getAttr1()
														+ "&house_id=" + theatresList.get(pos).getAttr2()
														+ "&city="+ Global.cityStringNormal
														+ "&api_key=YOUR_API_KEY"
														+ "&device_id="+ deviceId
														+ "&app_name=" + Global.appName
														+ "&app_version=" + Global.appVersion
														+ "&DeviceType=" + Global.deviceType
														+ "&AccessToken=" + token
														+ "&user_id=" + userid;
										Utils.execute(new buydataproviderDetails());
										// The popup opens before the task finishes. Its date list
										// fills when buydataproviderDetails calls
										// updateRadioButton.
										refineMethod(pos);

									}
								});
								
								}
						} catch (Exception e) {
							Log.e(TAG, "inside getView", e);
						}
						lLayour.addView(vi);
					}
					item.addView(lLayour);
				}
				try {
					// The summary line shows the first theatre. With an empty list, get(0) throws
					// and the labels keep their layout text.
					ww_title.setText(theatresList.get(0).getAttr4()+", "+theatresList.get(0).getAttr5());
					ww_distance.setText(":  "+theatresList.get(0).getAttr8() +" km");
					Utils.formatTextView(ww_distance);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads show dates and times for showList_url into showDates, which the popup's date
	 * and time lists read from.
	 */
	public class dataproviderDetailsRefine extends
			AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// showList_url is read when the task runs. If no ticketing theatre has been found, it
			// is still empty.
			BaseParser parser = new BaseParser(showList_url, DetailsPage3.this);
			return parser.getJsonObject();
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(JSONObject result) {
			MsgStandard msg;

			try {

				JSONObject currJson;

				// A null result, if the request fails, throws when getJSONObject is called, and
				// the catch leaves the lists empty.
				JSONArray resultList = result.getJSONObject("response")
						.getJSONArray("movies");
				for (int i = 0; i < resultList.length(); i++) {
					msg = new MsgStandard();
					currJson = (JSONObject) resultList.get(i);
					msg.setAttr1((Global.getMyJsonString(currJson, "date")));
					String inputText = Global.getMyJsonString(currJson, "date");

					DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
					inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
					outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date parsed = inputFormat.parse(inputText);
					String outputText = outputFormat.format(parsed);
					msg.setAttr2(outputText);

					JSONArray show = currJson.getJSONArray("show_time");
					ArrayList<String> timeList = new ArrayList<String>();
					ArrayList<String> timedateFormatList = new ArrayList<String>();
					for (int k = 0; k < show.length(); k++) {
						JSONObject currJsonList = (JSONObject) show.get(k);
						timeList.add(Global.getMyJsonString(currJsonList, "time"));
						String[] TimeFormat = Global.getMyJsonString(currJsonList,
								"time").split(":");
						// Same 24-hour to AM/PM rule as buydataproviderDetails. "00:15" has hour
						// 0, not over 11, so it becomes "00:15 AM".
						if (Integer.parseInt(TimeFormat[0]) > 11) {

							int hour = (Integer.parseInt(TimeFormat[0])) % 12;
							if (hour == 0) {
								hour = 12;
							}
							timedateFormatList.add(hour + ":"
									+ TimeFormat[1] + " PM");
						} else {
							timedateFormatList
									.add(Global.getMyJsonString(currJsonList, "time")
											+ " AM");
						}
					}
					radioList1.add(msg.getAttr1());
					dateFormateradioList1.add(msg.getAttr2());
					msg.setAttriList1(timeList);
					msg.setAttriList2(timedateFormatList);

					// These entries go into showDates, not theatresList. A date's
					// position in radioList1 is the same as its index here.
					showDates.add(msg);

				}
				// Rebinds the date list of the popup that the ticket button has already opened, so
				// the loaded dates become selectable.
				updateRadioButton();

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
