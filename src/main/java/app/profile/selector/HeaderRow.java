/*
 * Defines the single header row of the selector list, with its layout resource serving as the view
 * type.
 */
package app.profile.selector;

import app.account.ListRow;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderRow implements ListRow {
    public static final HeaderRow INSTANCE = new HeaderRow();
    public static final int layoutId = R.layout.fragment_profile_selector_list_header;

    @Override
    public final int getViewType() {
        return layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        // Identity with INSTANCE decides item matching; content comparison returns true for any
        // row.
        return listRow == this;
    }

    @Override
    public final boolean isSameContent(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        return true;
    }
}
