/*
 * A predicate over the captured configuration that is true when its game account token is a
 * non-empty string.
 */
package com.sellerex.id;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HasGameAccountToken extends Lambda<Boolean> implements Function0<Boolean> {
    public final IdConfiguration configuration;

    public HasGameAccountToken(IdConfiguration configuration) {
        super(0);
        this.configuration = configuration;
    }

    @Override
    public final Boolean invoke() {
        // An empty token gives false, and a single character such as "a" gives true.
        return Boolean.valueOf(this.configuration.getGameAccountToken().length() > 0);
    }
}
