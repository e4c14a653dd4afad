package app.profile.friends;

import android.view.View;

import app.account.ListRow;

/**
 * The add button of a friend row: sends that player a friend request. The dimmed row (the
 * signed-in player) sends nothing.
 */
public final class AddFriendClickListener implements View.OnClickListener {
    public final PublicProfileFriendsFragment.FriendsAdapter adapter;
    public final ListRow row;

    public AddFriendClickListener(PublicProfileFriendsFragment.FriendsAdapter adapter, ListRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        FriendRow friend = (FriendRow) this.row;
        if (!friend.dimmed) {
            PublicProfileFriendsFragment.updateFriendFor(this.adapter.fragment, friend);
        }
    }
}
