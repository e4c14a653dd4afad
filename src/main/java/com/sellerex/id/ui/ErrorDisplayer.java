/*
 * An error handler that takes a MainActivity receiver and an exception, and always shows the
 * default request error's title and text keys, whatever the exception was.
 */
package com.sellerex.id.ui;

import app.account.RequestError;
import idsdk.internal.core.util.IdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorDisplayer extends Lambda implements Function2 {
    public static final ErrorDisplayer INSTANCE = new ErrorDisplayer();

    public ErrorDisplayer() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MainActivity mainActivity = (MainActivity) obj;
        Exception exc = (Exception) obj2;
        Intrinsics.checkParameterIsNotNull(mainActivity, "$receiver");
        Intrinsics.checkParameterIsNotNull(exc, "it");
        // The exception's details are not passed on: IdError's third argument and showError's
        // second argument are both null.
        mainActivity.showError(new IdError(RequestError.DEFAULT.titleKey, RequestError.DEFAULT.textKey, null), null);
        return Unit.INSTANCE;
    }
}
