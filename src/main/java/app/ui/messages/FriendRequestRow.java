package app.ui.messages;

import app.account.ListRow;
import app.model.Friend;
import app.model.Relationship;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One incoming friend request: the player who sent it and the request (its timestamp orders the
 * list, newest first).
 */
public final class FriendRequestRow implements ListRow {
   public final Friend friend;
   public final Relationship.ActiveRelationship request;

   public FriendRequestRow(Friend friend, Relationship.ActiveRelationship request) {
      this.friend = friend;
      this.request = request;
   }

   /** The same request: from the same player. */
   public final boolean matches(FriendRequestRow other) {
      return Intrinsics.areEqual(this.friend.scid, other.friend.scid);
   }

   @Override
   public final int getViewType() {
      return R.layout.fragment_ingame_friend_requests_item;
   }

   @Override
   public final boolean isSameItem(ListRow other) {
      return other instanceof FriendRequestRow && matches((FriendRequestRow)other);
   }

   @Override
   public final boolean isSameContent(ListRow other) {
      return other instanceof FriendRequestRow && Intrinsics.areEqual(this.friend, ((FriendRequestRow)other).friend)
            && Intrinsics.areEqual(this.request, ((FriendRequestRow)other).request);
   }
}
