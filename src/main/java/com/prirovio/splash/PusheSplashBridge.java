/*
 * A JavaScript bridge for the Pushe splash page shown on AppConfig.pusheSplashDisplay. It keeps
 * the ad's id, trackers and click flag in the single shared object AppConfig.pusheSplashAd.
 * InitLoad is meant to run first to fill that object, and openIntent later reports clicks and
 * launches the target from it. The close methods log a user event, unless reporting is disabled,
 * and finish the display.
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

public class PusheSplashBridge {

    /**
     * The Context argument is unused.
     */
    public PusheSplashBridge(Context c) {
    }

    @JavascriptInterface
    public void processHTML(String html) {
        try {
            AppUtils.logDebug("html ", html);
            // The error names the ad at pusheSplashIndex in pusheSplashes, not pusheSplashAd. The
            // page is finished before the report is sent.
            if (AppUtils.doesNotContainKeyword(html)) {
                AppConfig.pusheSplashDisplay.finish();
                int index = AppConfig.pusheSplashIndex;
                EventLogger.reportError(AdPlacement.Pushesplash.toString(), LogLevel.high, "1024",
                        AppConfig.pusheSplashes.get(index).adId,
                        "invalid Pushe splash html page, no close function.", true);
            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void closeSplash() {
        try {
            if (!AppConfig.eventReportingDisabled) {
                EventLogger.logEvent(AppConfig.pusheSplashAd.adId, AdPlacement.Pushesplash, "PusheSplashClosedByUser");
            }
            AppConfig.pusheSplashDisplay.finish();
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void closeBanner() {
        try {
            // The display is finished before the log, so if finish throws, the log is skipped and
            // only the error is recorded.
            AppConfig.pusheSplashDisplay.finish();
            if (!AppConfig.eventReportingDisabled) {
                EventLogger.logEvent(AppConfig.pusheSplashAd.adId, AdPlacement.Pushesplash, "PusheSplashKilledByUser");
            }
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void openIntent(String[] p) {
        try {
            // A missing p[0] or p[1] throws and ends the call quietly in the outer catch, with
            // nothing logged or launched. A missing p[2] only leaves update_adId empty.
            String url = p[0];
            String action = p[1];
            String update_adId = "";
            try {
                update_adId = p[2];
            } catch (Exception ex) {
            }
            if (!update_adId.equals("")) AppConfig.pusheSplashAd.adId = update_adId;
            // The first-click log and its tracker run once per ad object, and the regular click
            // log runs on every call.
            if (!AppConfig.pusheSplashAd.clickReported) {
                AppConfig.pusheSplashAd.clickReported = true;
                EventLogger.logFirstClick(AppConfig.pusheSplashAd.adId, AdPlacement.Pushesplash);
                if (!AppConfig.pusheSplashAd.firstClickTracker.equals(""))
                    EventLogger.callTracker(AppConfig.pusheSplashAd.firstClickTracker);
            }
            EventLogger.logClick(AppConfig.pusheSplashAd.adId, AdPlacement.Pushesplash);
            if (!AppConfig.pusheSplashAd.clickTracker.equals(""))
                EventLogger.callTracker(AppConfig.pusheSplashAd.clickTracker);
            // The launch happens before the finish check, so the target opens even when the splash
            // stays visible.
            new AdLauncher().launch(url, action, AdPlacement.Pushesplash, false, null, -1, AppConfig.pusheSplashAd.adId);
            // a splash download keeps the splash open
            if (action.equals(ActionType.download_install_splash.toString()))
                return;
            AppConfig.pusheSplashDisplay.finish();
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void onPreClick() {
        if (!AppConfig.eventReportingDisabled)
            EventLogger.logEvent(AppConfig.pusheSplashAd.adId, AdPlacement.Pushesplash, "First Click");
    }

    @JavascriptInterface
    public void InitLoad(String[] p) {
        try {
            // The layout of p is positional: 0 is the ad id, 2 and 3 are the trackers, and 4 and 5
            // are the extras. Index 1 is not used. Each optional index has its own try, so a short
            // array only skips the fields it lacks.
            if (!p[0].equals("")) {
                AppConfig.pusheSplashAd.adId = p[0];
            }
            try {
                AppConfig.pusheSplashAd.firstClickTracker = p[2];
            } catch (Exception ex) {
            }
            try {
                AppConfig.pusheSplashAd.clickTracker = p[3];
            } catch (Exception ex) {
            }
            try {
                AppConfig.pusheSplashAd.extraInfo = p[4];
            } catch (Exception ex) {
            }
            try {
                AppConfig.pusheSplashAd.extraData = p[5];
            } catch (Exception ex) {
            }

            // An ad rejected by AppUtils.isRuleReady closes the splash as soon as it loads.
            if (!AppUtils.isRuleReady(AppConfig.pusheSplashAd)) {
                AppConfig.pusheSplashDisplay.finish();

            }
        } catch (Exception ex) {

        }
    }


}
