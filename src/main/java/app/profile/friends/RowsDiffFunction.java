/*
 * Zero-argument function that, when invoked, diffs the stored old rows through RowDiffCallback. It
 * returns the old list, the new list and the DiffUtil result as a RowsUpdate.
 */
package app.profile.friends;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowDiffCallback;
import app.account.RowsUpdate;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RowsDiffFunction extends Lambda
        implements Function0 {
    public final List oldRows;

    public RowsDiffFunction(List list) {
        // The arity of 0 matches the Function0 interface.
        super(0);
        oldRows = list;
    }

    @Override
    public final Object invoke() {
        final List newRows = null;
        final List rows = oldRows;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(rows, newRows));

        return new RowsUpdate(rows, newRows, diffResult);
    }
}
