package app.ui.messages;

import app.profile.friends.RowsFailHandler;

/**
 * A row update that could not be computed: its error is shown.
 */
public final class RowsUpdateFailedCallback extends RowsFailHandler {
   public RowsUpdateFailedCallback(FriendRequestsFragment fragment) {
      super(fragment);
   }
}
