/*
 * A failure callback for a friends request. It reports friendsFailed to the delegate only while
 * the token captured at construction still matches the current account's token, so failures from
 * an earlier session are dropped.
 */
package com.sellerex.id;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FriendsFailureHandler extends Lambda<Unit> implements Function1<Exception, Unit> {
    public final String scidToken;

    public FriendsFailureHandler(String str) {
        super(1);
        this.scidToken = str;
    }

    @Override
    public final Unit invoke(Exception exc) {
        // A null exception throws here, before any check.
        Intrinsics.checkParameterIsNotNull(exc, "it");
        String str = this.scidToken;
        IdAccount idAccount = SupercellId.INSTANCE.getSharedServices$supercellId_release().getAccount();
        // areEqual accepts nulls: with no current account the account side is null, so a handler
        // built with a null token still fires, and one built with a real token does not.
        if (Intrinsics.areEqual((Object) str, idAccount != null ? (Object) idAccount.getScidToken() : (Object) null)) {
            SupercellIdDelegate delegate = SupercellId.INSTANCE.getDelegate$supercellId_release();
            if (delegate != null) {
                delegate.friendsFailed();
            }
        }
        return Unit.INSTANCE;
    }
}
