package app.analytics;

import android.content.Context;

import com.google.android.gms.analytics.d;

import kotlin.e.b.i;
import kotlin.e_2;
import kotlin.f_2;
import kotlin.k_2;

import kotlinx.coroutines.bg;
import kotlinx.coroutines.bi;
import kotlinx.coroutines.cj;

public final class Analytics {
    /**
     * Holds one pair for the whole process. Creating a tracker for another id evicts the previous
     * pair.
     */
    public static k_2<String, ? extends d> cachedTrackerPair;
    public static final Lock lock = new Lock();
    public final Context context;
    public final boolean debugEnabled;
    public final e_2 trackerLazy;
    public final String trackingId;

    public static final class Lock {
    }

    // Single worker thread on which all tracker calls run
    public static final bg dispatcher = (bg) new cj(1, "SupercellId Analytics");

    public Analytics(Context context, String gaTrackingId, boolean debugEnabled) {
        i.b(context, "context");
        i.b(gaTrackingId, "gaTrackingId");
        this.context = context;
        this.trackingId = gaTrackingId;
        this.debugEnabled = debugEnabled;
        // The tracker is not built here. It is built when getTracker is first called.
        this.trackerLazy = f_2.a(new TrackerLazy(this));
    }

    public static final d getTracker(Analytics analytics) {
        return (d) analytics.trackerLazy.a();
    }

    public final void trackView(String name) {
        i.b(name, "name");
        // Returns at once. The work is queued on the single analytics thread, so calls run in the
        // order they were made.
        kotlinx.coroutines.d.b(bi.a, dispatcher, null, new TrackViewCoroutine(this, name, null), 2, null);
    }

    public final void setDimension(int dimensionIndex, String dimensionValue) {
        i.b(dimensionValue, "value");
        kotlinx.coroutines.d.b(bi.a, dispatcher, null, new SetDimensionCoroutine(this, dimensionIndex, dimensionValue, null), 2, null);
    }

    // Bits set in defaultsMask mark arguments that fall back to their defaults
    public static void trackEvent(Analytics analytics, String category, String action, String label, Long value, boolean nonInteraction, int defaultsMask) {
        // Each set bit discards the argument that was passed for it: 4 for label, 8 for value, 16
        // for nonInteraction. For example, mask 28 resets all three.
        if ((defaultsMask & 4) != 0) {
            label = null;
        }
        if ((defaultsMask & 8) != 0) {
            value = null;
        }
        if ((defaultsMask & 16) != 0) {
            nonInteraction = false;
        }
        // These are checked after the defaults are applied, because category and action have no
        // default bit and must be non-null.
        i.b(category, "category");
        i.b(action, "action");
        kotlinx.coroutines.d.b(bi.a, dispatcher, null, new TrackEventCoroutine(analytics, category, action, label, value, nonInteraction, null), 2, null);
    }
}
