/*
 * Holds a friends list together with a flag marking whether it is the initial data, compared by
 * value on both fields.
 */
package app.account;

import com.sellerex.id.IdFriend;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdFriendsData {
    public final List<IdFriend> friends;
    public final boolean initial;

    public IdFriendsData(List<IdFriend> list, boolean z) {
        Intrinsics.checkParameterIsNotNull(list, "friends");
        this.friends = list;
        this.initial = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof IdFriendsData) {
                IdFriendsData idFriendsData = (IdFriendsData) obj;
                // Lists compare element by element, so two holders with equal friends in the same
                // order are equal.
                if (Intrinsics.areEqual(this.friends, idFriendsData.friends) && this.initial == idFriendsData.initial) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 1;
        List list = this.friends;
        // Combines the list hash with 1 for initial and 0 otherwise: an empty list (hash 1) with
        // initial true gives 1 * 31 + 1 = 32.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        if (!this.initial) {
            i = 0;
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "IdFriendsData(friends=" + this.friends + ", initial=" + this.initial + ")";
    }
}
