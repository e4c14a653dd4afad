/*
 * Singleton failure callback whose only effect is showing the exception on the MainActivity found
 * from the receiver fragment.
 */
package app.register.flow;

import app.ViewUtilsKt;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RegisterPhoneErrorHandler extends Lambda implements Function2 {
  public static final RegisterPhoneErrorHandler INSTANCE = new RegisterPhoneErrorHandler();

  @Override
  public final Object invoke(Object receiver, Object error) {
    // The receiver is the phone tab.
    RegisterPhoneTabFragment fragment = (RegisterPhoneTabFragment) receiver;
    Exception exception = (Exception) error;
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    Intrinsics.checkParameterIsNotNull(exception, "it");
    MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
    // With no activity there is no message, and the callback still returns Unit.
    if (activity != null) {
      // mask 2: the second argument takes its default
      activity.showError(exception, null);
    }
    return Unit.INSTANCE;
  }

  public RegisterPhoneErrorHandler() {
    super(2);
  }
}
