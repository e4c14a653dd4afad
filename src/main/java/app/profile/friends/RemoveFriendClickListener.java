/*
 * Handles the Remove button of the remove-friend dialog. After logging the click, it marks the
 * profile NotConnected and calls the friends.remove endpoint for the shown scid.
 * RemoveFriendSuccessHandler receives the repository and scid when the call succeeds.
 * RemoveFriendErrorRetryHandler receives the earlier relationship for when it fails.
 */
package app.profile.friends;

import app.ViewUtilsKt;
import app.analytics.Analytics;
import api.account.SocialApi;
import app.account.RemoveFriendSuccessHandler;
import app.account.FriendsRepository;
import app.account.PromiseWatcher;
import app.model.Relationship;
import app.sdk.core.ui.ConfirmDialog;

import com.sellerex.id.SupercellId;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

public final class RemoveFriendClickListener extends Lambda implements Function1 {
  /**
   * Fragment supplying the scid, profileData and watcher.
   */
  public final PublicProfileFragment fragment;

  @Override
  public final Object invoke(Object dialog) {
    Intrinsics.checkParameterIsNotNull((ConfirmDialog) dialog, "it");
    // mask 24: the last two arguments take their defaults
    Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(),
        "Public Profile - Remove Friend Dialog", "click", "Remove", null, false, 24);
    PublicProfileFragment profileFragment = this.fragment;
    String scid = profileFragment.getScid();
    // If the scid, profileData or its relationship is null, the click does nothing apart from the
    // analytics event.
    if (scid != null) {
      ProfileData profileData = profileFragment.profileData;
      if (profileData != null) {
        // Read before the update so the failure path can put it back.
        Relationship relationship = profileData.getRelationship();
        if (relationship != null) {
          PromiseWatcher watcher = profileFragment.watcher;
          ProfileData currentData = profileFragment.profileData;
          // The NotConnected change reaches the watcher before the request is sent.
          watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(currentData != null ? currentData.withRelationship(Relationship.NotConnected.INSTANCE, true) : null));
          FriendsRepository friendsRepository = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends();
          if (friendsRepository == null) {
            // A missing repository makes throw null raise NullPointerException after the change
            // above has been applied.
            throw null;
          }
          Intrinsics.checkParameterIsNotNull(scid, "scid");
          SocialApi socialApi = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
          if (socialApi != null) {
            Intrinsics.checkParameterIsNotNull(scid, "scid");
            Deferred request = socialApi.sendScidRequest(scid, "/api/friends.remove");
            ViewUtilsKt.success(request, new RemoveFriendSuccessHandler(friendsRepository, scid));
            // The relationship captured above is what the handler restores on error.
            ViewUtilsKt.failUiWith(request, profileFragment, new RemoveFriendErrorRetryHandler(relationship));
          } else {
            throw null;
          }
        }
      }
    }
    return Unit.INSTANCE;
  }

  public RemoveFriendClickListener(PublicProfileFragment profileFragment) {
    super(1);
    this.fragment = profileFragment;
  }
}
