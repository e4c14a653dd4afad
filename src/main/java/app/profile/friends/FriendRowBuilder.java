/*
 * Turns friend rows into list rows for the adapter, reusing the one shared SpacerRow instance as
 * every separator; SortedFriendRowsFunction calls it once per relationship group.
 */
package app.profile.friends;

import app.account.ListRow;
import app.account.SpacerRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class FriendRowBuilder {
    public static final SpacerRow spacerRow = new SpacerRow(0, 1);

    // Every row after the first one is preceded by a spacer
    public static final List<ListRow> buildRows(List<FriendRow> list) {
        Iterable indexedRows = CollectionsKt.withIndex(list);
        ArrayList destination = new ArrayList<>();
        for (IndexedValue item : (Iterable<IndexedValue>) indexedRows) {
            // For [a, b, c] the result is [a, spacer, b, spacer, c], and an empty input gives an
            // empty list.
            CollectionsKt.addAll((Collection) destination,
                    item.getIndex() == 0 ? (Iterable) CollectionsKt.listOf(item.getValue()) : (Iterable) CollectionsKt.listOf(new ListRow[]{spacerRow, (ListRow) item.getValue()}));
        }
        return destination;
    }
}
