/*
 * Static helpers built on AppConfig.appContext: connection state, install checks for a splash's
 * app rules, deletion of downloaded splash pages, logging under the Prirovio tag, URL encoding and
 * resource lookup. Every helper that uses the context needs appContext set first.
 */
package com.prirovio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.core.SplashAd;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {
	public static final String TAG = "Prirovio";

	public static AdTypes.ConnectionState getConnectionState() {
		ConnectivityManager cm = (ConnectivityManager) AppConfig.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null, which counts as disconnect.
		return info != null && info.isConnected() ? AdTypes.ConnectionState.connect
				: AdTypes.ConnectionState.disconnect;
	}

	/**
	 * A splash is shown only when its MustAPP package is installed and its MustNotAPP package is
	 * not. An empty value sets no rule.
	 */
	public static boolean isRuleReady(SplashAd splash) {
		// For example, mustApp "x" that is not installed gives false; with both rules empty, the
		// splash is always ready.
		if (!splash.mustApp.equals("") && !isInstalled(splash.mustApp))
			return false;
		return splash.mustNotApp.equals("") || !isInstalled(splash.mustNotApp);
	}

	private static boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which is the only
			// signal used.
			AppConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Deletes every downloaded splash; the next download makes the folder again. */
	public static void clearTempDir() {
		deleteRecursive(AppConfig.getSplashDir());
	}

	public static void deleteRecursive(File file) {
		// listFiles gives null for a plain or missing file, which ends the recursion; children go
		// first because File.delete fails on a non-empty folder.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursive(child);
		file.delete();
	}

	public static void deleteFile(String path) {
		// The result is ignored, so a missing file is not an error.
		new File(path).delete();
	}

	public static void logError(String message, Exception e) {
		Log.e(TAG, message, e);
	}

	public static void logDebug(String tag, String message) {
		Log.d(TAG, tag + message);
	}

	/** True for a splash page that has no close function. */
	public static boolean doesNotContainKeyword(String html) {
		// Plain text search: the test page with Android.closeSplash() gives false, "<html>no way
		// out</html>" gives true, and the word anywhere in the text counts.
		return !html.contains("closeSplash") && !html.contains("closeBanner");
	}

	public static String urlEncode(String text) throws UnsupportedEncodingException {
		// Form encoding, so a space becomes '+'.
		return URLEncoder.encode(text, "UTF-8");
	}

	public static String getStringResource(int id) {
		return AppConfig.appContext.getString(id);
	}
}
