/*
 * Hands each file in the sound-effects directory to the shared tracker's loadSound. It does so
 * only when the weak context held by SupercellId is still alive and the config enables sfx. If the
 * reference is missing or cleared, it returns Unit without doing anything, so the context must be
 * set before this runs.
 */
package com.sellerex.id;

import android.content.Context;

import app.tracking.Tracker;
import lib.core.app.ingame.tracking.SfxDirectory;

import java.io.File;
import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadSfxAction extends Lambda<Unit> implements Function0<Unit> {
    public static final LoadSfxAction INSTANCE = new LoadSfxAction();

    public LoadSfxAction() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        Context context;
        WeakReference weakContext = SupercellId.INSTANCE.getWeakContext$supercellId_release();
        if (weakContext != null) {
            if ((context = (Context) weakContext.get()) == null) {
                return Unit.INSTANCE;
            }
            Intrinsics.checkExpressionValueIsNotNull(context, "weakContext?.get() ?: return@task");
            Tracker analytics = SupercellId.INSTANCE.getSharedServices$supercellId_release().getTracker();
            // A null tracker reaches the throw null below, which raises a NullPointerException
            // instead of skipping the work.
            if (analytics != null) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                if (SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getSfxEnabled()) {
                    File directory = SfxDirectory.INSTANCE.getDirectory(context);
                    // A missing path or one that is not a directory loads nothing. Files load in
                    // whatever order directory.list() returns, and that order is not sorted.
                    if (directory != null && directory.isDirectory()) {
                        String[] list = directory.list();
                        Intrinsics.checkExpressionValueIsNotNull(list, "audioDirectory.list()");
                        for (String file : list) {
                            analytics.loadSound(new File(directory, file));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            throw null;
        }
        return Unit.INSTANCE;
    }
}
