package app.ingame.invite;

import app.profile.friends.RowsFailHandler;

/**
 * A row update that could not be computed: its error is shown.
 */
public final class RowUpdateFailure extends RowsFailHandler {
    public RowUpdateFailure(InviteToPlayFragment fragment) {
        super(fragment);
    }
}
