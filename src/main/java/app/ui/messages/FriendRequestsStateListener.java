package app.ui.messages;

import app.ViewUtilsKt;
import app.account.RequestError;
import app.account.Result;
import app.model.Friend;
import app.model.FriendsLists;
import app.model.Relationship;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Follows the friends store: each new state becomes the request rows, computed off the UI thread
 * and handed to fragment.diffRows. No state yet shows the progress bar, an error its error row
 * (with retry), no requests the "no new messages" row.
 */
public final class FriendRequestsStateListener extends Lambda implements Function1 {
   public final FriendRequestsFragment fragment;

   public FriendRequestsStateListener(FriendRequestsFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object state) {
      Result result = (Result)state;
      List rows = this.fragment.rows;
      Function0 factory;
      if(result == null) {
         factory = new ListDiffFactory(rows);
      } else if(result instanceof Result.Failure) {
         factory = new SingleRowDiffFactory((RequestError)((Result.Failure)result).error, rows);
      } else {
         ArrayList<FriendRequestRow> requestRows = new ArrayList<>();
         for(Friend friend : ((FriendsLists)result.getSuccess()).receivedRequests) {
            Relationship.ActiveRelationship request = friend.relationship instanceof Relationship.ActiveRelationship
                  ? (Relationship.ActiveRelationship)friend.relationship : new Relationship.ActiveRelationship.InviteReceived(new Date(0L));
            requestRows.add(new FriendRequestRow(friend, request));
         }
         factory = requestRows.isEmpty() ? new RowsDiffFactory(rows) : new SortedRowsDiffFactory(requestRows, rows);
      }

      this.fragment.diffRows.watch(ViewUtilsKt.runAsync(factory));
      return Unit.INSTANCE;
   }
}
