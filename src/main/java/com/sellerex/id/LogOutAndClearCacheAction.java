/*
 * Logout cleanup: clears the image loader, resets the tracker and empties the static bitmap cache,
 * which is ClearCacheAction's work plus the tracker reset.
 */
package com.sellerex.id;

import app.account.NetworkUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogOutAndClearCacheAction extends Lambda<Unit> implements Function0<Unit> {
    public static final LogOutAndClearCacheAction INSTANCE = new LogOutAndClearCacheAction();

    public LogOutAndClearCacheAction() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().clear();
        // Unlike LoadSfxAction, this does not check the tracker for null, so a null tracker throws
        // here after the image cache has already been cleared.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getTracker().reset();
        NetworkUtil instance = NetworkUtil.INSTANCE;
        NetworkUtil.bitmapCache.entries.clear();
        return Unit.INSTANCE;
    }
}
