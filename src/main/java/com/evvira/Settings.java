/*
 * Runs the settings screen inside a sliding side menu. Links for terms, privacy, information terms
 * and the FAQ each open DivumWebView with a url and a heading, and menu rows switch to the
 * dashboard or the city guide. Each web link first checks Utils.testNetwork and shows a toast
 * instead when offline. onActivityResult opens a scan result as a web page. FaqCacheTask skips its
 * download once a flag in the MCW preferences is set; it reads MCWPreferance, so it can only run
 * after onCreate has assigned that field.
 */
package com.evvira;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumSlideActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.DashboardActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Settings extends DivumSlideActivity {

	final String TAG = "SignUpSplash";

	private TextView cg_privacy;
	private TextView cg_tos;


	/**
	 * Opened in onCreate under the name MCW; FaqCacheTask reads and writes its cached-FAQ flag.
	 */
	private SharedPreferences MCWPreferance;

	Typeface ttf;
	LinearLayout button_terms;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		ttf = FontManager.getinstance().getParkBlackFont(this);

		gaScreenTaging("Settings");

		button_terms = (LinearLayout)findViewById(R.id.btn_terms);

		// The behind panel, its shadow and its offset are set up before any menu row is wired.
		setBehindContentView(R.layout.slide_menu);

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);


		MCWPreferance = getSharedPreferences("MCW", MODE_PRIVATE);

		setSlidingActionBarEnabled(false);

		cg_tos = (TextView) findViewById(R.id.cg_tos);
		cg_privacy = (TextView) findViewById(R.id.cg_privacy);



		// Html.fromHtml turns the underline tags into styling, so the two labels look like links.
		cg_tos.setText(Html.fromHtml("<u>"+"Terms of Use"+"</u>"));
		cg_privacy.setText(Html.fromHtml("<u>"+"Privacy Policy"+"</u>")); 




		// The url and heading extras are all that DivumWebView receives; the four web links differ
		// only in these two values and the target they load.
		cg_tos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.testNetwork(Settings.this)){               	
					Intent intent = new Intent(Settings.this, DivumWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", Global.terms_cg);
					bundle.putString("heading", "TERMS OF USE");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{	
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cg_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if(Utils.testNetwork(Settings.this)){               	
					Intent intent = new Intent(Settings.this, DivumWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", Global.privacy_cg);
					bundle.putString("heading", "PRIVACY POLICY");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{	
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}

			}
		});


		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setTypeface(ttf);


		// This button opens or closes the side menu through toggle; it does not finish the
		// activity.
		Button back = (Button) findViewById( R.id.btn_menu );


		back.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
				gaScreenTaging("LeftMenu");
			}
		} );
		// Choosing the snapshot row opens DashboardActivity and finishes this screen, so going
		// back does not return to settings.
		final LinearLayout menu_snapshot = (LinearLayout) findViewById( R.id.menu_snapshot );		
		menu_snapshot.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent( );
				i.setClass(getApplicationContext(), DashboardActivity.class );
				startActivity( i ); 
				finish();
				logEvent("Setting_LeftMenu_News");
			}
		} );

		final LinearLayout menu_cityguide = (LinearLayout) findViewById( R.id.menu_cityguide );
		menu_cityguide.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				// Unlike the web links, this row does nothing when offline: no toast is shown.
				if(Utils.testNetwork(Settings.this)){
					Intent i = new Intent( );
					i.setClass(getApplicationContext(), CityGuide.class );
					startActivity( i ); 
					finish();

					logEvent("Setting_LeftMenu_City Guide");
				}


			}
		} );

		LinearLayout menu_settings = (LinearLayout) findViewById( R.id.menu_settings);
		// Settings is the current screen, so its row only closes the menu.
		menu_settings.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				toggle();

				logEvent("Setting_LeftMenu_About");

			}
		} );

		menu_snapshot.setBackgroundResource(R.drawable.slide_menu_normal);
		menu_settings.setBackgroundResource(R.drawable.slide_menu_sel);

		button_terms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if(Utils.testNetwork(Settings.this)){               	
					Intent intent = new Intent(Settings.this, DivumWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", Global.terms_services);
					bundle.putString("heading", "Information Terms/Privacy");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{	
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		findViewById(R.id.btn_faq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if(Utils.testNetwork(Settings.this)){               	
					Intent intent = new Intent(Settings.this, DivumWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://media.cityguide.example/cityguide/FAQ");
					bundle.putString("heading", "FAQ");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{	
					Toast.makeText(Settings.this, "You need to be connected to the internet to view this content.", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 carries a scan result. SCAN_RESULT is used as a URL and opened in
		// DivumWebView under a heading built from Global.appName. A cancelled scan calls
		// showDialog with the result_failed id.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				System.out.println(R.string.scan_result_name+"Format: " + format + "\nContents: " + contents);
				Intent i = new Intent( );
				i.setClass(Settings.this, DivumWebView.class );
				Bundle b = new Bundle();
				b.putString("url", contents);
				b.putString("heading", Global.appName+" NEWS ");
				i.putExtras(b);
				startActivity( i );

			} else if (resultCode == RESULT_CANCELED) {
				// Handle cancel
				System.out.println(R.string.result_failed + getString(R.string.result_failed_why));
				showDialog(R.string.result_failed);
			}
		}
		// Every request code, handled or not, is also passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
	}



	class FaqCacheTask extends AsyncTask<Void, Void, Void>
	{


		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				// The flag defaults to false, so the first run downloads; once it is set, the
				// request is skipped entirely.
				boolean CACHE = MCWPreferance.getBoolean(Utils.cached_faq, false );
				
				if(CACHE)
				{
					Utils.log("already cached faq") ;
				}
				else
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(new HttpGet("http://media.cityguide.example/cityguide/FAQ"));
					StatusLine statusLine = response.getStatusLine();
					// Only a 200 response is stored. The flag is set after Utils.storeFaq returns,
					// so an exception from storage leaves it false and a later run tries again.
					if(statusLine.getStatusCode() == HttpStatus.SC_OK)
					{
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The whole body is buffered in memory, and toString decodes it with the
						// platform default charset.
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						
						Utils.storeFaq(Settings.this,responseString);
						
						SharedPreferences.Editor editor = MCWPreferance.edit();
						editor.putBoolean(Utils.cached_faq, true);
						// commit writes synchronously; this runs off the main thread inside
						// doInBackground.
						editor.commit();
						
						Utils.log("faq stored ok");
					}
					else
					{
						//Closes the connection.
						response.getEntity().getContent().close();							

					}	
				}
			}			
			catch(Exception e)
			{
				// Network and storage errors are only logged; doInBackground still returns null,
				// and the flag stays unset.
				Utils.log("error cache faq") ;
			}
			return null;
		}
		
	}

}
