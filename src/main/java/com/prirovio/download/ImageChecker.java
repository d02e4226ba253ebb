/*
 * Downloads splash pages one after another on the calling thread. Each 200 response is saved to
 * the page file Pandora_Display looks for. A request's first element gives the URL through
 * toString and its second the splash uuid. One CheckResult per request records whether the save
 * succeeded.
 */
package com.prirovio.download;

import android.util.Pair;

import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Downloads splash pages: each (url, uuid) request is saved to the splash's page file,
 * AppConfig.getSplashImagePath(uuid) + ".html".
 */
public class ImageChecker {
	public static class CheckResult {
		/**
		 * Stays false unless the body was saved.
		 */
		public boolean valid;
	}

	private final AdTypes.AdPlacement placement;

	public ImageChecker(AdTypes.AdPlacement placement) {
		this.placement = placement;
	}

	/** Downloads each request in turn; the results stand in the requests' order. */
	public ArrayList<CheckResult> check(ArrayList<Pair<Object, String>> requests) {
		ArrayList<CheckResult> results = new ArrayList<CheckResult>();
		for (Pair<Object, String> request : requests) {
			CheckResult result = new CheckResult();
			File file = new File(AppConfig.getSplashImagePath(request.second) + ".html");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(request.first.toString())
						.openConnection();
				// Any other status saves nothing and leaves valid false; a file from an earlier
				// download is kept.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Recreates the splash folder, which clearTempDir removes whole.
					file.getParentFile().mkdirs();
					try (InputStream in = connection.getInputStream()) {
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					result.valid = true;
				}
				connection.disconnect();
			} catch (Exception e) {
				// A copy that fails partway can leave a partial file; deleting it makes
				// Pandora_Display fall back to the remote url instead of a broken page.
				file.delete();
				// The placement only labels the log line.
				AppUtils.logError(placement + " download " + request.first, e);
			}
			results.add(result);
		}
		return results;
	}
}
