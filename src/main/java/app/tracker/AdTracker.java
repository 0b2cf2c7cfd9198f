package app.tracker;

import app.common2.Logger;

/** Ad impression tracking. Ad services are not rebuilt: the impression is only logged. */
public class AdTracker {
    public static void track(String url) {
        Logger.log("AdTracker", "impression " + url);
    }
}
