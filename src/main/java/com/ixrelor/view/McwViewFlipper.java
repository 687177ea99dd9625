package com.ixrelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper inside a City Guide tile (R.id.viewFlipper in tile_view_menu); it holds the tile's
 * two faces and is flipped by menuanim.AnimationFactory.
 */
public class McwViewFlipper extends ViewFlipper {

	/**
	 * Behaves as a plain ViewFlipper: showNext moves to the next child face.
	 */
	public McwViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
