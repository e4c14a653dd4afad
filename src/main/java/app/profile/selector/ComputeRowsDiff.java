/*
 * Builds a row update that removes one account from the current rows. It filters the old list,
 * diffs old against filtered rows with DiffUtil, and returns old rows, new rows and the diff
 * result together in a RowsUpdate.
 */
package app.profile.selector;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.ListRow;
import app.account.RowDiffCallback;

import com.sellerex.id.IdAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ComputeRowsDiff extends Lambda implements Function0 {
    public final List<? extends ListRow> oldRows;
    public final IdAccount account;

    public ComputeRowsDiff(List<? extends ListRow> list, IdAccount idAccount) {
        super(0);
        this.oldRows = list;
        this.account = idAccount;
    }

    @Override
    public final Object invoke() {
        List<? extends ListRow> list = this.oldRows;
        IdAccount idAccount = this.account;
        List arrayList = null;
        if (list != null) {
            Collection arrayList2 = new ArrayList();
            // Drop every row that belongs to the given account
            for (Object obj : list) {
                ListRow listRow = (ListRow) obj;
                boolean keep;
                // Accounts are compared with equals, not isSameAccount, so an AccountRow or
                // ProfileRow whose account equals the given one is dropped, while the header, the
                // footer and any other row kind always stay. Example: [Header, AccountRow(A),
                // ProfileRow(B), Footer] filtered for A becomes [Header, ProfileRow(B), Footer].
                if (listRow instanceof AccountRow) {
                    keep = !Intrinsics.areEqual(((AccountRow) listRow).account, idAccount);
                } else if (listRow instanceof ProfileRow) {
                    keep = !Intrinsics.areEqual(((ProfileRow) listRow).profile.account, idAccount);
                } else {
                    keep = true;
                }
                if (keep) {
                    arrayList2.add(obj);
                }
            }
            arrayList = (List) arrayList2;
        }
        List<? extends ListRow> list2 = this.oldRows;
        // When oldRows is null, the filtered list also stays null, and both nulls go into the
        // callback and the RowsUpdate.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(list2, arrayList));
        Intrinsics.checkExpressionValueIsNotNull(diff, "DiffUtil.calculateDiff(R…create(oldRows, newRows))");
        return new RowsUpdate(list2, arrayList, diff);
    }
}
