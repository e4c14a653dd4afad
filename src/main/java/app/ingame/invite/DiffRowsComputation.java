/*
 * When invoked, rebuilds list rows from the friend list and diffs them against the previous rows,
 * returning old rows, new rows and the DiffUtil result together as one RowsUpdate.
 */
package app.ingame.invite;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.ListRow;
import app.account.RowDiffCallback;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DiffRowsComputation extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
    public final List friends;
    public final List oldRows;

    public DiffRowsComputation(List friends, List oldRows) {
        super(0);
        this.friends = friends;
        this.oldRows = oldRows;
    }

    @Override
    public final RowsUpdate invoke() {
        List<ListRow> rows = InviteRowsKt.toRows(this.friends);
        List list = this.oldRows;
        // calculateDiff does its work synchronously on the calling thread, which is why the
        // fragment passes this object to runAsync.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(list, rows));
        return new RowsUpdate(list, rows, diffResult);
    }
}
