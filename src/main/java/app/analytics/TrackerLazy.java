/*
 * Lazy initializer for an Analytics tracker. Under the shared lock it returns the cached tracker
 * when the cached id matches this instance's tracking id, and otherwise has TrackerInitializer
 * build a new one, which replaces the cache.
 */
package app.analytics;

import com.google.android.gms.analytics.Tracker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

public final class TrackerLazy extends Lambda<Tracker> implements kotlin.jvm.functions.Function0<Tracker> {
    public final Analytics analytics;

    public TrackerLazy(Analytics analytics) {
        super(0);
        this.analytics = analytics;
    }

    @Override
    public final Tracker invoke() {
        Tracker tracker;
        // The lock keeps the cache check and the creation together as one step across threads.
        synchronized (Analytics.lock) {
            Pair cached = Analytics.cachedTrackerPair;
            // Reuse the cached tracker only if it belongs to the same tracking id
            cached = cached != null && Intrinsics.areEqual((Object) (String) cached.getFirst(), (Object) this.analytics.trackingId) ? cached : null;
            tracker = cached != null ? (Tracker) cached.getSecond() : null;
            // A different id, or an empty cache, leads to a new tracker that overwrites the pair,
            // so switching back and forth between two ids creates a new tracker on each switch.
            if (tracker == null) {
                tracker = (Tracker) new TrackerInitializer(this).invoke();
            }
        }
        return tracker;
    }
}
