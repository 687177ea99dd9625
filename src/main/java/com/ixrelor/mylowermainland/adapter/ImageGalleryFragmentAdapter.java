/*
 * Builds the page sequence for an image gallery pager and inserts an ad page after every fifth
 * image when an ad view is supplied. The constructor puts the ad view in a static field that the
 * ad page reads, builds the page list, then works out the page count. getItem turns each list
 * entry into an ad page when its id is negative, or otherwise into an image page that carries the
 * image index and URL.
 */
package com.ixrelor.mylowermainland.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.fragment.ImageGalleryFragment;
import com.ixrelor.mylowermainland.fragment.TransitionalAdsFragment;
import com.ixrelor.nonui.MsgStandard;

import java.util.ArrayList;

public class ImageGalleryFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<String> imageUrls;
	/**
	 * Static so that each TransitionalAdsFragment can reach this single ad view and move it into
	 * its own layout.
	 */
	public static PublisherAdView adView;

	private int total_fragment_count = 0;
	private final int GALLERY_AD_GAP_VALUE = 5;
	private ArrayList<MsgStandard> pageList;

	public ImageGalleryFragmentAdapter(FragmentManager fm,
			ArrayList<String> imageUrls, PublisherAdView adView) {
		super(fm);
		ImageGalleryFragmentAdapter.adView = adView;
		this.imageUrls = imageUrls;
		// This must run after adView is assigned, because buildPageList reads it to decide whether
		// ad entries are added.
		pageList = buildPageList();

		total_fragment_count = imageUrls.size();
		if (adView != null)
			total_fragment_count += (total_fragment_count / GALLERY_AD_GAP_VALUE);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		MsgStandard msg = pageList.get(position);

		// The first attribute holds the image index, or -2 for an ad slot, so only ad slots parse
		// to a negative id.
		int id = Integer.parseInt(msg.getAttr1());
		if (id < 0 && adView != null) {
			fragment = new TransitionalAdsFragment();

			Bundle args = new Bundle();
			args.putInt("pos", id);
			args.putString("image_url", "");
			fragment.setArguments(args);

		} else {
			fragment = new ImageGalleryFragment();
			Bundle args = new Bundle();
			args.putInt("pos", id);
			args.putString("image_url", msg.getAttr2());
			fragment.setArguments(args);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return total_fragment_count;
	}

	/**
	 * Counts the ad slots that come before a page position. Position 7 gives 7/5 = 1. Position 10
	 * gives 10/5 - 1 = 1, because the position is an exact nonzero multiple of five.
	 */
	int getNumberOfAdsVisible(int position) {
		int dev = position / GALLERY_AD_GAP_VALUE;
		int returnValue = dev;
		if (position != 0 && (position % GALLERY_AD_GAP_VALUE == 0)) {
			returnValue = dev - 1;
		}
		return returnValue;
	}

	private ArrayList<MsgStandard> buildPageList() {
		ArrayList<MsgStandard> newArray = new ArrayList<MsgStandard>();
		int size = imageUrls.size();
		int total_count = size + (size / GALLERY_AD_GAP_VALUE);
		newArray.ensureCapacity(total_count);

		for (int i = 0; i < size; i++) {
			// The ad entry goes before images 5, 10 and so on, so it follows each full group of
			// five images.
			if (i != 0 && (i % GALLERY_AD_GAP_VALUE == 0) && adView != null) {
				MsgStandard msg = new MsgStandard();
				msg.setAttr1(String.valueOf(-2));
				msg.setAttr2("");
				newArray.add(msg);
			}
			MsgStandard msg = new MsgStandard();
			msg.setAttr1(String.valueOf(i));
			msg.setAttr2(imageUrls.get(i));
			newArray.add(msg);
		}
		// When the image count is a multiple of five, the last group also gets an ad. For example,
		// 10 images produce ads before image 5 and at the end, giving 12 entries.
		if (size % GALLERY_AD_GAP_VALUE == 0 && adView != null) {
			MsgStandard msg = new MsgStandard();
			msg.setAttr1(String.valueOf(-2));
			msg.setAttr2("");
			newArray.add(msg);
		}
		return newArray;
	}

}
