/*
 * Coroutine body launched by Analytics.trackEvent. On the dispatcher thread it builds one event
 * hit from category and action, and it adds a label, a numeric value and the non-interaction flag
 * only when they are given. It then sends the hit through the lazily built tracker, which is
 * created or reused on first access. create copies all fields into a new instance for each start,
 * and invoke runs it without suspending.
 */
package app.analytics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(f = "Analytics.kt", l = {}, m = "invokeSuspend", c = "com.sellerex.id.analytics.Analytics$trackEvent$1")
public final class TrackEventCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Analytics analytics;
    public final String action;
    public final String category;
    public final String label;
    public final boolean nonInteraction;
    public CoroutineScope scope;
    public final Long value;

    public TrackEventCoroutine(Analytics analytics, String category, String action, String label, Long value, boolean nonInteraction, Continuation completion) {
        super(2, completion);
        this.analytics = analytics;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.nonInteraction = nonInteraction;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        String message = "trackEvent: " + this.category + " " + this.action + " " + this.label + " " + this.value + " " + this.nonInteraction;
        // Category and action are always set; Analytics checks that both are non-null before this
        // coroutine is launched.
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder(this.category, this.action);
        String eventLabel = this.label;
        // A null label leaves the parameter off the hit instead of sending an empty label.
        if (eventLabel != null) {
            eventBuilder.setLabel(eventLabel);
        }
        Long eventValue = this.value;
        // Unboxed only when present, so a null value cannot cause a NullPointerException and no
        // value field is sent.
        if (eventValue != null) {
            eventBuilder.setValue(eventValue.longValue());
        }
        if (this.nonInteraction) {
            // Marks the hit as non-interactive; left out otherwise.
            eventBuilder.set("&ni", "1");
        }
        // The first hit from an Analytics instance creates or reuses the tracker here, on the
        // dispatcher thread.
        Analytics.getTracker(this.analytics).send(eventBuilder.build());
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Copies every argument unchanged, including the null label or value and the false flag
        // that come from the defaults.
        TrackEventCoroutine coroutine = new TrackEventCoroutine(this.analytics, this.category, this.action, this.label, this.value, this.nonInteraction, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body directly and returns Unit; the hit is handed to the tracker before this
        // returns.
        return ((TrackEventCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
