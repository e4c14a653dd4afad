package com.sellerex.id;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogOutAction extends Lambda<Unit> implements Function0<Unit> {
    public static final LogOutAction INSTANCE = new LogOutAction();

    public LogOutAction() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        // Only resets the shared image loader. Caches and the tracker are not touched.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().reset();
        return Unit.INSTANCE;
    }
}
