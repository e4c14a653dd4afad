/*
 * Posted by notifyRelationshipChanged to run on the main thread, it tells every registered
 * listener about each scid's new relationship. Listeners are called in the snapshot's order, and
 * each hears about all the scids before the next one starts.
 */
package app.account;

import app.model.Relationship;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotifyListenersTask extends Lambda implements Function0 {
   public final FriendsRepository owner;
   public final List scids;
   public final Relationship status;

   public final void notifyListeners() {
      Iterable listeners;
      // Copy the listeners under the lock, call them outside of it
      synchronized (this.owner.listeners) {
         Set<FriendsRepository.PublicProfileChangedListener> keys = this.owner.listeners.keySet();
         // Calling out while holding the lock could let a slow listener, or one that registers
         // another listener, hold up addListener; the snapshot also keeps the map from changing
         // during iteration.
         listeners = CollectionsKt.toList(keys);
      }

      for (FriendsRepository.PublicProfileChangedListener listener : (Iterable<FriendsRepository.PublicProfileChangedListener>) listeners) {
         for (String scid : (List<String>) this.scids) {
            listener.onRelationshipChanged(scid, this.status);
         }
      }
   }

   public NotifyListenersTask(FriendsRepository owner, List scids, Relationship status) {
      super(0);
      this.owner = owner;
      this.scids = scids;
      this.status = status;
   }

   @Override
   public final Object invoke() {
      notifyListeners();
      return Unit.INSTANCE;
   }
}
