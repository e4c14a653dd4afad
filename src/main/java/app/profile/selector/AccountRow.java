/*
 * Wraps one IdAccount as a row of the profile selector list and reports its layout resource as the
 * view type. Two rows match as items through isSameAccount on their accounts, while equals and
 * hashCode use plain equality of the account.
 */
package app.profile.selector;

import app.ViewUtilsKt;
import app.account.ListRow;

import com.sellerex.id.IdAccount;
import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class AccountRow implements ListRow {
    public final IdAccount account;
    public final int layoutId;

    public AccountRow(IdAccount account) {
        Intrinsics.checkParameterIsNotNull(account, "account");
        this.account = account;
        this.layoutId = R.layout.fragment_profile_selector_v1_account_row_view;
    }

    @Override
    public final int getViewType() {
        return this.layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        return listRow instanceof AccountRow && ViewUtilsKt.isSameAccount(((AccountRow) listRow).account, account);
    }

    @Override
    public final boolean isSameContent(ListRow listRow) {
        // Any AccountRow counts as the same content, so once isSameItem pairs two rows, differing
        // fields of their accounts never mark the row as changed.
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        return listRow instanceof AccountRow;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof AccountRow) && Intrinsics.areEqual(account, ((AccountRow) obj).account);
        }
        return true;
    }

    public final int hashCode() {
        IdAccount idAccount = this.account;
        return idAccount != null ? idAccount.hashCode() : 0;
    }

    public final String toString() {
        return "AccountRow(account=" + this.account + ")";
    }
}
