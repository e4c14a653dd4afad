/*
 * The phone tab of the contact details page: the region (its calling code), the number and the
 * marketing choice. The number must be valid for the region (libphonenumber); the server creates
 * the account and sends a PIN by SMS, AcceptMarketingPhoneAction then moves the flow on,
 * RegisterPhoneErrorHandler shows a failure. The regions are those of the remote configuration
 * (smsRegions), else all that libphonenumber knows, by name in the player's language.
 */
package app.register.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.ViewUtilsKt;
import app.account.ConfigKey;
import app.account.Region;
import app.ingame.tracking.LocalizedText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlinx.coroutines.Deferred;

public final class RegisterPhoneTabFragment extends RegisterStepFragment {
  /**
   * Filled on each view creation, and its order is the spinner's order, so a spinner position
   * indexes it directly in submit.
   */
  public final List<Region> regions = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_register_phone_tab, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadRegions();
    List<String> labels = new ArrayList<>();
    String currentRegion = SupercellId.INSTANCE.getCurrentRegion$supercellId_release();
    int selected = 0;
    for (Region region : this.regions) {
      // The region code is matched without regard to case; with no match the first region in
      // sorted order stays selected.
      if (region.getCode().equalsIgnoreCase(currentRegion)) {
        // Taken before the label is added, so it is this region's index in both labels and
        // regions.
        selected = labels.size();
      }
      // For example, a region named Germany with calling code 49 shows as "Germany (+49)".
      labels.add(region.getName() + " (+" + region.getCountryCode() + ")");
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), R.layout.register_region_item, labels);
    Spinner regionSpinner = (Spinner) findCachedView(R.id.registerPhoneRegion);
    regionSpinner.setAdapter(adapter);
    regionSpinner.setSelection(selected);
    LocalizedText.setHintKey((EditText) findCachedView(R.id.registerPhoneInput), "register_phone_hint");
    LocalizedText.setTextKey$default((CheckBox) findCachedView(R.id.registerPhoneMarketing), "register_accept_marketing", null, 2);
    Button button = (Button) findCachedView(R.id.registerPhoneButton);
    LocalizedText.setTextKey$default(button, "register_btn_continue", null, 2);
    button.setOnClickListener(it -> submit());
  }

  private void loadRegions() {
    // Cleared first, because the fragment keeps regions when its view is re-created, and the list
    // would otherwise double.
    this.regions.clear();
    PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    Collection<String> codes = SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().getStringList(ConfigKey.SMS_REGIONS);
    // A missing or empty configured list falls back to every region libphonenumber supports.
    if (codes == null || codes.isEmpty()) {
      codes = util.getSupportedRegions();
    }
    Locale locale = SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getLocale();
    for (String code : codes) {
      int countryCode = util.getCountryCodeForRegion(code);
      // libphonenumber gives 0 for a region it does not know, so a configured code it cannot dial
      // is left out.
      if (countryCode != 0) {
        // The name is the country's display name in the configured locale, taken from a Locale
        // with only a country set.
        this.regions.add(new Region(new Locale("", code).getDisplayCountry(locale), code, countryCode));
      }
    }
    Collator collator = Collator.getInstance(locale);
    // Sorted by a collator for that locale, so names follow the language's sort rules and not raw
    // character values.
    this.regions.sort((first, second) -> collator.compare(first.getName(), second.getName()));
  }

  private void submit() {
    int position = ((Spinner) findCachedView(R.id.registerPhoneRegion)).getSelectedItemPosition();
    String number = ((EditText) findCachedView(R.id.registerPhoneInput)).getText().toString().trim();
    boolean marketingOptIn = ((CheckBox) findCachedView(R.id.registerPhoneMarketing)).isChecked();
    String phone = null;
    // Parsing is tried only for a real spinner position and a non-empty number; otherwise phone
    // stays null and the error below shows.
    if (position >= 0 && position < this.regions.size() && number.length() > 0) {
      try {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // The selected region is the default: a number typed without a leading + is read as a
        // national number of that region.
        Phonenumber.PhoneNumber phoneNumber = util.parse(number, this.regions.get(position).getCode());
        if (util.isValidNumber(phoneNumber)) {
          // E.164 gives a plus, the calling code and the national number with no spaces, so the
          // server gets one form however the number was typed.
          phone = util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        }
      } catch (NumberParseException e) {
        // not a number: phone stays null
      }
    }
    if (phone == null) {
      MainActivity activity = ViewUtilsKt.getMainActivity(this);
      if (activity != null) {
        activity.showError("register_invalid_phone", null);
      }
      return;
    }
    findCachedView(R.id.registerPhoneButton).setEnabled(false);
    // Phone given and email null, the reverse of the email tab.
    Deferred<Boolean> request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getGameAccountClient().createAccount(null, phone, marketingOptIn);
    ViewUtilsKt.subscribeUiWith(request, this, new AcceptMarketingPhoneAction(phone, marketingOptIn), RegisterPhoneErrorHandler.INSTANCE,
        (RegisterPhoneTabFragment fragment) -> {
          View button = fragment.findCachedView(R.id.registerPhoneButton);
          if (button != null) {
            button.setEnabled(true);
          }
          return Unit.INSTANCE;
        });
  }
}
