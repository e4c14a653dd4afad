/*
 * Counts the in-game friend ids that are neither known account ids nor current friends, and shows
 * that count on the fragment's add-friends button. Both the known ids and the friends come from
 * the shared services state at call time, and missing state counts as empty. invoke adapts the
 * two-argument function call to updateAddFriendsBadge and returns Unit.
 */
package app.profile.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.Result;
import app.model.AccountIdSet;
import app.model.Friend;
import app.model.FriendsLists;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class FriendsBadgeUpdater extends Lambda implements Function2 {
    public static final FriendsBadgeUpdater INSTANCE = new FriendsBadgeUpdater();

    public final void updateAddFriendsBadge(FriendsListFragment fragment, List<String> ingameFriends) {
        // Stops before any view lookup when the fragment is not added.
        if (!fragment.isAdded()) {
            return;
        }
        // toSet collapses duplicate ids, so each in-game friend is counted once.
        Set ingameIds = CollectionsKt.toSet(ingameFriends);
        AccountIdSet accountIds = SupercellId.INSTANCE.getSharedServices$supercellId_release().getAccountIdsState().value;
        Set knownIds;
        if (accountIds == null || (knownIds = accountIds.ids) == null) {
            knownIds = (Set) EmptySet.INSTANCE;
        }
        // Example: in-game ids {a, b, c} minus known ids {b} leave the candidates {a, c}.
        Set candidateIds = kotlin.collections.SetsKt.minus(ingameIds, knownIds);
        Result friendsResult = (Result) SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().value;
        FriendsLists friendLists;
        Iterable friends;
        Collection friendIds;
        // A null at any step, whether the result, its success value or its friends list, falls
        // back to an empty collection, so nothing is subtracted.
        if (friendsResult != null && (friendLists = (FriendsLists) friendsResult.getSuccess()) != null && (friends = friendLists.friends) != null) {
            friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friends, 10));
            for (Friend friend : (Iterable<Friend>) friends) {
                friendIds.add(friend.scid);
            }
        } else {
            friendIds = (Set) EmptySet.INSTANCE;
        }
        // Continuing the example, with current friends {c} only {a} remains, so the count is 1.
        int count = kotlin.collections.SetsKt.minus(candidateIds, friendIds).size();
        ImageView plusSign = (ImageView) fragment.findCachedView(R.id.addFriendsButtonPlusSign);
        if (plusSign != null) {
            // The plus sign and the number are
            // shown in turn, never both.
            plusSign.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }

        // The notification is shown exactly when the plus sign is hidden, so both depend on the
        // same count.
        TextView notification = (TextView) fragment.findCachedView(R.id.addFriendsButtonNotification);
        if (notification != null) {
            notification.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

        // This uses the same view id as the notification above, so the number is written even when
        // that view is hidden at a count of zero.
        TextView notificationText = (TextView) fragment.findCachedView(R.id.addFriendsButtonNotification);
        if (notificationText != null) {
            notificationText.setText(String.valueOf(count));
        }
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // The caller must pass a FriendsListFragment and a list of id strings, or the casts fail.
        this.updateAddFriendsBadge((FriendsListFragment) o1, (List) o2);
        return Unit.INSTANCE;
    }

    public FriendsBadgeUpdater() {
        super(2);
    }
}
