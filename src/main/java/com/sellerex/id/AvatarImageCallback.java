/*
 * Forwards avatar image bytes and three integers to the current delegate, tagged with the account
 * id captured at construction; nothing happens when no delegate is set.
 */
package com.sellerex.id;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class AvatarImageCallback extends Lambda<Unit> implements Function4<byte[], Integer, Integer, Integer, Unit> {
    public final String accountId;

    public AvatarImageCallback(String str) {
        super(4);
        this.accountId = str;
    }

    @Override
    public final Unit invoke(byte[] bytes, Integer num, Integer num2, Integer num3) {
        // Unboxing throws if any of the three integers is null, before the delegate is looked up.
        int intValue = num.intValue();
        int intValue2 = num2.intValue();
        int intValue3 = num3.intValue();
        SupercellIdDelegate delegate = SupercellId.INSTANCE.getDelegate$supercellId_release();
        if (delegate != null) {
            delegate.avatarImageData(bytes, intValue, intValue2, intValue3, this.accountId);
        }
        return Unit.INSTANCE;
    }
}
