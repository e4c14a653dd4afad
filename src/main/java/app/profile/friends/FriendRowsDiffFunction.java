package app.profile.friends;

import androidx.recyclerview.widget.DiffUtil;

import app.account.ErrorRow;
import app.account.RequestError;
import app.account.RowDiffCallback;
import app.account.AccountsState;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Diffs the current rows against a list holding a single ErrorRow for the given error. The result
 * replaces the whole list with that row.
 */
public final class FriendRowsDiffFunction extends Lambda<AccountsState>
        implements Function0<AccountsState> {
    public final RequestError $receiver;
    public final List $return;

    public FriendRowsDiffFunction(RequestError receiver, List list) {
        super(0);
        $receiver = receiver;
        $return = list;
    }

    @Override
    public final AccountsState invoke() {
        final List rows = CollectionsKt.listOf(new ErrorRow($receiver));
        List oldRows = $return;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, rows));

        return new AccountsState(oldRows, rows, diffResult);
    }
}
