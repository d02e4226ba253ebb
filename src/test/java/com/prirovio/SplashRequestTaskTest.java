/*
 * Runs SplashRequestTask against the local AdServer, first through obtain().execute() and then
 * through sendSplashRequest(), each time waiting on AppConfig.splashResponseReceived. The first
 * pass checks the device facts sent as p parameters and that the served list is parsed. The second
 * pass stops the server first and checks that the lists fall back to the offline entries cached in
 * the first pass.
 */
package com.prirovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirovio.core.AppConfig;
import com.prirovio.splash.SplashRequestTask;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class SplashRequestTaskTest extends SplashTestBase {
	/**
	 * Polls the flag up to 200 times, 50 ms apart, about 10 s in all, and fails if it is still
	 * unset.
	 */
	private void awaitResponse() throws InterruptedException {
		for (int i = 0; i < 200 && !AppConfig.splashResponseReceived; i++)
			Thread.sleep(50);
		assertTrue(AppConfig.splashResponseReceived);
	}

	@Test
	public void requestSendsDeviceFactsAndParsesResponseElseUsesCache() throws Exception {
		page("o1");
		// The stub serves splashes.json for /api/splash_request; o1 gets a page so that it can be
		// cached.
		Files.writeString(new File(folder.getRoot(), "splashes.json").toPath(), "["
				+ entry("e1", "online", "end", 0, "") + "," + entry("o1", "offline", "end", 0, "") + "]");

		SplashRequestTask.obtain().execute();
		awaitResponse();
		assertTrue(server.requests.get(0).startsWith(
				"GET /api/splash_request?p=gs3&p=splash_list&p=robolectric&p=robolectric&p=15&p=com.prirovio"));
		assertEquals(Arrays.asList("e1"), ids(AppConfig.endSplashes));

		server.stop();
		SplashRequestTask.sendSplashRequest();
		awaitResponse();
		assertEquals(Arrays.asList("o1"), ids(AppConfig.endSplashes));
	}
}
