// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics, not served here).
// It sends nothing anywhere: it holds and logs (android.util.Log) the hits it gets.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /** Sets a parameter sent with every later hit (e.g. "&cd1" for custom dimension 1). */
    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setSampleRate(double sampleRate) {
        set("&sf", Double.toString(sampleRate));
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    /** Keeps the hit, merged over the tracker's parameters, and logs it. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        sentHits.add(Collections.unmodifiableMap(merged));
        Log.i(GoogleAnalytics.TAG, "hit " + merged);
    }

    /** The hits sent so far, oldest first (for tests). */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
