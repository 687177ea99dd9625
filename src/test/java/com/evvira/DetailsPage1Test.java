/*
 * Tests the venue details screen and the screens and actions it reaches. Each test opens
 * DetailsPage1 with the extras built by venue and reads views by id. It injects activity results
 * with callOnActivityResult, and AppRun.follow picks up the activity that an action started.
 * Intents that are only started, such as dial, directions and web, are read from the activity's
 * shadow. Some state is expected to outlive the screen: a rating or My Places change made in one
 * opening shows when the venue is opened again. A written review also appears in the review list.
 * One test replaces the default ProxySelector so that only https requests can get through.
 */
package com.evvira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.evvira.dashboard.MCWPerks;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;

/** Job 8: venue details and the screens and actions it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPage1Test {

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D-details");
	}

	/** The extras ListingPage sends with a row. */
	static Intent venue(String id) {
		// Venue ids take the form "glacier/NNNN"; the other extras are fixed as a Dining row with
		// HideFlag "N" and distance "0.35".
		return new Intent().putExtra("Mcw_Master_Id", id).putExtra("categoryType", 1).putExtra("categoryID", "1")
				.putExtra("HideFlag", "N").putExtra("Distance", "0.35").putExtra("subCat", "").putExtra("SubCat", "")
				.putExtra("ADD_TYPE", "").putExtra("section", "Dining").putExtra("sub_section", "");
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		// settle runs before returning, so callers can assert right after a tap.
		a.findViewById(id).performClick();
		AppRun.settle();
	}

	@Test
	public void showsTheOpenedVenue() {
		Activity a = new AppRun().start(DetailsPage1.class, venue("glacier/1001"));
		// Expected values for venue glacier/1001; the phone line keeps its "Phone: " label here
		// but not in the dial Intent checked later.
		assertEquals("Marco's Pizzeria", text(a, R.id.txt_who_ans));
		assertEquals("1020 Davie St", text(a, R.id.txt_where_ans));
		assertEquals("Pizza", text(a, R.id.txt_what_ans));
		assertEquals("Phone: 604-555-0101", text(a, R.id.txt_what_hide1_phone));
		assertEquals("Granville St @ Robson St", text(a, R.id.txt_how_ans));
		// The first child of lay_why_hide1 is expected to be a review row whose txt_details holds
		// the review text.
		View foursquare = ((LinearLayout) a.findViewById(R.id.lay_why_hide1)).getChildAt(0);
		assertEquals("Best slice on Davie.", ((TextView) foursquare.findViewById(R.id.txt_details)).getText().toString());
	}

	@Test
	public void ratingAndFavouriteShowOnReopening() {
		Activity a = new AppRun().start(DetailsPage1.class, venue("glacier/1004"));
		// Before this test rates the venue the verdict reads "KAY"; after a 4-star rating the
		// reopened screen reads "YUP".
		assertEquals("KAY", text(a, R.id.txt_what_verdictInfo));
		// A RESULT_OK for request 7893 is expected to bring up the rating dialog, which is then
		// fetched as the latest AlertDialog.
		shadowOf(a).callOnActivityResult(7893, Activity.RESULT_OK, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) d.findViewById(R.id.custom_ratingbar)).setRating(4);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals("Rated successfully.", ShadowToast.getTextOfLatestToast());
		// Request 7892 toggles My Places: here it adds the venue, and after reopening the same
		// code removes it.
		shadowOf(a).callOnActivityResult(7892, Activity.RESULT_OK, null);
		AppRun.settle();
		assertEquals("The venue has been added to My Places.", ShadowToast.getTextOfLatestToast());

		// A new AppRun opens the same venue again, so the rating and the My Places entry must have
		// been kept outside the first activity.
		Activity again = new AppRun().start(DetailsPage1.class, venue("glacier/1004"));
		assertEquals("YUP", text(again, R.id.txt_what_verdictInfo));
		shadowOf(again).callOnActivityResult(7892, Activity.RESULT_OK, null);
		AppRun.settle();
		assertEquals("The venue has been removed from My Places.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportAProblemReachesTheServer() throws Exception {
		AppRun run = new AppRun();
		Activity a = run.start(DetailsPage1.class, venue("glacier/1001"));
		// The first tap expands the report section and the second picks the entry that the title
		// below reports as "Closed".
		tap(a, R.id.txt_nah_click);
		tap(a, R.id.txt_nah_hide2);
		Activity nah = run.follow();
		assertEquals("You are reporting Marco's Pizzeria as Closed", text(nah, R.id.txtMsgTitle1));
		((EditText) nah.findViewById(R.id.editNAH)).setText("Shut since May");
		tap(nah, R.id.btnSubmit);
		assertTrue(AppRun.texts(nah).contains("Thank you for taking time to report this."));
		// The report is read back through BaseParser at the corrections URL for this venue; the
		// JSON must carry both the issue type and the typed text.
		String kept = new BaseParser("http://api.venueguide.example/v2/glacier/places/corrections?venue_id=glacier/1001", a)
				.getJsonObject().toString();
		assertTrue(kept, kept.contains("\"issue_type\":\"Venue is closed\"") && kept.contains("Shut since May"));
	}

	@Test
	public void writtenReviewAppearsInReviewList() {
		AppRun run = new AppRun();
		Activity a = run.start(DetailsPage1.class, venue("glacier/1002"));
		// RESULT_OK for request 888 is expected to start the review writer, which follow returns.
		shadowOf(a).callOnActivityResult(888, Activity.RESULT_OK, null);
		Activity write = run.follow();
		((EditText) write.findViewById(R.id.editNAH)).setText("Lovely patio, slow service.");
		tap(write, R.id.btnSubmit);
		assertTrue(AppRun.texts(write).contains("Thank you for taking time for your review."));

		// The last child of lay_why_hide1 on a fresh opening is expected to open the review list
		// that shows the new review.
		a = run.start(DetailsPage1.class, venue("glacier/1002"));
		LinearLayout why = (LinearLayout) a.findViewById(R.id.lay_why_hide1);
		why.getChildAt(why.getChildCount() - 1).performClick();
		Activity reviews = run.follow();
		assertTrue(reviews instanceof ReviewListPage);
		assertTrue(AppRun.texts(reviews).contains("Lovely patio, slow service."));
	}

	@Test
	public void photosOpenTheSlideshowAndPerksTheirPhoto() {
		AppRun run = new AppRun();
		Activity a = run.start(DetailsPage1.class, venue("glacier/1001"));
		tap(a, R.id.txt_who_click);
		Gallery g = (Gallery) a.findViewById(R.id.gallary_details1);
		// Venue 1001 has two photos. Clicking position 1 must open the slideshow on that photo,
		// checked by the image switcher's tag matching urlList.get(1).
		assertEquals(2, g.getAdapter().getCount());
		g.performItemClick(null, 1, 1);
		Activity show = run.follow();
		assertTrue(show instanceof SlideShowActivity);
		assertFalse(show.isFinishing());
		assertEquals(((SlideShowActivity) show).urlList.get(1), show.findViewById(R.id.cg_ImageSwitcher).getTag());

		// For venue 1002 the first child of lay_why_hide1 is expected to open the perks screen
		// showing "1 of 1".
		a = run.start(DetailsPage1.class, venue("glacier/1002"));
		((LinearLayout) a.findViewById(R.id.lay_why_hide1)).getChildAt(0).performClick();
		Activity perks = run.follow();
		assertTrue(perks instanceof MCWPerks);
		assertEquals("1 of 1", text(perks, R.id.txtTitle));
	}

	@Test
	public void mapCallDirectionsAndWebsiteStartTheirScreens() {
		AppRun run = new AppRun();
		Activity a = run.start(DetailsPage1.class, venue("glacier/1001"));
		tap(a, R.id.btnMap);
		Activity map = run.follow();
		assertTrue(map instanceof SingleMapActivity);
		SupportMapFragment f = (SupportMapFragment) ((SingleMapActivity) map).getSupportFragmentManager()
				.findFragmentById(R.id.mapView);
		// The venue's marker is expected at index 1 of the map's markers.
		assertEquals("Marco's Pizzeria", f.getMap().getMarkers().get(1).getTitle());

		tap(a, R.id.btnCall);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial Intent carries the bare number as a tel: URI.
		assertEquals("tel:604-555-0101", call.getDataString());

		tap(a, R.id.rel_how_hide3);
		Intent go = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		// Directions open a maps URL that starts with a saddr parameter.
		assertTrue(go.getDataString(), go.getDataString().startsWith("http://maps.google.com/maps?saddr="));

		tap(a, R.id.txt_what_hide1_site);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(DivumWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.cityguide.example/faq.html", web.getStringExtra("url"));
	}

	@Test
	public void detailsAndReviewsTravelOverHttps() {
		final ProxySelector net = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // a network that carries https only
			public List<Proxy> select(URI u) {
				return "http".equals(u.getScheme()) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
						: net.select(u);
			}

			// Left empty so a refused http connection only makes that request fail.
			public void connectFailed(URI u, SocketAddress sa, IOException e) {
			}
		});
		try {
			AppRun run = new AppRun();
			assertEquals("Marco's Pizzeria", text(run.start(DetailsPage1.class, venue("glacier/1001")), R.id.txt_who_ans));
			Activity reviews = run.start(ReviewListPage.class,
					new Intent().putExtra("type", "foursquare").putExtra("Mcw_Master_Id", "glacier/1001"));
			assertTrue(AppRun.texts(reviews).contains("Best slice on Davie."));
		} finally {
			ProxySelector.setDefault(net);
		}
	}

	@Test
	public void reportPageOpensWithoutAnIssue() {
		// Started with only an id and a name, and no issue extra; the title must still name the
		// venue.
		Activity nah = new AppRun().start(Nah_ReviewPage.class,
				new Intent().putExtra("Mcw_Master_Id", "glacier/1001").putExtra("name", "Marco's Pizzeria"));
		assertTrue(text(nah, R.id.txtMsgTitle1).startsWith("You are reporting Marco's Pizzeria"));
	}
}
