/*
 * Builds a menu tile from four image layers, a colour overlay that shrinks and grows, and a
 * flipper that switches between the tile face and a subcategory face. openClose toggles the
 * overlay: open() scales it down and then shows the grid, and close() scales it back and then
 * hides the grid. Both also flip the flipper and clear the stored intent. flipOpenClose fills the
 * subcategory face with a colour, an icon, an intent and a soon flag, then flips. The flags
 * opened, fliped, inAnim and soon are kept in this view and read through its getters.
 */
package menuanim;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.view.McwViewFlipper;

public class MenuElemView extends FrameLayout {

	/**
	 * Duration in milliseconds, used by both scale animations.
	 */
	public final static int animationSpeed = 300;

	private ImageView foto;

	private ImageView color;

	private ImageView grid;

	private ImageView text;

	private McwViewFlipper viewFlipper;

	private ImageView subcategoryColor;

	private ImageView subcategoryIcon;

	private boolean opened = false;

	private boolean fliped = false;
	
	/**
	 * Set at the start of open() or close() and cleared when its animation ends, so openClose
	 * cannot start a second scale over a running one.
	 */
	private boolean inAnim = false;
	
	private Intent action = null;
	
	private boolean soon = false;

	public MenuElemView(final Context context, final int _img, final int _color,
			final int _grid, final int _txt) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View elem = inflater.inflate(R.layout.tile_view_menu, this);

		foto = (ImageView) elem.findViewById(R.id.foto);
		color = (ImageView) elem.findViewById(R.id.color);
		grid = (ImageView) elem.findViewById(R.id.grid);
		text = (ImageView) elem.findViewById(R.id.text);
		subcategoryColor = (ImageView) elem.findViewById(R.id.subcategoryColor);
		subcategoryIcon = (ImageView) elem.findViewById(R.id.subcategoryIcon);

		foto.setImageResource(_img);
		color.setImageResource(_color);
		grid.setImageResource(_grid);
		text.setImageResource(_txt);

		viewFlipper = (McwViewFlipper) elem.findViewById(R.id.viewFlipper);

	}

	private void open() {
		
		inAnim = true;
		
		// Scales to 39% on both axes about the top-right corner (x pivot 1.0, y pivot 0, relative
		// to the view itself): a 200 px wide overlay ends 78 px wide with its right edge fixed.
		final ScaleAnimation anim = new ScaleAnimation(1.0f, 0.39f, 1.0f,
				0.39f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0F);
		// Keeps the overlay shrunk once the animation finishes instead of snapping back.
		anim.setFillAfter(true);
		anim.setDuration(animationSpeed);

		color.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				grid.setVisibility(View.VISIBLE);
				// State changes only on completion, so isOpened() still returns false while the
				// overlay is shrinking.
				opened = true;
				inAnim = false;

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});

	}

	private void close() {
		
		inAnim = true;
		
		// Reverse of open(): grows from 39% back to full size about the same top-right pivot.
		final ScaleAnimation anim = new ScaleAnimation(0.39f, 1.0f, 0.39f,
				1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0F);
		anim.setFillAfter(true);
		anim.setDuration(animationSpeed);

		color.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				grid.setVisibility(View.INVISIBLE);
				opened = false;
				inAnim = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});

	}

	public void openClose() {

		// Only the scale step is skipped while animating; the flip and the clearing of action and
		// soon below still run.
		if (!inAnim) {

			if (opened) {
				close();

			} else {
				open();
				subcategoryIcon.setImageResource(R.drawable.flip_common);
			}

		}
		AnimationFactory.flipTransition(viewFlipper,
				AnimationFactory.FlipDirection.RIGHT_LEFT);
		action = null;
		soon = false;

	}

	public void flipOpenClose(int _color, int _icon, Intent _action, boolean _soon) {

		subcategoryColor.setImageResource(_color);
		
		action = _action;
		soon = _soon;

		// Ids of zero or below clear the icon instead of loading a resource.
		if (_icon > 0)
			subcategoryIcon.setImageResource(_icon);
		else
			subcategoryIcon.setImageBitmap(null);

		// Toggles on every call, so two calls return fliped to its previous value.
		fliped = !fliped;
		AnimationFactory.flipTransition(viewFlipper,
				AnimationFactory.FlipDirection.RIGHT_LEFT);

	}

	public Intent getAction() {
		return action;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Sets only the flag, with no animation or grid change, but the next openClose picks open or
	 * close from this value.
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isFliped() {
		return fliped;
	}

	public void setFliped(boolean fliped) {
		this.fliped = fliped;
	}

	public boolean isSoon() {
		return soon;
	}

	public void setSoon(boolean soon) {
		this.soon = soon;
	}

}
