/*
 * Binds listing rows and inline ad rows into an Android list. Rows are read from msgListWithAds. A
 * row whose address equals "GlacierInLineAd", ignoring case, becomes an ad slot: a PublisherAdView
 * inside a container that stays hidden until the ad loads. Every other row is drawn as a listing
 * through a ViewHolder. When the last row is bound, the callback is asked for the next page. Perks
 * rows share one logo bitmap, which loadimg fetches in the background and then redraws the list.
 */
package com.ixrelor.nonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * loads the listing content into the listview window.
 * 
 */
public class ListingPageAdapter extends BaseAdapter {
        /**
         * Holds only the most recently built ad view, because each new ad slot replaces it.
         */
        PublisherAdView adView;
        /**
         * This is set once in a constructor. getCount reads msgListWithAds directly instead, so
         * rows appended to that list later are still counted.
         */
        int size = 0;
        private LayoutInflater inflater = null;
        private String colorString = "red";
        private Activity activity;
        final String TAG = "ListingAdapter";
        List<ListingMessage> msgList;
        ActivityCallback callback;
        List<ListingMessage> msgListWithAds;
        Typeface tf;
        /**
         * Positions for which an ad view has already been built. getView reuses a passed-in view
         * for an ad row only when its position is listed here.
         */
        ArrayList<Integer> adSlotsStatus;
        String categoryText;

        String eventName;
        /**
         * The shared perks logo. It stays null until a loadimg download decodes successfully.
         */
        private Bitmap campainImg;

        /**
         * arrayWithAds must not be null, because its size is read right away. An eventName of
         * "Shop_Shopping" switches listing rows to the shopping layout.
         */
        public ListingPageAdapter(Activity activity, ActivityCallback callback, List<ListingMessage> array,
                        List<ListingMessage> arrayWithAds, String colorString, String categoryText, String eventName) {
                this.activity = activity;
                this.categoryText = categoryText;
                msgList = array;
                this.eventName = eventName;
                msgListWithAds = arrayWithAds;
                this.callback = callback;
                this.colorString = colorString;
                size = arrayWithAds.size();
                inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.tf = FontManager.getinstance().getParkFont(activity);
                if (adSlotsStatus != null) {
                        adSlotsStatus.clear();
                }
                // Each adapter built by this constructor starts with no ad slots recorded.
                adSlotsStatus = new ArrayList<Integer>();

        }

        /**
         * Builds rows from MsgStandard by copying only name, category, address and coordinates.
         * The rows are shown as they are, with no ad slots between them.
         */
        public ListingPageAdapter(Activity activity, ActivityCallback callback, List<MsgStandard> resultList,
                        String colorString, boolean b) {

                this.activity = activity;
                msgList = new ArrayList<ListingMessage>();
                // resultList must not be null. For example, three MsgStandard items produce three
                // rows, and getCount returns 3.
                for (MsgStandard msg : resultList) {
                        ListingMessage listingMsg = new ListingMessage();
                        listingMsg.setName(msg.getAttr2());
                        listingMsg.setCategory(msg.getAttr10());
                        listingMsg.setAddress(msg.getAttr12());
                        listingMsg.setLatitude(msg.getAttr23());
                        listingMsg.setLongitude(msg.getAttr24());
                        msgList.add(listingMsg);
                }
                // Both fields refer to the same list here, so getView draws exactly the converted
                // rows.
                msgListWithAds = msgList;
                this.callback = callback;
                this.colorString = colorString;
                size = msgList.size();
                inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.tf = FontManager.getinstance().getParkFont(activity);

        }

        @Override
        public int getCount() {
                return msgListWithAds.size();
        }

        @Override
        public Object getItem(int position) {
                return msgListWithAds.get(position);
        }

        @Override
        public boolean isEnabled(int position) {

                return true;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public int getViewTypeCount() {
                // Count of different layouts
                return 2;
        }

        /**
         * Returns 1 for ad rows and 0 for all others, matching the two types in getViewTypeCount.
         * The list therefore passes recycled ad views only to ad rows, and listing views only to
         * listing rows. For example, an address of "glacierinlinead" gives 1.
         */
        @Override
        public int getItemViewType(int position) {
                if (msgListWithAds.get(position).getAddress().equalsIgnoreCase("GlacierInLineAd")) {
                        return 1;
                }

                else {

                        return 0;
                }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View returnView;
                if (getItemViewType(position) == 1) {
                        // The instanceof test is false for null. A new ad is built, and a new
                        // request sent, unless a view was passed in and this position already has
                        // an ad. Otherwise the passed-in view is returned unchanged.
                        if (convertView instanceof View && adSlotsStatus.contains(position)) {
                                System.out.println("mmmmmmminstance  ad if " + position + " ; " + msgListWithAds.get(position).getAddress());
                                returnView = convertView;
                        }

                        else {
                                System.out.println("mmmmmmminstance  ad else " + position + " ; " + msgListWithAds.get(position).getAddress());
                                // The position is recorded before the view is built, so later
                                // binds of this position can take the reuse path.
                                adSlotsStatus.add(position);
                                adView = new PublisherAdView(activity);
                                // The ad size and unit id both come from CommonUtilities, and the
                                // unit id also depends on categoryText.
                                adView.setAdSizes(CommonUtilities.getinstance().getSuitableAdSize(activity, false));
                                final String shop_ad_unit = CommonUtilities.getinstance().getSuitableAdTag(activity, false, categoryText);
                                adView.setAdUnitId(shop_ad_unit);

                                System.out.println("GLACIER AD TAG: " + shop_ad_unit + " ; " + CommonUtilities.getinstance().getSuitableAdSize(activity, false));
                                adView.loadAd(Utils.createRequest(null));

                                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                returnView = inflater.inflate(R.layout.dfpad_list_item_layout_cityguide, null, false);
                                // Both the row and the ad start hidden, so an unfilled slot takes
                                // no space. The listener below shows them on load and hides them
                                // on failure.
                                returnView.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);

                                LinearLayout l = (LinearLayout) returnView.findViewById(R.id.dfp_container);

                                try {

                                        if (adView != null) {
                                                // The freshly inflated container is emptied first,
                                                // so it holds only this slot's ad.
                                                l.removeAllViews();
                                                l.removeAllViewsInLayout();
                                                l.addView(adView);
                                                final View adContainer = returnView;
                                                // The listener keeps this slot's own views, as a
                                                // later ad slot replaces the adView field.
                                                final PublisherAdView slotAd = adView;
                                                adView.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdLoaded() {
                                                                super.onAdLoaded();
                                                                adContainer.setVisibility(View.VISIBLE);
                                                                slotAd.setVisibility(View.VISIBLE);
                                                                System.out.println("mmmmmdfpad loaded yes");
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int errorCode) {
                                                                super.onAdFailedToLoad(errorCode);
                                                                adContainer.setVisibility(View.GONE);
                                                                slotAd.setVisibility(View.GONE);
                                                                System.out.println("mmmmmdfpad loaded no : " + errorCode);
                                                        }
                                                });
                                        }

                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                } else {
                        ViewHolder holder;
                        // A holder is built only when a view is inflated, and it is kept as the
                        // view's tag. Typeface and colours are set only here because they are the
                        // same for every row. The layout is chosen by eventName at inflation time.
                        if (convertView == null) {
                                holder = new ViewHolder();

                                if (eventName != null && eventName.equalsIgnoreCase("Shop_Shopping")) {
                                        convertView = inflater.inflate(R.layout.listing_item1_shopping, null);
                                } else {
                                        convertView = inflater.inflate(R.layout.listing_item1, null);
                                }
                                holder.title = (TextView) convertView.findViewById(R.id.txt_title);
                                holder.view = convertView.findViewById(R.id.view);
                                holder.title.setTypeface(tf);

                                holder.type = (TextView) convertView.findViewById(R.id.txt_type);
                                holder.type.setTypeface(tf);

                                holder.address = (TextView) convertView.findViewById(R.id.txt_address);
                                holder.address.setTypeface(tf);

                                holder.distance = (TextView) convertView.findViewById(R.id.txt_distance);
                                holder.distance.setTypeface(tf);

                                holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.lay_photo);
                                // colorString must be a value that Color.parseColor accepts, such
                                // as a colour name or #RRGGBB. Otherwise it throws, and this line
                                // is outside any try.
                                holder.photoLayout.setBackgroundColor(Color.parseColor(colorString));
                                holder.type.setTextColor(Color.parseColor(colorString));
                                holder.img_listingItemFav = (ImageView) convertView.findViewById(R.id.img_listingItemFav);
                                holder.img_listingItemFav.setVisibility(View.GONE);
                                holder.txt_what_verdictInfo = (TextView) convertView.findViewById(R.id.txt_what_verdictInfo);
                                holder.txt_what_verdictTitle = (TextView) convertView.findViewById(R.id.txt_what_verdictTitle);
                                holder.txt_what_verdictTitle.setTextColor(Color.parseColor(colorString));
                                holder.img_who = (ImageView) convertView.findViewById(R.id.img_listingItem1);
                                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                                convertView.setTag(holder);
                        } else
                                holder = (ViewHolder) convertView.getTag();
                        // Binding the last row requests more rows. For example, with 20 rows,
                        // binding position 19 calls loadNextPage(20). This runs again each time
                        // that row is rebound.
                        if (position == getCount() - 1)
                                callback.loadNextPage(getCount());
                        ListingMessage listItem = msgListWithAds.get(position);
                        try {
                                // Any exception here falls back to the disabled photo icon, the
                                // same icon shown for a count of zero.
                                if (listItem.getImage_count() > 0)
                                        holder.img_who.setImageResource(R.drawable.icon_photo);
                                else
                                        holder.img_who.setImageResource(R.drawable.icon_photo_disabled);
                        } catch (Exception e) {
                                e.printStackTrace();
                                holder.img_who.setImageResource(R.drawable.icon_photo_disabled);
                        }

                        try {
                                System.out.println("sdksdsdm : " + listItem.getDistance());
                                holder.title.setText(listItem.getName());
                                holder.type.setText(listItem.getCategory());
                                holder.address.setText(listItem.getAddress());
                                // The unit is appended as-is, so an empty distance still shows "
                                // km".
                                holder.distance.setText(listItem.getDistance() + " km");
                                // The star is hidden first, so a recycled view never keeps the
                                // star of the row it showed before.
                                holder.img_listingItemFav.setVisibility(View.GONE);
                                if (listItem.getFavouriteFlag())
                                        holder.img_listingItemFav.setVisibility(View.VISIBLE);
                                
                                // The perks logo is downloaded once and the one bitmap is shared
                                // by every perks row. iconLoaded is set on the holder once the
                                // logo is shown, so a recycled perks holder skips this block; a
                                // row that is not perks hides the icon.
                                if(listItem.getMcwperks_flag()!=null && listItem.getMcwperks_flag().equalsIgnoreCase("Y") && !holder.iconLoaded){
                                	// On the first perks bind the download has only just started,
                                	// so the bitmap is still null. The icon then shows nothing and
                                	// iconLoaded stays false, which lets the redraw from
                                	// onPostExecute fill it in.
                                	if(campainImg==null)
                                		loadimg(listItem.getMcwperks_logo());
                                	holder.icon.setVisibility(View.VISIBLE);
                                	holder.icon.setImageBitmap(campainImg);
                                	holder.iconLoaded = campainImg != null;
                                } else if (!"Y".equalsIgnoreCase(listItem.getMcwperks_flag())) {
                                	holder.icon.setVisibility(View.GONE);
                                	holder.iconLoaded = false;
                                }

                                holder.txt_what_verdictInfo.setText(listItem.getRatings());
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        returnView = convertView;
                }
                return returnView;
        }

        /**
         * Caches a listing row's child views so that recycled views skip the lookups. iconLoaded
         * is true once this holder's icon shows the shared logo bitmap.
         */
        class ViewHolder {
                TextView title;
                TextView type;
                TextView address;
                TextView distance;
                RelativeLayout photoLayout;
                ImageView img_listingItemFav;
                ImageView img_who;
                TextView txt_what_verdictInfo;
                TextView txt_what_verdictTitle;
                ImageView icon;
                boolean iconLoaded = false;

                View view;
	
	        }

			/**
			 * Reads the image at url into campainImg off the main thread, then redraws the rows.
			 * Any failure is logged and leaves the field unchanged. The stream is not closed if
			 * decoding throws.
			 */
			void loadimg(final String url) {
		  Utils.execute(new AsyncTask<Void, Void, Void>() {
		   @Override
		   protected Void doInBackground(Void... params) {
		     try {
		             // Each call opens one connection and decodes the whole response into the
		             // shared field. The field is written on the background thread and read on the
		             // main thread in onPostExecute.
		             URL urlImg = new URL(url);
		             URLConnection conn = urlImg.openConnection();
		             conn.connect();
		             BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		             // BitmapFactory.decodeStream returns null for data it cannot decode, and then
		             // no redraw follows.
		             campainImg = BitmapFactory.decodeStream(bis);
		             bis.close();
		     } catch (Exception e) {
		             Utils.log("load ad e");
		             e.printStackTrace();
		     }
		     return null;
		   }

		   @Override
		   protected void onPostExecute(Void result) {
		     // The list is redrawn only after a successful decode, so the perks rows rebind and
		     // pick up the bitmap.
		     if (campainImg != null)
		             notifyDataSetChanged();
		   }
		  });
		}

}
