package app.profile.friends;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowDiffCallback;
import app.account.AccountsState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RowsDiffFunction extends Lambda
        implements Function0 {
    public final List $return;

    public RowsDiffFunction(List list) {
        super(0);
        $return = list;
    }

    /**
     * Diffs the given rows, as the old list, against a null new list. The result carries the same
     * pair.
     */
    @Override
    public final Object invoke() {
        final List oldRows = null;
        final List rows = $return;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(rows, oldRows));

        return new AccountsState(rows, oldRows, diffResult);
    }
}
