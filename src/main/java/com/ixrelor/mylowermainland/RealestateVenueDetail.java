/*
 * Swipes through listings in a ViewPager whose adapter builds a new detail fragment for each page,
 * passing only the page index as "pos". The static venues list is shared state: getCount and the
 * photos button read it directly. It must therefore be set before onCreate and stay unchanged
 * while this screen is open, and a null list fails in getCount. The photos button opens
 * ImageGalleryActivity with the current listing's two large images.
 */
package com.ixrelor.mylowermainland;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrelor.mylowermainland.fragment.RealestateVenueDetailFragment;
import com.ixrelor.mylowermainland.model.RealestateVenue;

import java.util.ArrayList;

/**
 * Pages the listings of RealestateList, one RealestateVenueDetailFragment each, starting at the
 * "position" extra. The list is handed over in the static venues field.
 */
public class RealestateVenueDetail extends FragmentActivity {

	public static ArrayList<RealestateVenue> venues;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realestate_venue_detail_activity);

		pager = (ViewPager) findViewById(R.id.pager);
		// A state pager adapter destroys far-off pages and later recreates them through getItem.
		// Each fragment therefore carries its index in its arguments.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new RealestateVenueDetailFragment();
				Bundle args = new Bundle();
				args.putInt("pos", position);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return venues.size();
			}
		});
		// The adapter is set first so that this position has pages to select. A missing extra
		// opens the first listing.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The gallery shows the photo and the logo of the listing on screen.
		findViewById(R.id.btnPhotos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current page index doubles as the venues index, e.g. page 2 shows
				// venues.get(2).
				RealestateVenue venue = venues.get(pager.getCurrentItem());
				ArrayList<String> urls = new ArrayList<String>();
				// The large photo goes first, then the large logo. Null URLs are added as they
				// are.
				urls.add(venue.photo_large);
				urls.add(venue.logo_large);
				Intent intent = new Intent(RealestateVenueDetail.this, ImageGalleryActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				startActivity(intent);
			}
		});
	}
}
