/*
 * Two logEvent forms. The coded form logs at ERROR for critical and WARN otherwise, and sends a
 * report only when asked. The ad-event form logs at info and always sends an event with ad id,
 * placement and event name. Requests go through ApiRequestTask on the thread pool with no response
 * handling, so callers never wait and failures only reach the error log.
 */
package com.prirovio.util;

import android.os.AsyncTask;
import android.util.Log;

import com.prirovio.core.AdTypes.AdPlacement;
import com.prirovio.core.AdTypes.LogLevel;
import com.prirovio.network.ApiRequestTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes the library's events and errors to the Android log; ad events, clicks and reports marked
 * for it also go to the ad server.
 */
public class EventLogger {
	public static final String TAG = "PrirovioEvent";

	public static void logEvent(String placement, LogLevel level, String code, String source, String message,
			boolean report) {
		Log.println(level == LogLevel.critical ? Log.ERROR : Log.WARN, TAG,
				code + " " + placement + " " + source + ": " + message);
		if (report)
			send("report", placement, level.toString(), code, source, message);
	}

	public static void logEvent(String adId, AdPlacement placement, String event) {
		Log.i(TAG, "event " + placement + " " + adId + ": " + event);
		// For example, e9, Endsplash and click become /api/event?p=e9&p=Endsplash&p=click.
		send("event", adId, placement.toString(), event);
	}

	public static void reportError(String placement, LogLevel level, String code, String adId, String message,
			boolean report) {
		// The ad id travels in the source slot of the report.
		logEvent(placement, level, code, adId, message, report);
	}

	public static void logClick(String adId, AdPlacement placement) {
		logEvent(adId, placement, "click");
	}

	public static void logFirstClick(String adId, AdPlacement placement) {
		logEvent(adId, placement, "first_click");
	}

	/** Requests a tracker URL off the main thread. */
	public static void callTracker(final String url) {
		Log.i(TAG, "tracker " + url);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// The response code is read only to complete the request; the body is never
					// read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					AppUtils.logError("tracker " + url, e);
				}
			}
		});
	}

	private static void send(String name, String... params) {
		// THREAD_POOL_EXECUTOR runs requests in parallel rather than one after another on
		// AsyncTask's default serial executor.
		new ApiRequestTask(name, new ArrayList<String>(Arrays.asList(params)), false, false)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
