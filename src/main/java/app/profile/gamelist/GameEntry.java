package app.profile.gamelist;

import app.account.ListRow;
import app.model.Friend;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One friend in the own friends list (or a sent request in its pending section). The friend's
 * status says whether they are playing a game now.
 */
public final class GameEntry implements ListRow {
    public final Friend friend;

    public GameEntry(Friend friend) {
        this.friend = friend;
    }

    /** Playing when the friend is in a game now (Friend.details names it), else None. */
    public final Status status() {
        String game = this.friend.details;
        return game != null ? new Status.Playing(game) : Status.None.INSTANCE;
    }

    @Override
    public final int getViewType() {
        return R.layout.fragment_profile_list_item_friend;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        return other instanceof GameEntry && Intrinsics.areEqual(((GameEntry) other).friend.scid, this.friend.scid);
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        return other instanceof GameEntry && Intrinsics.areEqual(((GameEntry) other).friend, this.friend);
    }

    public abstract static class Status {
        /** In the game game (its id, as in "AppIcon_<game>.png" and "game_name_<game>"). */
        public static final class Playing extends Status {
            public final String game;

            public Playing(String game) {
                this.game = game;
            }
        }

        public static final class None extends Status {
            public static final None INSTANCE = new None();
        }
    }
}
