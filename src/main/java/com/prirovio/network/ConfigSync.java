/*
 * Fills AppConfig's device and app facts from Build, the package manager, the default Locale and
 * TimeZone, the display metrics, the secure ANDROID_ID and AppUtils' connection state. appContext
 * must be set. The package lookup runs before any field is assigned, so if it throws, every field
 * keeps its old value.
 */
package com.prirovio.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.prirovio.core.AppConfig;
import com.prirovio.util.AppUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the facts about the device and the app that the splash request sends.
 */
public class ConfigSync {
	public static void refresh() throws Exception {
		Context context = AppConfig.appContext;
		// Flags 0 fetch only the basic package info; a NameNotFoundException from here reaches the
		// caller.
		PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		AppConfig.deviceManufacturer = Build.MANUFACTURER;
		AppConfig.deviceModel = Build.MODEL;
		AppConfig.osVersion = Build.VERSION.RELEASE;
		AppConfig.appPackage = context.getPackageName();
		AppConfig.appVersionName = app.versionName;
		AppConfig.language = Locale.getDefault().getLanguage();
		AppConfig.country = Locale.getDefault().getCountry();
		AppConfig.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		AppConfig.timeZone = TimeZone.getDefault().getID();
		// Pixel width and height, for example "1080x1920", in the current orientation.
		AppConfig.screenSize = screen.widthPixels + "x" + screen.heightPixels;
		// The dpi bucket as text, for example "480".
		AppConfig.screenDensity = "" + screen.densityDpi;
		AppConfig.networkState = AppUtils.getConnectionState().toString();
		AppConfig.deviceBrand = Build.BRAND;
		AppConfig.sdkVersion = Build.VERSION.SDK_INT;
		AppConfig.deviceName = Build.DEVICE;
		AppConfig.productName = Build.PRODUCT;
		AppConfig.appVersionCode = app.versionCode;
	}
}
