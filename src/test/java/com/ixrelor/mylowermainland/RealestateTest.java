/*
 * Covers the real estate screens: a grid of Vancouver listings, their map view, a swipeable detail
 * pager and an image gallery that can insert ad pages. Tests start screens through one AppRun,
 * whose follow opens the activity a tap launched, and read pager pages through instantiateItem so
 * the fragment for a position is returned even before it is shown. The inCommunity call before
 * each test puts the listings in Vancouver.
 */
package com.ixrelor.mylowermainland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrelor.mylowermainland.adapter.ImageGalleryFragmentAdapter;

/** Jobs 18 and 19: real estate list and map, detail pager, image gallery. */
@RunWith(RobolectricTestRunner.class)
public class RealestateTest {

	AppRun run = new AppRun();

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D-places");
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static View page(ViewPager pager, int position) {
		// instantiateItem gives back the fragment for the position, creating it if needed, so an
		// off-screen page can be read too.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	@Test
	public void gridTapOpensThatListingSwipesToTheNextAndItsPhotosOpenTheGallery() {
		RealestateList list = run.start(RealestateList.class, new Intent());
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount()); // Vancouver's, nearest first
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Lofts", text(cell, R.id.title));
		assertEquals("Mount Pleasant", text(cell, R.id.desc));

		// Tapping cell 1 opens the detail pager on the same index, 1.
		shadowOf(grid).performItemClick(1);
		RealestateVenueDetail detail = (RealestateVenueDetail) run.follow();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		View shown = page(pager, 1);
		assertEquals("Mount Pleasant Lofts", text(shown, R.id.title_big));
		assertEquals("Coming soon", text(shown, R.id.construction_status));
		assertEquals("From $599,000", text(shown, R.id.price_value));

		// Swiping to page 2 and settling lets that page load; a listing without a phone hides its
		// phone row.
		pager.setCurrentItem(2);
		AppRun.settle();
		shown = page(pager, 2);
		assertEquals("Kitsilano Townhomes", text(shown, R.id.title_big));
		assertEquals(View.GONE, shown.findViewById(R.id.phone_container).getVisibility());

		// The photos button opens the gallery for the listing now shown.
		detail.findViewById(R.id.btnPhotos).performClick();
		ImageGalleryActivity gallery = (ImageGalleryActivity) run.follow();
		ViewPager photos = (ViewPager) gallery.findViewById(R.id.vegasgalleryviepager);
		assertEquals(2, photos.getAdapter().getCount()); // no ad loaded: no ad pages
		// The counter is one-based: page 0 reads "1 of 2".
		assertEquals("1 of 2", text(page(photos, 0), R.id.txt_head));
	}

	@Test
	public void mapShowsTheListingsAndAnInfoWindowOpensItsDetail() {
		RealestateList list = run.start(RealestateList.class, new Intent());
		// The toggle hides the grid and shows the map container after settling.
		list.findViewById(R.id.btnMapList).performClick();
		AppRun.settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.relMap).getVisibility());
		GoogleMap map = ((SupportMapFragment) list.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		ArrayList<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			titles.add(m.getTitle());
		// The first marker is the user's own location, followed by the three listings in grid
		// order.
		assertEquals("[You, The Yaletown Residences, Mount Pleasant Lofts, Kitsilano Townhomes]", titles.toString());

		// Marker 3 is the third listing, so the detail pager opens at index 2: the marker index
		// less one for the You marker.
		map.clickInfoWindow(map.getMarkers().get(3));
		RealestateVenueDetail detail = (RealestateVenueDetail) run.follow();
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void galleryPagesWithAnAdPageAfterEveryFiveImages() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < 10; i++)
			urls.add("http://images.cityguide.example/realestate/30" + i + ".jpg");
		ImageGalleryActivity gallery = run.start(ImageGalleryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class).putStringArrayListExtra("urls", urls));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.vegasgalleryviepager);
		assertEquals(10, pager.getAdapter().getCount()); // built after the failed ad load, without ad pages

		// As on a loaded ad: images 1-5, ad, 6-10, ad
		PublisherAdView ad = new PublisherAdView(gallery);
		// Giving the adapter a PublisherAdView turns on ad pages: 10 images plus one ad after each
		// five gives 12.
		PagerAdapter withAds = new ImageGalleryFragmentAdapter(gallery.getSupportFragmentManager(), urls, ad);
		pager.setAdapter(withAds);
		assertEquals(12, withAds.getCount());
		// Positions 0 to 4 are images 1 to 5, 5 is an ad, 6 to 10 are images 6 to 10, and 11 is
		// the last ad; page 6 therefore reads "6 of 10", as the counter skips ads.
		pager.setCurrentItem(6);
		AppRun.settle();
		assertEquals("6 of 10", text(page(pager, 6), R.id.txt_head));
		// While page 6 is shown, the neighbouring ad page at 5 already holds the ad view in its
		// transitional container.
		assertEquals(R.id.transitional_adcontainer, ((View) ad.getParent()).getId());
		pager.setCurrentItem(11);
		AppRun.settle();
		assertEquals(11, pager.getCurrentItem());
		// At page 11 the same ad view sits in that page's container, so the one view moves between
		// ad pages.
		assertEquals(page(pager, 11).findViewById(R.id.transitional_adcontainer), ad.getParent());
	}
}
