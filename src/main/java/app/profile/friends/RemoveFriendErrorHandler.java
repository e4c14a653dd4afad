/*
 * Handles a failed friend request on a public profile. It shows the exception through the hosting
 * MainActivity. It then rebuilds the fragment's profile data with the relationship given at
 * construction and hands the result to the fragment's watcher.
 */
package app.profile.friends;

import androidx.fragment.app.Fragment;

import app.ViewUtilsKt;
import app.account.PromiseWatcher;
import app.model.Relationship;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RemoveFriendErrorHandler extends Lambda implements Function2 {
  /**
   * Relationship to restore on failure; it is set once in the constructor.
   */
  public final Relationship viewModel;

  @Override
  public final Object invoke(Object receiver, Object error) {
    PublicProfileFragment fragment = (PublicProfileFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
    // When getMainActivity yields null, the error is not shown, but the profile data is still
    // rebuilt below.
    if (activity != null) {
      // null: nothing runs after the error dialog
      activity.showError(exception, null);
    }
    PromiseWatcher watcher = fragment.watcher;
    ProfileData profileData = fragment.profileData;
    // If profileData is null, null is wrapped and watched instead of a rebuilt copy. The flag here
    // is false, unlike the true that the click listeners pass when they apply their update before
    // the request.
    watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(profileData != null ? profileData.withRelationship(this.viewModel, false) : null));
    return Unit.INSTANCE;
  }

  public RemoveFriendErrorHandler(Relationship relationship) {
    super(2);
    this.viewModel = relationship;
  }
}
