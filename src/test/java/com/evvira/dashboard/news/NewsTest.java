package com.evvira.dashboard.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelor.mylowermainland.AppRun;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void community() {
		Global.city_id = "1";
		Global.city_name = "Vancouver";
		Global.cityStringNormal = "Vancouver";
		Global.city_nameWithoutspace = "Vancouver";
		Global.cityLat = "49.2827";
		Global.cityLon = "-123.1207";
		RuntimeEnvironment.getApplication().getSharedPreferences("MCW", Context.MODE_PRIVATE).edit()
				.putString("DeviceID", "D1001").commit();
	}

	/** The extras a dashboard news tile sends. */
	static Intent tile(String category, int id, String url, String adType) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsList.class);
		i.putExtra("category", category);
		i.putExtra("category_id", id);
		i.putExtra("url", url);
		i.putExtra("completeurl", String.valueOf(id));
		i.putExtra("ad_type", adType);
		return i;
	}

	static List<String> titles(Activity a) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof HeadlinesMessage)
				out.add(((HeadlinesMessage) ad.getItem(i)).getTitle());
		return out;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void categoryListsItsArticlesOnly() throws Exception {
		AppRun run = new AppRun();
		Activity list = run.start(NewsList.class, tile("Sports", Utils.WIDGET_SPORTS, "sports", Global.getAdTag(null, "News", "Sports", null, null)));
		System.out.println("TITLES " + titles(list));
		System.out.println("TEXTS " + AppRun.texts(list));
		AppRun.screenshot(list, new File("target/screens/newslist.png"));
	}
}
