package com.ixrelor.utility;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in animations for the photo slideshow: the new image enters from the right (next) or from
 * the left (previous) edge of its parent.
 */
public class SlideAnimation {

	private static final int DURATION = 300;

	public Animation inFromRightAnimation() {
		return slide(1.0f);
	}

	public Animation inFromLeftAnimation() {
		return slide(-1.0f);
	}

	/**
	 * fromX is in parent widths: 1 starts one full width to the right, -1 one to the left. Both
	 * end in place, with no vertical move.
	 */
	private Animation slide(float fromX) {
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(DURATION);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

}
