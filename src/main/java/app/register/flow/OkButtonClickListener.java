/*
 * Finishes registration when OK is tapped: it disables the button and moves SupercellId into its
 * profile state through the fragment's MainActivity.
 */
package app.register.flow;

import android.view.View;
import android.widget.Button;

import app.ViewUtilsKt;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OkButtonClickListener implements View.OnClickListener {
    public final RegisterDoneFragment fragment;

    @Override
    public final void onClick(View view) {
        MainActivity activity = ViewUtilsKt.getMainActivity(this.fragment);
        // Without an activity, the click does nothing and the button stays enabled.
        if (activity != null) {
            Button button = (Button) activity.findViewById(R.id.okButton);
            Intrinsics.checkExpressionValueIsNotNull(button, "okButton");
            // Disabled before the state change, so further taps find the button already off.
            button.setEnabled(false);
            SupercellId.INSTANCE.enterProfileState$supercellId_release(activity);
        }
    }

    public OkButtonClickListener(RegisterDoneFragment registerDoneFragment) {
        this.fragment = registerDoneFragment;
    }
}
