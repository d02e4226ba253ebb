/*
 * An AsyncTask that sends one GET to the ad server and returns the body. request() builds the
 * query from the params, reads the body as UTF-8 lines, and turns any failure into an empty body.
 * For splash_request with handleResponse set, doInBackground parses the body on the background
 * thread before setting the volatile received flag, so a waiter that sees the flag also sees the
 * parsed lists.
 */
package com.prirovio.network;

import android.os.AsyncTask;

import com.prirovio.c.parser.SplashJsonParser;
import com.prirovio.core.AppConfig;
import com.prirovio.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Sends a request to the ad server: GET serverAddress/api/NAME?p=...&p=..., one p for each param
 * in order. A splash request's response body is parsed as the splash list.
 */
public class ApiRequestTask extends AsyncTask<Object, Void, String> {
	private final String name;
	private final ArrayList<String> params;
	private final boolean handleResponse;
	private final boolean logResponse;

	/**
	 * @param handleResponse hand the body (or "" when the request fails) to the request's handler
	 * @param logResponse write the body to the debug log
	 */
	public ApiRequestTask(String name, ArrayList<String> params, boolean handleResponse, boolean logResponse) {
		this.name = name;
		this.params = params;
		this.handleResponse = handleResponse;
		this.logResponse = logResponse;
	}

	@Override
	protected String doInBackground(Object... unused) {
		String body = request();
		if (logResponse)
			AppUtils.logDebug(name + " ", body);
		// Only the splash request has a handler, so handleResponse does nothing for other names.
		// The flag is also set after a failed request with an empty body, so waiters stop either
		// way.
		if (handleResponse && name.equals("splash_request")) {
			SplashJsonParser.parseSplashJson(body);
			AppConfig.splashResponseReceived = true;
		}
		return body;
	}

	private String request() {
		try {
			StringBuilder query = new StringBuilder();
			for (String param : params)
				query.append(query.length() == 0 ? "?p=" : "&p=").append(AppUtils.urlEncode("" + param));
			HttpURLConnection connection = (HttpURLConnection) new URL(
					AppConfig.serverAddress + "/api/" + name + query).openConnection();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				// Joining the lines with "\n" drops any final line break and turns "\r\n" into
				// "\n".
				return in.lines().collect(Collectors.joining("\n"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			AppUtils.logError(name + " request failed", e);
			return "";
		}
	}
}
