/*
 * Builds a Google Analytics tracker for the owner's tracking id with IP anonymization enabled and
 * full sampling in debug mode. It stores the tracker in the static cache with its id. It only runs
 * from TrackerLazy, inside the lock.
 */
package app.analytics;

import com.google.android.gms.analytics.Tracker;

import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;

public final class TrackerInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
    public final TrackerLazy owner;

    public TrackerInitializer(TrackerLazy trackerLazy) {
        super(0);
        this.owner = trackerLazy;
    }


    @Override
    public final Object invoke() {
        Tracker tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this.owner.analytics.context.getApplicationContext()).newTracker(this.owner.analytics.trackingId);
        tracker.setAnonymizeIp(true);
        if (this.owner.analytics.debugEnabled) {
            // Outside debug mode the sample rate is left at the tracker's default.
            tracker.setSampleRate(1.0d);
        }
        // Remember the tracker together with the id it was created for
        Analytics.cachedTrackerPair = TuplesKt.to(this.owner.analytics.trackingId, tracker);
        // The same tracker is returned to TrackerLazy and also kept in the cache for other
        // instances.
        return tracker;
    }
}
