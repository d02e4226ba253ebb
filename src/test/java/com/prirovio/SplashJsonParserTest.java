/*
 * Drives SplashJsonParser.parseSplashJson with splash lists built by SplashTestBase and checks the
 * static state it leaves in AppConfig: which entries land in endSplashes and middleSplashes, where
 * endIndex and middleIndex stand, which page files exist on disk, and what goes into the
 * "splashOfflineJson" cache. Each test starts from the emptied lists and -1 cursors that the base
 * class sets. Pages come from the local AdServer, which serves only the pages a test wrote with
 * page(). The rotation test then calls nextEndSplash and nextMiddleSplash in turn on the lists
 * that the parse built.
 */
package com.prirovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.prirovio.c.parser.SplashJsonParser;
import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.core.JsonFileCache;
import com.prirovio.core.SplashAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class SplashJsonParserTest extends SplashTestBase {
	/**
	 * Where a downloaded page is expected to land: the splash image path for that uuid with
	 * ".html" appended.
	 */
	private static File pageFile(String uuid) {
		return new File(AppConfig.getSplashImagePath(uuid) + ".html");
	}

	@Test
	public void onlineListFillsEndAndMiddleAndCachesOfflineSplashes() throws Exception {
		// Only e1 and o1 get pages; m1 and b1 have none, yet both are expected to stay listed.
		page("e1");
		page("o1");
		SplashJsonParser.parseSplashJson(list(entry("e1", "online", "end", -1, ""),
				entry("m1", "online", "middle", 0, ""), entry("b1", "online", "both", 0, ""),
				entry("o1", "offline", "end", 0, ""),
				entry("r1", "online", "end", 0, ",\"MustAPP\":\"com.missing.app\"")));

		// r1 drops out because its MustAPP package is not installed, and o1 because offline
		// entries go to the cache instead of the lists; the "both" entry b1 goes into each list.
		assertEquals(Arrays.asList("e1", "b1"), ids(AppConfig.endSplashes));
		assertEquals(Arrays.asList("m1", "b1"), ids(AppConfig.middleSplashes));
		assertEquals(0, AppConfig.endIndex);
		assertEquals(0, AppConfig.middleIndex);
		SplashAd first = AppConfig.endSplashes.get(0);
		assertTrue(pageFile(first.uuid).exists());
		// The downloaded first end splash has reqTime 0, although its entry sent -1.
		assertEquals(0, first.reqTime);

		JSONArray cached = new JSONArray(new JsonFileCache("splashOfflineJson").read());
		assertEquals(1, cached.length());
		JSONObject offline = cached.getJSONObject(0);
		assertEquals("o1", offline.getString("AdId"));
		// The cached offline entry reads reqtime -1, although it was sent as 0, and its page is
		// already downloaded.
		assertEquals(-1, offline.getInt("reqtime"));
		assertTrue(pageFile(offline.getString("uuid")).exists());
	}

	@Test
	public void noDataRebuildsListsFromOfflineCache() throws Exception {
		page("o1");
		page("o2");
		page("o3");
		SplashJsonParser.parseSplashJson(list(entry("e1", "online", "end", 0, ""),
				entry("o1", "offline", "end", 0, ""), entry("o2", "offline", "middle", 0, ""),
				entry("o3", "offline", "both", 0, "")));

		AppConfig.endIndex = AppConfig.middleIndex = -1; // the cursors of a new start of the app
		// An empty response means no data, so the lists are rebuilt from the offline cache written
		// by the first parse: the "both" entry o3 appears in each list, and the online entry e1 is
		// gone.
		SplashJsonParser.parseSplashJson("");

		assertEquals(Arrays.asList("o1", "o3"), ids(AppConfig.endSplashes));
		assertEquals(Arrays.asList("o2", "o3"), ids(AppConfig.middleSplashes));
		assertEquals(0, AppConfig.endIndex);
		assertEquals(0, AppConfig.middleIndex);
		assertTrue(pageFile(AppConfig.endSplashes.get(0).uuid).exists());
	}

	@Test
	public void rotationDownloadsNextDropsFailedDownloadAndWrapsAround() throws Exception {
		// Only c has a page. From endIndex 0, nextEndSplash(true) tries b, whose fetch fails, so b
		// is removed and logged with 1016. c is now at index 1, so it is downloaded and returned.
		// The next call wraps from 1 back to 0 in the two-entry list.
		page("c");
		SplashJsonParser.parseSplashJson(list(entry("a", "online", "end", 0, ""),
				entry("b", "online", "end", -1, ""), entry("c", "online", "end", -1, ""),
				entry("m1", "online", "middle", 0, ""), entry("m2", "online", "middle", 0, "")));
		assertEquals(0, AppConfig.endIndex);

		assertEquals(1, SplashJsonParser.nextEndSplash(true));
		assertEquals(Arrays.asList("a", "c"), ids(AppConfig.endSplashes));
		SplashAd next = AppConfig.endSplashes.get(1);
		assertTrue(pageFile(next.uuid).exists());
		assertEquals(0, next.reqTime);
		assertTrue(logged("1016", "/b.html"));
		assertEquals(0, SplashJsonParser.nextEndSplash(true));

		// The middle cursor runs from 0 to 1 and then wraps back to 0 over m1 and m2.
		assertEquals(1, SplashJsonParser.nextMiddleSplash(true));
		assertEquals(0, SplashJsonParser.nextMiddleSplash(true));
	}

	@Test
	public void ruleFilterAndUnknownModeFallsBackToImage() throws Exception {
		// Registers com.installed.app with Robolectric's package manager, so the rules have one
		// installed and one missing package.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.app";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);

		SplashJsonParser.parseSplashJson(list(
				entry("missing", "online", "end", 0, ",\"MustAPP\":\"com.missing.app\""),
				entry("forbidden", "online", "end", 0, ",\"MustNotAPP\":\"com.installed.app\""),
				entry("allowed", "online", "end", 0,
						",\"MustAPP\":\"com.installed.app\",\"MustNotAPP\":\"com.missing.app\""),
				entry("video", "online", "end", 0, ",\"mode\":\"video\"")));

		// "missing" fails MustAPP, "forbidden" fails MustNotAPP, and "allowed" meets both; the
		// video entry is kept, but its mode is read as image.
		assertEquals(Arrays.asList("allowed", "video"), ids(AppConfig.endSplashes));
		assertEquals(AdTypes.SplashMode.image, AppConfig.endSplashes.get(1).mode);
	}
}
