package app.ingame.invite;

import android.view.View;

/**
 * The button of the "invite all" row: invites every friend not invited yet.
 */
public final class InviteAllClickListener implements View.OnClickListener {
    public final InviteToPlayFragment.InviteAdapter adapter;

    public InviteAllClickListener(InviteToPlayFragment.InviteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        InviteToPlayFragment.access$inviteAll(this.adapter.fragment);
    }
}
