/*
 * Gives each splash test the Robolectric application as AppConfig.appContext, empty splash lists
 * with both cursors at -1, and an AdServer whose address becomes AppConfig.serverAddress; the
 * server is stopped after each test. Tests write pages with page(), build list JSON with entry()
 * and list(), and read results through ids(), logged() and awaitRequests(). AppConfig's lists and
 * cursors are static, so without the reset in startHost, entries from an earlier test would carry
 * into the next one.
 */
package com.prirovio;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prirovio.core.AppConfig;
import com.prirovio.core.SplashAd;
import com.prirovio.util.EventLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServer;

/** Sets up the host app and the ad server's stand-in, serving pages from a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class SplashTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Application app;
	protected AdServer server;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppConfig.appContext = app;
		AppConfig.endSplashes.clear();
		AppConfig.middleSplashes.clear();
		AppConfig.checkerSplashes.clear();
		AppConfig.pusheSplashes.clear();
		AppConfig.endIndex = AppConfig.middleIndex = -1;
		// Port 0 lets the system pick a free port, which address() reads back.
		server = new AdServer(0, folder.getRoot());
		AppConfig.serverAddress = server.address();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Puts a splash page with a close function at the stand-in's NAME.html. */
	protected void page(String name) throws Exception {
		Files.writeString(new File(folder.getRoot(), name + ".html").toPath(),
				"<html><a onclick=\"Android.closeSplash()\">x</a></html>");
	}

	/** One entry of a splash list, whose page is at the stand-in's ADID.html. */
	protected static String entry(String adId, String display, String endMiddle, int reqTime, String extra) {
		// reqtime is written as a quoted string. extra is inserted raw inside the object, so it
		// must start with a comma, as in ",\"MustAPP\":...". The URL keeps a {server} placeholder.
		return String.format("{\"AdId\":\"%s\",\"URL\":\"{server}/%s.html\",\"Display\":\"%s\","
				+ "\"End_Middle\":\"%s\",\"reqtime\":\"%d\"%s}", adId, adId, display, endMiddle, reqTime, extra);
	}

	/** A splash list as the stand-in serves it. */
	protected String list(String... entries) {
		// Swaps each {server} for this test's server address, as AdServer does for splashes.json.
		return ("[" + String.join(",", entries) + "]").replace("{server}", server.address());
	}

	protected static List<String> ids(List<SplashAd> splashes) {
		List<String> ids = new ArrayList<String>();
		for (SplashAd splash : splashes)
			ids.add(splash.adId);
		return ids;
	}

	/**
	 * True when a single message under EventLogger.TAG contains every part; parts spread over
	 * different messages don't count.
	 */
	protected static boolean logged(String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventLogger.TAG)) {
			boolean all = true;
			for (String part : parts)
				all &= item.msg.contains(part);
			if (all)
				return true;
		}
		return false;
	}

	/** Waits until the stand-in got COUNT requests containing PART, and checks there are no more. */
	protected void awaitRequests(String part, int count) throws InterruptedException {
		// The first check runs at once, then up to 99 more follow 50 ms apart. The loop stops as
		// soon as at least count matching requests are seen, so assertEquals catches extra
		// requests only if they came in by then.
		long seen = 0;
		for (int i = 0; i < 100 && seen < count; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			seen = server.requests.stream().filter(r -> r.contains(part)).count();
		}
		assertEquals(part, count, seen);
	}
}
