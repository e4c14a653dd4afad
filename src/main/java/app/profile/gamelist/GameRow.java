/*
 * Row model for one game system and its connected account, drawn with the game list item layout.
 * For diffing, item identity is the system id and content is the connected account. equals and
 * hashCode instead cover both fields.
 */
package app.profile.gamelist;

import app.account.ListRow;
import app.model.ConnectedAccount;
import app.model.GameSystem;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class GameRow implements ListRow {
    public final int layoutId;
    public final GameSystem system;
    public final ConnectedAccount connected;

    @Override
    public final int getViewType() {
        return this.layoutId;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        // Only the system id is compared, so a row whose system changed in other fields still
        // counts as the same item.
        return other instanceof GameRow && Intrinsics.areEqual((Object) ((GameRow) other).system.id, (Object) this.system.id);
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        if (!(other instanceof GameRow)) {
            return false;
        }
        // The system is not compared here, so two rows differ in content only when their connected
        // accounts differ.
        return Intrinsics.areEqual(((GameRow) other).connected, this.connected);
    }

    public GameRow(GameSystem system, ConnectedAccount connected) {
        this.system = system;
        this.connected = connected;
        this.layoutId = R.layout.fragment_profile_list_item_game;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GameRow) {
                GameRow other = (GameRow) o;
                if (Intrinsics.areEqual(this.system, other.system) && Intrinsics.areEqual(this.connected, other.connected)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        GameSystem system = this.system;
        // The hash multiplies by 31 in the usual way, and a null field contributes 0, consistent
        // with areEqual treating two nulls as equal.
        int result = (system != null ? system.hashCode() : 0) * 31;
        ConnectedAccount connected = this.connected;
        return result + (connected != null ? connected.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "GameRow(system=" + this.system + ", connected=" + this.connected + ")";
    }
}
