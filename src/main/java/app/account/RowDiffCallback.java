/*
 * DiffUtil callback that compares two row lists using each row's own identity and content checks.
 * It also treats a row as changed when its rounded top or bottom corners differ between the lists.
 */
package app.account;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import app.ViewUtilsKt;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public class RowDiffCallback extends DiffUtil.Callback {
    public static final Companion Companion = new Companion();
    public final List<ListRow> oldRows;
    public final List<ListRow> newRows;

    public static final class Companion {
        public final RowDiffCallback create(List<? extends ListRow> list, List<? extends ListRow> list2) {
            List list3 = (List) EmptyList.INSTANCE;
            // A null list is treated as empty, so create(null, rows) diffs as if every row is new.
            if (list == null) {
                list = list3;
            }
            if (list2 != null) {
                list3 = list2;
            }
            return new RowDiffCallback(list, list3);
        }
    }

    public boolean hasSameLayout(int i, int i2) {
        // Corner flags are computed from the whole list and the index, so a row with unchanged
        // content can still need rebinding when its neighbours change.
        return ViewUtilsKt.roundTopCorners(this.oldRows, i) == ViewUtilsKt.roundTopCorners(this.newRows, i2)
                && ViewUtilsKt.roundBottomCorners(this.oldRows, i) == ViewUtilsKt.roundBottomCorners(this.newRows, i2);
    }

    public RowDiffCallback(List<? extends ListRow> list, List<? extends ListRow> list2) {
        Intrinsics.checkParameterIsNotNull(list, "oldRows");
        Intrinsics.checkParameterIsNotNull(list2, "newRows");
        this.oldRows = (List<ListRow>) list;
        this.newRows = (List<ListRow>) list2;
    }

    @Override
    public int getOldListSize() {
        return this.oldRows.size();
    }

    @Override
    public int getNewListSize() {
        return this.newRows.size();
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        return ((ListRow) this.oldRows.get(i)).isSameItem((ListRow) this.newRows.get(i2));
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        // Equal content alone is not enough; the row must also keep the same corner layout.
        return ((ListRow) this.oldRows.get(i)).isSameContent((ListRow) this.newRows.get(i2)) && hasSameLayout(i, i2);
    }
}
