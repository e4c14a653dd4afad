/*
 * DiffUtil callback for the game list rows, built on RowDiffCallback with null lists replaced by
 * empty ones. Items match only at equal positions. The layout also counts as changed when a row
 * moves into or out of the first or last position.
 */
package app.profile.gamelist;

import app.account.ListRow;
import app.account.RowDiffCallback;

import java.util.List;

import kotlin.collections.EmptyList;

public final class GameRowsDiffCallback extends RowDiffCallback {
    @Override
    public final boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Identity depends on position alone, so rows are never matched across different
        // positions.
        return oldPosition == newPosition;
    }

    @Override
    public final boolean areContentsTheSame(int oldPosition, int newPosition) {
        // Content equality also requires isSameItem, so two rows at one position that belong to
        // different items are reported as changed.
        return this.oldRows.get(oldPosition).isSameItem(this.newRows.get(newPosition)) && super.areContentsTheSame(oldPosition, newPosition);
    }

    // Rows also differ when their first/last position in the list changed
    @Override
    public final boolean hasSameLayout(int oldPosition, int newPosition) {
        boolean sameLayout = super.hasSameLayout(oldPosition, newPosition);
        boolean result = false;
        if (sameLayout) {
            boolean isNotFirstSame = GameRowUtils.isNotFirstIndex(this.oldRows, oldPosition) == GameRowUtils.isNotFirstIndex(this.newRows, newPosition);
            // Example: index 2 of a 3-row old list is last, but index 2 of a 5-row new list is
            // not, so the layout counts as changed.
            boolean isNotLastSame = GameRowUtils.isNotLastIndex(this.oldRows, oldPosition) == GameRowUtils.isNotLastIndex(this.newRows, newPosition);
            if (isNotFirstSame && isNotLastSame) {
                result = true;
            }
        }

        return result;
    }

    public GameRowsDiffCallback(List<? extends ListRow> oldRows, List<? extends ListRow> newRows) {
        super(oldRows == null ? (List) EmptyList.INSTANCE : oldRows, newRows == null ? (List) EmptyList.INSTANCE : newRows);
    }
}
