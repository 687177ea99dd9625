package com.evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ListingMessage;

/** Job 7: the venue listing of a category, its paging and rows; Shopping's sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class ListingPageTest {

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "MLM-test");
	}

	/** The extras CityGuide.getIntentByInfo gives a sub-category tile. */
	static Intent tile(Class<?> cls, int categoryType, String categoryID, String subCategoryID, String text, String eventName) {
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
		assertEquals(10, list.getAdapter().getCount());
		ListingMessage first = (ListingMessage) list.getAdapter().getItem(0);
		assertEquals("Robson Ramen", first.getName());

		// scrolling to the last row binds it, and the adapter asks for the next page
		list.setSelection(9);
		AppRun.settle();
		ListAdapter adapter = list.getAdapter();
		assertEquals(11, adapter.getCount());
		for (int i = 0; i < 11; i++)
			assertTrue(((ListingMessage) adapter.getItem(i)).getMcw_Master_Id().matches("glacier/1(0|1)\\d\\d"));

		// all 11 venues are shown: no third request
		list.setSelection(10);
		AppRun.settle();
		page.loadNextPage(11);
		AppRun.settle();
		assertSame(adapter, list.getAdapter());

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
		assertEquals("glacier/1007", sub.Mcw_Master_Id);

		shadowOf(list(sub, R.id.list_sub_listingPage)).performItemClick(1);
		ListingPage listing = (ListingPage) run.follow();
		assertEquals("601", listing.getIntent().getStringExtra("subCategoryID"));
		ListView list = list(listing, R.id.list_sub_listingPage);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Robson Threads", ((ListingMessage) list.getAdapter().getItem(0)).getName());
	}
}
