/*
 * Wraps one AccountProfile as a selector list row. Two rows are the same item when isSameAccount
 * matches their profiles' accounts, and they have the same content only when their whole profiles
 * are equal.
 */
package app.profile.selector;

import app.ViewUtilsKt;
import app.account.ListRow;
import app.model.AccountProfile;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileRow implements ListRow {
    public final AccountProfile profile;
    public final int layoutId;

    public ProfileRow(AccountProfile accountProfile) {
        Intrinsics.checkParameterIsNotNull(accountProfile, "profile");
        this.profile = accountProfile;
        // getViewType returns this resource, which is a different layout from the one AccountRow
        // uses, so profile rows and account rows report different view types.
        this.layoutId = R.layout.fragment_profile_selector_profile_row_view;
    }

    @Override
    public final int getViewType() {
        return this.layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        // A row of another kind, such as the header or the footer, never matches here, whatever it
        // holds.
        return listRow instanceof ProfileRow && ViewUtilsKt.isSameAccount(((ProfileRow) listRow).profile.account, profile.account);
    }

    @Override
    public final boolean isSameContent(ListRow listRow) {
        Intrinsics.checkParameterIsNotNull(listRow, "other");
        // Equal content is an equal profile, so a changed profile on the same account is bound
        // again.
        return equals(listRow);
    }

    /**
     * Equality and hash use the whole profile, unlike the item matching above.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ProfileRow) && Intrinsics.areEqual(profile, ((ProfileRow) obj).profile);
        }
        return true;
    }

    public final int hashCode() {
        AccountProfile accountProfile = this.profile;
        // The constructor rejects a null profile, so rows built through it never take the zero
        // branch.
        return accountProfile != null ? accountProfile.hashCode() : 0;
    }

    public final String toString() {
        return "ProfileRow(profile=" + this.profile + ")";
    }
}
