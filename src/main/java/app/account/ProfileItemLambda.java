/*
 * One-argument callback that takes a ProfileItem and hands its profile to the profile store.
 */
package app.account;

import app.account.ProfileStore.Action.Updated;
import app.model.ProfileItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileItemLambda extends Lambda implements Function1 {
    public final ProfileStore store;

    public ProfileItemLambda(ProfileStore profileStore) {
        super(1);
        this.store = profileStore;
    }

    /**
     * Dispatches only the profile wrapped in the item, as the same Updated action
     * ProfileStoreUpdater sends.
     */
    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a ProfileItem fails here with ClassCastException before anything
        // is dispatched.
        ProfileItem profileItem = (ProfileItem) obj;
        Intrinsics.checkParameterIsNotNull(profileItem, "it");
        this.store.dispatch(new Updated(profileItem.profile));
        return Unit.INSTANCE;
    }
}
