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
		PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		AppConfig.clientInfo1 = Build.MANUFACTURER;
		AppConfig.clientInfo2 = Build.MODEL;
		AppConfig.clientInfo3 = Build.VERSION.RELEASE;
		AppConfig.clientInfo4 = context.getPackageName();
		AppConfig.clientInfo5 = app.versionName;
		AppConfig.clientInfo6 = Locale.getDefault().getLanguage();
		AppConfig.clientInfo7 = Locale.getDefault().getCountry();
		AppConfig.clientInfo8 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		AppConfig.clientInfo9 = TimeZone.getDefault().getID();
		AppConfig.clientInfo10 = screen.widthPixels + "x" + screen.heightPixels;
		AppConfig.clientInfo11 = "" + screen.densityDpi;
		AppConfig.clientInfo12 = AppUtils.getConnectionState().toString();
		AppConfig.clientInfo13 = Build.BRAND;
		AppConfig.clientInfo14 = Build.VERSION.SDK_INT;
		AppConfig.clientInfo15 = Build.DEVICE;
		AppConfig.clientInfo16 = Build.PRODUCT;
		AppConfig.clientInfo17 = app.versionCode;
	}
}
