/*
 * Shared error callback for the email form. It only shows the exception through the fragment's
 * MainActivity and changes no state of its own.
 */
package app.register.flow;

import app.ViewUtilsKt;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RegisterEmailErrorHandler extends Lambda implements Function2 {
  /**
   * Holds no state, so one instance serves every failure.
   */
  public static final RegisterEmailErrorHandler INSTANCE = new RegisterEmailErrorHandler();

  @Override
  public final Object invoke(Object receiver, Object error) {
    RegisterEmailTabFragment fragment = (RegisterEmailTabFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
    // When getMainActivity returns null, the error is not shown anywhere.
    if (activity != null) {
      // mask 2: the second argument takes its default
      activity.showError(exception, null);
    }
    return Unit.INSTANCE;
  }

  public RegisterEmailErrorHandler() {
    super(2);
  }
}
