package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Replaces the state with the error of a failed load, as the lists show it.
 */
public final class FriendsLoadFailedHandler extends Lambda implements Function1 {
    public final FriendsCacheLoader loader;

    public FriendsLoadFailedHandler(FriendsCacheLoader loader) {
        super(1);
        this.loader = loader;
    }

    @Override
    public final Object invoke(Object o) {
        this.loader.owner.dispatch(new FriendsRepository.FriendsAction.SetError(RequestError.from((Exception) o)));
        return Unit.INSTANCE;
    }
}
