/*
 * Runs when a send call succeeds, with a map from scid to Result. It zeroes lastFetchTime so the
 * next getFriends reloads, then reports InviteSent, dated now, for the scids whose Result has a
 * non-null success value.
 */
package app.account;

import app.model.Relationship;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SendRequestsSuccessHandler extends Lambda implements Function1 {
   public final FriendsRepository owner;

   @Override
   public final Object invoke(Object o) {
      Map it = (Map) o;
      FriendsRepository repository = this.owner;
      repository.lastFetchTime = 0L;
      ArrayList<String> sentScids = new ArrayList<>();
      for (Map.Entry entry : (Set<Map.Entry>) it.entrySet()) {
         String key = (String) entry.getKey();
         Boolean sent = (Boolean) ((Result) entry.getValue()).getSuccess();
         // Entries with no success value are skipped; if none remain, notifyRelationshipChanged
         // still runs but makes no listener call, since its scid loop is empty.
         if (sent == null) {
            key = null;
         }

         if (key != null) {
            sentScids.add(key);
         }
      }

      repository.notifyRelationshipChanged(sentScids, new Relationship.ActiveRelationship.InviteSent(new Date()));
      return Unit.INSTANCE;
   }

   public SendRequestsSuccessHandler(FriendsRepository owner) {
      super(1);
      this.owner = owner;
   }
}
