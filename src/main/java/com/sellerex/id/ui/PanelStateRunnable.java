package com.sellerex.id.ui;

import lib.core.app.ingame.BackStack;
import lib.core.app.ingame.StartScreen;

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
        boolean atStartScreen = MainActivity.getBackStackManager(this.activity).getTop() instanceof StartScreen.Entry;
        // Showing replaces the whole stack with one start-screen entry unless it is already on
        // top. Hiding while on the start screen restores the initial stack. Other combinations do
        // nothing.
        if (this.visible && !atStartScreen) {
            MainActivity mainActivity = this.activity;
            StartScreen.Entry entry = new StartScreen.Entry();
            mainActivity.setBackStack((BackStack.BackStackEntry) entry);
        } else if (!this.visible && atStartScreen) {
            MainActivity mainActivity2 = this.activity;
            BackStack.BackStackEntry[] createInitialStack = mainActivity2.createInitialStack();
            mainActivity2.setBackStack(Arrays.copyOf(createInitialStack, createInitialStack.length));
        }
    }
}
