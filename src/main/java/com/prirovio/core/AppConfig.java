/*
 * Global mutable state in static fields, with no locking. The registration parser fills the
 * registration fields, ConfigSync fills the device facts, the splash JSON parser fills the lists
 * and cursors, and Pandora_Display fills the on-show fields for the bridges. Only the two flags
 * read across threads are volatile. The path helpers derive locations from appContext, so they
 * throw until it is set.
 */
package com.prirovio.core;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The library's state, shared by the parsers, the splash request, the display and the bridges.
 * The host app sets appContext and serverAddress before its first call.
 */
public class AppConfig {
	/**
	 * -1 marks a code the last response did not carry; the parser test shows a missing Banner_Code
	 * resetting it to -1.
	 */
	public static class Settings {
		public int Splash_Code = -1;
		public int Banner_Code = -1;
		public int Applist_Code = -1;
		public boolean Spacial_AppList;
		public String ShareAppLink = "";
		public String RateAppLink = "";
	}

	public static Context appContext;
	/** Base address of the ad server, e.g. "http://127.0.0.1:8080". */
	public static String serverAddress = "";
	public static boolean eventReportingDisabled;

	// registration
	public static final Settings settings = new Settings();
	/**
	 * The parser test shows an empty Splash_Code keeping the previous splashCode, while a missing
	 * Banner_Code leaves bannerCode at 0.
	 */
	public static int splashCode, bannerCode, applistCode, extraCode;
	public static boolean splashEnabled, bannerEnabled, applistEnabled, extraFlag;
	public static boolean splashRegistered, bannerRegistered, applistRegistered, shareRegistered;
	public static boolean hasShareLink, hasRateLink;
	public static String extraText = "";
	/**
	 * The parser stores Extra_Mode in lower case, so "Full" becomes "full".
	 */
	public static String extraMode = "none";

	// splash request, device facts
	public static volatile boolean splashResponseReceived;
	public static String deviceManufacturer, deviceModel, osVersion, appPackage, appVersionName, language,
			country, androidId, timeZone, screenSize, screenDensity, networkState, deviceBrand,
			deviceName, productName;
	public static int sdkVersion, appVersionCode;
	public static AdTypes.ConnectionState connectionState;

	// splash lists and their cursors
	public static final ArrayList<SplashAd> endSplashes = new ArrayList<SplashAd>();
	public static final ArrayList<SplashAd> middleSplashes = new ArrayList<SplashAd>();
	public static ArrayList<SplashAd> checkerSplashes = new ArrayList<SplashAd>();
	public static ArrayList<SplashAd> pusheSplashes = new ArrayList<SplashAd>();
	/**
	 * -1 means no end or middle splash is selected, and Pandora_Display's pick turns that into
	 * nothing to show; the checker and Pushe cursors start at 0.
	 */
	public static int endIndex = -1, middleIndex = -1, checkerSplashIndex, pusheSplashIndex;
	public static boolean endEnabled = true, middleEnabled = true, useRequestTime = true;
	public static boolean endFound, middleFound, noEndSplash, noMiddleSplash, noSplashData;
	public static volatile boolean splashLoaded;

	// the splash on show
	public static String currentSplashType = "";
	public static int endSplashIndex, middleSplashIndex;
	public static SplashAd checkerSplashAd, pusheSplashAd;
	public static Activity splashDisplay, checkerSplashDisplay, pusheSplashDisplay;
	public static boolean splashVisible, splashActive;

	/** The folder of downloaded splash pages. */
	public static File getSplashDir() {
		// Under the cache folder, so the system may clear downloaded pages; clearTempDir deletes
		// this folder whole.
		return new File(appContext.getCacheDir(), "splashes");
	}

	public static String getSplashImagePath(String uuid) {
		// No extension is added here; ImageChecker and Pandora_Display both append ".html".
		return new File(getSplashDir(), uuid).getPath();
	}

	public static String getSplashJsonPath() {
		// Builds a JsonFileCache only for its path, so the offline JSON sits under filesDir,
		// outside the splash folder that clearTempDir deletes.
		return new JsonFileCache("splashOfflineJson").file.getPath();
	}
}
