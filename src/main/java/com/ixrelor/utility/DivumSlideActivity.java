package com.ixrelor.utility;

import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/** A DivumActivity whose content slides aside to show a menu behind it. */
public class DivumSlideActivity extends DivumActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass's onCreate sets its content, which the setContentView
		// overrides need.
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A layout id goes through setContentView(View), so all content ends up inside the sliding
		// menu.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** The menu slides over no action bar: there is none. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
