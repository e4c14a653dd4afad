/*
 * One-argument callback that dispatches the given OwnProfile to the profile store as an Updated
 * action.
 */
package app.account;

import app.account.ProfileStore.Action.Updated;
import app.model.OwnProfile;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileStoreUpdater extends Lambda implements Function1 {
    public final ProfileStore store;

    public ProfileStoreUpdater(ProfileStore profileStore) {
        super(1);
        this.store = profileStore;
    }

    @Override
    public final Object invoke(Object obj) {
        OwnProfile profile = (OwnProfile) obj;
        // A null profile throws here, so the store never receives an Updated action without a
        // profile.
        Intrinsics.checkParameterIsNotNull(profile, "profile");
        this.store.dispatch(new Updated(profile));
        return Unit.INSTANCE;
    }
}
