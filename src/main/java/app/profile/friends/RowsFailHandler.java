package app.profile.friends;

import androidx.fragment.app.Fragment;

import app.ViewUtilsKt;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A row update that could not be computed: its error is shown. Also the handler of the invite
 * (RowUpdateFailure) and friend request (RowsUpdateFailedCallback) lists.
 */
public class RowsFailHandler extends Lambda implements Function1 {
    public final Fragment fragment;

    public RowsFailHandler(Fragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object e) {
        MainActivity activity = ViewUtilsKt.getMainActivity(this.fragment);
        if (activity != null) {
            activity.showError((Exception) e, null);
        }
        return Unit.INSTANCE;
    }
}
