package com.ixrelor.mylowermainland;

import java.io.File;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the app from its launcher activity, follows each screen
 * it starts until one waits for the user, and prints and photographs each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		AppRun run = new AppRun();
		Activity a = run.launch();
		// The loop ends when follow returns null: the screen started nothing, or only an implicit
		// intent.
		for (int n = 1; a != null; n++) {
			System.out.println("== screen " + n + ": " + a.getClass().getName());
			for (String t : AppRun.texts(a))
				System.out.println("   " + t);
			// Files are numbered in the order shown, such as 1-SplashScreen.png.
			AppRun.screenshot(a, new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png"));
			a = run.follow();
		}
	}
}
