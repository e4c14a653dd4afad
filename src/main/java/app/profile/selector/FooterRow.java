/*
 * Defines the single footer row of the selector list, with its layout resource serving as the view
 * type.
 */
package app.profile.selector;

import app.account.ListRow;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class FooterRow implements ListRow {
    public static final FooterRow INSTANCE = new FooterRow();
    public static final int layoutId = R.layout.fragment_profile_selector_list_footer;

    @Override
    public final int getViewType() {
        return layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        // It matches only the shared INSTANCE by identity, and its content always compares equal.
        return listRow == this;
    }

    @Override
    public final boolean isSameContent(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        return true;
    }
}
