package com.sellerex.id.ui;

import app.ui.BackStack;
import idsdk.internal.core.ui.MaintenanceFragment;

import java.util.Arrays;

public final class MaintenanceChangeRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean maintenance;

    public MaintenanceChangeRunnable(MainActivity mainActivity, boolean maintenance) {
        this.activity = mainActivity;
        this.maintenance = maintenance;
    }

    @Override
    public final void run() {
        // Whether maintenance shows is judged from the top entry alone.
        boolean showingMaintenance = this.activity.getBackStack().currentEntry() instanceof MaintenanceFragment.Entry;
        // Showing replaces the whole stack with one maintenance entry unless it is already on
        // top. Hiding while it shows restores the initial stack. Other combinations do
        // nothing.
        if (this.maintenance && !showingMaintenance) {
            MainActivity mainActivity = this.activity;
            MaintenanceFragment.Entry entry = new MaintenanceFragment.Entry();
            mainActivity.pushStack((BackStack.Entry) entry);
        } else if (!this.maintenance && showingMaintenance) {
            MainActivity mainActivity2 = this.activity;
            BackStack.Entry[] createInitialStack = mainActivity2.createInitialStack();
            mainActivity2.pushStack(Arrays.copyOf(createInitialStack, createInitialStack.length));
        }
    }
}
