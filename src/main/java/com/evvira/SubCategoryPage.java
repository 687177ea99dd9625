/*
 * Shows a city-guide sub-category list for the category passed in the launching intent. onCreate
 * reads the extras, and matchCategory turns the display text into a refine type plus analytics
 * section and sub-section. The overridden setupView then titles the screen, loads the ad banner,
 * wires the back button and row clicks, and starts DataProvider. DataProvider fetches the
 * categories on a background thread into resultList, and onPostExecute hands that list to the
 * adapter. Tapping a row builds an ad tag, opens ListingPage for a result, and the banner is
 * reloaded when that screen returns.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.SubCatListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryPage extends DivumActivity{
	final String TAG = "SubCategoryPage";
	String url = "";
	DataProvider dataProvider;
	ListView list;
	Typeface ttf;
	String ad_type;
	/**
	 * Stays -1 until the response is parsed; only a positive total_records leads to reading the
	 * item array.
	 */
	private int totalCount = -1;	
	/**
	 * Static, so it is shared by every instance; each setupView overwrites it with the latest
	 * activity.
	 */
	private static  Context thisContext;
		int categoryType = 1;
		String categoryID = "";
		/**
		 * Set by matchCategory; if categoryText matches none of its names this stays "" and the
		 * request sends an empty refine_type.
		 */
		String categoryIDNew = "";
		String categoryText = "";
		String screenName = "";
		String eventName = "";
		RelativeLayout layout;
		PublisherAdView adView;
		String myad_type;
		/**
		 * Filled on the background thread and read by the adapter and the click handler; a tapped
		 * row's position indexes this list directly, so its order must match what the adapter
		 * shows.
		 */
		List<MsgStandard> resultList =  new ArrayList<MsgStandard>();
		/**
		 * Filled only for the perks categories, and only when the response's perks object reports
		 * Success "Y"; otherwise they stay "".
		 */
		String mcwperks_cell_img="",Mcw_Master_Id="", perks_widgetclick_image = "";
		private String section = "";
		private String sub_section = "";
	@Override
	protected void onPause() {
		super.onPause();
	
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Intent
		Bundle b = getIntent().getExtras();
		// The extras must be present, since b is null when the intent carries none. categoryText
		// must also be non-null, because matchCategory and setupView call methods on it.
		categoryType = b.getInt("categoryType");
		categoryID = b.getString("categoryID");
		categoryText = b.getString("categoryText");
		screenName = b.getString("screenName");
		eventName = b.getString("eventName");
		myad_type = b.getString("ad_type");
		
		gaScreenTaging(this.screenName);
		
		// Must run before DataProvider starts, because the request URL uses categoryIDNew, and
		// before any click passes section and sub_section on.
		matchCategory(categoryText);
		
		setColorScheme(categoryType);
		setContentView(R.layout.sub_listing);
		
		// setupView and onActivityResult replace a non-null adView with a fresh one before handing
		// it to loadAds.
		adView = new PublisherAdView(this);
		
		 initList();
	}
	
	

	/**
	 * Compares case-insensitively against fixed names, and the first match wins. For example,
	 * "beauty saloon" gives refine type "beautysaloon" with CG_Rejuvinate/Beautysalon, the same
	 * section pair as "Beauty & Salons" but a different refine type. Unmatched text leaves all
	 * three fields as they were, "" on first use.
	 */
	private void matchCategory(String categoryText) {
		if(categoryText.equalsIgnoreCase("mailing")){
			categoryIDNew = "mailing";
			section = "CG_Need";
			sub_section = "Shipping";
		}
		else if(categoryText.equalsIgnoreCase("Pharmacies")){
			categoryIDNew = "pharmacy";
			section = "CG_Need";
			sub_section = "Medical";	
		}
		else if(categoryText.equalsIgnoreCase("Services")){
			categoryIDNew = "services";
			section = "CG_Need";
			sub_section = "Service";
		}
			
		else if(categoryText.equalsIgnoreCase("Shopping")){
			categoryIDNew = "shopping";
			section = "CG_Shop";
			sub_section = "Shopping";
		}
		else if(categoryText.equalsIgnoreCase("Recycle Centers")){
			categoryIDNew = "recycle";
			section = "CG_Need";
			sub_section = "Recycle";
		}
		else if(categoryText.equalsIgnoreCase("Beauty & Salons")){
			categoryIDNew = "beauty";
			section = "CG_Rejuvinate";
			sub_section = "Beautysalon";
		}
		else if(categoryText.equalsIgnoreCase("Sports & Recreation")){
			categoryIDNew = "sports";
			section = "CG_PlacesToGo";
			sub_section = "SportsRecreation";
		}
		else if(categoryText.equalsIgnoreCase("Summer Treats")){
			categoryIDNew = "summertreats";
			section = "CG_DiningCafe";
			sub_section = "SummerTreats";
		}
		else if(categoryText.equalsIgnoreCase("Beauty Saloon")){
			categoryIDNew = "beautysaloon";
			section = "CG_Rejuvinate";
			sub_section = "Beautysalon";
		}
		else if(categoryText.equalsIgnoreCase("Fitness")){
			categoryIDNew = "fitness";
			section = "CG_Rejuvinate";
			sub_section = "fitness";
		}
		else if(categoryText.equalsIgnoreCase("Banks & ATMS")){
			categoryIDNew = "banksandatms";
			section = "CG_Need";
			sub_section = "Bank";
		}
		else if(categoryText.equalsIgnoreCase("Safety")){
			categoryIDNew = "safety";
			section = "CG_Need";
			sub_section = "Safety";
		}
		else if(categoryText.equalsIgnoreCase("Medical services")){
			categoryIDNew = "medicalservices";
			section = "CG_Need";
			sub_section = "Medical";
		}
			
		// Runs for every text, matched or not, so an unmatched category is tracked with empty
		// section values.
		gaTrack(Global.getGATag(this, section, sub_section, null, null, false, true), screenName,"","");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload the ad banner with a fresh view when coming back from the listing
		layout.setVisibility(View.GONE);
		if(adView!=null){
			adView = new PublisherAdView(this);
		}
		// The container is hidden first; loadAds then receives it together with the ad type from
		// the intent and the fresh adView.
		UsatUtils.getInstance().loadAds(this, layout, myad_type, adView);
	}


	@Override
	public void setupView() {
		super.setupView();
		
		ttf = FontManager.getinstance().getParkBlackFont(this);		
		TextView title = (TextView)findViewById(R.id.txtTitle);
		title.setTypeface(ttf);
		if (categoryText.equals("Services")) {
			title.setText("SERVICES");
		} else {
			// Any other text is shown upper-cased, e.g. "Banks & ATMS" becomes "BANKS & ATMS".
			title.setText(categoryText.toUpperCase());
		}
		
		layout = (RelativeLayout) findViewById(R.id.adcontainer);
		layout.setVisibility(View.GONE);
		if(adView!=null){
			adView = new PublisherAdView(this);
		}
		UsatUtils.getInstance().loadAds(this, layout, myad_type, adView);
		
		// Only these two categories log an extra event when the screen opens.
		if(categoryText.equalsIgnoreCase("Services")){				
			logEvent("Need_Services");
		}
		else if(categoryText.equalsIgnoreCase("Recycle Centers")){
			logEvent("Need_Recycle");		
		}
		
		setMapContext(this);
		//Button
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//List
		list = (ListView) findViewById(R.id.list_sub_listingPage);
		// Picks the group argument of the ad tag from the screen's category, and texts not listed
		// fall to "Travel". For example, under "Summer Treats" a row named "Ice Cream" gives
		// getAdTag(..., "DiningCafes", "Summer Treats", "Ice Cream").
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int postion, long id) {
				
				if(categoryText.equalsIgnoreCase("mailing")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Pharmacies")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Services")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Shopping")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Shop", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Recycle Centers")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Beauty & Salons")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Rejuvenate", categoryText, resultList.get(postion).getAttr2());
				}
				
				else if(categoryText.equalsIgnoreCase("Sports & Recreation")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "PlacesToGo", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Summer Treats")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "DiningCafes", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Beauty Saloon")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Rejuvenate", categoryText, resultList.get(postion).getAttr2());
					
				}
				else if(categoryText.equalsIgnoreCase("Fitness")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Rejuvenate", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Banks & ATMS")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Safety")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				else if(categoryText.equalsIgnoreCase("Medical services")){
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Need", categoryText, resultList.get(postion).getAttr2());
				}
				
				else{
					ad_type = Global.getAdTag(SubCategoryPage.this, "cityguide", "Travel", categoryText, resultList.get(postion).getAttr2());
				}
				
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("categoryType", categoryType);	
				b.putString("categoryID", categoryID);	
				// The row's id (attr1) becomes subCategoryID and its name (attr2) is passed on as
				// categoryText, while the parent categoryID and categoryType carry over unchanged.
				b.putString("subCategoryID", resultList.get(postion).getAttr1());				
				b.putString("categoryText", resultList.get(postion).getAttr2());
				b.putString("screenName", screenName);
				b.putString("eventName", eventName);
				System.out.println("XXXXXXXXXXXXXXXX---------"+resultList.get(postion).getAttr1()+" ; "+resultList.get(postion).getAttr2());
				// Shopping lists start with a synthetic "All" row whose id is "", and this extra
				// marks requests coming from that screen.
				if (categoryText.equalsIgnoreCase("Shopping")) {
					b.putString("categoryText_Shopping","Shopping_AllCategories");
				} 
				b.putString("ad_type", ad_type);	
				b.putString("section", section);	
				b.putString("sub_section", sub_section);
				i.putExtras(b);	
				i.setClass(SubCategoryPage.this, ListingPage.class);
				// Request code 1. onActivityResult reloads the banner on any return, whatever the
				// code or result.
				startActivityForResult(i, 1);
			}
		});
		// The dialog shown here is cancelled in onPostExecute, whether or not parsing succeeded.
		ProgressShow("Loading");
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
	}
	
	class DataProvider extends AsyncTask<Void, Void, Void> {


	    @SuppressLint("NewApi") 
		@Override
	    protected Void doInBackground(Void... params) {
	    try{
	    		String urlToParse =  "http://api.cityguide.example/v2/glacier/places/refinecategories?format=json&api_key=YOUR_API_KEY&refine_type="+categoryIDNew+"&nh_type=&city_name="+ Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon;			
	    		BaseParser parser=new BaseParser(urlToParse,SubCategoryPage.this);
				JSONObject obj=parser.getJsonObject();

				// A missing "content" object or a non-numeric total throws into the outer catch,
				// which leaves resultList empty and skips the item parsing.
				totalCount = Integer.parseInt(obj.getJSONObject("content").getString("total_records"));
				

				//------------------------------------for parsing mcw perks json pattern --------------------------
				//getting McwPerks JsonObject

				try{

					// Perks are read only for these five texts. The block has its own catch, so a
					// missing mcw_perks object does not stop the items from being parsed.
					if(categoryText.equalsIgnoreCase("Shopping") || categoryText.equalsIgnoreCase("Free") || categoryText.equalsIgnoreCase("For Kids") ||categoryText.equalsIgnoreCase("Services") ||  categoryText.equalsIgnoreCase("Sports & Recreation")){
						JSONObject myObj=obj.getJSONObject("mcw_perks");	
						if(myObj.has("Success")){
							String success = Global.getMyJsonString(myObj,"Success");
							if(success.equals("Y")){

								DisplayMetrics metrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(metrics);
								// Screens up to DENSITY_HIGH (240 dpi) use "mcwperks_cell", and
								// denser screens use "mcwperks_cellsmall".
								if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){

									mcwperks_cell_img=Global.getMyJsonString(myObj,"mcwperks_cell");
								}else{
									mcwperks_cell_img=Global.getMyJsonString(myObj,"mcwperks_cellsmall");
								}
								Utils.log("mcwperks_cell_img>" + mcwperks_cell_img);
								Mcw_Master_Id=Global.getMyJsonString(myObj,"Mcw_Master_Id");
								perks_widgetclick_image=Global.getMyJsonString(myObj,"perks_widgetclick_image");

							}
						}

					}
				}catch(Exception e){
					e.printStackTrace();
				}

				//------------------------------------------end of parsing mcw perks-------------------------------
				if(totalCount>0){
					
					JSONArray itemArray = obj.getJSONArray("item");
					for(int i=0 ; i<itemArray.length(); i++){
						
						JSONObject currentObj = itemArray.getJSONObject(i);

						//If Shopping then add "All" to result list
						if(i==0){
							// Checked only on the first item, so at most one "All" row is added,
							// and only when the item array is non-empty.
							if (categoryText.equalsIgnoreCase("Shopping")) {
								MsgStandard msg = new MsgStandard();
								msg.setAttr1("");
								msg.setAttr2("All");				
								resultList.add(msg);
							}
						}

						MsgStandard msg = new MsgStandard();
						String catID = Global.getMyJsonString(currentObj, "category_id");	

						// Takes category_id/category_name when an id is present, and falls back to
						// subCategory_Id/subCategoryName when category_id comes back empty.
						if(catID.length()>0){
							msg.setAttr1(catID);				
							msg.setAttr2(Global.getMyJsonString(currentObj, "category_name"));				
						}
						else{
							msg.setAttr1(Global.getMyJsonString(currentObj, "subCategory_Id"));				
							msg.setAttr2(Global.getMyJsonString(currentObj, "subCategoryName"));	
						} 

						resultList.add(msg);

					}
					return null;

				}

	    }catch(Exception e){
	    	e.printStackTrace();
	    }
			// Both paths return null; results reach the UI only through the shared resultList.
			return null;
		}
	    
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// dismiss the progress dialog after receiving the data
			
			try{ 
			// Exceptions from cancelling the dialog are swallowed so the list is still populated
			// afterwards.
			SubCategoryPage.this.ProgressCancel(); 
			} catch(Exception e){}
			// An adapter is set only when at least one row was parsed; on failure or an empty
			// response the list is left without one.
			if (resultList!=null && resultList.size()>0) {
				
				SubCatListingPageAdapter adapter = new SubCatListingPageAdapter(SubCategoryPage.this, resultList, colorString);
	        	list.setAdapter(adapter);

			}	
		}
	}
	
	/**
	 * Stores the context in the static field, so the last activity to call this is the one
	 * getMapContext returns.
	 */
	public void setMapContext(Context context){
		  thisContext=context;
		}
	
	public Context getMapContext(){
		return thisContext;
	}
}
