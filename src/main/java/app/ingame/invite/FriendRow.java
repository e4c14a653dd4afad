package app.ingame.invite;

import app.account.ListRow;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One friend in the Invite to Play list: id, name (null when unnamed), avatar string and whether
 * the friend has been invited in this screen. The same friend is the same row whatever its state.
 */
public final class FriendRow implements ListRow {
    public final String id;
    public final String name;
    public final String avatar;
    public final boolean invited;

    public FriendRow(String id, String name, String avatar, boolean invited) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.invited = invited;
    }

    /**
     * copy(...) for Java: each set bit of mask keeps that field of row (bit 0 id, 1 name, 2 avatar,
     * 3 invited); the others take the given value.
     */
    public static FriendRow copy$default(FriendRow row, String id, String name, String avatar, boolean invited, int mask) {
        return new FriendRow((mask & 1) != 0 ? row.id : id, (mask & 2) != 0 ? row.name : name,
                (mask & 4) != 0 ? row.avatar : avatar, (mask & 8) != 0 ? row.invited : invited);
    }

    /** The same friend (by id). */
    public final boolean matches(FriendRow other) {
        return Intrinsics.areEqual(this.id, other.id);
    }

    @Override
    public final int getViewType() {
        return R.layout.fragment_ingame_invite_to_play_friend_item;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        return other instanceof FriendRow && matches((FriendRow) other);
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        return equals(other);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FriendRow)) {
            return false;
        }
        FriendRow row = (FriendRow) other;
        return Intrinsics.areEqual(this.id, row.id) && Intrinsics.areEqual(this.name, row.name)
                && Intrinsics.areEqual(this.avatar, row.avatar) && this.invited == row.invited;
    }

    @Override
    public final int hashCode() {
        int result = this.id.hashCode();
        result = result * 31 + (this.name != null ? this.name.hashCode() : 0);
        result = result * 31 + (this.avatar != null ? this.avatar.hashCode() : 0);
        return result * 31 + (this.invited ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "FriendRow(id=" + this.id + ", name=" + this.name + ", avatar=" + this.avatar + ", invited=" + this.invited + ")";
    }
}
