/*
 * Springs target.view back to normal size on both axes at once, using a low damping ratio so the
 * scale overshoots and then settles.
 */
package app.account;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import kotlin.jvm.internal.Intrinsics;

public final class SpringAnimationRunnable implements Runnable {
    public final SpringTargetHolder target;

    public SpringAnimationRunnable(SpringTargetHolder springTargetHolder) {
        this.target = springTargetHolder;
    }

    /**
     * Creates two objects for target.view that differ only in the second argument (SCALE_X, then SCALE_Y).
     * Each gets 0.5f and 500.0f through getSpring() before its own start() call.
     */
    @Override
    public final void run() {
        // Final scale is 1.0; with no start value set, the animation starts from the view's
        // current scale.
        SpringAnimation firstAnimation = new SpringAnimation(this.target.view, DynamicAnimation.SCALE_X, 1.0f);
        SpringForce spring = firstAnimation.getSpring();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.setDampingRatio(0.5f);
        spring = firstAnimation.getSpring();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.setStiffness(500.0f);
        // start() must be called on the main thread, so this Runnable has to run there.
        firstAnimation.start();
        SpringAnimation secondAnimation = new SpringAnimation(this.target.view, DynamicAnimation.SCALE_Y, 1.0f);
        spring = secondAnimation.getSpring();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.setDampingRatio(0.5f);
        spring = secondAnimation.getSpring();
        Intrinsics.checkExpressionValueIsNotNull(spring, "spring");
        spring.setStiffness(500.0f);
        secondAnimation.start();
    }
}
