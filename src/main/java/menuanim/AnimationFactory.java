package menuanim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Flips a ViewAnimator to its next child: the shown face narrows to an edge around its centre,
 * then the next face widens from that edge.
 */
public class AnimationFactory {

	/** Duration in milliseconds of each half of the flip. */
	private static final int HALF_FLIP = 150;

	public enum FlipDirection {
		RIGHT_LEFT
	}

	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
		// Narrows X to 0 about the centre with Y unchanged, so the face turns edge-on.
		Animation out = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		out.setDuration(HALF_FLIP);
		out.setInterpolator(new AccelerateInterpolator());

		// The new face starts once the old one is edge-on, so the two halves read as one turn.
		Animation in = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(HALF_FLIP);
		in.setStartOffset(HALF_FLIP);
		in.setInterpolator(new DecelerateInterpolator());

		// Must be set before showNext, which plays them on the outgoing and incoming child; the
		// whole flip takes 300 ms.
		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}

}
