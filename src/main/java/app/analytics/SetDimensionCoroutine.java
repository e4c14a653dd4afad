/*
 * Coroutine body launched by Analytics.setDimension. It carries the dimension index and value to
 * the dispatcher thread and stores them on the shared tracker. create copies both into a new
 * instance bound to the given completion and scope, and invoke runs that copy straight away. No
 * step suspends.
 */
package app.analytics;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(f = "Analytics.kt", l = {}, m = "invokeSuspend", c = "com.sellerex.id.analytics.Analytics$setDimension$1")
public final class SetDimensionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Analytics analytics;
    public final int dimensionIndex;
    public final String dimensionValue;
    public CoroutineScope scope;

    public SetDimensionCoroutine(Analytics analytics, int index, String value, Continuation completion) {
        super(2, completion);
        this.analytics = analytics;
        this.dimensionIndex = index;
        this.dimensionValue = value;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // The parameter key is built from the index, so index 3 gives "&cd3". A value set on the
        // tracker is attached to every later hit this tracker sends, until it is replaced.
        Analytics.getTracker(this.analytics).set("&cd" + this.dimensionIndex, this.dimensionValue);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Index and value are copied as they are; no range check is made on the index here.
        SetDimensionCoroutine coroutine = new SetDimensionCoroutine(this.analytics, this.dimensionIndex, this.dimensionValue, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Executes immediately and returns Unit, because the body never suspends.
        return ((SetDimensionCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
