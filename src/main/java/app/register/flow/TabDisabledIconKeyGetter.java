/*
 * Supplies the disabled-state icon file name for each register tab, acting as a reference to
 * getIconDisabledKey. Position 0 is the email tab and 1 the phone tab; other positions give null.
 */
package app.register.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class TabDisabledIconKeyGetter extends FunctionReference implements Function1 {
    public static final TabDisabledIconKeyGetter INSTANCE = new TabDisabledIconKeyGetter();

    public TabDisabledIconKeyGetter() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getIconDisabledKey";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(RegisterTabsKt.class, "supercellId_release");
    }

    @Override
    public final String getSignature() {
        // The signature takes an int and returns a String, matching the boxed invoke below.
        return "getIconDisabledKey(I)Ljava/lang/String;";
    }

    @Override
    public final Object invoke(Object position) {
        int intValue = ((Number) position).intValue();
        // Uses the same position order as the title and enabled-icon getters, so all three stay
        // aligned with TabPagerAdapter.
        if (intValue == 0) {
            return "tab_icon_email_disabled.png";
        }
        if (intValue != 1) {
            return null;
        }
        return "tab_icon_phone_disabled.png";
    }
}
