/*
 * Stateless one-argument function, shared through a single static instance, that casts its
 * argument to Boolean, reads the SupercellId singleton's class name and returns Unit.
 */
package app;

import com.sellerex.id.SupercellId;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SdkCallback extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final SdkCallback instance = new SdkCallback();

    public SdkCallback() {
        super(1);
    }

    /**
     * Any argument that is not a Boolean fails the cast with ClassCastException.
     */
    @Override
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        SupercellId.INSTANCE.getClass().getName();
        return Unit.INSTANCE;
    }
}
