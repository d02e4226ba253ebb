/*
 * A JavaScript bridge that lets a checker splash page in a WebView report its loading, clicks and
 * closing back to the app. Every method reads or writes shared static state in AppConfig:
 * checkerSplashAd holds the ad id, the trackers and the click flag, and checkerSplashDisplay is
 * the screen that each close path finishes. InitLoad fills in the ad fields that openIntent and
 * the logging calls read later. Exceptions are caught so that none reach the page.
 */
package com.prirovio.splash;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prirovio.core.AdTypes.ActionType;
import com.prirovio.core.AdTypes.AdPlacement;
import com.prirovio.core.AdTypes.LogLevel;
import com.prirovio.core.AppConfig;
import com.prirovio.util.AdLauncher;
import com.prirovio.util.AppUtils;
import com.prirovio.util.EventLogger;

public class CheckerSplashBridge {

    /**
     * The Context is not stored; all state comes from AppConfig.
     */
    public CheckerSplashBridge(Context c) {
    }

    @JavascriptInterface
    public void processHTML(String html) {
        try {
            AppUtils.logDebug("html ", html);
            // A flagged page is closed first and then reported under the ad id at
            // checkerSplashIndex in checkerSplashes. Any failure, such as an index out of range,
            // is dropped silently.
            if (AppUtils.doesNotContainKeyword(html)) {
                AppConfig.checkerSplashDisplay.finish();
                int index = AppConfig.checkerSplashIndex;
                EventLogger.reportError(AdPlacement.Checkersplash.toString(), LogLevel.high, "1024",
                        AppConfig.checkerSplashes.get(index).adId,
                        "invalid Checker splash html page, no close function.", true);
            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void closeSplash() {
        try {
            if (!AppConfig.eventReportingDisabled) {
                EventLogger.logEvent(AppConfig.checkerSplashAd.adId, AdPlacement.Checkersplash, "CheckerSplashClosedByUser");
            }
            AppConfig.checkerSplashDisplay.finish();
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void closeBanner() {
        try {
            // The display is finished before the event is logged, so an exception from finish
            // skips the log.
            AppConfig.checkerSplashDisplay.finish();
            if (!AppConfig.eventReportingDisabled) {
                EventLogger.logEvent(AppConfig.checkerSplashAd.adId, AdPlacement.Checkersplash, "CheckerSplashKilledByUser");
            }
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void openIntent(String[] p) {
        try {
            // p holds the url, the action name and an optional replacement ad id. With a
            // two-element array, update_adId stays empty.
            String url = p[0];
            String action = p[1];
            String update_adId = "";
            try {
                update_adId = p[2];
            } catch (Exception ex) {
            }
            if (!update_adId.equals("")) AppConfig.checkerSplashAd.adId = update_adId;
            // clickReported lets the first-click log and its tracker fire once per ad object,
            // while logClick and the click tracker fire on every call. For example, three taps
            // give one first click and three clicks.
            if (!AppConfig.checkerSplashAd.clickReported) {
                AppConfig.checkerSplashAd.clickReported = true;
                EventLogger.logFirstClick(AppConfig.checkerSplashAd.adId, AdPlacement.Checkersplash);
                if (!AppConfig.checkerSplashAd.firstClickTracker.equals(""))
                    EventLogger.callTracker(AppConfig.checkerSplashAd.firstClickTracker);
            }
            EventLogger.logClick(AppConfig.checkerSplashAd.adId, AdPlacement.Checkersplash);
            if (!AppConfig.checkerSplashAd.clickTracker.equals(""))
                EventLogger.callTracker(AppConfig.checkerSplashAd.clickTracker);
            new AdLauncher().launch(url, action, AdPlacement.Checkersplash, false, null, -1, AppConfig.checkerSplashAd.adId);
            // a splash download keeps the splash open
            if (action.equals(ActionType.download_install_splash.toString()))
                return;
            AppConfig.checkerSplashDisplay.finish();
        } catch (Exception e) {
            AppUtils.logError(" ", e);
        }
    }

    @JavascriptInterface
    public void onPreClick() {
        if (!AppConfig.eventReportingDisabled)
            EventLogger.logEvent(AppConfig.checkerSplashAd.adId, AdPlacement.Checkersplash, "First Click");
    }

    @JavascriptInterface
    public void InitLoad(String[] p) {
        try {
            // p[1] is never read here. Each optional field has its own try, so an array of length
            // 3 still sets the first-click tracker and keeps the other fields as they were. A
            // missing p[0] jumps to the outer catch and skips the readiness check.
            if (!p[0].equals("")) {
                AppConfig.checkerSplashAd.adId = p[0];
            }
            try {
                AppConfig.checkerSplashAd.firstClickTracker = p[2];
            } catch (Exception ex) {
            }
            try {
                AppConfig.checkerSplashAd.clickTracker = p[3];
            } catch (Exception ex) {
            }
            try {
                AppConfig.checkerSplashAd.extraInfo = p[4];
            } catch (Exception ex) {
            }
            try {
                AppConfig.checkerSplashAd.extraData = p[5];
            } catch (Exception ex) {
            }

            // The splash closes at once if AppUtils.isRuleReady rejects the updated ad.
            if (!AppUtils.isRuleReady(AppConfig.checkerSplashAd)) {
                AppConfig.checkerSplashDisplay.finish();

            }
        } catch (Exception ex) {

        }
    }


}
