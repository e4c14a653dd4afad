/*
 * Creates a StatusBarController for the captured activity. Each invoke returns a new controller,
 * so a caller that needs one shared instance must keep the result.
 */
package com.sellerex.id.ui;

import app.drawable.StatusBarController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceFactory extends Lambda<StatusBarController> implements Function0<StatusBarController> {
    public final MainActivity activity;

    public ServiceFactory(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }

    @Override
    public final StatusBarController invoke() {
        return new StatusBarController(this.activity);
    }
}
