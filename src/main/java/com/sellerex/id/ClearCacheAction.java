/*
 * A stateless action that empties two caches: the shared image loader, through clear, and the
 * entries of the static bitmap cache held by NetworkUtil.
 */
package com.sellerex.id;

import app.account.NetworkUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearCacheAction extends Lambda<Unit> implements Function0<Unit> {
    public static final ClearCacheAction INSTANCE = new ClearCacheAction();

    public ClearCacheAction() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().clear();
        NetworkUtil instance = NetworkUtil.INSTANCE;
        // The bitmap cache is a static field, so this empties it for all code that reads
        // NetworkUtil.bitmapCache.
        NetworkUtil.bitmapCache.entries.clear();
        return Unit.INSTANCE;
    }
}
