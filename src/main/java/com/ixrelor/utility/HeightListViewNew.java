/*
 * A ListView that sets its layout height to fit every row, recomputed during drawing whenever the
 * item count changes.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class HeightListViewNew extends ListView{


	public HeightListViewNew(Context context) {
		super(context);
	}

	public HeightListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightListViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int old_count = 0;
	private ViewGroup.LayoutParams params;

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() != old_count) {
			old_count = getCount();
			params = getLayoutParams();
			int height = 0;
			if (old_count>0) {
				// Every row is taken to be as tall as the first visible child plus 4 pixels.
				// Example: 5 rows of 100 px give 520. With no rows the height becomes 0.
				height = (getChildAt(0).getHeight() + 4) * getCount();
			}

			params.height = height;
			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}

}
