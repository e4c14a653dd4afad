/*
 * A predicate that is true only when the captured configuration's environment equals the exact
 * string "prod".
 */
package com.sellerex.id;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IsProdEnvironment extends Lambda<Boolean> implements Function0<Boolean> {
    public final IdConfiguration configuration;

    public IsProdEnvironment(IdConfiguration configuration) {
        super(0);
        this.configuration = configuration;
    }

    @Override
    public final Boolean invoke() {
        // areEqual accepts null, so a null environment gives false, and the comparison is
        // case-sensitive, so "Prod" also gives false.
        return Boolean.valueOf(Intrinsics.areEqual((Object) this.configuration.getEnvironment(), (Object) "prod"));
    }
}
