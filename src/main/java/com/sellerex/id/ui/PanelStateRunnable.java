package com.sellerex.id.ui;

import app.ui.BackStack;
import idsdk.internal.core.ui.MaintenanceFragment;

import java.util.Arrays;

public final class PanelStateRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean visible;

    public PanelStateRunnable(MainActivity mainActivity, boolean visible) {
        this.activity = mainActivity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // Start-screen state is judged from the top entry alone.
        boolean atStartScreen = this.activity.getBackStack().currentEntry() instanceof MaintenanceFragment.Entry;
        // Showing replaces the whole stack with one start-screen entry unless it is already on
        // top. Hiding while on the start screen restores the initial stack. Other combinations do
        // nothing.
        if (this.visible && !atStartScreen) {
            MainActivity mainActivity = this.activity;
            MaintenanceFragment.Entry entry = new MaintenanceFragment.Entry();
            mainActivity.pushStack((BackStack.Entry) entry);
        } else if (!this.visible && atStartScreen) {
            MainActivity mainActivity2 = this.activity;
            BackStack.Entry[] createInitialStack = mainActivity2.createInitialStack();
            mainActivity2.pushStack(Arrays.copyOf(createInitialStack, createInitialStack.length));
        }
    }
}
