/*
 * Builds the update that shows only an error. When invoked, it replaces the old rows with a single
 * ErrorRow for the given RequestError and returns both lists with their DiffUtil result as a
 * RowsUpdate.
 */
package app.profile.friends;

import androidx.recyclerview.widget.DiffUtil;

import app.account.ErrorRow;
import app.account.RequestError;
import app.account.RowDiffCallback;
import app.account.RowsUpdate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FriendRowsDiffFunction extends Lambda<RowsUpdate>
        implements Function0<RowsUpdate> {
    public final RequestError error;
    public final List oldRows;

    public FriendRowsDiffFunction(RequestError receiver, List list) {
        super(0);
        error = receiver;
        oldRows = list;
    }

    @Override
    public final RowsUpdate invoke() {
        final List newRows = CollectionsKt.listOf(new ErrorRow(error));
        List oldRows = this.oldRows;
        // calculateDiff runs synchronously inside invoke, on whatever thread invokes this
        // function.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, newRows));

        return new RowsUpdate(oldRows, newRows, diffResult);
    }
}
