// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, not served here).
// It sends nothing anywhere: it holds and logs (android.util.Log) the hits it gets.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    static final String TAG = "GAv4-standin";
    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();

    private GoogleAnalytics() {
    }

    /** One instance per app (per process), whatever context is passed. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        Log.i(TAG, "newTracker " + trackingId);
        return tracker;
    }

    /** Nothing is queued for a server: logs how many hits each tracker holds. */
    public synchronized void dispatchLocalHits() {
        for (Tracker tracker : trackers) {
            Log.i(TAG, "dispatchLocalHits " + tracker.get("&tid") + ": " + tracker.getSentHits().size() + " hits");
        }
    }
}
