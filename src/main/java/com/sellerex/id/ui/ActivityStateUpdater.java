package com.sellerex.id.ui;

import java.util.List;

import idsdk.internal.core.model.Notice;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityStateUpdater extends Lambda implements Function2 {
    public final boolean animated;

    public ActivityStateUpdater(boolean animated) {
        super(2);
        this.animated = animated;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MainActivity mainActivity = (MainActivity) obj;
        Pair pair = (Pair) obj2;
        Intrinsics.checkParameterIsNotNull(mainActivity, "$receiver");
        Intrinsics.checkParameterIsNotNull(pair, "it");
        // The pair holds the notice and a list. The notice is dismissible when that list is
        // non-empty, since "^ true" negates isEmpty().
        mainActivity.showNotice((Notice) pair.getFirst(), ((List) pair.getSecond()).isEmpty() ^ true, this.animated);
        return Unit.INSTANCE;
    }
}
