package com.sellerex.id.ui;

import app.ui.BackStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class ShowPanelsRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean visible;

    public ShowPanelsRunnable(MainActivity mainActivity, boolean visible) {
        this.activity = mainActivity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        ArrayList<BackStack.Entry> entries = this.activity.getBackStack().entries;
        boolean anyVisible = false;
        // Looks for any visible entry. An empty stack counts as none visible.
        if (!(entries instanceof Collection) || !entries.isEmpty()) {
            Iterator<BackStack.Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().getSocialContent()) {
                    anyVisible = true;
                    break;
                }
            }
        }
        // Resets to the initial stack only when asked to show and at least one entry is visible.
        // In every other case the stack is left as is.
        if (anyVisible && this.visible) {
            MainActivity mainActivity = this.activity;
            BackStack.Entry[] createInitialStack = mainActivity.createInitialStack();
            // setBackStack receives a copy of the array, not the array itself.
            mainActivity.pushStack(Arrays.copyOf(createInitialStack, createInitialStack.length));
        }
    }
}
