/*
 * Shows an exception on the given MainActivity, passing null as the second argument of showError,
 * and returns Unit. The one shared INSTANCE holds no state, so it can serve every caller.
 */
package app.profile.selector.v1;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorDialogAction extends Lambda implements Function2 {
    public static final ErrorDialogAction INSTANCE = new ErrorDialogAction();

    public ErrorDialogAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object receiver, Object error) {
        MainActivity activity = (MainActivity) receiver;
        Exception exception = (Exception) error;
        Intrinsics.checkParameterIsNotNull(activity, "$receiver");
        Intrinsics.checkParameterIsNotNull(exception, "it");
        activity.showError(exception, null);
        return Unit.INSTANCE;
    }
}
