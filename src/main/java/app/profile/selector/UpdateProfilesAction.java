/*
 * Applies freshly loaded profiles to the selector fragment. It builds a RowsDiffSupplier from the
 * profiles and the fragment's accountItems, runs it through runAsync, and hands the task to
 * accountsReloader.watch, the same steps the failure path takes with bare account profiles.
 */
package app.profile.selector;

import app.ViewUtilsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateProfilesAction extends Lambda implements Function2 {
    public static final UpdateProfilesAction INSTANCE = new UpdateProfilesAction();

    public UpdateProfilesAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object receiver, Object profiles) {
        ProfileSelectorFragment fragment = (ProfileSelectorFragment) receiver;
        List profileList = (List) profiles;
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        Intrinsics.checkParameterIsNotNull(profileList, "profiles");
        fragment.accountsReloader.watch(ViewUtilsKt.runAsync(new RowsDiffSupplier(profileList, fragment.accountItems)));
        return Unit.INSTANCE;
    }
}
