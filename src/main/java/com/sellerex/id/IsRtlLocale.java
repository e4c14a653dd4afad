/*
 * A predicate that reports whether the configured locale lays out text right to left.
 */
package com.sellerex.id;

import androidx.core.text.TextUtilsCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IsRtlLocale extends Lambda<Boolean> implements Function0<Boolean> {
    public final IdConfiguration configuration;

    public IsRtlLocale(IdConfiguration configuration) {
        super(0);
        this.configuration = configuration;
    }

    @Override
    public final Boolean invoke() {
        // Layout direction 1 is Android's right-to-left constant, and any other value, including
        // left-to-right 0, gives false.
        return Boolean.valueOf(TextUtilsCompat.getLayoutDirectionFromLocale(this.configuration.getLocale()) == 1);
    }
}
