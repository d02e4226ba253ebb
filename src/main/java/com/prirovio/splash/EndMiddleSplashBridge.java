/*
 * A JavaScript bridge shared by the end and middle splash pages, which both show on
 * AppConfig.splashDisplay. Each method picks its ad by AppConfig.currentSplashType. The Endsplash
 * string selects endSplashes at endSplashIndex, and any other value selects middleSplashes at
 * middleSplashIndex. InitLoad writes the page's ad id, trackers and extras into that list entry.
 * openIntent and the close methods then log against it and finish the display. A middle splash
 * closed by the user also moves the middle-splash sequence forward.
 */
package com.prirovio.splash;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prirovio.core.AdTypes.ActionType;
import com.prirovio.core.AdTypes.AdPlacement;
import com.prirovio.core.AdTypes.LogLevel;
import com.prirovio.core.AppConfig;
import com.prirovio.c.parser.SplashJsonParser;
import com.prirovio.util.AdLauncher;
import com.prirovio.util.AppUtils;
import com.prirovio.util.EventLogger;

public class EndMiddleSplashBridge {

    /**
     * The Context is ignored; everything is read from AppConfig.
     */
    public EndMiddleSplashBridge(Context c) {
    }

    @JavascriptInterface
    public void processHTML(String html) {
        try {
            AppUtils.logDebug("html ", html);
            // The display is finished before the branch so that a flagged page closes even if the
            // error report below throws. The report uses the list and index that match the current
            // splash type.
            if (AppUtils.doesNotContainKeyword(html)) {
                AppConfig.splashDisplay.finish();
                if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
                    int index = AppConfig.endSplashIndex;
                    EventLogger.reportError(AdPlacement.Endsplash.toString(), LogLevel.high, "1024",
                            AppConfig.endSplashes.get(index).adId,
                            "invalid end splash html page, no close function.", true);
                } else {
                    int index = AppConfig.middleSplashIndex;
                    EventLogger.reportError(AdPlacement.Middlesplash.toString(), LogLevel.high, "1024",
                            AppConfig.middleSplashes.get(index).adId,
                            "invalid middle splash html page, no close function.", true);
                }

            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void closeSplash() {
        try {
            // Any type other than the Endsplash string, including an unexpected one, is treated as
            // a middle splash.
            if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
                int index = AppConfig.endSplashIndex;
                if (!AppConfig.eventReportingDisabled)
                    EventLogger.logEvent(AppConfig.endSplashes.get(index).adId, AdPlacement.Endsplash, "EndSplashClosedByUser");

            } else {
                int index = AppConfig.middleSplashIndex;
                if (!AppConfig.eventReportingDisabled)
                    EventLogger.logEvent(AppConfig.middleSplashes.get(index).adId, AdPlacement.Middlesplash, "MiddleSplashClosedByUser");
            }

            AppConfig.splashDisplay.finish();
            // Only a middle splash closed this way calls SplashJsonParser.nextMiddleSplash(true),
            // after finish. closeBanner does not call it.
            if (!AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString()))
                SplashJsonParser.nextMiddleSplash(true);
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void closeBanner() {
        try {
            // Both flags are cleared before finish, so they are false even if finish or the
            // logging throws.
            AppConfig.splashVisible = false;
            AppConfig.splashActive = false;

            AppConfig.splashDisplay.finish();
            if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
                int index = AppConfig.endSplashIndex;
                if (!AppConfig.eventReportingDisabled)
                    EventLogger.logEvent(AppConfig.endSplashes.get(index).adId, AdPlacement.Endsplash, "SplashKilledByUser");
            } else {
                int index = AppConfig.middleSplashIndex;
                if (!AppConfig.eventReportingDisabled)
                    EventLogger.logEvent(AppConfig.middleSplashes.get(index).adId, AdPlacement.Middlesplash, "SplashKilledByUser");
            }
        } catch (Exception ex) {
            AppUtils.logError(" ", ex);
        }

    }

    @JavascriptInterface
    public void openIntent(String[] p) {
        try {
            // p[0] is the url, p[1] the action and p[2] an optional ad id that overwrites the
            // stored one. A two-element array leaves update_adId empty, and the stored id is kept.
            String url = p[0];
            String action = p[1];
            String update_adId = "";
            try {
                update_adId = p[2];
            } catch (Exception ex) {
            }
            if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
                if (!update_adId.equals(""))
                    AppConfig.endSplashes.get(AppConfig.endSplashIndex).adId = update_adId;
                // The list entry's clickReported flag limits the first-click log and tracker to
                // one per entry. logClick and the click tracker run on every call, so two taps on
                // one middle splash log one first click and two clicks.
                if (!AppConfig.endSplashes.get(AppConfig.endSplashIndex).clickReported) {
                    AppConfig.endSplashes.get(AppConfig.endSplashIndex).clickReported = true;
                    EventLogger.logFirstClick(AppConfig.endSplashes.get(AppConfig.endSplashIndex).adId, AdPlacement.Endsplash);
                    if (!AppConfig.endSplashes.get(AppConfig.endSplashIndex).firstClickTracker.equals(""))
                        EventLogger.callTracker(AppConfig.endSplashes.get(AppConfig.endSplashIndex).firstClickTracker);
                }
                EventLogger.logClick(AppConfig.endSplashes.get(AppConfig.endSplashIndex).adId, AdPlacement.Endsplash);
                if (!AppConfig.endSplashes.get(AppConfig.endSplashIndex).clickTracker.equals(""))
                    EventLogger.callTracker(AppConfig.endSplashes.get(AppConfig.endSplashIndex).clickTracker);
                new AdLauncher().launch(url, action, AdPlacement.Endsplash, false, null, -1, AppConfig.endSplashes.get(AppConfig.endSplashIndex).adId);
            } else {
                if (!update_adId.equals(""))
                    AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).adId = update_adId;
                if (!AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).clickReported) {
                    AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).clickReported = true;
                    EventLogger.logFirstClick(AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).adId, AdPlacement.Middlesplash);
                    if (!AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).firstClickTracker.equals(""))
                        EventLogger.callTracker(AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).firstClickTracker);
                }
                EventLogger.logClick(AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).adId, AdPlacement.Middlesplash);
                if (!AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).clickTracker.equals(""))
                    EventLogger.callTracker(AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).clickTracker);
                new AdLauncher().launch(url, action, AdPlacement.Middlesplash, false, null, -1, AppConfig.middleSplashes.get(AppConfig.middleSplashIndex).adId);
            }
            // download actions keep the splash open
            if (action.equals(ActionType.download_install_splash.toString()) ||
                    action.equals(ActionType.download_install.toString()))
                return;

            // This line is reached only for actions other than the two download types, because
            // those return early and leave the splash on screen.
            AppConfig.splashDisplay.finish();
        } catch (Exception e) {
            AppUtils.logError(" ", e);
        }
    }

    @JavascriptInterface
    public void onPreClick() {
        // This method has no try block, so an index outside the list throws back into the
        // WebView's call.
        if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
            int index = AppConfig.endSplashIndex;
            if (!AppConfig.eventReportingDisabled)
                EventLogger.logEvent(AppConfig.endSplashes.get(index).adId, AdPlacement.Endsplash, "First Click");
        } else {
            int index = AppConfig.middleSplashIndex;
            if (!AppConfig.eventReportingDisabled)
                EventLogger.logEvent(AppConfig.middleSplashes.get(index).adId, AdPlacement.Middlesplash, "First Click");
        }
    }

    @JavascriptInterface
    public void InitLoad(String[] p) {
        try {
            // The index is read once into a local, so every field below goes to the same list
            // entry.
            if (AppConfig.currentSplashType.equals(AdPlacement.Endsplash.toString())) {
                int index = AppConfig.endSplashIndex;

                // An empty p[0] keeps the ad id that is already stored. A p[0] that is missing or
                // null throws into the outer catch, and none of the fields below are set.
                if (!p[0].equals("")) {
                    AppConfig.endSplashes.get(index).adId = p[0];
                }
                // Each optional field has its own try. For an array of length 4, p[2] and p[3] are
                // set, and extraInfo and extraData keep their old values.
                try {
                    AppConfig.endSplashes.get(index).firstClickTracker = p[2];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.endSplashes.get(index).clickTracker = p[3];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.endSplashes.get(index).extraInfo = p[4];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.endSplashes.get(index).extraData = p[5];
                } catch (Exception ex) {
                }
                // The display is finished at once if AppUtils.isRuleReady rejects the entry after
                // these updates.
                if (!AppUtils.isRuleReady(AppConfig.endSplashes.get(index))) {
                    AppConfig.splashDisplay.finish();
                }
            } else {
                int index = AppConfig.middleSplashIndex;

                if (!p[0].equals("")) {
                    AppConfig.middleSplashes.get(index).adId = p[0];
                }
                try {
                    AppConfig.middleSplashes.get(index).firstClickTracker = p[2];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.middleSplashes.get(index).clickTracker = p[3];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.middleSplashes.get(index).extraInfo = p[4];
                } catch (Exception ex) {
                }
                try {
                    AppConfig.middleSplashes.get(index).extraData = p[5];
                } catch (Exception ex) {
                }
                // The middle branch follows the same steps as the end branch on the middle list,
                // including the early finish.
                if (!AppUtils.isRuleReady(AppConfig.middleSplashes.get(index))) {
                    AppConfig.splashDisplay.finish();
                }
            }
        } catch (Exception ex) {

        }
    }


}
