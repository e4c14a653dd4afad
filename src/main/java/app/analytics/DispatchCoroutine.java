package app.analytics;

import kotlin.c.b.a.e;
import kotlin.c.b.a.i;
import kotlin.c.f;
import kotlin.e.a.m;
import kotlin.s;

import kotlinx.coroutines.aj;

@e(b = "Analytics.kt", c = {}, d = "invokeSuspend", e = "com.sellerex.id.analytics.Analytics$dispatch$1")
public final class DispatchCoroutine extends i implements m {
    public final Analytics analytics;
    public aj scope;

    public DispatchCoroutine(Analytics analytics, f completion) {
        super(2, completion);
        this.analytics = analytics;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.c.a.a_2 suspended = kotlin.c.a.a_2.COROUTINE_SUSPENDED;
        // This bypasses getTracker, so it neither creates a tracker nor touches the shared cache.
        com.google.android.gms.analytics.a_2.a(this.analytics.context.getApplicationContext()).c();
        return s.a;
    }

    @Override
    public final f<s> create(Object value, f<?> completion) {
        kotlin.e.b.i.b(completion, "completion");
        // The copy carries only the Analytics reference and takes its own scope from the launch.
        DispatchCoroutine coroutine = new DispatchCoroutine(this.analytics, completion);
        coroutine.scope = (aj) value;
        return (f<s>) (f) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // This completes synchronously within this call, because the body never suspends.
        return ((DispatchCoroutine) (Object) create(scope, (f) completion)).invokeSuspend(s.a);
    }
}
