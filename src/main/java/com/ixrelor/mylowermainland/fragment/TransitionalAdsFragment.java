/*
 * Fills an ad page in the image gallery by moving the single ad view, shared through the adapter's
 * static field, into this page's container. The ad view is first detached from whichever page last
 * held it.
 */
package com.ixrelor.mylowermainland.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.mylowermainland.adapter.ImageGalleryFragmentAdapter;

public class TransitionalAdsFragment extends Fragment {
	private View view;
	private RelativeLayout transitioanl_ads_container;
	public static int old_page_position;
	private RelativeLayout ad_loading_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.transitional_ads_layout, null, false);
		transitioanl_ads_container = (RelativeLayout) view
				.findViewById(R.id.transitional_adcontainer);
		ad_loading_layout = (RelativeLayout) view
				.findViewById(R.id.ad_loading_layout);
		// The loading overlay stays hidden, and the ad view is shown directly.
		ad_loading_layout.setVisibility(View.GONE);
		// Detach the shared ad view from its previous page before re-adding it here
		try {
			((ViewGroup) ImageGalleryFragmentAdapter.adView.getParent())
					.removeView(ImageGalleryFragmentAdapter.adView);
		} catch (Exception e) {
			// When the ad view has no parent yet, removeView is called on null and throws. The
			// exception is caught and logged here, so the view is still added below.
			e.printStackTrace();
		}

		// A view can have only one parent, which is why the removal above has to come before this
		// add.
		transitioanl_ads_container.addView(ImageGalleryFragmentAdapter.adView);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
