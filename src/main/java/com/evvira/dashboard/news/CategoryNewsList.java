/*
 * Lists the selected dashboard widgets that have a news category, read from the cached dashboard,
 * under a header taken from the "Header" extra. The tapped item's category is returned as this
 * activity's result. names and categories are filled together, so a list position indexes both.
 */
package com.evvira.dashboard.news;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvira.dashboard.DashboardActivity;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.MsgAddmore;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Utils;

/**
 * The news categories of the dashboard's widget list (its news tiles); a tap hands the chosen
 * category back to NewsList.
 */
public class CategoryNewsList extends DivumActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_news_list);
		((TextView) findViewById(R.id.header1)).setText(getIntent().getStringExtra("Header"));
		final List<String> names = new ArrayList<String>(), categories = new ArrayList<String>();
		for (MsgAddmore w : DashboardActivity.selectedWidgets(Utils.loadDashoardCache(this))) {
			int category = DashboardActivity.newsCategory(w);
			// Widgets whose category is 0 are skipped in both lists, which keeps the two lists the
			// same length.
			if (category != 0) {
				names.add(w.getWidget_name());
				categories.add("" + category);
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category goes back as a string under the "category" extra with RESULT_OK;
				// for example, category 3 is returned as "3".
				setResult(RESULT_OK, new Intent().putExtra("category", categories.get(position)));
				finish();
			}
		});
	}
}
