/*
 * Sends each profile in the list to every public-profile listener registered on the repository, as
 * a no-argument callback.
 */
package app.account;

import app.account.FriendsRepository.PublicProfileChangedListener;
import app.model.Profile;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotifyProfileListenersAction extends Lambda implements Function0 {
    public final FriendsRepository repository;
    public final List profiles;

    public NotifyProfileListenersAction(FriendsRepository friendsRepository, List list) {
        super(0);
        this.repository = friendsRepository;
        this.profiles = list;
    }

    @Override
    public final Object invoke() {
        notifyListeners();
        return Unit.INSTANCE;
    }

    public final void notifyListeners() {
        Iterable itemKeys;
        // Copies the listener keys while holding the map's lock and calls them after releasing it.
        // Listeners can then register or unregister during a callback without disturbing the loop,
        // and a slow listener does not block others waiting on the map.
        synchronized (this.repository.listeners) {
            Set<PublicProfileChangedListener> keys = this.repository.listeners.keySet();
            Intrinsics.checkExpressionValueIsNotNull(keys, "publicProfileChangedListeners.keys");
            itemKeys = kotlin.collections.CollectionsKt.toList(keys);
        }
        // Listeners are the outer loop, so one listener receives all profiles before the next one
        // starts.
        for (PublicProfileChangedListener listener : (Iterable<PublicProfileChangedListener>) itemKeys) {
            for (Profile profile : (List<Profile>) this.profiles) {
                listener.onProfileChanged(profile);
            }
        }
    }
}
