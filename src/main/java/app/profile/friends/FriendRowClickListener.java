/*
 * Each row gets its own listener holding its adapter and row; onClick reaches MainActivity through
 * the adapter's fragment and pushes a PublicProfileFragment entry for that row's player.
 */
package app.profile.friends;

import android.view.View;

import app.ViewUtilsKt;
import app.account.ListRow;

import com.sellerex.id.ui.MainActivity;

/**
 * A tapped friend row opens that player's public profile.
 */
public final class FriendRowClickListener implements View.OnClickListener {
    public final PublicProfileFriendsFragment.FriendsAdapter adapter;
    public final ListRow row;

    public FriendRowClickListener(PublicProfileFriendsFragment.FriendsAdapter adapter, ListRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = ViewUtilsKt.getMainActivity(this.adapter.fragment);
        if (activity != null) {
            FriendRow friend = (FriendRow) this.row;
            // With a scid and no code, the profile loads by scid; name, avatar and relationship
            // show until then, and this constructor leaves askToAdd and animate false.
            activity.pushEntry(new PublicProfileFragment.Entry(null, friend.scid, friend.name, friend.avatar,
                    friend.relationship, null, false, null));
        }
    }
}
