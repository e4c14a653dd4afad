package app.analytics;

import com.google.android.gms.analytics.d;

import kotlin.e.b.i;
import kotlin.e.b.j;
import kotlin.k_2;

public final class TrackerLazy extends j<d> implements kotlin.e.a.a_2<d> {
    public final Analytics analytics;

    public TrackerLazy(Analytics analytics) {
        super(0);
        this.analytics = analytics;
    }

    @Override
    public final d invoke() {
        d tracker;
        // The lock and the cache are static and shared by every Analytics instance. A different
        // tracking id replaces the single cached entry.
        synchronized (Analytics.lock) {
            k_2 cached = Analytics.cachedTrackerPair;
            // Reuse the cached tracker only if it belongs to the same tracking id
            cached = cached != null && i.a((Object) (String) cached.a, (Object) this.analytics.trackingId) ? cached : null;
            tracker = cached != null ? (d) cached.b : null;
            if (tracker == null) {
                // Runs only on a cache miss, so one tracker is built per tracking id while the
                // cache holds it.
                tracker = (d) new TrackerInitializer(this).invoke();
            }
        }
        return tracker;
    }
}
