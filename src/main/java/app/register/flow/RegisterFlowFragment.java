/*
 * The registration: contact details (email or phone tab, with the marketing choice; the server
 * sends a PIN), the PIN (the account is created and bound to the game), done. email and phone
 * hold the contact the PIN went to. A pending registration (the game keeps it while the PIN is
 * awaited) starts at the PIN page.
 */
package app.register.flow;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.sdk.core.ui.FlowFragment;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.ui.DefaultHeadFragment;

import com.sellerex.id.IdPendingRegistration;

public final class RegisterFlowFragment extends FlowFragment {
  public String email;
  public String phone;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      this.email = savedInstanceState.getString("email");
      this.phone = savedInstanceState.getString("phone");
    } else if (getEntry() instanceof Entry && ((Entry) getEntry()).registration != null) {
      IdPendingRegistration registration = ((Entry) getEntry()).registration;
      this.email = registration.getEmail();
      this.phone = registration.getPhone();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("email", this.email);
    outState.putString("phone", this.phone);
  }

  @Override
  public int getPageCount() {
    return 3;
  }

  @Override
  public Fragment createPage(int position) {
    switch (position) {
      case 0:
        return new RegisterEnterContactDetailsFragment();
      case 1:
        return new RegisterPinFragment();
      default:
        return new RegisterDoneFragment();
    }
  }

  @Override
  public int getFirstPage() {
    return this.email != null || this.phone != null ? 1 : 0;
  }

  /**
   * The registration screen; registration is the pending one to resume, or null for a new one.
   */
  public static final class Entry extends BackStack.Entry {
    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
      @Override
      public Entry createFromParcel(Parcel source) {
        return new Entry((IdPendingRegistration) source.readParcelable(IdPendingRegistration.class.getClassLoader()));
      }

      @Override
      public Entry[] newArray(int size) {
        return new Entry[size];
      }
    };
    public final IdPendingRegistration registration;

    public Entry(IdPendingRegistration registration) {
      this.registration = registration;
    }

    @Override
    public Class<? extends BaseFragment> getBodyFragmentClass() {
      return RegisterFlowFragment.class;
    }

    @Override
    public Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
      return DefaultHeadFragment.class;
    }

    @Override
    public String getTitleKey() {
      return "register_heading";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(this.registration, flags);
    }
  }
}
