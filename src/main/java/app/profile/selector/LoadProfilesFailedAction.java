/*
 * Handles a failed profile load for the selector fragment. It shows the error on the main activity
 * when the fragment has one, then rebuilds the list from the locally known accounts. The rows come
 * from a RowsDiffSupplier run through runAsync against the fragment's current accountItems, and
 * the resulting task is handed to accountsReloader.watch.
 */
package app.profile.selector;

import app.ViewUtilsKt;
import app.model.AccountProfile;

import com.sellerex.id.IdAccount;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadProfilesFailedAction extends Lambda implements Function2 {
    public static final LoadProfilesFailedAction INSTANCE = new LoadProfilesFailedAction();

    public LoadProfilesFailedAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object receiver, Object th) {
        ProfileSelectorFragment fragment = (ProfileSelectorFragment) receiver;
        Exception error = (Exception) th;
        Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        Intrinsics.checkParameterIsNotNull(error, "error");
        MainActivity mainActivity = ViewUtilsKt.getMainActivity(fragment);
        if (mainActivity != null) {
            mainActivity.showError(error, null);
        }
        // Fall back to the locally known accounts without profile data
        IdAccount[] accounts = SupercellId.INSTANCE.getAccounts();
        ArrayList profiles = new ArrayList(accounts.length);
        for (IdAccount idAccount : accounts) {
            // Each account gets a profile whose other three fields are null, so two stored
            // accounts give a header, two profile rows and a footer.
            profiles.add(new AccountProfile(idAccount, null, null, null));
        }
        fragment.accountsReloader.watch(ViewUtilsKt.runAsync(new RowsDiffSupplier(profiles, fragment.accountItems)));
        return Unit.INSTANCE;
    }
}
