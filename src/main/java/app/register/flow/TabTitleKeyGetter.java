/*
 * Function reference named getTitleKey that maps a tab position to its title key: 0 gives the
 * email key, 1 the phone key, and any other value null. The tabs layout receives the shared
 * INSTANCE.
 */
package app.register.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class TabTitleKeyGetter extends FunctionReference implements Function1 {
    public static final TabTitleKeyGetter INSTANCE = new TabTitleKeyGetter();

    public TabTitleKeyGetter() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getTitleKey";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // Reports RegisterTabsKt as the owner for reflection, under the given module name.
        return Reflection.getOrCreateKotlinPackage(RegisterTabsKt.class, "supercellId_release");
    }

    @Override
    public final String getSignature() {
        return "getTitleKey(I)Ljava/lang/String;";
    }

    @Override
    public final Object invoke(Object position) {
        int intValue = ((Number) position).intValue();
        // Position order must match TabPagerAdapter's factories: email first, phone second.
        if (intValue == 0) {
            return "register_tab_email";
        }
        if (intValue != 1) {
            // Negative positions and positions past 1 have no key.
            return null;
        }
        return "register_tab_phone";
    }
}
