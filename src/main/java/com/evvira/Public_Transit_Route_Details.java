/*
 * Fetches the alert list for one route code and shows each alert's text in a list. onCreate shows
 * a progress dialog, reads TITLE and code from the extras, and starts the TransitDetails task. Its
 * background step builds the request from code and parses the feed. onPostExecute copies each
 * message's address into description and posts db_mUpdateResults, which binds the adapter and
 * closes the dialog. description is the list that the task fills and the adapter reads.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.publicTransitRouteDetailsListAdapter;
import com.ixrelor.parser.FeedParser;
import com.ixrelor.parser.FeedParserFactory;
import com.ixrelor.parser.ParserType;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class Public_Transit_Route_Details extends DivumActivity {

	String url ="",TITLE = "";
	private String code;

	ListView mylist;
	/**
	 * Appended to on the main thread in onPostExecute and handed by reference to the adapter;
	 * nothing here clears it between loads.
	 */
	List<String> description = new ArrayList<String>();

	final Handler db_mHandler = new Handler();
	TextView txtTitle;
	Typeface tf;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transitmap_list);
		// The dialog is shown before the extras are read so that it covers the whole fetch; only
		// ProgressCancel removes it.
		ProgressShow();
		Bundle b = getIntent().getExtras();
		url = b.getString("URL");
		TITLE = b.getString("TITLE");
		code = b.getString("code");
		tf = FontManager.getinstance().getParkFont(this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);
		// TITLE comes from the caller's extras; Public_Transit_Route passes values such as 123 or
		// PATH, and they are shown here in upper case.
		txtTitle.setText(TITLE.toUpperCase());
		ImageButton back = (ImageButton)findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		mylist = (ListView)findViewById(R.id.mylist);
		loadparser(ParserType.XML_ROUTE_DETAILS);

	}

	public void ProgressShow()
	{
		progressDialog = ProgressDialog.show(
				Public_Transit_Route_Details.this, 
				"Loading...", 
				"Please wait..."
				);

	}
	@Override
	public void ProgressCancel()
	{
		progressDialog.dismiss();
	}

	/**
	 * Utils.execute starts the task. Only an exception thrown while starting it is caught here,
	 * and that path closes the dialog.
	 */
	private void loadparser(ParserType type) 
	{
		try
		{
			Utils.execute(new TransitDetails(), new ParserType[]{type});
		}
		catch(Exception e)
		{
			System.out.println("Error in Main Load feed method");
			ProgressCancel();
		}
	}

	protected void updateUIwithData() 
	{
		try
		{
			publicTransitRouteDetailsListAdapter adapter = new publicTransitRouteDetailsListAdapter(Public_Transit_Route_Details.this, description);
			mylist.setAdapter(adapter);
			ProgressCancel();
		}
		catch(Exception ex)
		{

		}
	}

	class TransitDetails extends AsyncTask<ParserType, Void, List<ListingMessage>>
	{

		@Override
		protected List<ListingMessage> doInBackground(ParserType... params) 
		{
			// code is read from the outer activity and put in place of %s, so code A yields
			// route_id=A.
			String myurl = String.format("http://api.cityguide.example/v2/cityguide/transit/transitalert/?route_id=%s",code);
			FeedParserFactory feedParserFactory = new FeedParserFactory(myurl);
			FeedParser parser = feedParserFactory.getParser(params[0]);
			return parser.parse();
		}
		@Override
		protected void onPostExecute(List<ListingMessage> result) 
		{
			try
			{
				// If parse returned null, the loop throws, and that is caught below, so the list
				// is never filled; the progress dialog is closed there.
				for(ListingMessage msg : result)
				{
					description.add(msg.getAddress());
				}
				// Posting through the handler moves the adapter binding to a later main-thread
				// message instead of doing it inside onPostExecute.
				db_mHandler.post(db_mUpdateResults);
			}
			catch(Exception ex)
			{
				System.out.println("Error in getting data...."+ex);
				ProgressCancel();
			}
			super.onPostExecute(result);
		}

	}
	final Runnable db_mUpdateResults = new Runnable() 
	{
		@Override
		public void run() {
			updateUIwithData();

		}
	};
}
