/*
 * Binds headline messages to list rows. An entry titled "GlacierInLineAd" becomes an inline ad
 * row, and every other entry becomes a headline row showing title, snippet, photo count and
 * thumbnail. Rows are read from msgListWithAds, which may contain ad placeholders, while msgList
 * holds the stories alone. Both lists are static, so the adapter constructed last decides what
 * every instance reads. Ad rows share one static PublisherAdView. Tapping a headline opens either
 * the photo gallery or the article pager, with analytics labels chosen from the story's category.
 */
package com.evvira.dashboard.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.dashboard.news.DetailpageNews_Swipe_Online;
import com.evvira.dashboard.news.NewsList;
import com.evvira.dashboard.news.PhotoGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HeadLinesPageAdapterOnline extends BaseAdapter{

	final String TAG = "ListingAdapter";
	private DivumActivity activity;
	/**
	 * Category of the last tapped article, kept in a public static field so it can be read without
	 * a reference to the adapter.
	 */
	public static String Analytics_Category_name;
	public String Article_Name;
	public String heading;
	String time;
	/**
	 * Analytics label for the last tapped article, chosen from its category in the click handler.
	 */
	public static String analytics;
	public String adtag;
	/**
	 * The private "MCW" preferences, used by the click handler to reset the onRestartcall flag.
	 */
	protected SharedPreferences MCWPreferanceMain;

	/**
	 * Rows as displayed, including ad placeholders; getCount, getItem and all row binding index
	 * into this list.
	 */
	public static List<HeadlinesMessage> msgListWithAds;
	/**
	 * Stories without ad placeholders; a tapped story's position is recomputed against this list
	 * before the article pager opens.
	 */
	public static List<HeadlinesMessage> msgList;
	/**
	 * Positions that have already had an ad view built; an ad row is rebuilt unless a recycled
	 * view is passed in and its position is listed here.
	 */
	ArrayList<Integer> adSlotsStatus;
	/**
	 * One ad view at a time: each newly built ad slot destroys the previous one and replaces this
	 * reference, and the load callbacks reach the ad through it.
	 */
	public static PublisherAdView adView;

	/**
	 * When this is "Slides", a tap opens the photo gallery; any other value opens the article
	 * pager and is passed on as ad_tag.
	 */
	String ad_tag = "";
	/**
	 * The same list serves as both the displayed and the story list, for callers that insert no
	 * ads.
	 */
	public HeadLinesPageAdapterOnline(DivumActivity activity, List<HeadlinesMessage> array, String ad_type, String heading) {
		MCWPreferanceMain = activity.getSharedPreferences("MCW", activity.MODE_PRIVATE);
		this.activity = activity;
		this.heading = heading;
		msgList = array;
		msgListWithAds = array;
		adSlotsStatus = new ArrayList<Integer>();
		this.ad_tag = ad_type;
	}

	/**
	 * Separate story and displayed lists, for when ad placeholders sit between stories.
	 */
	public HeadLinesPageAdapterOnline(DivumActivity activity, List<HeadlinesMessage> array,List<HeadlinesMessage> array_ads, String ad_type, String heading) {
		MCWPreferanceMain = activity.getSharedPreferences("MCW", activity.MODE_PRIVATE);
		msgListWithAds = array_ads;
		msgList = array;
		this.activity = activity;
		this.heading = heading;
		if(adSlotsStatus != null){
			adSlotsStatus.clear();
		}
		adSlotsStatus = new ArrayList<Integer>();
		this.ad_tag = ad_type;
	}

	@Override
	public int getCount() {
		System.out.println("mmmlisting : getCount -> "+(msgListWithAds == null ? 0 : msgListWithAds.size()));
		return msgListWithAds == null ? 0 : msgListWithAds.size();
	}

	@Override
	public Object getItem(int position) {
		return msgListWithAds.get(position);
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must match getItemViewType, which returns only 0 or 1; ListView keeps a recycle pool per
	 * type, so ad views are handed back only for ad positions.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Ad placeholders are recognised by title alone, compared without regard to case.
		return (msgListWithAds.get(position).getTitle().equalsIgnoreCase("GlacierInLineAd") ?  1 : 0);
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {		
		ViewHolder holder;
		System.out.println("mmmlisting : getView -> "+msgListWithAds.get(position).getTitle());
		if (getItemViewType(position)==1){
			// instanceof is false for null, so the recycled view is returned unchanged only when
			// one is passed and this position already built an ad.
			if(convertView instanceof View   &&  adSlotsStatus.contains(position)){	//addSlot instance already exist, return current instance
				System.out.println("mmmmmmminstance  ad");
			}else{ 
				try{
					// Destroying the previous ad before replacing the static reference keeps only
					// one ad alive.
					if(adView != null){
						adView.destroy();
						System.out.println("mmmelseee if");
					}else{
						System.out.println("mmmelseee else");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				adSlotsStatus.add(position);
				System.out.println("mmmmmmminstance  not ad");
				adView = new PublisherAdView(activity);
				adView.setAdSizes(CommonUtilities.getinstance().getSuitableAdSize(activity,true));
				final String news_ad_unit = CommonUtilities.getinstance().getSuitableAdTag(activity,true,"");
				adView.setAdUnitId(news_ad_unit);
				adView.loadAd(Utils.createRequest(null));
				System.out.println("GALCIER AD_TAGS "+news_ad_unit);
				System.out.println("GLACIER AD TAG: "+news_ad_unit);
				// Ad and row stay hidden until the listener reports a load, so nothing shows for
				// an ad that fails.
				adView.setVisibility(View.GONE);
				//add adView View Group
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the ListView is not used as the root's parent when
				// the layout is inflated.
				convertView = inflater.inflate(R.layout.dfpad_list_item_layout, null,false);


				LinearLayout l = (LinearLayout) convertView.findViewById(R.id.dfp_container);
				try{
					if(adView != null){
						// Emptying the container first leaves it holding only the new ad view.
						l.removeAllViews();
						l.removeAllViewsInLayout();
						l.addView(adView);
						convertView.setVisibility(View.GONE);
						adView.setVisibility(View.GONE);
						final View returnView = convertView;
						// onAdLoaded makes the row and the ad visible, and onAdFailedToLoad keeps
						// both hidden.
						adView.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								System.out.println("GALCIER AD_TAGS success: "+news_ad_unit);
								returnView.setVisibility(View.VISIBLE);
								adView.setVisibility(View.VISIBLE);
								System.out.println("mmmmmdfpad loaded yes");
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
								System.out.println("GALCIER AD_TAGS failed "+errorCode+" ; "+news_ad_unit);
								returnView.setVisibility(View.GONE);
								adView.setVisibility(View.GONE);
								System.out.println("mmmmmdfpad loaded no : "+errorCode);
							}
						});
						adView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out.println("mmmmclcidk");
							}
						});
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}

			}
		}else{
			try{
				// Without a recycled headline row a new one is inflated and its child views are
				// cached in a ViewHolder tag; otherwise the cached holder is reused.
				if (convertView == null){
					holder = new ViewHolder();
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list_headlines, parent,false);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.txt_source = (TextView) convertView.findViewById(R.id.txt_source);
					holder.img_dining = (ImageView) convertView.findViewById(R.id.img_dining);
					holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
					holder.title.setTypeface(null, Typeface.BOLD);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				HeadlinesMessage currentmsg = msgListWithAds.get(position);

				// Titles of 30 or more characters keep their full text and get "..." appended; a
				// 35-character title shows all 35 characters followed by the dots.
				if(currentmsg.getTitle().length()>=30){
					holder.title.setText(currentmsg.getTitle()+"...");
				}else{
					holder.title.setText(currentmsg.getTitle());
				}
				holder.txt_source.setText(currentmsg.getSnippet());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("EST"));

				// The photo count shows only when it is non-empty, not "0" and not "true";
				// otherwise txt_time is cleared.
				if(currentmsg.getImageCount() != null && !currentmsg.getImageCount().equals("")
						&& !currentmsg.getImageCount().equals("0") 
						&& !currentmsg.getImageCount().equalsIgnoreCase("true")){
					holder.txt_time.setText("("+currentmsg.getImageCount()+" Photos)");
				}else
					holder.txt_time.setText("");
				// Setting the default image before the loader starts keeps a recycled row from
				// showing the previous story's thumbnail while the new one loads.
				holder.img_dining.setTag(currentmsg.getImageSmall());
				String imgUrl = currentmsg.getImageSmall();
				holder.img_dining.setImageResource(R.drawable.gm_listview_defaultimage);
				ImageLoader.getInstance().displayImage(imgUrl, holder.img_dining, MainApp.optionsSmall);

			}catch(Exception ex){
				ex.printStackTrace();
			}
			// The listener is set on every bind, so it captures the current position rather than
			// the one the recycled view first showed.
			if(convertView!=null){
				convertView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// commit writes the onRestartcall flag synchronously, before the next
						// activity is started.
						SharedPreferences.Editor editor = MCWPreferanceMain.edit();
						editor.putBoolean("onRestartcall", false);
						editor.commit();
						if(ad_tag.equalsIgnoreCase("Slides")){
							activity.gaScreenTaging("Dashboard_Photos_Article Page");
							activity.gaTrack(Global.getGATag(activity, "News", 
									"Article", null, null, false, false), 
									"Dashboard_Photos_Article",
									msgListWithAds.get(position).getUrl(),"");

							// A network connection is needed and the gallery's low-connectivity
							// flag must be off; otherwise only a toast appears.
							if(Utils.testNetwork(activity) && !NewsList.galleryInLowConnectivity){
								Intent i = new Intent();
								i.setClass(activity, PhotoGallery.class);
								Bundle b = new Bundle();
								b.putString("url", msgListWithAds.get(position).getUrl());
								b.putString("heading",msgListWithAds.get(position).getTitle());
								b.putString("ad_type", "Slides");
								b.putString("target_id", msgListWithAds.get(position).getTarget_id());
								i.putExtras(b);
								activity.startActivity(i);
							}else
								Toast.makeText(activity, "Gallery available online only.", Toast.LENGTH_SHORT).show();
						}else{
							try{
								Intent i = new Intent();
								i.setClass(activity, DetailpageNews_Swipe_Online.class);
								String catName = msgListWithAds.get(position).getCategory_name();
								Bundle b = new Bundle();
								b.putString("url", msgListWithAds.get(position).getUrl());
								// The helper receives the story id and msgList, because displayed
								// positions count ad rows and msgList does not.
								int new_position = CommonUtilities.getinstance().updatedPositionAfterDFPAdsAdded(msgListWithAds.get(position).getStory_id(),msgList);
								System.out.println("mmmmitem clicked "+position+" ; "+new_position);
								b.putInt("position", (new_position));
								// Category name sets both the page heading and the analytics
								// label. Politics and the categories after it keep the list's
								// heading, and unknown categories get an empty label.
								String heading = HeadLinesPageAdapterOnline.this.heading;
								if (catName.equalsIgnoreCase("Top Stories")) {
									heading = "AMERICA";
									analytics = "Dashboard_TopStories_Article";
								}else if(catName.equalsIgnoreCase("Yankees")){
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Yankees_Article";
								}else if (catName.equalsIgnoreCase("Sports")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Article";
								}else if (catName.equalsIgnoreCase("Mets")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Mets_Article";
								} else if (catName.equalsIgnoreCase("Giants")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Giants_Article";
								}else if (catName.equalsIgnoreCase("Jets")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Jets_Article";
								}else if (catName.equalsIgnoreCase("Knicks")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Knicks_Article";
								}else if (catName.equalsIgnoreCase("Nets")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Nets_Article";
								}else if (catName.equalsIgnoreCase("Rangers")) {
									heading = "SPORTS";
									analytics = "Dashboard_Sports_Rangers_Article";
								}else if (catName.equalsIgnoreCase("Uptown")) {
									heading = "METRO VIEW";
									analytics = "Dashboard_Local_Uptown_Article";
								}else if (catName.equalsIgnoreCase("Queens")) {
									heading = "METRO VIEW";
									analytics = "Dashboard_Local_Queens_Article";
								}else if (catName.equalsIgnoreCase("Brooklyn")) {
									heading = "METRO VIEW";
									analytics = "Dashboard_Local_Brooklyn_Article";
								}else if (catName.equalsIgnoreCase("Bronx")) {
									heading = "METRO VIEW";
									analytics = "Dashboard_Local_Bronx_Article";
								}else if (catName.equalsIgnoreCase("Local")) {
									heading = "METRO VIEW";
									analytics = "Dashboard_Local_Article";
								}else if (catName.equalsIgnoreCase("Politics")) {
									analytics = "Dashboard_Politics_Article";
								}else if (catName.equalsIgnoreCase("Showbiz")) {
									analytics = "Dashboard_Showbiz_Article";
								}else if (catName.equalsIgnoreCase("Crime")) {
									analytics = "Dashboard_Crime_Article";
								}else if (catName.equalsIgnoreCase("Opinion")) {
									analytics = "Dashboard_Opinion_Article";
								}else if (catName.equalsIgnoreCase("Columnist")) {
									analytics = "Dashboard_Columnists_Article";
								}else if (catName.equalsIgnoreCase("Blogs")) {
									analytics = "Dashboard_Blogs_Article";
								}else if (catName.equalsIgnoreCase("Living")) {
									analytics = "Dashboard_Living_Article";
								}else if (catName.equalsIgnoreCase("Reader Offers")) {
									analytics = "Dashboard_Reader Offers_Article";
								}else {

									analytics = "";
								}

								Utils.log("heading:"+heading);
								// Category and title of the tapped story are kept in fields after
								// the click.
								Analytics_Category_name = msgListWithAds.get(position).getCategory_name();
								Article_Name = msgListWithAds.get(position).getTitle();
								// The article page receives the same ad type this list was built
								// with.
								b.putString("ad_tag", ad_tag);
								b.putString("heading", heading);
								i.putExtras(b);
								activity.startActivity(i);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
		// For an ad position with a matching recycled view, this is that view untouched; otherwise
		// it is the newly built or rebound row.
		return convertView;
	}

	@Override
	public boolean isEnabled(int pos)   
	{
		return true;
	}

	/**
	 * Child views of one headline row, cached in the row's tag so a rebind skips findViewById.
	 */
	class ViewHolder
	{
		ImageView img_dining;
		TextView title,txt_source,txt_time;
	}
}
