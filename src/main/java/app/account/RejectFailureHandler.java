/*
 * Runs when the reject call fails and dispatches RollBackRejectRequests for the one scid, moving
 * its entry from rejected back to the end of received; the exception itself is not read.
 */
package app.account;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RejectFailureHandler extends Lambda implements Function1 {
   public final FriendsRepository owner;
   public final String scid;

   public RejectFailureHandler(FriendsRepository owner, String scid) {
      super(1);
      this.owner = owner;
      this.scid = scid;
   }

   public final void onError(Exception it) {
      this.owner.dispatch(new FriendsRepository.FriendsAction.RollBackRejectRequests(CollectionsKt.listOf(this.scid)));
   }

   @Override
   public final Object invoke(Object o) {
      onError((Exception) o);
      return Unit.INSTANCE;
   }
}
