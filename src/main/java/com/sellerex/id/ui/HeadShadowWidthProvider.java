/*
 * Supplies the head shadow width in pixels, read from the captured activity's resources at each
 * invoke.
 */
package com.sellerex.id.ui;

import com.sellerex.id.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HeadShadowWidthProvider extends Lambda<Integer> implements Function0<Integer> {
    public final MainActivity activity;

    public HeadShadowWidthProvider(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }

    @Override
    public final Integer invoke() {
        // getDimensionPixelSize rounds the dimension to whole pixels and keeps any non-zero size
        // at least one pixel.
        return Integer.valueOf(this.activity.getResources().getDimensionPixelSize(R.dimen.head_shadow_width));
    }
}
