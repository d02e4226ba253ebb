/*
 * Shows one splash page in a WebView with JavaScript on. onCreate reads the type extra and takes
 * the splash at that type's cursor from the matching AppConfig list. It records the splash and
 * this activity in AppConfig and attaches that type's bridge under the name Android. End and
 * middle splashes share EndMiddleSplashBridge and mark a splash as visible. Checker and Pushe
 * splashes get their own bridge and ad slot. After each page load, the page's HTML is handed back
 * to the bridge's processHTML.
 */
package com.prirovio.Interfaces;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirovio.core.AdTypes.AdPlacement;
import com.prirovio.core.AppConfig;
import com.prirovio.core.SplashAd;
import com.prirovio.splash.CheckerSplashBridge;
import com.prirovio.splash.EndMiddleSplashBridge;
import com.prirovio.splash.PusheSplashBridge;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a splash page of the type named by the extra "activity_extera_adType" in a WebView, with
 * the bridge of that type added as the page's "Android" object. It records the splash on show in
 * AppConfig, where the bridges read it, and closes when there is no splash to show.
 */
public class Pandora_Display extends Activity {
	/**
	 * Senders must use this exact spelling; the tests put the same literal in their intents.
	 */
	public static final String EXTRA_AD_TYPE = "activity_extera_adType";
	public static final String BRIDGE_NAME = "Android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra(EXTRA_AD_TYPE);
		SplashAd ad = null;
		Object bridge = null;
		// Calling equals on the constant means a missing extra needs no null check: an absent or
		// unknown type leaves ad null, and the activity finishes.
		if (AdPlacement.Endsplash.toString().equals(type)) {
			// Copies the cursor into the on-show index, so the splash being displayed is kept
			// apart from the cursor, which can move on (closeSplash moves middleIndex to 1 in the
			// tests).
			AppConfig.endSplashIndex = AppConfig.endIndex;
			ad = pick(AppConfig.endSplashes, AppConfig.endSplashIndex);
		} else if (AdPlacement.Middlesplash.toString().equals(type)) {
			AppConfig.middleSplashIndex = AppConfig.middleIndex;
			ad = pick(AppConfig.middleSplashes, AppConfig.middleSplashIndex);
		} else if (AdPlacement.Checkersplash.toString().equals(type)) {
			// Checker and Pushe keep the shown ad itself in AppConfig and read their own cursors,
			// which start at 0, without copying them.
			ad = AppConfig.checkerSplashAd = pick(AppConfig.checkerSplashes, AppConfig.checkerSplashIndex);
			AppConfig.checkerSplashDisplay = this;
			bridge = new CheckerSplashBridge(this);
		} else if (AdPlacement.Pushesplash.toString().equals(type)) {
			ad = AppConfig.pusheSplashAd = pick(AppConfig.pusheSplashes, AppConfig.pusheSplashIndex);
			AppConfig.pusheSplashDisplay = this;
			bridge = new PusheSplashBridge(this);
		}
		// pick gives null for the initial cursor of -1 or for one past the end, for example
		// endIndex 0 after endSplashes is cleared; the display then closes without a view.
		if (ad == null) {
			finish();
			return;
		}
		// Only end and middle splashes reach here without a bridge, and they share the type,
		// display and visible/active fields.
		if (bridge == null) {
			AppConfig.currentSplashType = type;
			AppConfig.splashDisplay = this;
			AppConfig.splashVisible = AppConfig.splashActive = true;
			bridge = new EndMiddleSplashBridge(this);
		}
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// The bridge is added before the first loadUrl, so the page's script can call Android
		// methods from its first load.
		web.addJavascriptInterface(bridge, BRIDGE_NAME);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Sends the whole rendered document to the bridge; the tests show processHTML
				// closing the display when the page has no close function.
				view.loadUrl("javascript:" + BRIDGE_NAME + ".processHTML(document.documentElement.outerHTML);");
			}
		});
		// Prefers the page ImageChecker saved under the splash's uuid. Without that file, the
		// remote url loads instead, as for middle splash m1 in the tests.
		File page = new File(AppConfig.getSplashImagePath(ad.uuid) + ".html");
		web.loadUrl(page.exists() ? Uri.fromFile(page).toString() : ad.url);
		setContentView(web);
	}

	private static SplashAd pick(ArrayList<SplashAd> splashes, int index) {
		// Checks both bounds, so -1 and size() both give null rather than an
		// IndexOutOfBoundsException.
		return index >= 0 && index < splashes.size() ? splashes.get(index) : null;
	}
}
