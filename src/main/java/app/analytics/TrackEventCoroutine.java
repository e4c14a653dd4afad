package app.analytics;

import kotlin.c.b.a.e;
import kotlin.c.b.a.i;
import kotlin.c.f;
import kotlin.e.a.m;
import kotlin.s;

import kotlinx.coroutines.aj;

@e(b = "Analytics.kt", c = {}, d = "invokeSuspend", e = "com.sellerex.id.analytics.Analytics$trackEvent$1")
public final class TrackEventCoroutine extends i implements m {
    public final Analytics analytics;
    public final String action;
    public final String category;
    public final String label;
    public final boolean nonInteraction;
    public aj scope;
    public final Long value;

    public TrackEventCoroutine(Analytics analytics, String category, String action, String label, Long value, boolean nonInteraction, f completion) {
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
        kotlin.c.a.a_2 suspended = kotlin.c.a.a_2.COROUTINE_SUSPENDED;
        String message = "trackEvent: " + this.category + " " + this.action + " " + this.label + " " + this.value + " " + this.nonInteraction;
        com.google.android.gms.analytics.b_2.a_2 eventBuilder = new com.google.android.gms.analytics.b_2.a_2(this.category, this.action);
        String eventLabel = this.label;
        // A null label is skipped, so the event goes out without one rather than with the text
        // "null".
        if (eventLabel != null) {
            eventBuilder.a(eventLabel);
        }
        Long eventValue = this.value;
        if (eventValue != null) {
            // The value is unboxed only when present, which avoids a NullPointerException on a
            // null Long.
            eventBuilder.a(eventValue.longValue());
        }
        if (this.nonInteraction) {
            // This parameter is added only for nonInteraction events and is left out otherwise.
            eventBuilder.a("&sc", "end");
        }
        // This may create the tracker lazily, and it does so on the analytics worker thread.
        Analytics.getTracker(this.analytics).a(eventBuilder.a());
        return s.a;
    }

    @Override
    public final f<s> create(Object value, f<?> completion) {
        kotlin.e.b.i.b(completion, "completion");
        // The copy carries every event argument unchanged, so re-launching sends the same event.
        TrackEventCoroutine coroutine = new TrackEventCoroutine(this.analytics, this.category, this.action, this.label, this.value, this.nonInteraction, completion);
        coroutine.scope = (aj) value;
        return (f<s>) (f) coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TrackEventCoroutine) (Object) create(scope, (f) completion)).invokeSuspend(s.a);
    }
}
