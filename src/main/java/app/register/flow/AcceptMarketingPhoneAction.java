/*
 * After the marketing choice, it records a pending registration via
 * setPendingRegistrationWithPhone using the phone value. It then logs the opt-in flag, places the
 * phone value in the RegisterFlowFragment's phone field and advances the flow.
 */
package app.register.flow;

import app.analytics.Analytics;
import app.sdk.core.ui.FlowFragment;

import com.sellerex.id.SupercellId;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcceptMarketingPhoneAction extends Lambda implements Function2 {
  public final String phone;
  /**
   * Sent to analytics as "true" or "false" (the account was created with it).
   */
  public final boolean marketingOptIn;

  @Override
  public final Object invoke(Object receiver, Object accepted) {
    RegisterPhoneTabFragment fragment = (RegisterPhoneTabFragment) receiver;
    ((Boolean) accepted).booleanValue();
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    SupercellId.INSTANCE.setPendingRegistrationWithPhone$supercellId_release(this.phone);
    // mask 24: the last two arguments take their defaults
    Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Accept marketing", "Selection",
        this.marketingOptIn ? "true" : "false", null, false, 24);
    String phone = this.phone;
    // getFlowFragment is called twice; a null result skips only its own step.
    RegisterFlowFragment registerFlow = fragment.getFlowFragment();
    if (registerFlow != null) {
      registerFlow.phone = phone;
    }
    FlowFragment flow = fragment.getFlowFragment();
    if (flow != null) {
      // The next page is shown only after the phone value has been stored.
      flow.showNextPage();
    }
    return Unit.INSTANCE;
  }

  public AcceptMarketingPhoneAction(String phone, boolean marketingOptIn) {
    super(2);
    this.phone = phone;
    this.marketingOptIn = marketingOptIn;
  }
}
