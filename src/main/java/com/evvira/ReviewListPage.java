/*
 * Lists the reviews for one place. onCreate reads the place id, type, image and an optional
 * ready-made URL from the extras, sets the title and logo, picks the request URL, and starts
 * DataProvider. DataProvider shows a progress dialog and fetches a JSON object through BaseParser
 * off the main thread. It then turns each entry of content.item into a MsgStandard and binds the
 * results to the list through ReviewListingPageAdapter.
 */
package com.evvira;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.ReviewListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewListPage extends DivumActivity 
{
ListView listView;

String Mcw_Master_Id = "",type = "",img ="";
String From_add = "";
String url = "";
List<MsgStandard> itemList = new ArrayList<MsgStandard>(); 	
	
	
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	
	Bundle bundle = getIntent().getExtras();
	// Each extra is read in its own try, so a failure on one leaves that field at its previous
	// value and the rest still load. A missing key makes getString return null.
	try {
		type = bundle.getString("type");
	} catch (Exception e1) {
	}
	try {
		Mcw_Master_Id = bundle.getString("Mcw_Master_Id");
		if(bundle.containsKey("img")){
			img = bundle.getString("img");
		}
	} catch (Exception e1) {
	}
	try {
		From_add = bundle.getString("From_Add");
	} catch (Exception e1) {
	}
	
	setContentView(R.layout.review_list);
	try 
	{
		 String  title= bundle.getString("title");	
		((TextView)findViewById(R.id.txt_review_title)).setText(title);
	
	} catch (Exception e1) {
	
	}
	Button back = (Button)findViewById(R.id.btn_back);
	back.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	});
	listView = (ListView)findViewById(R.id.list_reviewList);
	ImageLoader imageLoader=	ImageLoader.getInstance();
	ImageView logo = (ImageView)findViewById(R.id.img_reviewList_title);
	logo.setTag(img);
	imageLoader.displayImage(img,logo,MainApp.optionsSmall);
	
	// When the From_Add extra is present it is used as the complete request URL. Only when
	// getString returned null is the URL built from the place id and type.
	if(From_add != null)
	{
		url = From_add;
	}
	else
	{
		String tempMCWMASTERID = "";
		// The prefix is stripped before the id goes into mcw_id, so glacier/42 becomes 42.
		if(Mcw_Master_Id.contains("glacier/"))
		{
			tempMCWMASTERID = Mcw_Master_Id.replaceAll("glacier/", "");
		}
		
		url = "https://api.cityguide.example/v2/cityguide/places/placesallreviews"+"?device_primary_id="+""+"&mcw_id="+tempMCWMASTERID+"&type="+type+"&AccessToken="+token+"&user_id="+userid+"&limit="+"10";
		
	}
	
	Utils.execute(new DataProvider());
	
}
class DataProvider extends AsyncTask<Void, Void, JSONObject>
{
	@Override
	protected void onPreExecute() {
		ProgressShow("Loading");
		super.onPreExecute();
	}
	@Override
	protected JSONObject doInBackground(Void... params) {
	     BaseParser parser = new BaseParser( url,ReviewListPage.this );
         return parser.getJsonObject( );
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is closed before the result is checked, so it goes away even when the fetch
		// returned null.
		try
		{
			 ProgressCancel();
		}
		catch (Exception e) {
		}
		if ( result != null )
		{                             
			try 
			{
				
			
			JSONObject myjsonObject=	result.getJSONObject("content");
	        JSONArray myarray = myjsonObject.getJSONArray("item");
	        // Attr1 to Attr5 receive the review text, date, user name, profile picture and city,
	        // in that order.
	        for (int num = 0; num < myarray.length(); num++) 
	        {
	                JSONObject jsonobj = myarray.getJSONObject(num);
	                MsgStandard msgstd = new MsgStandard();
	                msgstd.setAttr1(Global.getMyJsonString(jsonobj, "review_text"));
	                msgstd.setAttr2(Global.getMyJsonString(jsonobj, "review_date"));
	                msgstd.setAttr3(Global.getMyJsonString(jsonobj, "user_name"));
	                msgstd.setAttr4(Global.getMyJsonString(jsonobj, "user_profile_pic"));
	                msgstd.setAttr5(Global.getMyJsonString(jsonobj, "user_city"));
	                itemList.add(msgstd);
	        }
				
			}
			catch (Exception e) {
				// A malformed entry stops the loop, but the entries already added stay in itemList
				// and are still shown below.
				e.printStackTrace();
			}
		
		}
		// With no items, the list is left without an adapter rather than given an empty one.
		if(itemList != null && itemList.size()>0)
		{
			listView.setAdapter(new ReviewListingPageAdapter(ReviewListPage.this,itemList));
		}
		super.onPostExecute(result);
	}
}
}
