/*
 * Maps a tab position to the icon file name for the enabled state, exposed as a reference to
 * getIconKey. Position 0 yields the email icon, 1 the phone icon, and other values null.
 */
package app.register.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class TabIconKeyGetter extends FunctionReference implements Function1 {
    public static final TabIconKeyGetter INSTANCE = new TabIconKeyGetter();

    public TabIconKeyGetter() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getIconKey";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(RegisterTabsKt.class, "supercellId_release");
    }

    @Override
    public final String getSignature() {
        return "getIconKey(I)Ljava/lang/String;";
    }

    @Override
    public final Object invoke(Object position) {
        // The position arrives boxed as a Number; intValue unboxes it before the checks.
        int intValue = ((Number) position).intValue();
        if (intValue == 0) {
            return "tab_icon_email.png";
        }
        if (intValue != 1) {
            // Unknown positions return null rather than throwing.
            return null;
        }
        return "tab_icon_phone.png";
    }
}
