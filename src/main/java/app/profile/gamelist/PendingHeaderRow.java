/*
 * Singleton header row placed between the friends section and the pending requests section. As an
 * item it matches only itself, and any two header rows report equal content.
 */
package app.profile.gamelist;

import app.account.ListRow;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class PendingHeaderRow implements ListRow {
    public static final PendingHeaderRow INSTANCE;
    public static final int layoutId;

    @Override
    public final int getViewType() {
        return layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        // Since there is one instance, this holds only when the other row is the same header.
        return Intrinsics.areEqual(other, this);
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        return true;
    }

    static {
        INSTANCE = new PendingHeaderRow();
        layoutId = R.layout.fragment_profile_list_item_friend_pending_header;
    }
}
