/*
 * Runs after the marketing choice on the email form. It stores a pending email registration with
 * the opt-in flag and logs that flag. It then copies the email into the RegisterFlowFragment and
 * moves the flow to its next page.
 */
package app.register.flow;

import app.analytics.Analytics;
import app.sdk.core.ui.FlowFragment;

import com.sellerex.id.SupercellId;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcceptMarketingEmailAction extends Lambda implements Function2 {
  public final String email;
  /**
   * Opt-in choice, sent to analytics as the text "true" or "false".
   */
  public final boolean marketingOptIn;

  @Override
  public final Object invoke(Object receiver, Object accepted) {
    RegisterStepFragment fragment = (RegisterEmailTabFragment) receiver;
    ((Boolean) accepted).booleanValue();
    Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
    // Stored on SupercellId before the flow changes page.
    SupercellId.INSTANCE.setPendingRegistrationWithEmail$supercellId_release(this.email, this.marketingOptIn);
    // mask 24: the last two arguments take their defaults
    Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Accept marketing", "Selection",
        this.marketingOptIn ? "true" : "false", null, false, 24);
    String email = this.email;
    // Each flow lookup may return null; its own step is then skipped, so the email can fail to be
    // set while the page still advances, or the reverse.
    RegisterFlowFragment registerFlow = fragment.getFlowFragment();
    if (registerFlow != null) {
      registerFlow.email = email;
    }
    FlowFragment flow = fragment.getFlowFragment();
    if (flow != null) {
      // Advancing comes last, after the email is on the flow fragment.
      flow.showNextPage();
    }
    return Unit.INSTANCE;
  }

  public AcceptMarketingEmailAction(String email, boolean marketingOptIn) {
    super(2);
    this.email = email;
    this.marketingOptIn = marketingOptIn;
  }
}
