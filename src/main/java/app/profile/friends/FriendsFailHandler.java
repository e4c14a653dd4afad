package app.profile.friends;

import app.ViewUtilsKt;
import app.account.RequestError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A failed friends load replaces the list with an error row (with a retry button).
 */
public final class FriendsFailHandler extends Lambda implements Function1 {
    public final PublicProfileFriendsFragment fragment;

    public FriendsFailHandler(PublicProfileFriendsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object e) {
        RequestError error = RequestError.from((Exception) e);
        this.fragment.diffState.watch(ViewUtilsKt.runAsync(new FriendRowsDiffFunction(error, this.fragment.rows)));
        return Unit.INSTANCE;
    }
}
