/*
 * Callback run with a Boolean result after a friend is removed; it updates the repository, the
 * optional friends sink and relationship listeners for that one scid.
 */
package app.account;

import app.account.FriendsSink.Action.Remove;
import app.account.FriendsRepository.FriendsAction.RemoveFriend;
import app.model.Relationship;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RemoveFriendSuccessHandler extends Lambda implements Function1 {
    public final FriendsRepository repository;
    public final String scid;

    public RemoveFriendSuccessHandler(FriendsRepository friendsRepository, String str) {
        super(1);
        this.repository = friendsRepository;
        this.scid = str;
    }

    /**
     * Removes the friend, also from the friends sink when one exists, then tells
     * listeners the relationship is NotConnected.
     */
    public final void invoke() {
        this.repository.dispatch(new RemoveFriend(this.scid));
        // The sink may be absent, in which case only the repository and the listeners are updated.
        StateStore friendsSink = this.repository.friendsSink;
        if (friendsSink != null) {
            String str = this.scid;
            Intrinsics.checkParameterIsNotNull(str, "scid");
            friendsSink.dispatch(new Remove(str));
        }
        this.repository.notifyRelationshipChanged(kotlin.collections.CollectionsKt.listOf(this.scid), Relationship.NotConnected.INSTANCE);
    }

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        invoke();
        return Unit.INSTANCE;
    }
}
