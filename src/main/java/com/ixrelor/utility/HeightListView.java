package com.ixrelor.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list view that measures itself as tall as all of its rows, so it can sit inside a scrolling
 * parent.
 */
public class HeightListView extends ListView {

	public HeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shift keeps the size within MeasureSpec's 30-bit size field. The full MAX_VALUE would
	 * spill into the mode bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge limit makes ListView add up every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
