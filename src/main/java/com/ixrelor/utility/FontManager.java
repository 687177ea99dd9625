/*
 * Singleton cache of four typefaces read from the app's font assets. Each getter loads its face on
 * the first call with the given context and then returns the same instance. Later calls ignore the
 * context.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

	private static FontManager fontManager;
	/**
	 * These fields stay null until their getter first succeeds.
	 */
	Typeface typefacePark = null;
	Typeface typefaceParkBold = null;
	Typeface typefaceRobotoCondensed = null;

	Typeface typefaceRobotoRegualar = null;

	private FontManager() {

	}

	public static FontManager getinstance() {

		if (fontManager == null) {
			fontManager = new FontManager();
		}

		return fontManager;
	}

	public Typeface getParkFont(Context context) {

		if (typefacePark == null) {
			// createFromAsset throws when the asset is missing. The field then stays null, and the
			// next call tries again.
			typefacePark = Typeface.createFromAsset(context.getAssets(), "font/Pakt.TTF");
		}

		return typefacePark;
	}
	
	public Typeface getParkBlackFont(Context context) {

		if (typefaceParkBold == null) {
			typefaceParkBold = Typeface.createFromAsset(context.getAssets(), "font/Pakt_Black.TTF");
		}

		return typefaceParkBold;
	}

	public Typeface getRobotoCondensedFont(Context context) {

		if (typefaceRobotoCondensed == null) {
			typefaceRobotoCondensed = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Condensed.ttf");
		}

		return typefaceRobotoCondensed;
	}

	public Typeface getRobotoRegularFont(Context context) {

		if (typefaceRobotoRegualar == null) {
			typefaceRobotoRegualar = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
		}

		return typefaceRobotoRegualar;
	}

}
