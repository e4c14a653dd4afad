package app.account;

import app.model.FriendsLists;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Puts a loaded list into the state, replacing whatever was there, and sets the pending count to
 * the number of received requests in it.
 */
public final class FriendsLoadedHandler extends Lambda implements Function1 {
    public final FriendsCacheLoader loader;

    public FriendsLoadedHandler(FriendsCacheLoader loader) {
        super(1);
        this.loader = loader;
    }

    @Override
    public final Object invoke(Object o) {
        FriendsLists friends = (FriendsLists) o;
        this.loader.owner.dispatch(new FriendsRepository.FriendsAction.ResetTo(friends));
        this.loader.owner.pendingCounter.setCount(friends.receivedRequests.size());
        return Unit.INSTANCE;
    }
}
