/*
 * Receives a friend request row to accept or to decline.
 */
package app.ui.messages;

public interface RowActionListener {
   void onAccept(FriendRequestRow row);

   void onDecline(FriendRequestRow row);
}
