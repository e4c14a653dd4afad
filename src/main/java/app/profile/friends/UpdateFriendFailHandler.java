package app.profile.friends;

import app.ViewUtilsKt;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * A friend request from the list that failed: its error is shown and the row gets back the
 * relationship it had before the request.
 */
public final class UpdateFriendFailHandler extends Lambda implements Function2 {
    public final FriendRow row;

    public UpdateFriendFailHandler(FriendRow row) {
        super(2);
        this.row = row;
    }

    @Override
    public final Object invoke(Object receiver, Object error) {
        PublicProfileFriendsFragment fragment = (PublicProfileFriendsFragment) receiver;
        MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
        if (activity != null) {
            activity.showError((Exception) error, null);
        }
        fragment.onRelationshipChanged(this.row.scid, this.row.relationship);
        return Unit.INSTANCE;
    }
}
