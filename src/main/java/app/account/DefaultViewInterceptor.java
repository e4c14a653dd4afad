/*
 * ViewPump interceptor that lets the rest of the chain inflate a view, runs it through
 * ArabicTextFixes, and returns a new InflateResult carrying that view with the original name,
 * context and attributes.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultViewInterceptor implements io.github.inflationx.viewpump.Interceptor {
    public static final DefaultViewInterceptor INSTANCE = new DefaultViewInterceptor();

    @Override
    public final io.github.inflationx.viewpump.InflateResult intercept(io.github.inflationx.viewpump.Interceptor.Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        io.github.inflationx.viewpump.InflateResult result = chain.proceed(chain.request());
        View view = null;
        Intrinsics.checkParameterIsNotNull(result, "result");
        result.view();
        String name = result.name();
        Context context = result.context();
        AttributeSet attrs = result.attrs();
        // Whatever view this returns is the one callers receive, so it has to keep the inflated
        // view's class.
        View fixedView = ArabicTextFixes.INSTANCE.applyArabicFixes(result.view());
        if (name == null) {
            throw new IllegalStateException("name == null");
        }
        if (fixedView != null) {
            // The declared name must equal the returned view's class name, so a fix that swaps in
            // a view of another class fails here with IllegalStateException.
            if (!Intrinsics.areEqual(name, fixedView.getClass().getName())) {
                String message = "name (" + name + ") must be the view's fully qualified name (" + fixedView.getClass().getName()
                        + ")";
                throw new IllegalStateException(message);
            }
            view = fixedView;
        }
        if (context == null) {
            throw new IllegalStateException("context == null");
        }
        return new io.github.inflationx.viewpump.InflateResult(view, name, context, attrs);
    }
}
