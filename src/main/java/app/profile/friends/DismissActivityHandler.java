/*
 * Closes a popup by asking the hosting MainActivity to handle back navigation; the activity is
 * found through the fragment held by the given DialogHandler.
 */
package app.profile.friends;

import androidx.fragment.app.Fragment;

import app.ViewUtilsKt;
import app.sdk.core.ui.PopupDialog;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissActivityHandler extends Lambda implements Function1 {
  /**
   * Only the fragment field of this DialogHandler is read.
   */
  public final PublicProfileFragment.DialogHandler viewHolder;

  @Override
  public final Object invoke(Object dialog) {
    Intrinsics.checkParameterIsNotNull((PopupDialog) dialog, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) this.viewHolder.fragment);
    // With no MainActivity, the dialog callback does nothing and still returns Unit.
    if (activity != null) {
      activity.handleBack();
    }
    return Unit.INSTANCE;
  }

  public DismissActivityHandler(PublicProfileFragment.DialogHandler dialogHandler) {
    super(1);
    this.viewHolder = dialogHandler;
  }
}
