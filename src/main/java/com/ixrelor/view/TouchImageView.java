package com.ixrelor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose picture is fitted to the view and can be zoomed by pinching (up to the
 * maximum zoom) and moved with one finger while zoomed.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix;
	/**
	 * Zoom relative to the fitted image, kept within 1 to maxScale.
	 */
	private float saveScale = 1f;
	private float maxScale = 3f;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean lastValid = false;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		// Before layout the view has no size, so fit only resets the matrix; onSizeChanged fits
		// again.
		fit();
	}

	public void setMaxZoom(float max) {
		// Limits only later zooms; the current zoom is not clamped again.
		maxScale = max;
	}

	/** Sets the zoom (1 = the image fitted to the view), centred in the view. */
	public void setSaveScale(float scale) {
		// With maxScale 3, a scale of 5 gives 3 and 0.5 gives 1.
		saveScale = Math.max(1f, Math.min(scale, maxScale));
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called from ImageView's own constructor before matrix exists.
		if (matrix != null) {
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			lastValid = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger, not mid-pinch, and only while zoomed in. lastValid
			// prevents a jump after a finger lifts.
			if (lastValid && event.getPointerCount() == 1 && !scaleDetector.isInProgress() && saveScale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
				setImageMatrix(matrix);
			}
			// Re-anchored on every move, panning or not, so the next pan starts from here.
			lastX = event.getX();
			lastY = event.getY();
			lastValid = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger may be another pointer, so the next move only re-anchors.
			lastValid = false;
			break;
		}
		// Consumes every touch so the view keeps getting the whole gesture.
		return true;
	}

	/** Fits the image in the view, centred, then applies saveScale around the view's centre. */
	private void fit() {
		Drawable d = getDrawable();
		// Rebuilt from scratch, so any pan is lost on resize, on a new image, or on setSaveScale.
		matrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			// Zoom is applied after the fit: saveScale 2 turns a fitted 400x300 image into 800x600
			// about the view's centre.
			matrix.postScale(saveScale, saveScale, getWidth() / 2f, getHeight() / 2f);
			keepInView();
		}
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// The factor is trimmed to keep the zoom in range: at 2.8 with maxScale 3, a factor of 1.5
		// becomes 3/2.8.
		float newScale = Math.max(1f, Math.min(saveScale * factor, maxScale));
		factor = newScale / saveScale;
		saveScale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		keepInView();
		setImageMatrix(matrix);
	}

	/** Centres the image on an axis where it is smaller than the view, else closes any gap at an edge. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the image's bounds through the current matrix to find where it lies on screen.
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
	}

	/**
	 * In a 400 view, an image 200 wide at 0..200 shifts +100 to centre it. One 600 wide at 50..650
	 * shifts -50.
	 */
	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

}
