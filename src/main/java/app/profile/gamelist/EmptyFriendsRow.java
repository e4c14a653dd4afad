/*
 * A single shared row shown in place of an empty friends list.
 */
package app.profile.gamelist;

import app.account.ListRow;

import com.sellerex.id.R;

/**
 * Stands in for an empty friends list ("no friends yet").
 */
public final class EmptyFriendsRow implements ListRow {
    public static final EmptyFriendsRow INSTANCE = new EmptyFriendsRow();

    @Override
    public final int getViewType() {
        return R.layout.fragment_profile_list_item_friends_empty;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        // Only the shared instance counts as the same item.
        return other == this;
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        // The row carries no data, so its content never differs.
        return true;
    }
}
