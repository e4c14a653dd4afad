/*
 * Error callback for a profile relationship request. It displays the exception through the
 * fragment's MainActivity. It then resets the fragment's profile data to the relationship passed
 * in at construction and passes the copy to the watcher.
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

public final class AcceptRequestErrorHandler extends Lambda implements Function2 {
  /**
   * The relationship put back after a failure.
   */
  public final Relationship viewModel;

  @Override
  public final Object invoke(Object receiver, Object error) {
    PublicProfileFragment fragment = (PublicProfileFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
    // The exception display depends on an activity being present; the reset does not.
    if (activity != null) {
      // null: nothing runs after the error dialog
      activity.showError(exception, null);
    }
    PromiseWatcher watcher = fragment.watcher;
    ProfileData profileData = fragment.profileData;
    // Passes false as withRelationship's flag, the opposite of what the click listeners pass when
    // they make their update.
    watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(profileData != null ? profileData.withRelationship(this.viewModel, false) : null));
    return Unit.INSTANCE;
  }

  public AcceptRequestErrorHandler(Relationship relationship) {
    super(2);
    this.viewModel = relationship;
  }
}
