/*
 * Turns a friend list into the rows shown on the invite screen: a header summarising the friends,
 * then each friend with a spacer before it.
 */
package app.ingame.invite;

import app.account.ListRow;
import app.account.SpacerRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class InviteRowsKt {
    public static final SpacerRow spacerRow = new SpacerRow(0, 1);

    // An "invite all" row first, then every friend preceded by a spacer.
    public static final List<ListRow> toRows(List<FriendRow> friends) {
        // An empty friend list leaves allInvited true, so the header's invite-all button is shown
        // disabled.
        boolean allInvited = true;
        for (FriendRow friendRow : friends) {
            if (!friendRow.invited) {
                allInvited = false;
                break;
            }
        }
        Iterable indexedRows = CollectionsKt.withIndex(CollectionsKt.plus(CollectionsKt.listOf(new InviteAllRow(friends.size(), allInvited)), friends));
        ArrayList rows = new ArrayList<>();
        for (IndexedValue indexedRow : (Iterable<IndexedValue>) indexedRows) {
            // Index 0 is the header and gets no spacer; for friends [A, B] the result is header,
            // spacer, A, spacer, B.
            CollectionsKt.addAll((Collection) rows, indexedRow.getIndex() == 0
                    ? (Iterable) CollectionsKt.listOf(indexedRow.getValue())
                    : (Iterable) CollectionsKt.listOf(new ListRow[]{spacerRow, (ListRow) indexedRow.getValue()}));
        }
        return rows;
    }
}
