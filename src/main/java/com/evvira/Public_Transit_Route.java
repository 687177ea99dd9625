/*
 * Shows a set of transit route buttons and opens an alerts list for whichever one is tapped.
 * onCreate inflates the layout, wires the back button to finish, looks up each route button and
 * registers this activity as their shared click listener. onClick maps the tapped view's id to a
 * display title and a route code. openAlerts packs that pair into extras and starts
 * Public_Transit_Route_Details.
 */
package com.evvira;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;

public class Public_Transit_Route extends DivumActivity implements View.OnClickListener{

	/**
	 * Each button is kept only so onCreate can attach the listener; onClick tells the buttons
	 * apart by view id, not by these fields.
	 */
	Button subway_alerta,subway_alert1,subway_alert2,subway_alert3,subway_alert4,subway_alert5,subway_alert6,subway_alert7,subway_alertb,subway_alertc,subway_alertd,subway_alerte,
	subway_alertf,subway_alertj,subway_alertg,subway_alertl,subway_alertm,subway_alertq,subway_alertn,subway_alertr,subway_alertz,subway_alerts,
	subway_alertpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.public_transit_route_details);


		gaScreenTaging("TransitDetails_Alerts_Select");
		Button back = (Button)findViewById(R.id.btn_back);
		// Back only closes this activity, returning to whichever screen started it.
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		// These lookups must run after setContentView. findViewById returns null for an id that
		// the inflated layout lacks, and the matching setOnClickListener call below would then
		// throw.
		subway_alert1 = (Button)findViewById(R.id.subway_alert1);
		subway_alert2 = (Button)findViewById(R.id.subway_alert2);
		subway_alert3 = (Button)findViewById(R.id.subway_alert3);
		subway_alert4 = (Button)findViewById(R.id.subway_alert4);
		subway_alert5 = (Button)findViewById(R.id.subway_alert5);
		subway_alert6 = (Button)findViewById(R.id.subway_alert6);
		subway_alert7 = (Button)findViewById(R.id.subway_alert7);

		subway_alerta = (Button)findViewById(R.id.subway_alerta);
		subway_alertb = (Button)findViewById(R.id.subway_alertb);
		subway_alertc = (Button)findViewById(R.id.subway_alertc);
		subway_alertd = (Button)findViewById(R.id.subway_alertd);
		subway_alerte = (Button)findViewById(R.id.subway_alerte);
		subway_alertf = (Button)findViewById(R.id.subway_alertf);
		subway_alertg = (Button)findViewById(R.id.subway_alertg);
		subway_alertj = (Button)findViewById(R.id.subway_alertj);
		subway_alertl = (Button)findViewById(R.id.subway_alertl);
		subway_alertm = (Button)findViewById(R.id.subway_alertm);
		subway_alertn = (Button)findViewById(R.id.subway_alertn);
		subway_alertpath = (Button)findViewById(R.id.subway_alertpath);
		subway_alertq = (Button)findViewById(R.id.subway_alertq);
		subway_alertr = (Button)findViewById(R.id.subway_alertr);
		subway_alerts = (Button)findViewById(R.id.subway_alerts);
		subway_alertz = (Button)findViewById(R.id.subway_alertz);

		// One listener object serves every route button, so adding a route needs both a
		// registration here and a matching case in onClick.
		subway_alert1.setOnClickListener(this);
		subway_alert2.setOnClickListener(this);
		subway_alert3.setOnClickListener(this);
		subway_alert4.setOnClickListener(this);
		subway_alert5.setOnClickListener(this);
		subway_alert6.setOnClickListener(this);
		subway_alert7.setOnClickListener(this);

		subway_alerta.setOnClickListener(this);
		subway_alertb.setOnClickListener(this);
		subway_alertc.setOnClickListener(this);
		subway_alertd.setOnClickListener(this);
		subway_alerte.setOnClickListener(this);
		subway_alertf.setOnClickListener(this);
		subway_alertg.setOnClickListener(this);
		subway_alertj.setOnClickListener(this);
		subway_alertl.setOnClickListener(this);
		subway_alertm.setOnClickListener(this);
		subway_alertn.setOnClickListener(this);
		subway_alertpath.setOnClickListener(this);
		subway_alertq.setOnClickListener(this);
		subway_alertr.setOnClickListener(this);
		subway_alerts.setOnClickListener(this);
		subway_alertz.setOnClickListener(this);
	}


	/**
	 * Routes in one line group get the same title but keep their own code. Ids with no case fall
	 * to the default branch and open nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first argument is shown as the screen title and the second becomes the route_id
		// query value; e.g. the "3" button shows title "123" and fetches route "3".
		case R.id.subway_alert1:
			openAlerts("123","1");
			break;
		case R.id.subway_alert2:
			openAlerts("123","2");
			break;
		case R.id.subway_alert3:
			openAlerts("123","3");
			break;
		case R.id.subway_alert4:
			// 4, 5 and 6 all show the title 4, while each still requests its own route code.
			openAlerts("4","4");
			break;
		case R.id.subway_alert5:
			openAlerts("4","5");
			break;
		case R.id.subway_alert6:
			openAlerts("4","6");
			break;
		case R.id.subway_alert7:
			openAlerts("7","7");
			break;

		case R.id.subway_alerta:
			openAlerts("A","A");
			break;
		case R.id.subway_alertc:
			openAlerts("C","C");
			break;
		case R.id.subway_alerte:
			openAlerts("E","E");
			break;
		case R.id.subway_alertl:
			openAlerts("L","L");
			break;

		case R.id.subway_alertb:
			openAlerts("B","B");
			break;
		case R.id.subway_alertd:
			openAlerts("D","D");
			break;
		case R.id.subway_alertf:
			openAlerts("F","F");
			break;
		case R.id.subway_alertm:
			openAlerts("M","M");
			break;

		case R.id.subway_alertg:
			openAlerts("G","G");
			break;
		case R.id.subway_alertn:
			openAlerts("N","N");
			break;
		case R.id.subway_alertq:
			openAlerts("Q","Q");
			break;
		case R.id.subway_alertr:
			openAlerts("R","R");
			break;

		case R.id.subway_alertj:
			openAlerts("J","J");
			break;
		case R.id.subway_alertz:
			openAlerts("Z","Z");
			break;
		case R.id.subway_alerts:
			openAlerts("S","S");
			break;
		// PATH is the only pair whose title and code differ: the title reads PATH, while the query
		// sends lowercase path.
		case R.id.subway_alertpath:
			openAlerts("PATH","path");
			break;
		default:
			break;
		}
	}


	/**
	 * Builds the extras under the keys TITLE and code, which Public_Transit_Route_Details reads
	 * back in its onCreate; renaming either key here breaks that screen's title or its query.
	 */
	private void openAlerts(String title,String code)
	{
		Intent route = new Intent(Public_Transit_Route.this,Public_Transit_Route_Details.class);
		Bundle b = new Bundle();

		b.putString("TITLE", title);		
		b.putString("code", code);

		route.putExtras(b);
		// The details screen is launched with request code 100.
		startActivityForResult(route, 100);

	}

}
