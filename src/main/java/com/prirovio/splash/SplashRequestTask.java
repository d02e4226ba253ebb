/*
 * Builds and sends the splash ad request, and opens the end or middle splash screen.
 * sendSplashRequest clears AppConfig.splashResponseReceived and fills a positional parameter list
 * from device and app fields in AppConfig. It then starts an ApiRequestTask that does the network
 * call. The class is itself an AsyncTask whose background step only calls sendSplashRequest. The
 * open methods start Pandora_Display with the placement name as an extra.
 */
package com.prirovio.splash;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.network.ApiRequestTask;
import com.prirovio.network.ConfigSync;
import com.prirovio.util.AppUtils;

import java.util.ArrayList;

public class SplashRequestTask extends AsyncTask {

	public static SplashRequestTask instance = null;

	/**
	 * Each call replaces the static instance with a new task, because an AsyncTask can be executed
	 * only once.
	 */
	public static SplashRequestTask obtain() {
		instance = new SplashRequestTask();
		return instance;
	}

	public static void sendSplashRequest() {
		// The flag is cleared before the request starts, so a check made while the request is
		// pending sees false.
		AppConfig.splashResponseReceived = false;
		ArrayList<String> params = new ArrayList<>();
		params.add("gs3");
		try {
			// This runs before any AppConfig field is read into the list. The list order is
			// positional, so a new field must be added where the receiver expects it.
			ConfigSync.refresh();
			params.add(AppUtils.urlEncode(
					AppUtils.getStringResource(AdTypes.splashRequestResource)));
			params.add(AppConfig.deviceManufacturer);
			params.add(AppConfig.deviceModel);
			params.add(AppConfig.osVersion);
			params.add(AppConfig.appPackage);
			params.add(AppConfig.appVersionName);
			params.add(AppConfig.language);
			params.add(AppConfig.country);
			params.add(AppConfig.androidId);
			params.add(AppConfig.timeZone);
			params.add(AppConfig.screenSize);
			params.add(AppConfig.screenDensity);
			params.add(AppConfig.networkState);
			params.add(AppConfig.deviceBrand);
			params.add(AppConfig.sdkVersion + "");
			params.add(AppConfig.deviceName);
			params.add(AppConfig.productName);
			params.add(AppConfig.appVersionCode + "");
			ApiRequestTask requestTask = new ApiRequestTask("splash_request", params, true , false);
			// From Honeycomb on, the thread pool runs the request in parallel with other
			// AsyncTasks instead of queueing it on the serial default.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				requestTask.execute();
			}
		} catch (Exception ex) {
			AppUtils.logError(" ", ex);
		}
	}

	public static void openEndSplash() {
		try {
			Intent intent = new Intent(AppConfig.appContext, Pandora_Display.class);
			intent.putExtra(Pandora_Display.EXTRA_AD_TYPE, AdTypes.AdPlacement.Endsplash.toString());
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity. Failures are swallowed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConfig.appContext.startActivity(intent);

		} catch (Exception ex) {
		}
	}

	public static void openMiddleSplash() {
		try {
			Intent intent = new Intent(AppConfig.appContext, Pandora_Display.class);
			intent.putExtra(Pandora_Display.EXTRA_AD_TYPE, AdTypes.AdPlacement.Middlesplash.toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConfig.appContext.startActivity(intent);

		} catch (Exception ex) {
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// This starts a second AsyncTask, ApiRequestTask, which does the network work; this task
		// returns null and has no result to deliver.
		sendSplashRequest();
		return null;
	}

}
