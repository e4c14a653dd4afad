/*
 * Runs when Delete is pressed in the pending-request dialog. It logs the click, hands the watcher
 * a NotConnected copy of the profile data, and sends a cancel request for the profile's scid. On
 * success, FriendRequestCanceledCallback gets the friends repository and the scid. On failure,
 * CancelRequestErrorHandler gets the relationship read before the switch so it can be put back.
 */
package app.profile.friends;

import app.ViewUtilsKt;
import app.analytics.Analytics;
import api.account.SocialApi;
import app.sdk.core.data.FriendRequestCanceledCallback;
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

public final class CancelRequestClickListener extends Lambda implements Function1 {
  /**
   * Fragment whose scid, profileData and watcher the click acts on.
   */
  public final PublicProfileFragment fragment;

  @Override
  public final Object invoke(Object dialog) {
    Intrinsics.checkParameterIsNotNull((ConfirmDialog) dialog, "it");
    // mask 24: the last two arguments take their defaults
    Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(),
        "Public Profile - Pending Request Dialog", "click", "Delete", null, false, 24);
    PublicProfileFragment profileFragment = this.fragment;
    String scid = profileFragment.getScid();
    // Without an scid, profile data and relationship, nothing beyond the analytics event happens;
    // all three are needed to build the request and the rollback.
    if (scid != null) {
      ProfileData profileData = profileFragment.profileData;
      if (profileData != null) {
        // Captured before the update below so the error handler can restore it.
        Relationship relationship = profileData.getRelationship();
        if (relationship != null) {
          PromiseWatcher watcher = profileFragment.watcher;
          ProfileData currentData = profileFragment.profileData;
          // The NotConnected copy is handed to the watcher before the request is made, not after
          // it returns.
          watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(currentData != null ? currentData.withRelationship(Relationship.NotConnected.INSTANCE, true) : null));
          FriendsRepository friendsRepository = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends();
          if (friendsRepository == null) {
            // throw null raises NullPointerException, and by then the NotConnected copy has
            // already gone to the watcher.
            throw null;
          }
          Intrinsics.checkParameterIsNotNull(scid, "scid");
          SocialApi socialApi = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
          if (socialApi != null) {
            Intrinsics.checkParameterIsNotNull(scid, "scid");
            // sendScidRequest targets the cancelRequest endpoint for this scid; success and failure
            // callbacks are attached to the returned request.
            Deferred request = socialApi.sendScidRequest(scid, "/api/friends.cancelRequest");
            ViewUtilsKt.success(request, new FriendRequestCanceledCallback(friendsRepository, scid));
            // failUiWith is given the fragment, which the handler receives as its first parameter.
            ViewUtilsKt.failUiWith(request, profileFragment, new CancelRequestErrorHandler(relationship));
          } else {
            throw null;
          }
        }
      }
    }
    return Unit.INSTANCE;
  }

  public CancelRequestClickListener(PublicProfileFragment profileFragment) {
    super(1);
    this.fragment = profileFragment;
  }
}
