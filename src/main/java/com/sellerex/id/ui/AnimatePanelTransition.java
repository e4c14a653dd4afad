/*
 * Builds the animator that moves the side panel out of view. It first marks the body, head and
 * overlay fragments of the top back-stack entry as exiting. It then builds a panel slide and a
 * dimmer fade that run together, with direction and duration chosen from orientation and tablet
 * size. The returned AnimatorSet is not started here, so the caller must start it.
 * PanelAnimationListener receives this lambda and both animators.
 */
package com.sellerex.id.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sellerex.id.R;

import app.ViewUtilsKt;
import lib.core.app.animation.AnimationInterpolators;
import app.ui.BackStack;
import lib.core.app.ingame.PanelAnimationListener;
import app.ui.BaseFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AnimatePanelTransition extends Lambda<Animator> implements Function0<Animator> {
    public final MainActivity activity;

    public AnimatePanelTransition(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }

    @Override
    public final Animator invoke() {
        BackStack backStack = this.activity.getBackStack();
        BackStack.Entry top = backStack.currentEntry();
        // With an empty back stack there are no fragments to mark, and only the animation is
        // built.
        if (top != null) {
            Fragment fragment = backStack.fragmentManager.findFragmentByTag(backStack.bodyTag(top));
            if (fragment != null) {
                ViewUtilsKt.setAnimationState(fragment, BaseFragment.AnimationState.EXIT, false);
            }
            FragmentManager fragmentManager = backStack.fragmentManager;
            Resources resources = backStack.mainActivity.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "mainActivity.resources");
            // Unlike the body and overlay tags, the head tag is derived using resources.
            Fragment fragment2 = fragmentManager.findFragmentByTag(top.headTag(resources));
            if (fragment2 != null) {
                ViewUtilsKt.setAnimationState(fragment2, BaseFragment.AnimationState.EXIT, false);
            }
            Fragment fragment3 = backStack.fragmentManager.findFragmentByTag(top.overlayTag());
            if (fragment3 != null) {
                ViewUtilsKt.setAnimationState(fragment3, BaseFragment.AnimationState.EXIT, false);
            }
        }
        Resources resources = this.activity.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        // Phones in portrait slide the panel down, everything else slides it sideways
        boolean slideDown = false;
        if (!ViewUtilsKt.isLandscape(resources)) {
            Resources panelResources = this.activity.getResources();
            Intrinsics.checkExpressionValueIsNotNull(panelResources, "resources");
            slideDown = !ViewUtilsKt.isSortOfATablet(panelResources);
        }
        ObjectAnimator panelAnimator;
        FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(R.id.panel);
        FrameLayout panel = (FrameLayout) this.activity.findViewById(R.id.panel);
        Intrinsics.checkExpressionValueIsNotNull(panel, "panel");
        if (slideDown) {
            // Slides from 0 down to the panel's current height. A panel that has not been laid out
            // has height 0 and does not move.
            panelAnimator = ObjectAnimator.ofFloat(frameLayout, "translationY", new float[]{0.0f, (float) panel.getHeight()});
        } else {
            // A positive translationX moves the panel right by its own width, out of view.
            panelAnimator = ObjectAnimator.ofFloat(frameLayout, "translationX", new float[]{0.0f, (float) panel.getWidth()});
        }
        panelAnimator.setInterpolator(AnimationInterpolators.INTERPOLATOR);
        // The dimmer fades from fully opaque to transparent alongside the panel.
        ObjectAnimator dimmerAnimator = ObjectAnimator.ofFloat(this.activity.findViewById(R.id.dimmer), "alpha", new float[]{1.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        Resources resources2 = this.activity.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources2, "resources");
        // Duration is 500 ms in landscape or on tablet-like screens and 300 ms otherwise, so a
        // phone in portrait gets 300 ms.
        long duration = 300;
        if (ViewUtilsKt.isLandscape(resources2)) {
            duration = 500;
        } else {
            Resources resources3 = this.activity.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources3, "resources");
            if (ViewUtilsKt.isSortOfATablet(resources3)) {
                duration = 500;
            }
        }
        // Setting the duration on the set applies it to both child animators, so they finish
        // together.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(new Animator[]{panelAnimator, dimmerAnimator});
        animatorSet.addListener(new PanelAnimationListener(this, panelAnimator, dimmerAnimator));
        return animatorSet;
    }
}
