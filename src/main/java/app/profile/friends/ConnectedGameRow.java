/*
 * List row for one connected game account and whether it is online, drawn with the
 * fragment_public_profile_games_item layout. isSameItem matches rows by the account's system
 * alone, while isSameContent, equals and hashCode compare the whole account and the online flag.
 * So an online change keeps isSameItem true while isSameContent turns false.
 */
package app.profile.friends;

import app.account.ListRow;
import app.model.ConnectedAccount;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectedGameRow implements ListRow {
    public final ConnectedAccount connected;
    /**
     * Set to the games item layout in the constructor and returned as the view type, so the
     * adapter picks the layout from it.
     */
    public final int layoutId;
    public final boolean online;

    @Override
    public final boolean isSameItem(ListRow other) {
        // Matching only on connected.system lets a row whose account details or online state change
        // count as the same item with changed content.
        return other instanceof ConnectedGameRow && Intrinsics.areEqual((Object) ((ConnectedGameRow) other).connected.system, (Object) this.connected.system);
    }

    public ConnectedGameRow(ConnectedAccount connected, boolean online) {
        this.connected = connected;
        this.online = online;
        this.layoutId = R.layout.fragment_public_profile_games_item;
    }

    @Override
    public final int getViewType() {
        return layoutId;
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        if (!(other instanceof ConnectedGameRow)) {
            return false;
        }
        ConnectedGameRow connectedGameRow = (ConnectedGameRow) other;
        return Intrinsics.areEqual(connectedGameRow.connected, this.connected) && connectedGameRow.online == this.online;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConnectedGameRow) {
                ConnectedGameRow connectedGameRow = (ConnectedGameRow) other;
                if (Intrinsics.areEqual(this.connected, connectedGameRow.connected) && this.online == connectedGameRow.online) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "GameRow(connected=" + this.connected + ", online=" + this.online + ")";
    }

    /**
     * Combines the account hash and the online flag as hash * 31 plus 1 or 0, with a null account
     * counting as 0; an account hashing to 5 gives 156 when online and 155 when offline.
     */
    @Override
    public final int hashCode() {
        ConnectedAccount connectedAccount = this.connected;
        int i = 0;
        int hashCode = (connectedAccount != null ? connectedAccount.hashCode() : 0) * 31;
        if (this.online) {
            i = 1;
        }
        return hashCode + i;
    }

}
