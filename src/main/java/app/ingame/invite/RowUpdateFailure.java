package app.ingame.invite;

import app.ViewUtilsKt;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A row update that could not be computed: its error is shown.
 */
public final class RowUpdateFailure extends Lambda implements Function1 {
    public final InviteToPlayFragment fragment;

    public RowUpdateFailure(InviteToPlayFragment fragment) {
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
