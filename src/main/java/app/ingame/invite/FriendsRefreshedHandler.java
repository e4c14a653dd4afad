package app.ingame.invite;

import app.account.Result;
import app.model.FriendsLists;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Hands a refreshed friends list to the fragment's listener. The store tells its listeners only
 * of changes, so a refresh that loads the same list as before reaches the screen only this way.
 */
public final class FriendsRefreshedHandler implements Function2<InviteToPlayFragment, FriendsLists, Unit> {
    public static final FriendsRefreshedHandler INSTANCE = new FriendsRefreshedHandler();

    @Override
    public final Unit invoke(InviteToPlayFragment fragment, FriendsLists friends) {
        return fragment.eventListener.invoke(new Result.Success<>(friends));
    }
}
