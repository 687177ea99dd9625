package com.ixrelor.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be reordered and removed by touch: a long press on a row picks it up, the
 * row follows the finger, and lifting the finger drops it on the row beneath (DropListener);
 * swiping a row sideways by a third of the list's width removes it (RemoveListener).
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private GestureDetector longPressDetector;
	private int touchSlop;

	private float downX, downY;
	/** Row under the finger at touch down, and its view. */
	private int downPosition = INVALID_POSITION;
	private View downView;
	/** True from the long press until the finger lifts. */
	private boolean dragging = false;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag();
			}
		});
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			// getChildAt counts only the shown rows: position 12 with row 10 shown first is child
			// 2.
			downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			dragging = false;
		}
		// Fed every event so that a long press can start a drag; startDrag then sets dragging.
		longPressDetector.onTouchEvent(ev);

		// Once dragging, the rest of this touch goes to the drag, and the list sees none of it.
		if (dragging) {
			onDragEvent(ev);
			return true;
		}

		if (downView != null && removeListener != null) {
			float dx = ev.getX() - downX;
			// A swipe must pass touch slop and be more than twice as wide as tall: dx 40 with dy
			// 15 counts, dy 25 does not.
			boolean sideways = Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY);
			if (action == MotionEvent.ACTION_MOVE) {
				downView.setTranslationX(sideways ? dx : 0);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				downView.setTranslationX(0);
				// Removal needs more than a third of the width at lift: over 300 pixels on a
				// 900-pixel list.
				if (action == MotionEvent.ACTION_UP && sideways && Math.abs(dx) > getWidth() / 3f) {
					int which = downPosition;
					downView = null;
					downPosition = INVALID_POSITION;
					// The list gets a cancel instead of the up, so the swipe is not also a click.
					cancelListTouch();
					removeListener.remove(which);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// With no row under the finger or no drop listener, a long press starts nothing and the
		// list handles the touch as usual.
		if (downView == null || dropListener == null) {
			return;
		}
		dragging = true;
		downView.setAlpha(0.7f);
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		// From here the list itself sees no more of this touch (no press, scroll or click).
		cancelListTouch();
	}

	private void onDragEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// The offset is from the touch-down point. Translation moves only the drawing, so
			// rowAt still sees the rows' laid-out bounds.
			downView.setTranslationY(ev.getY() - downY);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			downView.setTranslationY(0);
			downView.setAlpha(1f);
			dragging = false;
			int from = downPosition;
			downView = null;
			downPosition = INVALID_POSITION;
			// A cancel only restores the row. A drop needs a lift over a different row.
			if (action == MotionEvent.ACTION_UP) {
				int to = rowAt(ev.getY());
				if (to != INVALID_POSITION && to != from) {
					dropListener.drop(from, to);
				}
			}
		}
	}

	/** The row whose untranslated bounds hold y; above the rows the first shown, below them the last. */
	private int rowAt(float y) {
		int count = getChildCount();
		if (count == 0) {
			return INVALID_POSITION;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return first + i;
			}
		}
		// Below the last shown row, y maps to that row, capped at the adapter's last position.
		return Math.min(first + count - 1, getCount() - 1);
	}

	private void cancelListTouch() {
		long now = SystemClock.uptimeMillis();
		// Placed at the touch-down point, with uptimeMillis as MotionEvent's time base.
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		// Going through super skips this class's handling, so only the list sees the cancel.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

}
