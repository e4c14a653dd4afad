package app.account;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * One update of a row list: the rows it was computed from, the rows to show (null while loading)
 * and the diff between them for the adapter.
 */
public final class RowsUpdate {
    public final List<? extends ListRow> oldRows;
    public final List<? extends ListRow> newRows;
    public final DiffUtil.DiffResult diff;

    public RowsUpdate(List<? extends ListRow> oldRows, List<? extends ListRow> newRows, DiffUtil.DiffResult diff) {
        this.oldRows = oldRows;
        this.newRows = newRows;
        this.diff = diff;
    }

    /**
     * Shows newRows in list, or the progress bar in its place while they are null.
     */
    public void show(RecyclerView list, View progressBar) {
        list.setVisibility(newRows == null ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(newRows == null ? View.VISIBLE : View.INVISIBLE);
        RowAdapter adapter = (RowAdapter) list.getAdapter();
        if (adapter != null) {
            adapter.setRows(newRows != null ? newRows : Collections.<ListRow>emptyList());
            diff.dispatchUpdatesTo(adapter);
        }
    }
}
