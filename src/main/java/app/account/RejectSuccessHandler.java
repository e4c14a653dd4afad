/*
 * Runs when the reject call succeeds. The scid is removed from every list, including the rejected
 * entry that LocalRejectRequests placed there, pendingCounter drops by one, and listeners hear
 * NotConnected; the response value is ignored.
 */
package app.account;

import app.model.Relationship;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RejectSuccessHandler extends Lambda implements Function1 {
   public final FriendsRepository owner;
   public final String scid;

   public final void invoke() {
      this.owner.dispatch(new FriendsRepository.FriendsAction.RemoveFriend(this.scid));
      this.owner.pendingCounter.add(-1);
      this.owner.notifyRelationshipChanged(CollectionsKt.listOf(this.scid), Relationship.NotConnected.INSTANCE);
   }

   public RejectSuccessHandler(FriendsRepository owner, String scid) {
      super(1);
      this.owner = owner;
      this.scid = scid;
   }

   @Override
   public final Object invoke(Object o) {
      invoke();
      return Unit.INSTANCE;
   }
}
