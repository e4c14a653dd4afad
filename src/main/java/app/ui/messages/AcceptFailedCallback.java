package app.ui.messages;

import app.ViewUtilsKt;
import app.account.FriendsRepository;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * An accept (or, as DeclineFailedCallback, a decline) that failed: its error is shown and the
 * list follows the friends store again, where the request is back among the received ones
 * (without a loaded store, the list is loaded anew).
 */
public class AcceptFailedCallback extends Lambda implements Function2 {
   public static final AcceptFailedCallback INSTANCE = new AcceptFailedCallback();

   public AcceptFailedCallback() {
      super(2);
   }

   @Override
   public final Object invoke(Object target, Object e) {
      FriendRequestsFragment fragment = (FriendRequestsFragment)target;
      MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
      if(activity != null) {
         activity.showError((Exception)e, null);
      }

      FriendsRepository friends = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends();
      if(friends.value != null) {
         fragment.stateListener.invoke(friends.value);
      } else {
         friends.refresh();
      }

      return Unit.INSTANCE;
   }
}
