/*
 * Receives the List of Friend a load resolves with and turns each into a FriendRow in the same
 * order. It then hands them, with the fragment's current rows, to SortedFriendRowsFunction run
 * asynchronously, whose result goes to the fragment's diffState watcher.
 */
package app.profile.friends;

import app.ViewUtilsKt;
import app.model.Friend;

import com.sellerex.id.IdAccount;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The loaded friends become rows, sorted and diffed off the UI thread. The signed-in player's own
 * row is dimmed (they cannot add themselves).
 */
public final class FriendsSuccessHandler extends Lambda implements Function1 {
    public final PublicProfileFriendsFragment fragment;

    public FriendsSuccessHandler(PublicProfileFriendsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object o) {
        IdAccount account = SupercellId.INSTANCE.getSharedServices$supercellId_release().getAccount();
        // With no signed-in account, ownScid is null, and since every Friend scid is non-null, no
        // row is dimmed.
        String ownScid = account != null ? account.getSupercellId() : null;
        List<FriendRow> rows = new ArrayList<>();
        for (Friend friend : (List<Friend>) o) {
            // avatarImage becomes the row's avatar, and details the game the friend is in now.
            rows.add(new FriendRow(friend.scid, friend.name, friend.avatarImage, friend.details, friend.relationship,
                    friend.mutualFriends, Intrinsics.areEqual(friend.scid, ownScid)));
        }
        this.fragment.diffState.watch(ViewUtilsKt.runAsync(new SortedFriendRowsFunction(rows, this.fragment.rows)));
        return Unit.INSTANCE;
    }
}
