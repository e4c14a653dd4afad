/*
 * The PIN page of the registration: the PIN the server sent to the flow's email or phone confirms
 * the new account (AccountApi.confirmAccount); the game then binds it (SupercellId.bindAccount,
 * answered by accountBound/accountAlreadyBound/accountBindingFailed). Once bound, the pending
 * registration is cleared and the flow moves on to its last page.
 */
package app.register.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ViewUtilsKt;
import app.ingame.tracking.LocalizedText;
import app.sdk.core.model.IdSystemConnection;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.TuplesKt;
import kotlinx.coroutines.Deferred;

public final class RegisterPinFragment extends RegisterStepFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_register_pin_page, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LocalizedText.setHintKey((EditText) findCachedView(R.id.registerPinInput), "register_pin_hint");
    Button button = (Button) findCachedView(R.id.registerPinButton);
    LocalizedText.setTextKey$default(button, "register_btn_confirm", null, 2);
    button.setOnClickListener(it -> confirm());
    // Also run from onPageShown: the flow may create this page before the contact details page
    // sets email or phone, so the text is written again each time the page appears.
    showAddress();
  }

  @Override
  public void onPageShown() {
    showAddress();
  }

  /**
   * The contact the PIN went to (known once the contact details page is done).
   */
  private void showAddress() {
    TextView info = (TextView) findCachedView(R.id.registerPinInfo);
    RegisterFlowFragment flow = getFlowFragment();
    if (info != null && flow != null) {
      // Email is preferred when both are set; with neither, the address is filled in as an empty
      // string.
      String address = flow.email != null ? flow.email : flow.phone;
      LocalizedText.setLocalizedTextWithReplacement(info, "register_pin_info", TuplesKt.to("address", address != null ? address : ""));
    }
  }

  /**
   * While busy, the button is disabled and the progress view shows; fail turns both back.
   */
  private void setBusy(boolean busy) {
    View button = findCachedView(R.id.registerPinButton);
    if (button != null) {
      button.setEnabled(!busy);
    }
    View progress = findCachedView(R.id.registerPinProgress);
    if (progress != null) {
      progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Shared by the confirm and bind steps: the busy state ends and the error goes to the activity
   * when there is one.
   */
  private void fail(Exception error) {
    setBusy(false);
    MainActivity activity = ViewUtilsKt.getMainActivity(this);
    if (activity != null) {
      activity.showError(error, null);
    }
  }

  private void confirm() {
    RegisterFlowFragment flow = getFlowFragment();
    String pin = ((EditText) findCachedView(R.id.registerPinInput)).getText().toString().trim();
    // An empty PIN or a missing flow does nothing, and no error is shown.
    if (flow == null || pin.length() == 0) {
      return;
    }
    ViewUtilsKt.hideKeyboard(requireActivity());
    setBusy(true);
    // Both of the flow's contacts are sent as they are, together with the trimmed PIN.
    Deferred<IdSystemConnection.BoundConnection> request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getGameAccountClient().confirmAccount(flow.email, flow.phone, pin);
    // Two steps are chained here: a confirmed connection goes on to bind, and a failure at either
    // step ends in fail, which clears the busy state.
    ViewUtilsKt.subscribeUiWith(request, this, (RegisterPinFragment fragment, IdSystemConnection.BoundConnection connection) -> {
      fragment.bind(connection);
      return Unit.INSTANCE;
    }, (RegisterPinFragment fragment, Exception error) -> {
      fragment.fail(error);
      return Unit.INSTANCE;
    }, null);
  }

  /**
   * Hands the confirmed account to the game to bind it to the player's game account.
   */
  private void bind(IdSystemConnection.BoundConnection connection) {
    RegisterFlowFragment flow = getFlowFragment();
    // The email from the confirmation takes priority; the flow's email is used only when the
    // connection has none.
    String email = connection.email != null ? connection.email : (flow != null ? flow.email : null);
    // The connection's tokens and avatar are passed on unchanged.
    Deferred<String> binding = SupercellId.INSTANCE.bindAccount$supercellId_release(connection.bindToken, connection.scidToken, connection.avatarImage, email, false);
    ViewUtilsKt.subscribeUiWith(binding, this, (RegisterPinFragment fragment, String token) -> {
      fragment.bound();
      return Unit.INSTANCE;
    }, (RegisterPinFragment fragment, Exception error) -> {
      fragment.fail(error);
      return Unit.INSTANCE;
    }, null);
  }

  private void bound() {
    setBusy(false);
    // Cleared only after binding succeeds, so a failure at confirming or binding keeps the pending
    // registration, which RegisterFlowFragment opens at the PIN page.
    SupercellId.INSTANCE.clearPendingRegistration$supercellId_release();
    RegisterFlowFragment flow = getFlowFragment();
    if (flow != null) {
      // Moves to the done page, the last of the flow's three.
      flow.showNextPage();
    }
  }
}
