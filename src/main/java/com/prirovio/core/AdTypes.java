/*
 * Holds the library's shared constants: enums whose toString names travel as plain strings in
 * intents, server requests and action checks; the keys read from the registration JSON; the
 * SharedPreferences store name; and a string resource id.
 */
package com.prirovio.core;

import com.prirovio.R;

/**
 * The ad library's enums, the registration JSON keys and the names of its stores and resources.
 */
public class AdTypes {
	/**
	 * Pandora_Display matches its type extra against these names, and events send them as the
	 * placement, for example Endsplash, so renaming one changes what the server receives.
	 */
	public enum AdPlacement { splash, Endsplash, Middlesplash, Checkersplash, Pushesplash }

	/**
	 * AdLauncher compares a click's action string with these names to choose a download over
	 * opening a view.
	 */
	public enum ActionType { download_install, download_install_splash }

	public enum LogLevel { critical, high }

	public enum SplashMode { image }

	public enum SplashPlacement { end, middle, both }

	public enum ConnectionState { connect, disconnect }

	// registration response keys
	public static final String KEY_SETTING = "Setting";
	public static final String KEY_SPLASH_CODE = "Splash_Code";
	public static final String KEY_BANNER_CODE = "Banner_Code";
	public static final String KEY_APPLIST_CODE = "Applist_Code";
	public static final String KEY_EXTRA_CODE = "Extra_Code";
	public static final String KEY_EXTRA_TEXT = "Extra_Text";
	public static final String KEY_EXTRA_FLAG = "Extra_Flag";
	public static final String KEY_EXTRA_MODE = "Extra_Mode";
	/**
	 * The key is spelled as the response carries it, and Settings.Spacial_AppList keeps the same
	 * spelling.
	 */
	public static final String KEY_SPECIAL_APP_LIST = "Spacial_AppList";
	public static final String KEY_SHARE_APP_LINK = "ShareAppLink";
	public static final String KEY_RATE_APP_LINK = "RateAppLink";

	public static final String SETTINGS_STORE_NAME = "prirovio_settings";

	public static final int splashRequestResource = R.string.splash_request;
}
