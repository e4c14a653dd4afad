/*
 * Runs when a preload ends. On success it starts loading asset URLs through the shared
 * AssetLoadListener, but only when the image loader already holds ids.
 */
package com.sellerex.id;

import lib.core.app.AssetLoadListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PreloadFinishedAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public static final PreloadFinishedAction INSTANCE = new PreloadFinishedAction();

    public PreloadFinishedAction() {
        super(1);
    }

    @Override
    public final Unit invoke(Boolean bool) {
        // A null Boolean throws while unboxing. false takes the else branch, which only reads the
        // class name and changes no state.
        if (bool) {
            if (!SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().getIds().isEmpty()) {
                SupercellId.INSTANCE.getSharedServices$supercellId_release().getAssetUrls().load(AssetLoadListener.instance);
            }
        } else {
            SupercellId.INSTANCE.getClass().getName();
        }
        return Unit.INSTANCE;
    }
}
