package com.sellerex.id.ui;

import app.ui.BackStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class SocialFeatureChangeRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean socialFeatureDisabled;

    public SocialFeatureChangeRunnable(MainActivity mainActivity, boolean socialFeatureDisabled) {
        this.activity = mainActivity;
        this.socialFeatureDisabled = socialFeatureDisabled;
    }

    @Override
    public final void run() {
        ArrayList<BackStack.Entry> entries = this.activity.getBackStack().entries;
        boolean hasSocialContent = false;
        // Looks for any entry with social content. An empty stack has none.
        if (!(entries instanceof Collection) || !entries.isEmpty()) {
            Iterator<BackStack.Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().getSocialContent()) {
                    hasSocialContent = true;
                    break;
                }
            }
        }
        // Resets to the initial stack only when the social feature is disabled and at least one entry
        // has social content.
        // In every other case the stack is left as is.
        if (hasSocialContent && this.socialFeatureDisabled) {
            MainActivity mainActivity = this.activity;
            BackStack.Entry[] createInitialStack = mainActivity.createInitialStack();
            // setBackStack receives a copy of the array, not the array itself.
            mainActivity.pushStack(Arrays.copyOf(createInitialStack, createInitialStack.length));
        }
    }
}
