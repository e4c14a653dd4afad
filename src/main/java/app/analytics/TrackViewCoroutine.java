package app.analytics;

import kotlin.c.b.a.e;
import kotlin.c.b.a.i;
import kotlin.c.f;
import kotlin.e.a.m;
import kotlin.s;

import kotlinx.coroutines.aj;

@e(b = "Analytics.kt", c = {}, d = "invokeSuspend", e = "com.sellerex.id.analytics.Analytics$trackView$1")
public final class TrackViewCoroutine extends i implements m {
    public final Analytics analytics;
    public final String screenName;
    public aj scope;

    public TrackViewCoroutine(Analytics analytics, String screenName, f completion) {
        super(2, completion);
        this.analytics = analytics;
        this.screenName = screenName;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.c.a.a_2 suspended = kotlin.c.a.a_2.COROUTINE_SUSPENDED;
        // The screen name is set before the hit below is sent, so that hit is sent after the
        // screen name has changed.
        Analytics.getTracker(this.analytics).a(this.screenName);
        Analytics.getTracker(this.analytics).a(new com.google.android.gms.analytics.b_2.c_2().a());
        return s.a;
    }

    @Override
    public final f<s> create(Object value, f<?> completion) {
        kotlin.e.b.i.b(completion, "completion");
        // The copy keeps screenName and takes its own scope from the launch.
        TrackViewCoroutine coroutine = new TrackViewCoroutine(this.analytics, this.screenName, completion);
        coroutine.scope = (aj) value;
        return (f<s>) (f) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // This runs the whole body synchronously, because there is no suspension point.
        return ((TrackViewCoroutine) (Object) create(scope, (f) completion)).invokeSuspend(s.a);
    }
}
