/*
 * A stateless action, shared through INSTANCE, that resets the shared image loader and returns
 * Unit.
 */
package com.sellerex.id;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearAssetsFromMemoryCacheAction extends Lambda<Unit> implements Function0<Unit> {
    public static final ClearAssetsFromMemoryCacheAction INSTANCE = new ClearAssetsFromMemoryCacheAction();

    public ClearAssetsFromMemoryCacheAction() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        // Only reset is called here, whereas ClearCacheAction calls clear and also empties the
        // bitmap cache.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().reset();
        return Unit.INSTANCE;
    }
}
