/*
 * Parses a registration JSON object into the global AppConfig state and returns its setting
 * string. It first saves that string, then reads the splash, banner and app-list codes, the extra
 * fields and the share and rate links. Each field has its own try block, so a missing or malformed
 * key falls back to a default without stopping the others. A code enables its feature only when
 * nonzero, and each section sets its registered flag afterwards.
 */
package com.prirovio.c.parser;

import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.core.SettingStore;
import com.prirovio.util.EventLogger;

import org.json.JSONObject;

public class RegistrationParser {
	/**
	 * This method parses registration response.
	 * @param data Base on Json.
	 * @return the setting value of the response, or an empty string.
	 */
	public static String parse(String data){
		// Stays empty unless the setting key is read; null, "" and "[]" return at once without
		// touching AppConfig or the store.
		String jsonStatus = "";
		if (data == null)
			return "";

		if (data.equals("") || data.equals("[]"))
			return jsonStatus;

		try {
			JSONObject jdata = new JSONObject(data);

			// setting
			try {
				jsonStatus = jdata.getString(AdTypes.KEY_SETTING);
			} catch (Exception e_skip) {
				jsonStatus = "";
			}
			// Saved even when empty, so a response without the setting key overwrites the stored
			// value with "".
			new SettingStore(AdTypes.SETTINGS_STORE_NAME).save(jsonStatus);

			// SPLASH
			try {
				String splashCode = jdata.getString(AdTypes.KEY_SPLASH_CODE);
				// An empty splash code keeps the previous AppConfig values; a non-numeric one
				// throws into the outer catch, which disables splash. For example "0" sets
				// splashCode to 0 and splashEnabled to false.
				if (!splashCode.equals("")) {
					AppConfig.splashCode = Integer.parseInt(splashCode);
					AppConfig.splashEnabled = AppConfig.splashCode != 0;
					try {
						AppConfig.settings.Splash_Code = AppConfig.splashCode;
					} catch (Exception e) {
						AppConfig.settings.Splash_Code = -1;
					}
				}
			} catch (Exception e_skip) {
				AppConfig.splashEnabled = false;
				AppConfig.splashCode = 0;
				AppConfig.settings.Splash_Code = -1;
			}
			AppConfig.splashRegistered = true;

			// BANNER
			try {
				// Unlike splash, an empty banner code is not skipped: parseInt("") throws, and the
				// catch disables the banner.
				AppConfig.bannerCode = Integer.parseInt(jdata.getString(AdTypes.KEY_BANNER_CODE));
				AppConfig.bannerEnabled = AppConfig.bannerCode != 0;
				try {
					AppConfig.settings.Banner_Code = AppConfig.bannerCode;
				} catch (Exception e) {
					AppConfig.settings.Banner_Code = -1;
				}
			} catch (Exception e_skip) {
				AppConfig.bannerEnabled = false;
				AppConfig.bannerCode = 0;
				AppConfig.settings.Banner_Code = -1;
			}
			AppConfig.bannerRegistered = true;

			// APPLIST
			try {
				String applistCode = jdata.getString(AdTypes.KEY_APPLIST_CODE);
				if (!applistCode.equals("")) {
					AppConfig.applistCode = Integer.parseInt(applistCode);
					AppConfig.applistEnabled = AppConfig.applistCode != 0;
					try {
						AppConfig.settings.Applist_Code = AppConfig.applistCode;
					} catch (Exception e) {
						AppConfig.settings.Applist_Code = -1;
					}
				} else {
					try {
						AppConfig.settings.Applist_Code = -1;
					} catch (Exception e) {
					}
				}
			} catch (Exception e_skip) {
				// This catch leaves settings.Applist_Code unchanged, unlike the splash and banner
				// catches.
				AppConfig.applistEnabled = false;
				AppConfig.applistCode = 0;
			}
			AppConfig.applistRegistered = true;

			// Extra
			try {
				String extraCode = jdata.getString(AdTypes.KEY_EXTRA_CODE);
				if (!extraCode.equals("")) {
					AppConfig.extraCode = Integer.parseInt(extraCode);
				}
			} catch (Exception e_skip) {
				AppConfig.extraCode = 0;
			}
			try {
				String extraText = jdata.getString(AdTypes.KEY_EXTRA_TEXT);
				// Appended rather than replaced, so repeated parses accumulate text.
				if (!extraText.equals(""))
					AppConfig.extraText += extraText;
			} catch (Exception e_skip) {
			}
			try {
				// "true" in any letter case gives true; any other value or a missing key gives
				// false.
				AppConfig.extraFlag = jdata.getString(AdTypes.KEY_EXTRA_FLAG).toLowerCase().equals("true");
			} catch (Exception e) {
				AppConfig.extraFlag = false;
			}
			try {
				AppConfig.extraMode = jdata.getString(AdTypes.KEY_EXTRA_MODE).toLowerCase();
			} catch (Exception e) {
				AppConfig.extraMode = "none";
			}
			try {
				AppConfig.settings.Spacial_AppList = jdata.getBoolean(AdTypes.KEY_SPECIAL_APP_LIST);
			} catch (Exception e) {
				AppConfig.settings.Spacial_AppList = false;
			}
			AppConfig.shareRegistered = true;

			// Share App Link

			try {
				AppConfig.settings.ShareAppLink = jdata.getString(AdTypes.KEY_SHARE_APP_LINK);
			} catch (Exception e_skip) {
				AppConfig.settings.ShareAppLink = "";
			}

			// The link strings set just above are "" when the key is missing, which makes this
			// flag false.
			AppConfig.hasShareLink = !AppConfig.settings.ShareAppLink.equals("");

			// Rate App Link
			try {
				AppConfig.settings.RateAppLink = jdata.getString(AdTypes.KEY_RATE_APP_LINK);
			} catch (Exception e_skip) {
				AppConfig.settings.RateAppLink = "";
			}
			AppConfig.hasRateLink = !AppConfig.settings.RateAppLink.equals("");

		} catch (Exception e) {
			// Reached when the response is not a JSON object; the store and AppConfig are then
			// left as they were and "" is returned.
			EventLogger.logEvent("", AdTypes.LogLevel.critical, "1010", "RegistrationParser", "Registration json is not valid",
					true);
		}
		return jsonStatus;

	
	}}
