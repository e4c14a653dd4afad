/*
 * Error callback for the cancel-request call started by CancelRequestClickListener. It reports the
 * exception via the MainActivity. It then rebuilds the fragment's profile data with the
 * relationship captured before the request, replacing the NotConnected state that was set when the
 * cancel was clicked.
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

public final class CancelRequestErrorHandler extends Lambda implements Function2 {
  /**
   * Relationship read from profileData before the click listener replaced it; this handler
   * restores it.
   */
  public final Relationship viewModel;

  @Override
  public final Object invoke(Object receiver, Object error) {
    PublicProfileFragment fragment = (PublicProfileFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
    if (activity != null) {
      // null: nothing runs after the error dialog
      activity.showError(exception, null);
    }
    PromiseWatcher watcher = fragment.watcher;
    ProfileData profileData = fragment.profileData;
    // withRelationship is called with false here, unlike the true used for the update; a null
    // profileData sends null to the watcher.
    watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(profileData != null ? profileData.withRelationship(this.viewModel, false) : null));
    return Unit.INSTANCE;
  }

  public CancelRequestErrorHandler(Relationship relationship) {
    super(2);
    this.viewModel = relationship;
  }
}
