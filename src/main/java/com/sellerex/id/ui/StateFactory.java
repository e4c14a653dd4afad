/*
 * Creates a new ConfigListener on each invoke, passing this factory, which holds the activity, to
 * the listener's constructor.
 */
package com.sellerex.id.ui;

import idsdk.internal.core.ui.ConfigListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateFactory extends Lambda<ConfigListener> implements Function0<ConfigListener> {
    public final MainActivity activity;

    public StateFactory(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }

    @Override
    public final ConfigListener invoke() {
        return new ConfigListener(this);
    }
}
