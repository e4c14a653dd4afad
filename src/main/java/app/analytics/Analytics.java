/*
 * Sends Google Analytics screen views, events and custom dimensions. Each public call checks its
 * arguments on the caller's thread, then launches a coroutine in GlobalScope on one shared
 * single-thread dispatcher, so tracker work runs one job at a time, off the caller. The tracker is
 * built on first use through TrackerLazy under a shared lock. It is cached with its tracking id in
 * a static pair that all instances share.
 */
package app.analytics;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.ThreadPoolDispatcherKt;

public final class Analytics {
    /**
     * Static, so a later Analytics with the same tracking id reuses this tracker rather than
     * building another one.
     */
    public static Pair<String, ? extends Tracker> cachedTrackerPair;
    /**
     * Monitor object that TrackerLazy holds while it reads the cache and, when needed, creates and
     * stores a tracker.
     */
    public static final Lock lock = new Lock();
    public final Context context;
    public final boolean debugEnabled;
    public final Lazy trackerLazy;
    public final String trackingId;

    public static final class Lock {
    }

    // Single worker thread on which all tracker calls run
    public static final ExecutorCoroutineDispatcher dispatcher = (ExecutorCoroutineDispatcher) ThreadPoolDispatcherKt.newSingleThreadContext("SupercellId Analytics");

    public Analytics(Context context, String gaTrackingId, boolean debugEnabled) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(gaTrackingId, "gaTrackingId");
        this.context = context;
        this.trackingId = gaTrackingId;
        this.debugEnabled = debugEnabled;
        // The first getValue runs TrackerLazy; later calls return the same tracker without looking
        // at the shared cache again.
        this.trackerLazy = LazyKt.lazy(new TrackerLazy(this));
    }

    /**
     * Static accessor used by the coroutine classes. Its first call builds or reuses the tracker,
     * which happens on the dispatcher thread when called from them.
     */
    public static final Tracker getTracker(Analytics analytics) {
        return (Tracker) analytics.trackerLazy.getValue();
    }

    public final void trackView(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Returns at once; the screen view is sent later on the dispatcher.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrackViewCoroutine(this, name, null));
    }

    // Sends the hits waiting in the local store now.
    public final void flush() {
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new DispatchCoroutine(this, null));
    }

    public final void setDimension(int dimensionIndex, String dimensionValue) {
        Intrinsics.checkParameterIsNotNull(dimensionValue, "value");
        // The custom dimension is set on the tracker and applies to hits that are sent after it.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new SetDimensionCoroutine(this, dimensionIndex, dimensionValue, null));
    }

    // Bits set in defaultsMask mark arguments that fall back to their defaults
    public static void trackEvent(Analytics analytics, String category, String action, String label, Long value, boolean nonInteraction, int defaultsMask) {
        // Bit 4 resets label, 8 resets value and 16 resets nonInteraction. For example, mask 28
        // sends with no label, no value and nonInteraction false. No bit resets category or
        // action, so both are always required.
        if ((defaultsMask & 4) != 0) {
            label = null;
        }
        if ((defaultsMask & 8) != 0) {
            value = null;
        }
        if ((defaultsMask & 16) != 0) {
            nonInteraction = false;
        }
        // These checks run after the defaults are applied and before launch, so a null category
        // throws on the caller's thread and nothing is queued.
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(action, "action");
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrackEventCoroutine(analytics, category, action, label, value, nonInteraction, null));
    }

    // Button events of the profile selector, sent as category "Button", action "click" and the
    // event's name as label.
    public enum Event {
        BUTTON_01
    }

    public final void trackEvent(Event event) {
        // Mask 0 keeps the explicit null value and false flag; the label is the constant's name,
        // for example "BUTTON_01".
        trackEvent(this, "Button", "click", event.name(), null, false, 0);
    }
}
