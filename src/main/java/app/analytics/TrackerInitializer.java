package app.analytics;

import com.google.android.gms.analytics.d;

import kotlin.e.b.j;
import kotlin.q;

public final class TrackerInitializer extends j implements kotlin.e.a.a_2 {
    public final TrackerLazy owner;

    public TrackerInitializer(TrackerLazy trackerLazy) {
        super(0);
        this.owner = trackerLazy;
    }


    /**
     * Only TrackerLazy.invoke calls this, while holding Analytics.lock, so the shared cache write
     * below cannot race.
     */
    @Override
    public final Object invoke() {
        // Uses the application context, so the tracker never holds on to an Activity.
        d tracker = com.google.android.gms.analytics.a_2.a(this.owner.analytics.context.getApplicationContext()).a(this.owner.analytics.trackingId);
        tracker.a(true);
        if (this.owner.analytics.debugEnabled) {
            // This is applied only when the instance was built with debugEnabled.
            tracker.a(1.0d);
        }
        // Remember the tracker together with the id it was created for
        Analytics.cachedTrackerPair = q.a(this.owner.analytics.trackingId, tracker);
        return tracker;
    }
}
