/*
 * Exercises the news screens: category lists opened with the extras a dashboard tile sends,
 * pull-to-refresh against a feed the test itself publishes to, the swipeable article pager and its
 * ad banner, sharing a related article, and the photo gallery with its ad page. The static helpers
 * read the inner ListView of the pull-to-refresh list, find pager fragments by the tag that
 * FragmentPagerAdapter gives them, and read private ad-view fields by reflection. Every test first
 * sets the Vancouver community, and AppRun.settle lets background loads answer before asserting.
 */
package com.evvira.dashboard.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvira.dashboard.DashboardActivity;
import com.evvira.dashboard.MCWPerks;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;
import com.evvira.dashboard.news.adapter.NewsPhotoGalleryAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Ad unit path passed as the ad_type extra in most tests and expected back as the adtag of an
	 * opened web link.
	 */
	static final String AD = "/mylowermainland/Vancouver/News";

	@Before
	public void community() {
		AppRun.inCommunity("1", "Vancouver", "49.2827", "-123.1207", "D1001");
	}

	/** The extras a dashboard news tile sends. */
	static Intent tile(String category, int id, String url, String adType) {
		// completeurl is the category id as text, so one id fills both the id and the URL extras.
		return new Intent(RuntimeEnvironment.getApplication(), NewsList.class).putExtra("category", category)
				.putExtra("category_id", id).putExtra("url", url).putExtra("completeurl", String.valueOf(id))
				.putExtra("ad_type", adType);
	}

	static ListView list(Activity a) {
		// The pull-to-refresh widget wraps a real ListView, and adapters and header counts live on
		// that inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	static List<String> titles(Activity a) {
		ListAdapter ad = list(a).getAdapter();
		List<String> out = new ArrayList<String>();
		// The null check keeps a list with no adapter yet from failing, and the instanceof filter
		// drops adapter items that are not headlines.
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof HeadlinesMessage)
				out.add(((HeadlinesMessage) ad.getItem(i)).getTitle());
		return out;
	}

	static View row(Activity a, int row) {
		// Header views come before the adapter's rows in list positions, so row 0 means the first
		// article, not the header.
		return list(a).getAdapter().getView(row + list(a).getHeaderViewsCount(), null, list(a));
	}

	static Fragment page(Activity a, int pos) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// this finds the page already created for that position without asking the adapter to make
		// one.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos);
	}

	static String html(Fragment f) {
		// The article HTML is read from the last loadDataWithBaseURL call that the shadow WebView
		// recorded.
		return shadowOf((WebView) f.getView().findViewById(R.id.webView_web)).getLastLoadDataWithBaseURL().data;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(Activity a) {
		View v = a.findViewById(R.id.list);
		long t = SystemClock.uptimeMillis();
		// Seven points: the first is DOWN, the last UP, the rest MOVE, 20 ms apart, pulling 350
		// pixels from y 50 to 400 with a pause at the bottom before release.
		int[] ys = { 50, 80, 120, 200, 300, 400, 400 };
		for (int k = 0; k < ys.length; k++) {
			int act = k == 0 ? MotionEvent.ACTION_DOWN : k == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, act, 100, ys[k], 0));
		}
		AppRun.settle();
	}

	/** The user taps a link inside an article that has finished loading. */
	static void tapLink(Fragment page, String url) {
		WebView web = (WebView) page.getView().findViewById(R.id.webView_web);
		// Finishing the page first puts the client in its loaded state, so the following URL load
		// is treated as a user's link tap.
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	static boolean destroyed(View ad) throws Exception {
		// PublisherAdView keeps its torn-down state in a private field, read here by reflection so
		// a test can prove a banner was destroyed.
		Field f = PublisherAdView.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		return f.getBoolean(ad);
	}

	/**
	 * Picks an entry of the newest dialog, which must be an AlertDialog with a list.
	 */
	static void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	@Test
	public void categoryListsItsArticlesOnly() {
		Activity a = new AppRun().start(NewsList.class, tile("Lower Mainland News", Utils.WIDGET_METRO_VIEW, "2", AD));
		// The header shows the category name upper-cased.
		assertEquals("LOWER MAINLAND NEWS", ((TextView) a.findViewById(R.id.header1)).getText().toString());
		assertEquals(Arrays.asList("Seawall repairs finish ahead of storm season", "New bike lane on Hornby"), titles(a));
	}

	@Test
	public void sectionListOffersTheDashboardsNewsTilesAndListsTheChosenOne() {
		AppRun run = new AppRun();
		((LinearLayout) run.start(DashboardActivity.class, new Intent()).findViewById(R.id.tiles)).getChildAt(1).performClick();
		Activity news = run.follow();
		news.findViewById(R.id.section_list).performClick();
		Activity sections = run.follow();
		assertEquals(Arrays.asList("METRO VIEW", "Lower Mainland News", "Local News", "Sports"), AppRun.texts(sections));
		shadowOf((ListView) sections.findViewById(R.id.list)).performItemClick(2);
		// Picking a section finishes the chooser, and its result is handed back to the news screen
		// by hand as a request for CategoryNewsList.
		assertTrue(sections.isFinishing());
		shadowOf(news).receiveResult(new Intent(news, CategoryNewsList.class), shadowOf(sections).getResultCode(),
				shadowOf(sections).getResultIntent());
		AppRun.settle();
		assertEquals(Arrays.asList("Canucks win fourth straight at home", "Whitecaps sign academy midfielder"), titles(news));
	}

	@Test
	public void refreshLoadsNewOnesWithAnAdRow() throws Exception {
		// Built with setup through the controller, not AppRun, so the test can later pause, stop
		// and destroy the same activity.
		ActivityController<NewsList> c = Robolectric.buildActivity(NewsList.class, tile("Local", 115, "115", AD)).setup();
		AppRun.settle();
		Activity a = c.get();
		assertEquals(Arrays.asList("Kitsilano pool to reopen in May"), titles(a));
		publish("9001", "Night market returns to Chinatown", "2026-12-12 09:00:00");
		publish("9002", "Snow clearing starts on arterials", "2026-12-12 10:00:00");
		// After the refresh the two published stories come first, newest first by their 10:00 and
		// 09:00 times; then the GlacierInLineAd placeholder row sits between the new stories and
		// the one already there.
		pull(a);
		assertEquals(Arrays.asList("Snow clearing starts on arterials", "Night market returns to Chinatown", "GlacierInLineAd",
				"Kitsilano pool to reopen in May"), titles(a));
		// Index 2 is the placeholder row, which settles to GONE because no ad is served.
		View ad = row(a, 2);
		AppRun.settle();
		assertEquals("the ad row stays hidden when no ad is served", View.GONE, ad.getVisibility());
		View banner = HeadLinesPageAdapterOnline.adView;
		// Destroying the activity must destroy the static banner and clear the static reference.
		c.pause().stop().destroy();
		assertTrue(destroyed(banner));
		assertNull("the closed screen is not held", HeadLinesPageAdapterOnline.adView);
	}

	@Test
	public void rowsOfAMixedListKeepTheirOwnHeadingAndPhotoCount() {
		Activity a = new AppRun().start(NewsList.class, tile("Opinion", 33, "33", AD));
		// Row 0 belongs to another category, so the heading passed on follows the row's own
		// category, not the list's.
		row(a, 0).performClick();
		assertEquals("SPORTS", shadowOf(a).getNextStartedActivity().getStringExtra("heading"));
		row(a, 1).performClick();
		assertEquals("OPINION", shadowOf(a).getNextStartedActivity().getStringExtra("heading"));
		View r = row(a, 0);
		assertEquals("(3 Photos)", ((TextView) r.findViewById(R.id.txt_time)).getText().toString());
		// Row 0's view is passed back as convertView for row 1; its photo-count text must be
		// cleared, not left as "(3 Photos)".
		list(a).getAdapter().getView(1 + list(a).getHeaderViewsCount(), r, list(a));
		assertEquals("a recycled row", "", ((TextView) r.findViewById(R.id.txt_time)).getText().toString());
	}

	@Test
	public void adapterGivenTheRowsAloneShowsThemWithTheAdRow() {
		Activity a = new AppRun().start(NewsList.class, tile("Lower Mainland News", Utils.WIDGET_METRO_VIEW, "2", AD));
		List<HeadlinesMessage> rows = new ArrayList<HeadlinesMessage>();
		// The placeholder title is given among the rows: the count stays 3, no extra ad row is
		// inserted, and that row renders GONE.
		for (String t : new String[] { "Seawall repairs finish ahead of storm season", "GlacierInLineAd", "New bike lane on Hornby" }) {
			rows.add(new HeadlinesMessage());
			rows.get(rows.size() - 1).setTitle(t);
		}
		HeadLinesPageAdapterOnline ad = new HeadLinesPageAdapterOnline((NewsList) a, rows, AD, "NEWS");
		assertEquals(3, ad.getCount());
		assertEquals(View.GONE, ad.getView(1, null, list(a)).getVisibility());
	}

	static void publish(String id, String title, String when) throws Exception {
		// Posts a form-encoded story to the feed's publish endpoint under category 115 and city 1,
		// the same ids the refresh test uses, with spaces written as plus signs.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.newsfeed.example/v2/feed/publish").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("story_id=" + id + "&category_id=115&city_id=1&title=" + title.replace(' ', '+')
				+ "&published=" + when.replace(' ', '+') + "&description=%3Cp%3ESoon.%3C%2Fp%3E").getBytes("UTF-8"));
		// Any other status fails the calling test before it pulls.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void swipingMovesBetweenArticlesAndLinksKeepTheAd() throws Exception {
		AppRun run = new AppRun();
		Activity a = run.start(NewsList.class, tile("Lower Mainland News", Utils.WIDGET_METRO_VIEW, "2", AD));
		row(a, 1).performClick();
		Activity d = run.follow();
		ViewPager pager = (ViewPager) d.findViewById(R.id.viewPager);
		// The pager opens on the tapped row's position, 1.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(html(page(d, 1)).contains("New bike lane on Hornby"));
		// The banner is taken before swiping so the test can show that leaving the page destroys
		// that same view.
		View banner = ((ViewGroup) d.findViewById(R.id.adcontainer)).getChildAt(0);
		pager.setCurrentItem(0);
		// Idling for a second and computing the scroll twice lets the pager's animated move to
		// page 0 finish, so the page change reaches its listener.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll(); // the frames drawn while the page settles
		pager.computeScroll();
		AppRun.settle();
		assertTrue("the banner of the page left", destroyed(banner));
		assertTrue(html(page(d, 0)).contains("Seawall repairs finish ahead of storm season"));

		tapLink(page(d, 0), "http://www.citynews-app.example/seawall-map.html");
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(ArticleWebView.class.getName(), web.getComponent().getClassName());
		// An outside link opens the in-app web view and passes the list's ad tag on.
		assertEquals(AD, web.getStringExtra("adtag"));
	}

	@Test
	public void relatedArticleSharesItsShortLink() {
		AppRun run = new AppRun();
		Activity a = run.start(NewsList.class, tile("Lower Mainland News", Utils.WIDGET_METRO_VIEW, "2", AD));
		row(a, 0).performClick();
		Activity d = run.follow();
		// A link to another article in the app opens it as a related article page rather than in
		// the web view.
		tapLink(page(d, 0), "http://www.citynews-app.example/news/8002.html");
		Activity rel = run.follow();
		assertTrue(rel instanceof ArticleExternalDetailPage);
		String page = shadowOf((WebView) rel.findViewById(R.id.webView_web)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("New bike lane on Hornby"));
		assertTrue("its own picture", page.contains("news/8002.jpg"));

		rel.findViewById(R.id.btn_webGo).performClick();
		AppRun.settle();
		// Share entry 2 is email: the chooser carries the real email intent as EXTRA_INTENT.
		choose(2);
		Intent email = shadowOf(rel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("From My Lower Mainland: New bike lane on Hornby", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// (?s) lets the dot cross newlines; the body must hold a bit.ly short link followed by a
		// space.
		assertTrue(text, text.matches("(?s).*http://bit\\.ly/\\w+ .*"));

		rel.findViewById(R.id.btn_webGo).performClick();
		AppRun.settle();
		choose(1);
		String tweet = shadowOf(rel).getNextStartedActivity().getData().toString();
		// Entry 1 is the tweet: the title may be encoded with plus signs or %20, so either is
		// accepted.
		assertTrue(tweet, tweet.contains("New+bike+lane") || tweet.contains("New%20bike%20lane"));
		assertTrue(tweet, tweet.contains("bit.ly"));

		rel.findViewById(R.id.btn_webGo).performClick();
		AppRun.settle();
		// Entry 0 shares the bare title as the subject.
		choose(0);
		assertEquals("New bike lane on Hornby", shadowOf(rel).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void photoSetPagesWithItsAdPages() throws Exception {
		AppRun run = new AppRun();
		Activity a = run.start(NewsList.class, tile("Photos", Utils.WIDGET_PHOTOS, "photos", "Slides"));
		assertEquals(Arrays.asList("First snow in the West End"), titles(a));
		row(a, 0).performClick();
		PhotoGallery g = (PhotoGallery) run.follow();
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewPager);
		// Without an ad only the 8 photos are paged.
		assertEquals("no ad served: photos only", 8, pager.getAdapter().getCount());

		Field listener = PublisherAdView.class.getDeclaredField("adListener");
		listener.setAccessible(true);
		((AdListener) listener.get(NewsPhotoGalleryAdapter.adView)).onAdLoaded();
		AppRun.settle();
		NewsPhotoGalleryAdapter pages = (NewsPhotoGalleryAdapter) pager.getAdapter();
		assertEquals(9, pages.getCount());
		assertTrue(pages.getElemNr(7).isAd);
		pager.setCurrentItem(7);
		AppRun.settle();
		// The single static ad view is placed in the ad page's main layout.
		assertSame(NewsPhotoGalleryAdapter.adView.getParent(), page(g, 7).getView().findViewById(R.id.mainLayout));

		pager.setCurrentItem(8);
		AppRun.settle();
		View last = page(g, 8).getView();
		assertEquals("8/8", ((TextView) last.findViewById(R.id.how_much)).getText().toString());
		last.findViewById(R.id.img).performClick();
		Intent perks = shadowOf(g).getNextStartedActivity();
		assertEquals(MCWPerks.class.getName(), perks.getComponent().getClassName());
		// Page 8 shows photo 8 of 8, but the index sent to the perks screen is 7, since the ad
		// page is not counted.
		assertEquals("7", perks.getStringExtra("pos"));
		pager.setCurrentItem(0);
		// Returning pos 7 brings the pager to page 8: photo index 7 sits after the ad page at 7,
		// so it moves up one.
		shadowOf(g).receiveResult(perks, Activity.RESULT_OK, new Intent().putExtra("pos", 7));
		assertEquals("back on the photo left in full screen", 8, pager.getCurrentItem());
	}
}
