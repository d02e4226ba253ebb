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

	public static SplashRequestTask obtain() {
		instance = new SplashRequestTask();
		return instance;
	}

	public static void sendSplashRequest() {
		AppConfig.splashResponseReceived = false;
		ArrayList<String> params = new ArrayList<>();
		params.add("gs3");
		try {
			ConfigSync.refresh();
			params.add(AppUtils.urlEncode(
					AppUtils.getStringResource(AdTypes.splashRequestResource)));
			params.add(AppConfig.clientInfo1);
			params.add(AppConfig.clientInfo2);
			params.add(AppConfig.clientInfo3);
			params.add(AppConfig.clientInfo4);
			params.add(AppConfig.clientInfo5);
			params.add(AppConfig.clientInfo6);
			params.add(AppConfig.clientInfo7);
			params.add(AppConfig.clientInfo8);
			params.add(AppConfig.clientInfo9);
			params.add(AppConfig.clientInfo10);
			params.add(AppConfig.clientInfo11);
			params.add(AppConfig.clientInfo12);
			params.add(AppConfig.clientInfo13);
			params.add(AppConfig.clientInfo14 + "");
			params.add(AppConfig.clientInfo15);
			params.add(AppConfig.clientInfo16);
			params.add(AppConfig.clientInfo17 + "");
			ApiRequestTask requestTask = new ApiRequestTask("splash_request", params, true , false);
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
		sendSplashRequest();
		return null;
	}

}
