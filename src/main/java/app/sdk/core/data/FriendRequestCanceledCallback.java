package app.sdk.core.data;

import app.account.FriendsRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * After the server has cancelled a sent request, the scid leaves the lists and listeners hear
 * NotConnected. The pending count (received requests) is not touched.
 */
public final class FriendRequestCanceledCallback extends Lambda implements Function1 {
    public final FriendsRepository repository;
    public final String scid;

    public FriendRequestCanceledCallback(FriendsRepository repository, String scid) {
        super(1);
        this.repository = repository;
        this.scid = scid;
    }

    @Override
    public final Object invoke(Object o) {
        this.repository.hideFriend(this.scid);
        return Unit.INSTANCE;
    }
}
