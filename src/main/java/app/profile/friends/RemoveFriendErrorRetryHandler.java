/*
 * Failure callback that RemoveFriendClickListener attaches to the friends.remove request. It shows
 * the exception on the MainActivity if there is one. It then hands the watcher a profile data copy
 * carrying the relationship captured before the click's NotConnected update.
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

public final class RemoveFriendErrorRetryHandler extends Lambda implements Function2 {
  /**
   * Relationship from before the removal attempt.
   */
  public final Relationship viewModel;

  @Override
  public final Object invoke(Object receiver, Object error) {
    PublicProfileFragment fragment = (PublicProfileFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
    // Only the display depends on this check; the restore below does not.
    if (activity != null) {
      // null: nothing runs after the error dialog
      activity.showError(exception, null);
    }
    PromiseWatcher watcher = fragment.watcher;
    ProfileData profileData = fragment.profileData;
    // Built from the fragment's current profileData with the flag false; a null profileData leads
    // to watching null.
    watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(profileData != null ? profileData.withRelationship(this.viewModel, false) : null));
    return Unit.INSTANCE;
  }

  public RemoveFriendErrorRetryHandler(Relationship relationship) {
    super(2);
    this.viewModel = relationship;
  }
}
