/*
 * Handles a failed accept call by dispatching AcceptRequests with no profiles and every scid of
 * the call marked as failed. The entries that LocalAcceptRequests moved into friends therefore go
 * back to received.
 */
package app.account;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AcceptFailureHandler extends Lambda implements Function1 {
   public final FriendsRepository owner;
   public final List scids;

   public final void onError(Exception it) {
      StateStore store = this.owner;
      List profiles = (List) EmptyList.INSTANCE;
      List failedRequests = this.scids;
      // The exception is not read, so any failure rolls back all the scids.
      store.dispatch(new FriendsRepository.FriendsAction.AcceptRequests(profiles, failedRequests));
   }

   public AcceptFailureHandler(FriendsRepository owner, List scids) {
      super(1);
      this.owner = owner;
      this.scids = scids;
   }

   @Override
   public final Object invoke(Object o) {
      onError((Exception) o);
      return Unit.INSTANCE;
   }
}
