/*
 * Helpers that flatten row lists. Rows within a section are separated by a spacer, and sections
 * are joined by a separator row. Two index checks let a diff compare row positions across lists of
 * different sizes.
 */
package app.profile.gamelist;

import app.account.ListRow;
import app.account.SpacerRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class GameRowUtils {
    public static final SpacerRow emptyRange;

    public static final boolean isNotFirstIndex(List list, int index) {
        // The list is not read; any non-zero index counts as not first.
        return index != 0;
    }

    public static final boolean isNotLastIndex(List list, int index) {
        // For an empty list, size minus one is -1, so every index counts as not last.
        return index != list.size() - 1;
    }

    // Puts a spacer row before every row except the first
    public static final List<ListRow> flattenRows(List<? extends ListRow> rows) {
        Iterable indexedRows = CollectionsKt.withIndex(rows);
        ArrayList result = new ArrayList<>();
        for (IndexedValue indexed : (Iterable<IndexedValue>) indexedRows) {
            // Example: rows [A, B, C] become [A, spacer, B, spacer, C]; an empty input gives an
            // empty list.
            CollectionsKt.addAll((Collection) result,
                    indexed.getIndex() == 0 ? (Iterable) CollectionsKt.listOf(indexed.getValue())
                            : (Iterable) CollectionsKt.listOf(new ListRow[]{emptyRange, (ListRow) indexed.getValue()}));
        }
        return result;
    }

    // Joins the groups into one list with the separator between consecutive groups
    public static final <T> List<T> interleaveSeparator(List<? extends List<? extends T>> groups, T separator) {
        Iterable indexedGroups = CollectionsKt.withIndex(groups);
        ArrayList result = new ArrayList<>();
        for (IndexedValue indexed : (Iterable<IndexedValue>) indexedGroups) {
            // Example: groups [[A], [B, C]] with separator S give [A, S, B, C]; an empty later
            // group still adds S on its own.
            CollectionsKt.addAll((Collection) result,
                    indexed.getIndex() == 0 ? (Iterable) (List) indexed.getValue()
                            : (Iterable) CollectionsKt.plus(CollectionsKt.listOf(separator), (Iterable) indexed.getValue()));
        }
        return result;
    }

    static {
        // One shared spacer instance fills every gap, so all spacers in a list are the same
        // object.
        emptyRange = new SpacerRow(0, 1);
    }
}
