package app.profile.friends;

import app.account.ListRow;
import app.model.Relationship;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One friend of the player whose public profile is shown: scid, name (null when unnamed), avatar
 * string, the game the friend is in now (null when not in a game), the friend's relationship with
 * the signed-in player, their mutual friends, and dimmed for the signed-in player's own row (who
 * cannot be added). The same scid is the same row whatever its state.
 */
public final class FriendRow implements ListRow {
    public final String scid;
    public final String name;
    public final String avatar;
    public final String details;
    public final Relationship relationship;
    public final int mutualFriends;
    public final boolean dimmed;

    public FriendRow(String scid, String name, String avatar, String details, Relationship relationship, int mutualFriends, boolean dimmed) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        Intrinsics.checkParameterIsNotNull(relationship, "relationship");
        this.scid = scid;
        this.name = name;
        this.avatar = avatar;
        this.details = details;
        this.relationship = relationship;
        this.mutualFriends = mutualFriends;
        this.dimmed = dimmed;
    }

    /**
     * copy(...) for Java: each set bit of mask keeps that field of row (bit 0 scid, 1 name, 2
     * avatar, 3 details, 4 relationship, 5 mutualFriends, 6 dimmed); the others take the given
     * value.
     */
    public static FriendRow copy$default(FriendRow row, String scid, String name, String avatar, String details,
            Relationship relationship, int mutualFriends, boolean dimmed, int mask) {
        return new FriendRow((mask & 1) != 0 ? row.scid : scid, (mask & 2) != 0 ? row.name : name,
                (mask & 4) != 0 ? row.avatar : avatar, (mask & 8) != 0 ? row.details : details,
                (mask & 16) != 0 ? row.relationship : relationship, (mask & 32) != 0 ? row.mutualFriends : mutualFriends,
                (mask & 64) != 0 ? row.dimmed : dimmed);
    }

    @Override
    public final int getViewType() {
        return R.layout.fragment_public_profile_friends_item;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        return other instanceof FriendRow && Intrinsics.areEqual(((FriendRow) other).scid, this.scid);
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
        return Intrinsics.areEqual(this.scid, row.scid) && Intrinsics.areEqual(this.name, row.name)
                && Intrinsics.areEqual(this.avatar, row.avatar) && Intrinsics.areEqual(this.details, row.details)
                && Intrinsics.areEqual(this.relationship, row.relationship) && this.mutualFriends == row.mutualFriends
                && this.dimmed == row.dimmed;
    }

    @Override
    public final int hashCode() {
        int result = this.scid.hashCode();
        result = result * 31 + (this.name != null ? this.name.hashCode() : 0);
        result = result * 31 + (this.avatar != null ? this.avatar.hashCode() : 0);
        result = result * 31 + (this.details != null ? this.details.hashCode() : 0);
        result = result * 31 + this.relationship.hashCode();
        result = result * 31 + this.mutualFriends;
        return result * 31 + (this.dimmed ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "FriendRow(scid=" + this.scid + ", name=" + this.name + ", relationship=" + this.relationship
                + ", mutualFriends=" + this.mutualFriends + ", dimmed=" + this.dimmed + ")";
    }
}
