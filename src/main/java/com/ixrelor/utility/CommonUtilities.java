/*
 * Singleton helpers that size ad slots and build ad unit tags from the screen width, locate a
 * story in a headline list, and format the distance between coordinates. The width is measured in
 * dp (widthPixels / density). Sizes and tags share the 384/360/320/240 tiers, so they always
 * agree.
 */
package com.ixrelor.utility;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;

import java.text.DecimalFormat;
import java.util.List;

public class CommonUtilities {

	/**
	 * Created on the first getinstance call and reused afterwards.
	 */
	private static CommonUtilities commonUtilities;

	private CommonUtilities() {

	}

	public static CommonUtilities getinstance() {

		if (commonUtilities == null) {
			commonUtilities = new CommonUtilities();
		}

		return commonUtilities;
	}

	/**
	 * The height is 90 for news and 70 otherwise. The width is the largest of 384, 360 and 320
	 * that fits the screen width in dp, else 240. Example: 1080 px at density 3.0 is 360 dp, which
	 * gives 360x90 for news.
	 */
	public AdSize getSuitableAdSize(Context context, boolean forNewsOrNot) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AdSize adSize = null;
		int typeHeight = 0;

		if (forNewsOrNot) {
			typeHeight = 90;
		} else {
			typeHeight = 70;
		}

		if ((metrics.widthPixels / metrics.density) >= 384) {
			System.out.println("mmmdensitt : 384 * " + typeHeight);
			adSize = new AdSize(384, typeHeight);
		} else if ((metrics.widthPixels / metrics.density) >= 360) {
			System.out.println("mmmdensitt : 360 * " + typeHeight);
			adSize = new AdSize(360, typeHeight);
		} else if ((metrics.widthPixels / metrics.density) >= 320) {
			System.out.println("mmmdensitt : 320 * " + typeHeight);
			adSize = new AdSize(320, typeHeight);
		} else {
			System.out.println("mmmdensitt : 240 * " + typeHeight);
			adSize = new AdSize(240, typeHeight);
		}
		return adSize;
	}

	/**
	 * Trims the name and maps four community names, compared ignoring case, to their joined forms.
	 * Other names come back trimmed, and null or empty input comes back unchanged. Example: "
	 * north shore " becomes NorthShore.
	 */
	private String modifyCommunityNameForAds(String community_name) {
		String returnValue = community_name;

		if (community_name != null && community_name.length() > 0) {
			returnValue = community_name.trim();
			if (returnValue.equalsIgnoreCase("Maple Ridge")) {
				returnValue = "MapleRidge";
			}
			if (returnValue.equalsIgnoreCase("New Westminster")) {
				returnValue = "NewWestminster";
			}
			if (returnValue.equalsIgnoreCase("North Shore")) {
				returnValue = "NorthShore";
			}
			if (returnValue.equalsIgnoreCase("Surrey")) {
				returnValue = "SurreyWhiteRock";
			}
		}

		return returnValue;
	}

	/**
	 * Fills the tag from the adjusted community name in Global.city_name and a size string on the
	 * same tiers as getSuitableAdSize. The shopping form also appends the cleaned category.
	 * Example: Surrey at 320 dp for news inserts SurreyWhiteRock and 320x90.
	 */
	public String getSuitableAdTag(Context context, boolean forNewsOrNot, String shop_category) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String returnValue = null;

		if (forNewsOrNot) {
			if ((metrics.widthPixels / metrics.density) >= 384) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_news", modifyCommunityNameForAds(Global.city_name),
						"384x90");
			} else if ((metrics.widthPixels / metrics.density) >= 360) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_news", modifyCommunityNameForAds(Global.city_name),
						"360x90");
			} else if ((metrics.widthPixels / metrics.density) >= 320) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_news", modifyCommunityNameForAds(Global.city_name),
						"320x90");
			} else {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_news", modifyCommunityNameForAds(Global.city_name),
						"240x90");
			}
		} else {// NOT FOR NEWS SO SHOPPING

			if ((metrics.widthPixels / metrics.density) >= 384) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_cityguide_Shop_Shopping_%s", modifyCommunityNameForAds(Global.city_name),
						"384x70", modifyShopCategoryNameForAds(shop_category));
			} else if ((metrics.widthPixels / metrics.density) >= 360) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_cityguide_Shop_Shopping_%s", modifyCommunityNameForAds(Global.city_name),
						"360x70", modifyShopCategoryNameForAds(shop_category));
			} else if ((metrics.widthPixels / metrics.density) >= 320) {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_cityguide_Shop_Shopping_%s", modifyCommunityNameForAds(Global.city_name),
						"320x70", modifyShopCategoryNameForAds(shop_category));
			} else {
				returnValue = String.format("/4326737/mcw_lmp_%s_%s_S1_cityguide_Shop_Shopping_%s", modifyCommunityNameForAds(Global.city_name),
						"240x70", modifyShopCategoryNameForAds(shop_category));
			}
		}

		System.out.println("mmmdensitt : " + metrics.widthPixels + " ; " + metrics.density + " ; " + metrics.densityDpi + " ; " + (metrics.widthPixels / metrics.density) + " ; " + returnValue);
		return returnValue;
	}

	/**
	 * Removes dollar signs, ampersands and spaces. replace treats "$" literally, and "&" and " "
	 * have no regex meaning in replaceAll. Example: "Food & Drink" becomes FoodDrink.
	 */
	private String modifyShopCategoryNameForAds(String shopCategoryName) {
		System.out.println("mmmoreecc 1 : " + shopCategoryName);

		String returnValue = shopCategoryName;

		if (shopCategoryName != null && shopCategoryName.length() > 0) {
			returnValue = returnValue.replace("$", "");
			returnValue = returnValue.replaceAll("&", "");
			returnValue = returnValue.replaceAll(" ", "");
		}

		System.out.println("mmmoreecc 2 : " + returnValue);

		return returnValue;

	}

	/**
	 * Scans the whole list and returns the index of the last entry whose story id matches,
	 * ignoring case. It returns 0 when nothing matches, which is the same value as a match at the
	 * first position.
	 */
	public int updatedPositionAfterDFPAdsAdded(String story_id, List<HeadlinesMessage> msgList) {
		int returnValue = 0;

		for (int count = 0; count < msgList.size(); count++) {
			if (msgList.get(count).getStory_id().equalsIgnoreCase(story_id)) {
				returnValue = count;
			}
		}

		return returnValue;
	}

	/**
	 * The source arrives as strings and the destination as doubles. A source counts as missing
	 * when it is null, empty or exactly "0.0", and the result is text with up to two decimals.
	 */
	public String getDistanceBetweenTwoLatLongs(String sourceLatitude, String sourceLongitude, double destLatitude, double destLongitude, String actualDistance) {
		System.out.println("nncsbnbxzbndksd : " + sourceLatitude + " ; " + sourceLongitude + " ; " + destLatitude + " ;" + destLongitude);

		String distanceText = null;
		double distanceResult = 0;

		boolean noSource = sourceLatitude == null || sourceLongitude == null || sourceLatitude.length() == 0 || sourceLongitude.length() == 0 || sourceLatitude.equalsIgnoreCase("0.0") || sourceLongitude.equalsIgnoreCase("0.0");
		// When either end is missing or zero, a supplied distance is used, else the distance from
		// the source to the current city, or none when the source is missing.
		if (noSource || destLatitude == 0 || destLongitude == 0) {
			if(actualDistance != null && actualDistance.length() > 0) {
				// actualDistance must parse as a float, or NumberFormatException is thrown.
				float diss = Float.parseFloat(actualDistance);
				DecimalFormat df = new DecimalFormat("##.##");
				distanceText = df.format(diss);
			} else {
				distanceText = noSource ? "" : getDistanceIdActualDistanceIsNull(sourceLatitude, sourceLongitude);
			}
			return distanceText;
		}

		// convert the start location to numbers
		double homeLatitude = Double.parseDouble(sourceLatitude);
		double homeLongitude = Double.parseDouble(sourceLongitude);

		// Haversine formula with the earth radius in miles, so dist is in miles.
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(destLatitude - homeLatitude);
		double dLng = Math.toRadians(destLongitude - homeLongitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(homeLatitude)) * Math.cos(Math.toRadians(destLatitude)) *
				Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;

		int meterConversion = 1609;

		// The factors 1609 and 0.00062 nearly cancel (about 0.9976), and 1.60934 then converts
		// miles to kilometres. Example: 10 miles gives about 16.05.
		distanceResult = (float) (dist * meterConversion * 0.00062 * 1.60934);

		String returnDistance = "" + distanceResult;
		float diss = 00.00f;

		if (returnDistance != null && returnDistance.length() > 0) {
			diss = Float.parseFloat(returnDistance);
		}

		DecimalFormat df = new DecimalFormat("##.##");
		// DecimalFormat rounds half-even and uses the default locale, so the decimal separator may
		// be a comma.
		distanceText = df.format(diss);

		return distanceText;
	}


	/**
	 * Measures from the source to the city coordinates in Global through Utils.calculateDistance,
	 * narrowing all four values to float first.
	 */
	private String getDistanceIdActualDistanceIsNull(String sourceLat, String sourceLong ) {
		double dissIs = Utils.calculateDistance(Float.valueOf(sourceLat), Float.valueOf(sourceLong), Double.valueOf(Global.cityLat).floatValue(), Double.valueOf(Global.cityLon).floatValue());
		DecimalFormat kmdf = new DecimalFormat("##.##");
		return kmdf.format(dissIs);
	}
}
