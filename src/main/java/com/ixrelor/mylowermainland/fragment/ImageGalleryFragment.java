/*
 * Shows one gallery image with a "n of total" header, loads it through the Universal Image Loader
 * and switches between a normal layout and a full-screen layout. The full-screen flag is a static
 * field on ImageGalleryActivity that every page shares, so a newly created page opens in whichever
 * mode the user last chose. showFullScreen copies the bitmap of the small image into the big view,
 * which means it only shows the image once loading has finished. hideFullScreen restores the
 * normal layout.
 */
package com.ixrelor.mylowermainland.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mylowermainland.ImageGalleryActivity;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.FontManager;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageGalleryFragment extends Fragment {
	private View view;
	private ImageView vegas_gallery_image, big_image;
	private int position = 0;
	private Button btnBack_big;
	private RelativeLayout progress_bar_big_layout;
	/**
	 * Static, so it holds the bitmap from whichever page last entered full screen and is shared
	 * across all instances.
	 */
	public static Bitmap bitmap = null;
	private LinearLayout small_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, and the pager attaches the returned view itself.
		view = inflater.inflate(R.layout.image_gallery_fragment_layout, null,
				false);
		progress_bar_big_layout = (RelativeLayout) view
				.findViewById(R.id.progress_bar_big_layout);
		small_layout = (LinearLayout) view.findViewById(R.id.small_layout);
		ImageLoader imageLoader = ImageLoader.getInstance();
		btnBack_big = (Button) view.findViewById(R.id.btnBack_big);
		big_image = (ImageView) view.findViewById(R.id.big_image);
		btnBack_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves full screen but stays on the current page.
				hideFullScreen();
			}
		});

		vegas_gallery_image = (ImageView) view
				.findViewById(R.id.vegas_gallery_image);

		TextView txt_head = (TextView) view.findViewById(R.id.txt_head);
		TextView imageCaption = (TextView) view
				.findViewById(R.id.image_caption);
		TextView imageAuthor = (TextView) view.findViewById(R.id.image_author);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar);
		// Applies the shared full-screen mode straight away. The image has not loaded yet, so
		// onLoadingComplete applies it again once a bitmap is in place.
		if (ImageGalleryActivity.isFullScreen) {
			showFullScreen();
		}
		imageCaption.setTypeface(FontManager.getinstance().getRobotoRegularFont(
				getActivity()));
		imageAuthor.setTypeface(FontManager.getinstance().getRobotoRegularFont(
				getActivity()));

		// Close Gallery Activity
		view.findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Finishes the hosting activity, which closes the whole gallery.
							getActivity().finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		Bundle bundle = this.getArguments();
		// For image pages, pos is the index into the activity's image list. For example, index 0
		// in a list of 12 shows "1 of 12".
		position = bundle.getInt("pos");
		String image_url = bundle.getString("image_url");
		// The caption is hidden but keeps its space, while the author line is emptied and removed
		// from the layout entirely.
		imageCaption.setVisibility(View.INVISIBLE);
		imageAuthor.setText("");
		
		imageAuthor.setVisibility(View.GONE) ;

		txt_head.setText((position + 1) + " of "
				+ ImageGalleryActivity.imageUrls.size());

		progressBar.setVisibility(View.VISIBLE);
		// The listener keeps the spinner and the image in step: loading shows the spinner, and
		// every terminal callback hides it again.
		imageLoader.displayImage(image_url, vegas_gallery_image,
				MainApp.optionsBig, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						progressBar.setVisibility(View.GONE);
						vegas_gallery_image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						progressBar.setVisibility(View.GONE);
						vegas_gallery_image.setVisibility(View.VISIBLE);
						// The drawable now holds the loaded bitmap, so full screen can copy it
						// into the big view.
						if (ImageGalleryActivity.isFullScreen) {
							showFullScreen();
						}
						// A null bitmap falls back to the default placeholder image.
						if (loadedImage == null) {
							vegas_gallery_image
									.setImageResource(R.drawable.gm_listview_defaultimage);
						} else {
							vegas_gallery_image.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						progressBar.setVisibility(View.GONE);
						vegas_gallery_image
								.setImageResource(R.drawable.gm_listview_defaultimage);
						vegas_gallery_image.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						progressBar.setVisibility(View.VISIBLE);
						vegas_gallery_image.setVisibility(View.GONE);
					}
				});

		// Tapping the image enters full-screen mode.
		vegas_gallery_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFullScreen();
			}
		});

		return view;
	}

	/**
	 * Sets the shared flag first, so it stays set even if a later step throws. The drawable is
	 * cast to BitmapDrawable. If the drawable is null or of another type, the exception is caught
	 * and logged, and the layout is left unchanged.
	 */
	void showFullScreen() {
		try {
			ImageGalleryActivity.isFullScreen = true;
			bitmap = ((BitmapDrawable) vegas_gallery_image.getDrawable())
					.getBitmap();
			// With no bitmap, the big progress layout is shown in place of the image.
			if (bitmap == null) {
				progress_bar_big_layout.setVisibility(View.VISIBLE);
				big_image.setVisibility(View.GONE);
			} else {
				progress_bar_big_layout.setVisibility(View.GONE);
				big_image.setVisibility(View.VISIBLE);
				big_image.setImageBitmap(bitmap);
			}
			small_layout.setVisibility(View.GONE);
			btnBack_big.setVisibility(View.VISIBLE);
			vegas_gallery_image.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared flag so that later pages open normally, then hides the full-screen views
	 * and shows the normal ones again.
	 */
	void hideFullScreen() {
		try {
			ImageGalleryActivity.isFullScreen = false;
			progress_bar_big_layout.setVisibility(View.GONE);
			big_image.setVisibility(View.GONE);
			btnBack_big.setVisibility(View.GONE);
			small_layout.setVisibility(View.VISIBLE);
			vegas_gallery_image.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
