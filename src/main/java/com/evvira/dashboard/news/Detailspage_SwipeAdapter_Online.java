/*
 * Feeds the article pager. The constructor copies HeadLinesPageAdapterOnline.msgList into wrapper
 * entries that remember each item's index, and getItem builds a fresh fragment whose only argument
 * is that index under "pos". The page count is fixed when the adapter is built, so later list
 * changes show only once a new adapter is made.
 */
package com.evvira.dashboard.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;

import java.util.ArrayList;
import java.util.List;

public class Detailspage_SwipeAdapter_Online extends FragmentPagerAdapter {
	public static String adtag;
	boolean adOk;
	public static PublisherAdView adView;
	Context ctxt;

	public Detailspage_SwipeAdapter_Online(FragmentManager fm, boolean is_ad,
			Context ctxt) {

		super(fm);
		this.adOk = is_ad;
		this.ctxt = ctxt;
		// A null or empty list leaves resultList empty, giving a pager with zero pages.
		if (HeadLinesPageAdapterOnline.msgList != null
				&& HeadLinesPageAdapterOnline.msgList.size() > 0) {
			for (int i = 0; i < HeadLinesPageAdapterOnline.msgList.size(); i++) {

				HeadlinesMessage_Data elem = new HeadlinesMessage_Data();
				elem.isAd = false;
				elem.data = HeadLinesPageAdapterOnline.msgList.get(i);
				Log.d("====>", "-->" + elem.data);
				elem.pos = i;
				resultList.add(elem);
				Utils.log("HeadLinesPageAdapterOnline");
			}
		}
	}

	private List<HeadlinesMessage_Data> resultList = new ArrayList<HeadlinesMessage_Data>();

	public HeadlinesMessage_Data getElemNr(int nr) {
		return resultList.get(nr);
	}

	public Fragment getItem(int position) {

		// Only the stored index goes into the arguments bundle, not the article itself.
		Detaispage_Fragment_Online fragment = new Detaispage_Fragment_Online(ctxt);
		Bundle bundle = new Bundle();
		bundle.putInt("pos", resultList.get(position).pos);
		fragment.setArguments(bundle);
		fragment.scrllToTop();
		return fragment;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	class HeadlinesMessage_Data {
		/**
		 * News-Details
		 */

		HeadlinesMessage data = null;
		boolean isAd = false;
		int pos = 0;

		int whichPos = 0;
	}
}
