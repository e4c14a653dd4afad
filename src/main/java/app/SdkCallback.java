package app;

import com.sellerex.id.SupercellId;

import kotlin.e.b.j;
import kotlin.s;

public final class SdkCallback extends j implements kotlin.e.a.b_2 {
    public static final SdkCallback instance = new SdkCallback();

    public SdkCallback() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        SupercellId.INSTANCE.getClass().getName();
        return s.a;
    }
}
