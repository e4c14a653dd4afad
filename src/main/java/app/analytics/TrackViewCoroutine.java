/*
 * Coroutine body launched by Analytics.trackView. On the analytics dispatcher thread it sets the
 * screen name on the shared tracker and then sends an empty screen-view hit. create copies the
 * name into a new instance bound to the given completion and scope, and invoke runs that copy
 * straight away.
 */
package app.analytics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(f = "Analytics.kt", l = {}, m = "invokeSuspend", c = "com.sellerex.id.analytics.Analytics$trackView$1")
public final class TrackViewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Analytics analytics;
    public final String screenName;
    public CoroutineScope scope;

    public TrackViewCoroutine(Analytics analytics, String screenName, Continuation completion) {
        super(2, completion);
        this.analytics = analytics;
        this.screenName = screenName;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The name stays on the tracker, so later event hits from the same tracker also carry it
        // until another view is tracked.
        Analytics.getTracker(this.analytics).setScreenName(this.screenName);
        // The builder adds no fields of its own; the screen name comes from the tracker state set
        // just above, so these two calls must stay in this order.
        Analytics.getTracker(this.analytics).send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Each launch gets its own copy, holding the same Analytics and name.
        TrackViewCoroutine coroutine = new TrackViewCoroutine(this.analytics, this.screenName, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Completes in one pass and returns Unit, because nothing in the body suspends.
        return ((TrackViewCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
