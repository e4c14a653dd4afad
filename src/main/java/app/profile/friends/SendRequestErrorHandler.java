/*
 * Reports a failed send-request call on the public profile through the MainActivity's exception
 * display. It then resets the fragment's relationship to the one handed to the constructor and
 * gives the rebuilt profile data to the watcher.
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

public final class SendRequestErrorHandler extends Lambda implements Function2 {
  /**
   * Value that replaces the fragment's relationship after the error.
   */
  public final Relationship viewModel;

  @Override
  public final Object invoke(Object receiver, Object error) {
    PublicProfileFragment fragment = (PublicProfileFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
    // Skipped when the fragment has no MainActivity; the reset below runs either way.
    if (activity != null) {
      // null: nothing runs after the error dialog
      activity.showError(exception, null);
    }
    PromiseWatcher watcher = fragment.watcher;
    ProfileData profileData = fragment.profileData;
    // Reads fragment.profileData when the error arrives, not when the handler was built, so only
    // the relationship is taken from construction time.
    watcher.watch(kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(profileData != null ? profileData.withRelationship(this.viewModel, false) : null));
    return Unit.INSTANCE;
  }

  public SendRequestErrorHandler(Relationship relationship) {
    super(2);
    this.viewModel = relationship;
  }
}
