/*
 * An error fallback that ignores the exception it receives and returns Kotlin's shared empty list,
 * so consumers see no items instead of a failure.
 */
package com.sellerex.id.ui;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmptyListOnError extends Lambda implements Function1 {
    public static final EmptyListOnError INSTANCE = new EmptyListOnError();

    public EmptyListOnError() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The exception is only checked for null, and a null argument throws here.
        Intrinsics.checkParameterIsNotNull((Exception) obj, "it");
        return (List) EmptyList.INSTANCE;
    }
}
