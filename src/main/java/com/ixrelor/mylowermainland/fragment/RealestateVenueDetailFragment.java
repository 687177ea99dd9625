/*
 * Shows the detail page of one real estate venue, chosen by the "pos" argument from the static
 * venue list in RealestateVenueDetail. It loads the large photo while a spinner is shown and fills
 * in the text fields. For each optional field that is null or empty, it hides the whole row
 * together with its divider. The email and phone rows open the mail and dialer apps. The summary
 * is shown up to its first period with a tap-to-expand toggle, which works by having two click
 * listeners swap each other in.
 */
package com.ixrelor.mylowermainland.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.mylowermainland.RealestateVenueDetail;
import com.ixrelor.mylowermainland.model.RealestateVenue;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RealestateVenueDetailFragment extends Fragment {
	private RealestateVenue venue;
	private ImageLoader imageLoader;
	private ImageView article_image, img_small;
	private ProgressBar progress_bar;
	private TextView title_big, title_small, price_value, address,
			development_name, developers, construction_status, email, phone,
			hours, summary;
	/**
	 * snippet is the summary up to, but not including, its first period, and full is the whole
	 * summary. Both are set only when a period is found after the first character, and both are
	 * read by the More/Less listeners.
	 */
	private String snippet, full;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater.inflate(
				R.layout.realestate_venue_details, null, false);

		// pos must be a valid index into the shared venues list, otherwise get throws.
		int pos = getArguments().getInt("pos");
		venue = RealestateVenueDetail.venues.get(pos);

		imageLoader = ImageLoader.getInstance();
		progress_bar = (ProgressBar) detailView.findViewById(R.id.progress_bar);
		article_image = (ImageView) detailView
				.findViewById(R.id.article_image);

		// The spinner and the image swap visibility as loading starts and ends. A failure shows
		// the default image instead.
		imageLoader.displayImage(venue.photo_large, article_image,
				MainApp.optionsBig, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						article_image.setVisibility(View.VISIBLE);
						progress_bar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						article_image.setVisibility(View.VISIBLE);
						progress_bar.setVisibility(View.GONE);
						article_image
								.setImageResource(R.drawable.gm_listview_defaultimage);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						article_image.setVisibility(View.VISIBLE);
						progress_bar.setVisibility(View.GONE);

						// Only a null bitmap is handled here; when a bitmap loaded, nothing more
						// is set.
						if (loadedImage == null) {
							article_image
									.setImageResource(R.drawable.gm_listview_defaultimage);
						}
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						article_image.setVisibility(View.GONE);
						progress_bar.setVisibility(View.VISIBLE);
					}

				});

		address = (TextView) detailView.findViewById(R.id.address);
		development_name = (TextView) detailView
				.findViewById(R.id.development_name);
		developers = (TextView) detailView.findViewById(R.id.developers);
		construction_status = (TextView) detailView
				.findViewById(R.id.construction_status);
		email = (TextView) detailView.findViewById(R.id.email);
		phone = (TextView) detailView.findViewById(R.id.phone);
		hours = (TextView) detailView.findViewById(R.id.hours);
		summary = (TextView) detailView.findViewById(R.id.summary);

		title_big = (TextView) detailView.findViewById(R.id.title_big);
		title_small = (TextView) detailView.findViewById(R.id.title_small);
		price_value = (TextView) detailView.findViewById(R.id.price_value);
		img_small = (ImageView) detailView.findViewById(R.id.img_small);

		// Each optional field follows the same rule: show its value, or hide both its container
		// and its divider when the value is null or empty.
		if (venue.title != null && venue.title.length() > 0)
			development_name.setText(venue.title);
		else {
			detailView.findViewById(R.id.development_name_container)
					.setVisibility(View.GONE);
			detailView.findViewById(R.id.development_name_divider)
					.setVisibility(View.GONE);
		}

		if (venue.developer_name != null && venue.developer_name.length() > 0)
			developers.setText(venue.developer_name);
		else {
			detailView.findViewById(R.id.developers_container).setVisibility(
					View.GONE);
			detailView.findViewById(R.id.developers_divider).setVisibility(
					View.GONE);
		}

		if (venue.address != null && venue.address.length() > 0)
			address.setText(venue.address);
		else {
			detailView.findViewById(R.id.address_container).setVisibility(
					View.GONE);
			detailView.findViewById(R.id.address_divider).setVisibility(
					View.GONE);
		}

		if (venue.status != null && venue.status.length() > 0)
			construction_status.setText(venue.status);
		else {
			detailView.findViewById(R.id.construction_status_container)
					.setVisibility(View.GONE);
			detailView.findViewById(R.id.construction_status_divider)
					.setVisibility(View.GONE);
		}

		if (venue.email != null && venue.email.length() > 0) {
			email.setText(venue.email);
			detailView.findViewById(R.id.email_container)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// ACTION_SENDTO with a mailto URI targets email apps, and the
								// subject starts out empty. If starting the activity throws, a
								// toast is shown instead.
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SENDTO,
										Uri.fromParts("mailto", venue.email,
												null));
								emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
								startActivity(Intent.createChooser(emailIntent,
										"Send email..."));
							} catch (Exception e) {
								Toast.makeText(getActivity(),
										"Invalid email address..",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			detailView.findViewById(R.id.email_container).setVisibility(
					View.GONE);
			detailView.findViewById(R.id.email_divider).setVisibility(
					View.GONE);
		}

		if (venue.phone != null && venue.phone.length() > 0) {
			phone.setText(venue.phone);
			detailView.findViewById(R.id.phone_container)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// ACTION_DIAL opens the dialer with the number filled in but does
								// not place the call. If starting the activity throws, a toast is
								// shown.
								Intent callIntent = new Intent(
										Intent.ACTION_DIAL);
								callIntent.setData(Uri.parse("tel:"
										+ venue.phone));
								startActivity(callIntent);
							} catch (Exception e) {
								Toast.makeText(getActivity(),
										"Invalid phone number..",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			detailView.findViewById(R.id.phone_container).setVisibility(
					View.GONE);
			detailView.findViewById(R.id.phone_divider).setVisibility(
					View.GONE);
		}

		if (venue.hours != null && venue.hours.length() > 0)
			hours.setText(venue.hours);
		else {
			detailView.findViewById(R.id.hours_container).setVisibility(
					View.GONE);
			detailView.findViewById(R.id.hours_divider).setVisibility(
					View.GONE);
		}

		// These header fields are set without any check, unlike the rows above, so a null title or
		// developer name is passed straight to setText.
		title_big.setText(venue.title);
		title_small.setText(venue.developer_name);
		price_value.setText(venue.price);

		// The logo is loaded with the loader's default options and no listener, so it gets no
		// spinner and no placeholder handling.
		imageLoader.displayImage(venue.logo_large, img_small);

		if (venue.summary != null && venue.summary.length() != 0) {
			// For example, "Great views. Near transit." gives a pos_val of 11 and a snippet of
			// "Great views", which is shown as "Great views. More". A summary with no period, or
			// one whose only period comes first, is shown whole with no toggle.
			int pos_val = venue.summary.indexOf(".");
			if (pos_val > 0) {
				snippet = venue.summary.substring(0, pos_val);
				full = venue.summary;
				summary.setText(Html.fromHtml(snippet
						+ "<strong style='color:#3D3D3D;'>. More</strong>"));
				summary.setOnClickListener(clickMore);
			} else {
				summary.setText(Html.fromHtml(venue.summary));
			}
		} else {
			summary.setVisibility(View.GONE);
		}

		return detailView;
	}

	/**
	 * Shows the full summary followed by ". Less", then puts clickLess in its own place. Each
	 * listener refers to the other only when clicked, which is after both fields have been
	 * initialized.
	 */
	private View.OnClickListener clickMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			summary.setText(Html.fromHtml(full
					+ "<strong style='color:#3D3D3D;'>. Less</strong>"));
			summary.setOnClickListener(clickLess);

		}
	};

	/**
	 * Collapses back to the snippet and puts the expand listener back in place.
	 */
	private View.OnClickListener clickLess = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			summary.setText(Html.fromHtml(snippet
					+ "<strong style='color:#3D3D3D;'>. More</strong>"));
			summary.setOnClickListener(clickMore);
		}
	};
}
