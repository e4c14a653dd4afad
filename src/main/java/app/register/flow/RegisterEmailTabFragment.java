/*
 * The email tab of the contact details page: the email address and the marketing choice. The
 * server creates the account and sends a PIN to the address; AcceptMarketingEmailAction then moves
 * the flow on, RegisterEmailErrorHandler shows a failure.
 */
package app.register.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.ViewUtilsKt;
import app.ingame.tracking.LocalizedText;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlinx.coroutines.Deferred;

/**
 * Checks the address locally, then asks the game account client to create an account with it; the
 * button stays disabled from the request until the last callback given to subscribeUiWith turns it
 * back on.
 */
public final class RegisterEmailTabFragment extends RegisterStepFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_register_email_tab, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LocalizedText.setHintKey((EditText) findCachedView(R.id.registerEmailInput), "register_email_hint");
    LocalizedText.setTextKey$default((CheckBox) findCachedView(R.id.registerEmailMarketing), "register_accept_marketing", null, 2);
    Button button = (Button) findCachedView(R.id.registerEmailButton);
    LocalizedText.setTextKey$default(button, "register_btn_continue", null, 2);
    button.setOnClickListener(it -> submit());
  }

  private void submit() {
    // Trimmed, so leading spaces do not count toward the '@' position checked below and the server
    // gets the address without them.
    String email = ((EditText) findCachedView(R.id.registerEmailInput)).getText().toString().trim();
    boolean marketingOptIn = ((CheckBox) findCachedView(R.id.registerEmailMarketing)).isChecked();
    // Only requires an '@' after at least one character: '@mail' gives index 0 and a text with no
    // '@' gives -1, and both are refused before any request is made.
    if (email.indexOf('@') <= 0) {
      MainActivity activity = ViewUtilsKt.getMainActivity(this);
      if (activity != null) {
        activity.showError("register_invalid_email", null);
      }
      return;
    }
    findCachedView(R.id.registerEmailButton).setEnabled(false);
    // Email given and phone null; the phone tab makes the same call the other way round.
    Deferred<Boolean> request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getGameAccountClient().createAccount(email, null, marketingOptIn);
    // The success action is given the address and the opt-in; the last callback takes the fragment
    // as an argument and looks the button up again, checking for a missing view.
    ViewUtilsKt.subscribeUiWith(request, this, new AcceptMarketingEmailAction(email, marketingOptIn), RegisterEmailErrorHandler.INSTANCE,
        (RegisterEmailTabFragment fragment) -> {
          View button = fragment.findCachedView(R.id.registerEmailButton);
          if (button != null) {
            button.setEnabled(true);
          }
          return Unit.INSTANCE;
        });
  }
}
