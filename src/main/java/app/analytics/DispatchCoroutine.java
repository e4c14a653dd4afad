/*
 * Coroutine body launched by Analytics.flush. On the analytics dispatcher it asks the
 * GoogleAnalytics singleton for the application context to send its locally stored hits. create
 * makes a fresh copy bound to a new completion and scope, and invoke runs that copy at once. The
 * body finishes without suspending.
 */
package app.analytics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(f = "Analytics.kt", l = {}, m = "invokeSuspend", c = "com.sellerex.id.analytics.Analytics$dispatch$1")
public final class DispatchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Analytics analytics;
    public CoroutineScope scope;

    public DispatchCoroutine(Analytics analytics, Continuation completion) {
        super(2, completion);
        this.analytics = analytics;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The application context is used rather than whatever context the Analytics instance was
        // given.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this.analytics.context.getApplicationContext()).dispatchLocalHits();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(completion, "completion");
        // A new instance for each start, so the same template can be launched again with its own
        // completion.
        DispatchCoroutine coroutine = new DispatchCoroutine(this.analytics, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body directly on the current thread and returns Unit, the completed result.
        return ((DispatchCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
