/*
 * Shows a swipeable gallery of images whose URLs and start index come from the launching intent.
 * onCreate reads the list and posts updateResultsInUi to the main handler, which loads the current
 * image and wires the touch and arrow listeners. Swipes and arrow clicks move pos within urlList
 * and reload the image through the shared ImageLoader. A touch-down can start a timer task that
 * shows the arrows and later hides them, posting each change back to the main thread.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.SlideAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShowActivity extends DivumActivity {
	final String TAG = "SlideShowActivity";
	ProgressDialog progressDialog;
	static Boolean flag = false;
	static Boolean flagtouch = false;
	boolean arrow_hideFlag = false;
	Timer delay;
	ArrowsTimerThread timer;
	/**
	 * pos indexes urlList and is kept between 0 and size - 1 by every move; size is fixed when the
	 * list is read in onCreate.
	 */
	int pos = 0, size = 0;
	ImageLoader imageLoader;
	ImageView gallery, btn_next, btn_previous;
	ProgressBar progressBar;
	ArrayList<String> urlList = new ArrayList<String>();
	ArrayList<String> descList = new ArrayList<String>();
	/**
	 * GestureDetector reports distance in pixels and velocity in pixels per second, so a fling
	 * counts only when it exceeds 80 of each.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 80;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	final Handler mHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.photo_gallery);
		Bundle b = getIntent().getExtras();
		urlList = b.getStringArrayList("url");
		descList = b.getStringArrayList("desc");
		pos = b.getInt("position");
		for (String msg : urlList)
			Log.d(TAG, " " + msg);
		size = urlList.size();

		imageLoader = ImageLoader.getInstance();
		btn_next = (ImageView) findViewById(R.id.img_photoGallery_right);
		btn_previous = (ImageView) findViewById(R.id.img_photoGallery_left);
		progressBar = (ProgressBar) findViewById(R.id.photo_gallery_progress);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Posting defers the first display until onCreate has returned and the message queue
		// reaches it.
		mHandler.post(mUpdateResults);

	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.gc();
			finish();
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * The URL tag is set on the image and the progress bar before each load. Any exception here,
	 * such as a start position outside urlList, shows a toast and closes the activity.
	 */
	public void updateResultsInUi() {
		try {
			gallery = (ImageView) findViewById(R.id.cg_ImageSwitcher);
			gallery.setTag(urlList.get(pos));
			progressBar.setTag(urlList.get(pos));
			imageLoader.displayImage(urlList.get(pos), gallery, MainApp.optionsBig);
			gallery.setOnTouchListener(gestureListener);

			btn_previous.setOnClickListener(previousclicked);
			btn_next.setOnClickListener(nextclicked);
		} catch (Exception e) {
			Log.e(TAG, "" + e);
			Toast.makeText(this, "Please connect to the Internet to continue", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// A task is scheduled only while the arrows are hidden. Its first run after 500 ms
			// shows them, and the run 4000 ms later hides them and cancels the task, so a touch at
			// time 0 shows the arrows from 0.5 s to 4.5 s.
			if (!arrow_hideFlag) 
			{ timer = new ArrowsTimerThread(); delay = new Timer(); delay.schedule(timer, 500, 4000); }
			// Returning true here makes the touch listener claim the gesture, so the view keeps
			// receiving the moves that later form a fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A leftward drag, such as from x 300 to x 150 (150 px > 80) at enough speed, moves to
			// the next image; at the last image only a toast appears.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				if (pos < size - 1) {
					pos++;
					gallery.setAnimation(new SlideAnimation().inFromRightAnimation());
					gallery.setTag(urlList.get(pos));
					progressBar.setTag(urlList.get(pos));
					imageLoader.displayImage(urlList.get(pos), gallery, MainApp.optionsBig);
				} else {
					Toast.makeText(SlideShowActivity.this, "Last", Toast.LENGTH_SHORT).show();

				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// Reached from a rightward fling past the same thresholds; at the first image only
				// a toast appears.
				if (pos > 0) {
					pos--;
					gallery.setAnimation(new SlideAnimation().inFromLeftAnimation());
					gallery.setTag(urlList.get(pos));
					progressBar.setTag(urlList.get(pos));
					imageLoader.displayImage(urlList.get(pos), gallery, MainApp.optionsBig);
				} else {
					Toast.makeText(SlideShowActivity.this, "First", Toast.LENGTH_SHORT).show();

				}
			}
			return true;
		}
	}

	private View.OnClickListener previousclicked = new View.OnClickListener() {
		public void onClick(View v) {
			// Pressing previous makes next reachable again; at the first image the previous arrow
			// is hidden instead of moving.
			btn_next.setVisibility(View.VISIBLE);
			if (pos > 0) {
				btn_previous.setVisibility(View.VISIBLE);
				pos--;
				gallery.setAnimation(new SlideAnimation().inFromLeftAnimation());
				gallery.setTag(urlList.get(pos));
				progressBar.setTag(urlList.get(pos));
				imageLoader.displayImage(urlList.get(pos), gallery, MainApp.optionsBig);
			} else {
				Toast.makeText(SlideShowActivity.this, "First", Toast.LENGTH_SHORT).show();
				btn_previous.setVisibility(View.GONE);
			}
		}
	};
	private View.OnClickListener nextclicked = new View.OnClickListener() {
		public void onClick(View v) {
			btn_previous.setVisibility(View.VISIBLE);
			if (pos < size - 1) {
				btn_next.setVisibility(View.VISIBLE);
				pos++;
				gallery.setAnimation(new SlideAnimation().inFromRightAnimation());
				gallery.setTag(urlList.get(pos));
				progressBar.setTag(urlList.get(pos));
				imageLoader.displayImage(urlList.get(pos), gallery, MainApp.optionsBig);
			} else {
				Toast.makeText(SlideShowActivity.this, "Last", Toast.LENGTH_SHORT).show();
				btn_next.setVisibility(View.GONE);
			}
		}
	};

	final Handler mHandlerHidearrows = new Handler();
	final Runnable mUpdateHidearrows = new Runnable() {
		public void run() {
			// Runs on the main thread because the timer task posts it through mHandler; the flag
			// set by the task decides whether the arrows are shown or hidden.
			if (arrow_hideFlag) {
				btn_next.setVisibility(View.VISIBLE);
				btn_previous.setVisibility(View.VISIBLE);
			} else {
				btn_next.setVisibility(View.GONE);
				btn_previous.setVisibility(View.GONE);
			}
			System.gc();
		}
	};

	// Toggles the arrow visibility; stops itself once the arrows are hidden again
	class ArrowsTimerThread extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so the view change is posted rather than made
			// here. Cancelling after the hide step stops the repeats, and the false flag lets the
			// next touch-down schedule a fresh task.
			arrow_hideFlag = !arrow_hideFlag;
			mHandler.post(mUpdateHidearrows);
			if(!arrow_hideFlag)
				cancel();
		}
	}

}
