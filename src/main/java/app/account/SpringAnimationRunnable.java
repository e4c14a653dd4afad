package app.account;

import androidx.dynamicanimation.a.d;
import androidx.dynamicanimation.a.t;
import androidx.dynamicanimation.a.u;

import kotlin.jvm.internal.Intrinsics;

public final class SpringAnimationRunnable implements Runnable {
    public final SpringTargetHolder target;

    public SpringAnimationRunnable(SpringTargetHolder springTargetHolder) {
        this.target = springTargetHolder;
    }

    /**
     * Creates two objects for target.view that differ only in the second argument (d.d, then d.e).
     * Each gets 0.5f and 500.0f through b() before its own a() call.
     */
    @Override
    public final void run() {
        t firstAnimation = new t(this.target.view, d.d, 1.0f);
        u spring = firstAnimation.b();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.b(0.5f);
        spring = firstAnimation.b();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.a(500.0f);
        firstAnimation.a();
        t secondAnimation = new t(this.target.view, d.e, 1.0f);
        spring = secondAnimation.b();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.b(0.5f);
        spring = secondAnimation.b();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.a(500.0f);
        secondAnimation.a();
    }
}
