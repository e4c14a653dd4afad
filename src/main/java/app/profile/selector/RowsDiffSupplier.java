/*
 * Turns a list of profiles into the selector's full row list and diffs it against the rows now
 * shown. The result bundles old rows, new rows and the DiffUtil result in a RowsUpdate. Both the
 * success path and the failure path of profile loading pass it to runAsync.
 */
package app.profile.selector;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.ListRow;
import app.account.RowDiffCallback;
import app.model.AccountProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RowsDiffSupplier extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
    public final List<AccountProfile> profiles;
    public final List<? extends ListRow> oldRows;

    public RowsDiffSupplier(List<AccountProfile> list, List<? extends ListRow> list2) {
        super(0);
        this.profiles = list;
        this.oldRows = list2;
    }

    @Override
    public final RowsUpdate invoke() {
        // Header, one row per profile, then footer
        List accountRows = CollectionsKt.listOf(HeaderRow.INSTANCE);
        List<AccountProfile> list = this.profiles;
        // The capacity equals the profile count, because the list is a Collection; the default of
        // ten applies only to other iterables.
        Collection<ProfileRow> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (AccountProfile accountProfile : list) {
            ProfileRow profileRow = new ProfileRow(accountProfile);
            arrayList.add(profileRow);
        }
        // Three profiles give five rows, and an empty list gives only the header and the footer.
        accountRows = CollectionsKt.plus(CollectionsKt.plus((Collection) accountRows, (Iterable) arrayList), FooterRow.INSTANCE);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(this.oldRows, accountRows));
        Intrinsics.checkExpressionValueIsNotNull(diff, "DiffUtil.calculateDiff(R…create(oldRows, newRows))");
        return new RowsUpdate(this.oldRows, accountRows, diff);
    }
}
