package app.ingame.invite;

import app.ViewUtilsKt;
import app.account.ListRow;
import app.account.RequestError;
import app.account.Result;
import app.model.Friend;
import app.model.FriendsLists;

import com.sellerex.id.ui.MainActivity;

import idsdk.internal.core.util.IdError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

/**
 * Follows the friends store for Invite to Play. The rows are the friends who are online (in a
 * game now); a friend invited earlier in this screen stays invited. A failed load shows its error
 * and an empty list; no state yet (a load running) changes nothing.
 */
public final class FriendEventListener implements Function1<Result<? extends FriendsLists, ? extends RequestError>, Unit> {
    public final InviteToPlayFragment fragment;

    public FriendEventListener(InviteToPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(Result<? extends FriendsLists, ? extends RequestError> state) {
        if (state == null) {
            return Unit.INSTANCE;
        }
        if (state instanceof Result.Failure) {
            RequestError error = (RequestError) ((Result.Failure) state).error;
            MainActivity activity = ViewUtilsKt.getMainActivity(this.fragment);
            if (activity != null) {
                activity.showError(new IdError(error.titleKey, error.textKey, error.replacement), null);
            }
            InviteToPlayFragment.updateFriends(this.fragment, (List) EmptyList.INSTANCE);
            return Unit.INSTANCE;
        }
        Set<String> invited = new HashSet<>();
        List<? extends ListRow> rows = this.fragment.rows;
        if (rows != null) {
            for (ListRow row : rows) {
                if (row instanceof FriendRow && ((FriendRow) row).invited) {
                    invited.add(((FriendRow) row).id);
                }
            }
        }
        List<FriendRow> friendRows = new ArrayList<>();
        for (Friend friend : state.getSuccess().friends) {
            // details is the game the friend is in now; null means offline.
            if (friend.details != null) {
                friendRows.add(new FriendRow(friend.scid, friend.name, friend.avatarImage, invited.contains(friend.scid)));
            }
        }
        InviteToPlayFragment.updateFriends(this.fragment, friendRows);
        return Unit.INSTANCE;
    }
}
