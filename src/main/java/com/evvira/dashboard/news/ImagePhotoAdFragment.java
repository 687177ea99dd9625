/*
 * Hosts the single ad view shared through NewsPhotoGalleryAdapter.adView as a gallery page, moving
 * it into this page's layout each time the view is created.
 */
package com.evvira.dashboard.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.NewsPhotoGalleryAdapter;

public class ImagePhotoAdFragment extends Fragment {
	

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainV = inflater.inflate(R.layout.photo_news_gallery_ad, container, false);
		
		RelativeLayout l = (RelativeLayout) mainV.findViewById(R.id.mainLayout);
		
		// A view can have only one parent, so the ad is detached from its previous page first;
		// with no parent, getParent returns null and the failure is only logged.
		try {
			((ViewGroup) NewsPhotoGalleryAdapter.adView.getParent()).removeView(NewsPhotoGalleryAdapter.adView);
		} catch (Exception e) {
			Utils.log("tried to remove ad from parent, but i failed, this is ok if hapens only one..");
		}
		l.addView(NewsPhotoGalleryAdapter.adView);

		return mainV;
	}
}
