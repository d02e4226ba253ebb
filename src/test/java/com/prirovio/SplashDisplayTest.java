package com.prirovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.c.parser.SplashJsonParser;
import com.prirovio.core.AppConfig;
import com.prirovio.core.SplashAd;
import com.prirovio.splash.CheckerSplashBridge;
import com.prirovio.splash.EndMiddleSplashBridge;
import com.prirovio.splash.PusheSplashBridge;
import com.prirovio.splash.SplashRequestTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

/**
 * Robolectric tests of Pandora_Display and its three bridges, driven from the page's side. Each
 * test opens a splash, builds the display from the recorded intent, then calls bridge methods by
 * reflection as the page's JavaScript would. They check which URL loads and which bridge is
 * attached. They also check what clicks, closes and pages without a close function do to the
 * activity, AppConfig, the DownloadManager queue and the requests the server sees.
 */
public class SplashDisplayTest extends SplashTestBase {
	/** Starts the display that the last startActivity asked for. */
	private Pandora_Display started() {
		// getNextStartedActivity takes the intent off the queue, so each call builds the next one
		// asked for.
		return display(shadowOf(app).getNextStartedActivity());
	}

	private Pandora_Display display(Intent intent) {
		return Robolectric.buildActivity(Pandora_Display.class, intent).setup().get();
	}

	private static WebView web(Pandora_Display display) {
		return (WebView) ((ViewGroup) display.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page's JavaScript calling the bridge that the display added. */
	private static void call(Pandora_Display display, String method, String... args) throws Exception {
		// processHTML takes one String. Other methods take String varargs, so the array is passed
		// as a single Object rather than spread; with no args, the method without parameters is
		// called.
		Object bridge = shadowOf(web(display)).getJavascriptInterface(Pandora_Display.BRIDGE_NAME);
		if (method.equals("processHTML"))
			bridge.getClass().getMethod(method, String.class).invoke(bridge, args[0]);
		else if (args.length > 0)
			bridge.getClass().getMethod(method, String[].class).invoke(bridge, (Object) args);
		else
			bridge.getClass().getMethod(method).invoke(bridge);
	}

	private void loadEndAndMiddle() throws Exception {
		// Only e1 gets a local page, so m1 loads its remote url.
		page("e1");
		SplashJsonParser.parseSplashJson(list(entry("e1", "online", "end", -1, ""),
				entry("m1", "online", "middle", 0, ""), entry("m2", "online", "middle", 0, "")));
	}

	private int downloads() {
		// Counts the requests queued with the DownloadManager.
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	@Test
	public void displayLoadsCurrentSplashPageWithItsBridge() throws Exception {
		loadEndAndMiddle();
		SplashRequestTask.openEndSplash();
		Pandora_Display end = started();
		WebView web = web(end);
		String page = Uri.fromFile(new File(AppConfig.getSplashImagePath(AppConfig.endSplashes.get(0).uuid)
				+ ".html")).toString();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof EndMiddleSplashBridge);
		// Calls onPageFinished by hand, because no real page load happens under Robolectric.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Android.processHTML("));

		SplashRequestTask.openMiddleSplash();
		// m1 has no downloaded page, so the display loads its server URL.
		assertEquals(server.address() + "/m1.html", shadowOf(web(started())).getLastLoadedUrl());

		// With the list empty, endIndex points past the end and the new display finishes at once.
		AppConfig.endSplashes.clear();
		SplashRequestTask.openEndSplash();
		assertTrue(started().isFinishing());
	}

	@Test
	public void endPageWithoutCloseFunctionClosesAndReports1024() throws Exception {
		loadEndAndMiddle();
		SplashRequestTask.openEndSplash();
		Pandora_Display end = started();
		// A page that has a close function keeps the display open; a page without one closes it
		// and logs 1024 with the ad id.
		call(end, "processHTML", "<html><a onclick=\"Android.closeSplash()\">x</a></html>");
		assertFalse(end.isFinishing());
		call(end, "processHTML", "<html>no way out</html>");
		assertTrue(end.isFinishing());
		assertTrue(logged("1024", "e1"));
	}

	@Test
	public void endPageClickReportsTracksLaunchesAndCloses() throws Exception {
		loadEndAndMiddle();
		SplashRequestTask.openEndSplash();
		Pandora_Display end = started();
		String track = server.address() + "/track/";
		// InitLoad's args are a new ad id, an empty value, the first-click tracker and the click
		// tracker; they overwrite the fields of the splash on show.
		call(end, "InitLoad", "e9", "", track + "first", track + "click");
		SplashAd ad = AppConfig.endSplashes.get(0);
		assertEquals("e9", ad.adId);
		assertEquals(track + "click", ad.clickTracker);

		// Two clicks give two click events and two click-tracker hits, but one first_click event
		// and one first tracker hit.
		call(end, "openIntent", "http://shop.test/item", "open");
		call(end, "openIntent", "http://shop.test/item", "open");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://shop.test/item", view.getDataString());
		assertTrue(end.isFinishing());
		// The event carries e9 because InitLoad replaced the ad id.
		awaitRequests("/api/event?p=e9&p=Endsplash&p=click", 2);
		awaitRequests("/track/click", 2);
		awaitRequests("/api/event?p=e9&p=Endsplash&p=first_click", 1);
		awaitRequests("/track/first", 1);

		SplashRequestTask.openEndSplash();
		Pandora_Display again = started();
		// A download action queues a request and keeps the display open; the ad id e9 set earlier
		// stays.
		call(again, "openIntent", "http://shop.test/app.apk", "download_install");
		assertEquals(1, downloads());
		assertFalse(again.isFinishing());
	}

	@Test
	public void closeSplashMovesToNextMiddleAndCloseBannerCloses() throws Exception {
		loadEndAndMiddle();
		SplashRequestTask.openMiddleSplash();
		Pandora_Display middle = started();
		call(middle, "closeSplash");
		assertTrue(middle.isFinishing());
		// closeSplash moves the middle cursor from 0 to 1 and reports MiddleSplashClosedByUser.
		assertEquals(1, AppConfig.middleIndex);
		awaitRequests("p=m1&p=Middlesplash&p=MiddleSplashClosedByUser", 1);

		SplashRequestTask.openEndSplash();
		Pandora_Display end = started();
		// closeBanner finishes the display, clears splashVisible and reports SplashKilledByUser.
		call(end, "closeBanner");
		assertTrue(end.isFinishing());
		assertFalse(AppConfig.splashVisible);
		awaitRequests("p=e1&p=Endsplash&p=SplashKilledByUser", 1);
	}

	/** A checker or Pushe splash from the host's list, shown from an intent of its type. */
	private void standaloneSplash(String type, ArrayList<SplashAd> splashes, Class<?> bridgeType)
			throws Exception {
		SplashAd ad = new SplashAd();
		ad.adId = "s1";
		ad.url = server.address() + "/s1.html";
		splashes.add(ad);
		// Checker and Pushe splashes are opened from a hand-built intent with the literal type
		// key.
		Intent intent = new Intent(app, Pandora_Display.class).putExtra("activity_extera_adType", type);
		Pandora_Display display = display(intent);
		// No page was downloaded for s1, so its server URL loads.
		assertEquals(ad.url, shadowOf(web(display)).getLastLoadedUrl());
		assertTrue(bridgeType.isInstance(shadowOf(web(display)).getJavascriptInterface("Android")));

		String track = server.address() + "/track/";
		call(display, "InitLoad", "s2", "", track + "first", track + "click");
		call(display, "openIntent", "http://shop.test/item", "open");
		assertEquals("http://shop.test/item", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(display.isFinishing());
		awaitRequests("/api/event?p=s2&p=" + type + "&p=first_click", 1);
		awaitRequests("/track/first", 1);
		awaitRequests("/track/click", 1);

		// A new display for the same intent shows the same ad object, so its id is still s2.
		Pandora_Display again = display(intent);
		call(again, "openIntent", "http://shop.test/app.apk", "download_install_splash");
		assertEquals(1, downloads());
		assertFalse(again.isFinishing());
		// An empty page has no close function, so the display closes and 1024 is logged for s2.
		call(again, "processHTML", "<html></html>");
		assertTrue(again.isFinishing());
		assertTrue(logged("1024", "s2"));

		Pandora_Display third = display(intent);
		call(third, "closeSplash");
		assertTrue(third.isFinishing());
		// For example, "Checkersplash" gives "CheckerSplashClosedByUser", and "Pushesplash" gives
		// "PusheSplashClosedByUser".
		awaitRequests("p=s2&p=" + type + "&p=" + type.replace("splash", "") + "SplashClosedByUser", 1);
	}

	@Test
	public void checkerSplashBridge() throws Exception {
		standaloneSplash("Checkersplash", AppConfig.checkerSplashes, CheckerSplashBridge.class);
	}

	@Test
	public void pusheSplashBridge() throws Exception {
		standaloneSplash("Pushesplash", AppConfig.pusheSplashes, PusheSplashBridge.class);
	}
}
