/*
 * Shows one photo page of the gallery, picked by the "pos" argument from PhotoGallery.resultList.
 * The page has a counter, author, title, snippet and the image loaded through Universal Image
 * Loader. Tapping any text or the image opens MCWPerks with the position and PhotoGallery.urlList.
 * When that activity returns OK, onActivityResult moves the gallery to the returned photo,
 * shifting the index to allow for ad pages.
 */
package com.evvira.dashboard.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.MCWPerks;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImagePhotoFragment extends Fragment {

	private HeadlinesMessage elem;
	private ImageView img;
	private TextView top_title, how_much;
	private Button close;
	/**
	 * Shared by every instance; the header shows whatever was stored here before the view is
	 * created.
	 */
	public static String title = "";
	private TextView author_txt, title_txt, news_txt;
	private int pos = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		pos = getArguments().getInt("pos");
		Utils.log("craete img :" + pos);
		
		// Returns a null view when the list is null or pos is past its end.
		if (PhotoGallery.resultList != null && PhotoGallery.resultList.size() > pos) {
			elem = PhotoGallery.resultList.get(pos);
			Utils.log("get int pos:" + pos);

			View mainV = inflater.inflate(R.layout.photo_news_gallery, container, false);
			
			ImageLoader imageLoader = ImageLoader.getInstance();

			Utils.logLine();
			Utils.log(">>clearing memory");
			// Each page creation empties the whole memory cache, so images already shown on other
			// pages must be decoded again.
			System.gc();
			imageLoader.clearMemoryCache();
			Utils.logLine();

			close = (Button) mainV.findViewById(R.id.close);
			top_title = (TextView) mainV.findViewById(R.id.top_title);
			how_much = (TextView) mainV.findViewById(R.id.how_much);
			img = (ImageView) mainV.findViewById(R.id.img);
			author_txt = (TextView) mainV.findViewById(R.id.author_txt);
			title_txt = (TextView) mainV.findViewById(R.id.title_txt);
			news_txt = (TextView) mainV.findViewById(R.id.news_txt);
			
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						PhotoGallery.close();
					} catch (Exception e) {
					}
				}
			});

			top_title.setText(title);
			// One-based position, e.g. pos 2 of 12 photos reads "3/12".
			how_much.setText((pos + 1) + "/" + PhotoGallery.resultList.size());
			
			try {
				// A null author throws here and leaves the label empty.
				author_txt.setText(elem.getAuthor().toUpperCase());
			} catch (Exception e) {
				author_txt.setText("");
			}
			title_txt.setText(elem.getTitle());
			news_txt.setText(elem.getSnippet());

			Utils.logLine();
			Utils.log(">>Img url:" + elem.getShortUrl());
			Utils.logLine();
			
			// Empty or failed URLs show the default list image. The view is cleared before
			// loading, files are cached on disk, and decoding subsamples by an integer factor.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gm_listview_defaultimage).showImageOnFail(R.drawable.gm_listview_defaultimage)
					.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			imageLoader.displayImage(elem.getShortUrl(), img, options);

			news_txt.setOnClickListener(klik);
			img.setOnClickListener(klik);
			top_title.setOnClickListener(klik);
			how_much.setOnClickListener(klik);
			author_txt.setOnClickListener(klik);
			title_txt.setOnClickListener(klik);
			news_txt.setOnClickListener(klik);

			return mainV;
		} else {
			return null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.log("onActivityResult :" + requestCode + " - resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			try {
				
				// A missing extra gives 0. With the ad loaded, photo 15 maps to pager index 15 +
				// 15/7 = 17 and photo 6 stays at 6. Null data or a host that is not PhotoGallery
				// throws and is ignored.
				int pos = data.getIntExtra("pos", 0);
				// the pager holds an ad page after every 7th photo when the ad loaded
				((PhotoGallery) getActivity()).goTo(((PhotoGallery) getActivity()).adOk ? pos + pos / 7 : pos);
			} catch (Exception e) {
			}
		}
	}
	
	// Perks Popup click
	private View.OnClickListener klik = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent i = new Intent();
			i.setClass(getActivity(), MCWPerks.class);
			Bundle b = new Bundle();
			// The position is sent as a string, and the result returns to onActivityResult with
			// request code 202.
			b.putString("pos", new StringBuilder(String.valueOf(pos)).toString());
			b.putStringArrayList("photo_list", PhotoGallery.urlList);
			i.putExtras(b);
			startActivityForResult(i, 202);
		}
	};
}
