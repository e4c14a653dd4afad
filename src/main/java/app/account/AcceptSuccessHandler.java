/*
 * Runs when the accept call succeeds, with a map from each scid to its own Result. It splits the
 * map into accepted profiles and failed scids and dispatches both as one AcceptRequests, so the
 * store swaps in server data and restores the failures. It then lowers pendingCounter by the
 * number accepted, pushes game friends to the sink, and finally posts listener notification to the
 * main thread.
 */
package app.account;

import app.ViewUtilsKt;
import app.model.ConnectedAccount;
import app.model.Profile;
import com.sellerex.id.IdFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcceptSuccessHandler extends Lambda implements Function1 {
   public final FriendsRepository owner;

   @Override
   public final Object invoke(Object o) {
      Map response = (Map) o;
      ArrayList<Profile> acceptedProfiles = new ArrayList<>();
      // A Success whose profile is null adds nothing. A Result that is neither Success nor Failure
      // throws NoWhenBranchMatchedException and stops the handler before anything is dispatched.
      for (Object entry : response.entrySet()) {
         Result value = (Result) ((Map.Entry) entry).getValue();
         Profile profile = null;
         if (value instanceof Result.Success) {
            profile = (Profile) ((Result.Success) value).value;
         } else if (!(value instanceof Result.Failure)) {
            throw new NoWhenBranchMatchedException();
         }

         if (profile != null) {
            acceptedProfiles.add(profile);
         }
      }

      ArrayList<String> failedRequests = new ArrayList<>();
      // This second pass over the same map keeps only the keys of Failure entries; for example {A:
      // Success, B: Failure} gives accepted [A's profile] and failed [B].
      for (Map.Entry entry : (Set<Map.Entry>) response.entrySet()) {
         String key = (String) entry.getKey();
         Result value = (Result) entry.getValue();
         if (value instanceof Result.Success) {
            key = null;
         } else if (!(value instanceof Result.Failure)) {
            throw new NoWhenBranchMatchedException();
         }

         if (key != null) {
            failedRequests.add(key);
         }
      }

      this.owner.dispatch(new FriendsRepository.FriendsAction.AcceptRequests(acceptedProfiles, failedRequests));
      // The counter drops only by the accepted profiles; failed scids are not subtracted.
      this.owner.pendingCounter.add(-acceptedProfiles.size());

      // Only profiles with an account in the current game become game friends
      ArrayList<IdFriend> artificialFriends = new ArrayList<>();
      for (Profile profile : acceptedProfiles) {
         ConnectedAccount gameAccount = null;
         // The first connected account whose system equals the configured game is used, and the
         // search stops there.
         for (ConnectedAccount account : profile.connectedAccounts) {
            if (Intrinsics.areEqual(account.system,
                    SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame())) {
               gameAccount = account;
               break;
            }
         }

         IdFriend friend;
         if (gameAccount != null) {
            String name = profile.name;
            String avatarImage = profile.avatarImage;
            // A null name or avatar is passed to IdFriend as an empty string.
            friend = new IdFriend(profile.scid, name == null ? "" : name, avatarImage != null ? avatarImage : "");
         } else {
            friend = null;
         }

         if (friend != null) {
            artificialFriends.add(friend);
         }
      }

      // An empty list is turned into null, so the sink never receives an Add with nothing in it; a
      // null sink also skips the Add.
      if (artificialFriends.isEmpty()) {
         artificialFriends = null;
      }

      if (artificialFriends != null) {
         FriendsSink sink = this.owner.friendsSink;
         if (sink != null) {
            sink.dispatch(new FriendsSink.Action.Add(artificialFriends));
         }
      }

      // Notification is posted only after the dispatch above has changed the store.
      ViewUtilsKt.runOnMainThread(new NotifyProfileListenersAction(this.owner, acceptedProfiles));
      return Unit.INSTANCE;
   }

   public AcceptSuccessHandler(FriendsRepository owner, List scids) {
      super(1);
      this.owner = owner;
   }
}
