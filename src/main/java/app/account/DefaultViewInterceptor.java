package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Performs the same checks as RemoteResourceInterceptor. The view first goes through
 * ArabicTextFixes, and the view that returns is what is checked against name and returned; null
 * stays null.
 */
public final class DefaultViewInterceptor implements c.a.a.a.d {
    public static final DefaultViewInterceptor INSTANCE = new DefaultViewInterceptor();

    @Override
    public final c.a.a.a.c_2 a(c.a.a.a.d.a_2 chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        c.a.a.a.c_2 result = chain.a(chain.a());
        View view = null;
        Intrinsics.checkParameterIsNotNull(result, "result");
        result.d();
        String name = result.c();
        Context context = result.b();
        AttributeSet attrs = result.a();
        View fixedView = ArabicTextFixes.applyArabicFixes(result.a);
        if (name == null) {
            throw new IllegalStateException("name == null");
        }
        if (fixedView != null) {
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
        return new c.a.a.a.c_2(view, name, context, attrs);
    }
}
