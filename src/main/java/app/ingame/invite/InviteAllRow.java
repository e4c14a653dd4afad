package app.ingame.invite;

import app.account.ListRow;

import com.sellerex.id.R;

/**
 * The "invite all" row at the top of the Invite to Play list: how many friends are online and
 * whether all of them are invited already. There is one such row, so any two are the same item.
 */
public final class InviteAllRow implements ListRow {
    public final int onlineCount;
    public final boolean allInvited;

    public InviteAllRow(int onlineCount, boolean allInvited) {
        this.onlineCount = onlineCount;
        this.allInvited = allInvited;
    }

    @Override
    public final int getViewType() {
        return R.layout.fragment_ingame_invite_to_play_invite_all_item;
    }

    @Override
    public final boolean isSameItem(ListRow other) {
        return other instanceof InviteAllRow;
    }

    @Override
    public final boolean isSameContent(ListRow other) {
        return other instanceof InviteAllRow && ((InviteAllRow) other).onlineCount == this.onlineCount
                && ((InviteAllRow) other).allInvited == this.allInvited;
    }
}
