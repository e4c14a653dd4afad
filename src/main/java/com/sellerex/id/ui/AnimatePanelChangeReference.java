/*
 * A bound reference to MainActivity.animatePanelChange, built like AnimatePanelChangeFunction.
 * invoke calls the method on the captured receiver and returns Unit.
 */
package com.sellerex.id.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class AnimatePanelChangeReference extends FunctionReference implements Function0 {
    public AnimatePanelChangeReference(MainActivity mainActivity) {
        // The activity becomes the receiver field, and 0 is the arity that Function0 expects.
        super(0, mainActivity);
    }

    @Override
    public final String getName() {
        return "animatePanelChange";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // The owner is looked up from MainActivity's class on each call.
        return Reflection.getOrCreateKotlinClass(MainActivity.class);
    }

    @Override
    public final String getSignature() {
        return "animatePanelChange()V";
    }

    @Override
    public final Object invoke() {
        ((MainActivity) this.receiver).animatePanelChange();
        return Unit.INSTANCE;
    }
}
