package app.analytics;

import kotlin.c.b.a.e;
import kotlin.c.b.a.i;
import kotlin.c.f;
import kotlin.e.a.m;
import kotlin.s;

import kotlinx.coroutines.aj;

@e(b = "Analytics.kt", c = {}, d = "invokeSuspend", e = "com.sellerex.id.analytics.Analytics$setDimension$1")
public final class SetDimensionCoroutine extends i implements m {
    public final Analytics analytics;
    public final int dimensionIndex;
    public final String dimensionValue;
    public aj scope;

    public SetDimensionCoroutine(Analytics analytics, int index, String value, f completion) {
        super(2, completion);
        this.analytics = analytics;
        this.dimensionIndex = index;
        this.dimensionValue = value;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.c.a.a_2 suspended = kotlin.c.a.a_2.COROUTINE_SUSPENDED;
        // The key is "&cd" followed by the index. For example, index 3 gives "&cd3".
        Analytics.getTracker(this.analytics).a("&cd" + this.dimensionIndex, this.dimensionValue);
        return s.a;
    }

    @Override
    public final f<s> create(Object value, f<?> completion) {
        // Each launch gets a fresh instance with the same captured arguments, so instances never
        // share a scope.
        kotlin.e.b.i.b(completion, "completion");
        SetDimensionCoroutine coroutine = new SetDimensionCoroutine(this.analytics, this.dimensionIndex, this.dimensionValue, completion);
        coroutine.scope = (aj) value;
        return (f<s>) (f) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The body never suspends, so one call runs it to completion.
        return ((SetDimensionCoroutine) (Object) create(scope, (f) completion)).invokeSuspend(s.a);
    }
}
