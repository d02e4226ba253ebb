/*
 * Logs every launch, then either queues a DownloadManager request or starts an ACTION_VIEW
 * activity from the application context.
 */
package com.prirovio.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirovio.core.AdTypes.ActionType;
import com.prirovio.core.AdTypes.AdPlacement;
import com.prirovio.core.AppConfig;

/**
 * Carries out a click's action: a download action hands the url to Android's DownloadManager, any
 * other action opens it in a new task.
 */
public class AdLauncher {
	public void launch(String url, String action, AdPlacement placement, boolean wifiOnly, String title,
			int index, String adId) {
		AppUtils.logDebug("launch ", placement + " " + index + " " + adId + " " + action + " " + url);
		// A null action throws a NullPointerException here, because equals is called on it.
		if (action.equals(ActionType.download_install.toString())
				|| action.equals(ActionType.download_install_splash.toString())) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
					.setTitle(title != null ? title : adId)
					.setAllowedOverMetered(!wifiOnly);
			((DownloadManager) AppConfig.appContext.getSystemService(Context.DOWNLOAD_SERVICE))
					.enqueue(request);
			// Returning keeps a download action from also opening the URL.
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is required because appContext is not an Activity.
		AppConfig.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
