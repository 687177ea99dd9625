/*
 * Pages through image URLs passed in the "photo_list" extra, starting at the index given as a
 * string in the "pos" extra. The current image appears in a zoomable TouchImageView while the next
 * one is loaded into a second ImageView ahead of time. The next and previous buttons move pos and
 * update an "n of size" label, and back returns the final pos to the caller.
 */
package com.evvira.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.MemoryCache;
import com.ixrelor.utility.Utils;
import com.ixrelor.view.TouchImageView;
import com.evvira.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MCWPerks extends DivumActivity {

	// for image
	private ArrayList<String> urlList = new ArrayList<String>();

	// where are u
	private String first_pos;

	// gallery size
	private int size = 0;

	// current pos
	private int pos = 0;

	// back btn
	private ImageButton back;
	private ImageView btn_previous, btn_next;

	/**
	 * Counts forward moves since the memory cache was last cleared. It is reset to 0 each time it
	 * reaches 8.
	 */
	private int forwardSteps = 0;

	// img_view_touch
	private TouchImageView banner;

	private TextView how_much;

	// imageloader
	private ImageLoader imageLoader;
	private ImageView dummy_gallery_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_perks);

		how_much = (TextView) findViewById(R.id.txtTitle);

		// next and prev button
		btn_next = (ImageView) findViewById(R.id.img_photoGallery_right);
		btn_previous = (ImageView) findViewById(R.id.img_photoGallery_left);

		// getting value of gallery
		first_pos = getIntent().getExtras().getString("pos");

		urlList = getIntent().getStringArrayListExtra("photo_list");
		// getStringArrayListExtra returns null when "photo_list" is missing, and size() would then
		// throw.
		size = urlList.size();

		// initalizing the banner
		banner = (TouchImageView) findViewById(R.id.img_dash_perks);
		// first_pos must parse to an index inside the list. Otherwise parseInt or get() throws
		// during onCreate.
		banner.setTag(urlList.get(Integer.parseInt(first_pos)));

		// imageloader
		imageLoader = ImageLoader.getInstance();
		dummy_gallery_1 = (ImageView) findViewById(R.id.dummy_download_1);
		imageLoader.displayImage(urlList.get(Integer.parseInt(first_pos)),
				banner, MainApp.optionsBig);
		// Loads the following image ahead of time. On the last image get() throws
		// IndexOutOfBoundsException, which is caught and printed.
		try {
			imageLoader.displayImage(
					urlList.get(Integer.parseInt(first_pos) + 1),
					dummy_gallery_1, MainApp.optionsBig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		banner.setMaxZoom(4f);

		pos = Integer.parseInt(first_pos);
		// The label is one-based: pos 0 in a list of 5 reads "1 of 5".
		how_much.setText("" + (pos + 1) + " of " + size);
		// back
		back = (ImageButton) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.log("finish and set pos:" + pos);
				Intent returnIntent = new Intent();
				// Returns pos as an int extra, although the starting position arrived as a string.
				returnIntent.putExtra("pos", pos);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		// right gallery button
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_previous.setVisibility(View.VISIBLE);
				// Moves only while another image follows. For size 5, pos can go up to 4.
				if (pos < size - 1) {
					btn_next.setVisibility(View.VISIBLE);
					pos = pos + 1;
					forwardSteps = forwardSteps + 1;
					how_much.setText("" + (pos + 1) + " of " + size);

					banner.setTag(urlList.get(pos));
					// Resets the zoom so the new image starts unscaled.
					banner.setSaveScale(1f);
					imageLoader.displayImage(urlList.get(pos), banner,
							MainApp.optionsBig);

					try {
						imageLoader.displayImage(urlList.get(pos + 1),
								dummy_gallery_1, MainApp.optionsBig);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Every eighth forward move forces a memory cache clean.
					if (forwardSteps == 8) {
						forwardSteps = 0;
						MemoryCache.forceClean();
					}
				} else {
					// On the last image, next is hidden. Previous was already made visible above,
					// so the user can go back.
					Toast.makeText(MCWPerks.this, "Last", Toast.LENGTH_SHORT).show();
					btn_next.setVisibility(View.GONE);
				}

			}
		});

		// left gallery button
		btn_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_next.setVisibility(View.VISIBLE);
				// Moves back only while pos is above 0. At the first image, previous is hidden,
				// and next was already made visible at the start of this handler.
				if (pos > 0) {
					btn_previous.setVisibility(View.VISIBLE);
					pos = pos - 1;
					how_much.setText("" + (pos + 1) + " of " + size);

					banner.setTag(urlList.get(pos));
					banner.setSaveScale(1f);
					imageLoader.displayImage(urlList.get(pos), banner,
							MainApp.optionsBig);
				} else {
					Toast.makeText(MCWPerks.this, "First", Toast.LENGTH_SHORT).show();
					btn_previous.setVisibility(View.GONE);
				}

			}
		});
	}

}
