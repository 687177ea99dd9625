/*
 * Tests the listing of a category's venues, its paging and row clicks, and the Shopping
 * sub-category page. Tests start the screens with the extras a City Guide sub-category tile gives.
 * They move through pages by selecting rows and read ListingMessage items from the adapter. Row
 * clicks are checked through the started Intent or through AppRun.follow. Two tests build rows
 * directly with getView, passing a used row back in as convertView, to check that a rebound row
 * shows the new item's values. The last test sets a ListingPageAdapter over plain MsgStandard
 * items.
 */
package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ListingDealPageAdapter;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.ListingPageAdapter;
import com.ixrelor.nonui.MsgStandard;

/** Job 7: the venue listing of a category, its paging and rows; Shopping's sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class ListingPageTest {

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "MLM-test");
	}

	/** The extras CityGuide.getIntentByInfo gives a sub-category tile. */
	static Intent tile(Class<?> cls, int categoryType, String categoryID, String subCategoryID, String text, String eventName) {
		// Sets the extras on an explicit Intent for the given class; ad_type, screenName and
		// section are fixed values.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("categoryType", categoryType)
				.putExtra("categoryID", categoryID).putExtra("subCategoryID", subCategoryID).putExtra("categoryText", text)
				.putExtra("ad_type", "/ad/tag").putExtra("screenName", "Dining").putExtra("eventName", eventName)
				.putExtra("section", "CG_DiningCafe").putExtra("sub_section", "Dining");
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void diningLoadsPagesUntilTheTotalAndARowOpensDetails() {
		AppRun run = new AppRun();
		ListingPage page = run.start(ListingPage.class, tile(ListingPage.class, 1, "1", "", "Dining", "Dining"));
		ListView list = list(page, R.id.list_sub_listingPage);
		// The first page of Dining holds 10 venues.
		assertEquals(10, list.getAdapter().getCount());
		ListingMessage first = (ListingMessage) list.getAdapter().getItem(0);
		assertEquals("Robson Ramen", first.getName());

		// scrolling to the last row binds it, and the adapter asks for the next page
		list.setSelection(9);
		AppRun.settle();
		ListAdapter adapter = list.getAdapter();
		// The second page brings the total to 11. Every id must match glacier/10xx or
		// glacier/11xx.
		assertEquals(11, adapter.getCount());
		for (int i = 0; i < 11; i++)
			assertTrue(((ListingMessage) adapter.getItem(i)).getMcw_Master_Id().matches("glacier/1(0|1)\\d\\d"));

		// all 11 venues are shown: no third request
		list.setSelection(10);
		AppRun.settle();
		// With all 11 shown, asking for more must not replace the adapter; assertSame checks it is
		// the same object.
		page.loadNextPage(11);
		AppRun.settle();
		assertSame(adapter, list.getAdapter());

		// A row click passes its id, distance, categoryType, HideFlag "N" and the listing's
		// section to DetailsPage1.
		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals(DetailsPage1.class.getName(), details.getComponent().getClassName());
		assertEquals(first.getMcw_Master_Id(), details.getStringExtra("Mcw_Master_Id"));
		assertEquals(1, details.getIntExtra("categoryType", 0));
		assertEquals(first.getDistance(), details.getStringExtra("Distance"));
		assertEquals("N", details.getStringExtra("HideFlag"));
		assertEquals("CG_DiningCafe", details.getStringExtra("section"));
	}

	@Test
	public void shoppingListsItsSubCategoriesAndOneOpensItsListing() {
		AppRun run = new AppRun();
		SubCategoryPage sub = run.start(SubCategoryPage.class, tile(SubCategoryPage.class, 6, "6", "", "Shopping", "Shop_Shopping"));
		assertTrue(AppRun.texts(sub).containsAll(java.util.Arrays.asList("All", "Clothing", "Books")));
		assertFalse("no venue of the community has it", AppRun.texts(sub).contains("Electronics"));
		// The sub-category page is expected to set this field to "glacier/1007".
		assertEquals("glacier/1007", sub.Mcw_Master_Id);

		// Row 1 follows "All" and opens a listing with subCategoryID "601", which holds one venue.
		shadowOf(list(sub, R.id.list_sub_listingPage)).performItemClick(1);
		ListingPage listing = (ListingPage) run.follow();
		assertEquals("601", listing.getIntent().getStringExtra("subCategoryID"));
		ListView list = list(listing, R.id.list_sub_listingPage);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Robson Threads", ((ListingMessage) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void recycledRowsShowTheirOwnPerksLogoAndDealDistance() {
		ListingPage page = new AppRun().start(ListingPage.class, tile(ListingPage.class, 1, "1", "", "Dining", "Dining"));
		ListView list = list(page, R.id.list_sub_listingPage);
		ListAdapter a = list.getAdapter();
		int perks = 0;
		// Finds the first venue whose perks flag is "Y".
		while (!"Y".equals(((ListingMessage) a.getItem(perks)).getMcwperks_flag()))
			perks++;
		View row = a.getView(perks, null, list);
		// settle lets the row's image load; binding the same view again must then show the perks
		// icon with a drawable.
		AppRun.settle();
		ImageView icon = (ImageView) a.getView(perks, row, list).findViewById(R.id.icon);
		assertTrue(icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
		// The same view is rebound to a different row: when perks is above 0, row 0 is not a perks
		// row by the loop above. The icon must then be hidden, so recycling resets it.
		a.getView(perks == 0 ? 1 : 0, row, list);
		assertEquals(View.GONE, icon.getVisibility());

		MsgStandard far = new MsgStandard(), near = new MsgStandard();
		far.setAttr39("12.3456");
		near.setAttr39("0.5");
		// The list holds far, near and far. A row built for "12.3456" and rebound to item 1 must
		// show "0.5 km".
		ListingDealPageAdapter deals = new ListingDealPageAdapter(page, page, Arrays.asList(far, near, far), "red");
		row = deals.getView(0, null, list);
		deals.getView(1, row, list);
		assertEquals("0.5 km", ((TextView) row.findViewById(R.id.txt_distance)).getText().toString());
	}

	@Test
	public void venuesGivenAsPlainMessagesFillTheList() {
		ListingPage page = new AppRun().start(ListingPage.class, tile(ListingPage.class, 1, "1", "", "Dining", "Dining"));
		MsgStandard m = new MsgStandard();
		m.setAttr2("Corner Cafe");
		m.setAttr12("12 Main St");
		ListView list = list(page, R.id.list_sub_listingPage);
		// Replaces the listing's adapter with two plain messages; attr2 must appear as the row
		// title.
		list.setAdapter(new ListingPageAdapter(page, page, Arrays.asList(m, m), "red", false));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Corner Cafe", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_title)).getText().toString());
	}
}
