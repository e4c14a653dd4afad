package app.account;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * One update of a row list: the rows it was computed from, the rows to show (null while loading)
 * and the diff between them for the adapter.
 */
public final class AccountsState {
    public final List<? extends ListRow> oldRows;
    public final List<? extends ListRow> newRows;
    public final DiffUtil.DiffResult diff;

    public AccountsState(List<? extends ListRow> oldRows, List<? extends ListRow> newRows, DiffUtil.DiffResult diff) {
        this.oldRows = oldRows;
        this.newRows = newRows;
        this.diff = diff;
    }
}
