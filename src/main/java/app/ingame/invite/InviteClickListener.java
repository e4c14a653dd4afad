/*
 * Click handler of one friend row's Invite button; it reaches the fragment through the adapter and
 * hands it the row.
 */
package app.ingame.invite;

import android.view.View;

import app.account.ListRow;

/**
 * The Invite button of one friend row: invites that friend.
 */
public final class InviteClickListener implements View.OnClickListener {
    public final InviteToPlayFragment.InviteAdapter adapter;
    public final ListRow row;

    public InviteClickListener(InviteToPlayFragment.InviteAdapter adapter, ListRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        // row must be a FriendRow; any other ListRow makes this cast throw.
        InviteToPlayFragment.access$inviteFriend(this.adapter.fragment, (FriendRow) this.row);
    }
}
