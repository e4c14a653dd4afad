package app.ingame.invite;

import app.ViewUtilsKt;
import app.account.ListRow;

import com.sellerex.id.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A failed invite: its error is shown and the friends it was sent to can be invited again (their
 * rows were marked invited when the invite was sent).
 */
public final class InviteFailure implements Function2<InviteToPlayFragment, Exception, Unit> {
    public final Set<String> ids;

    public InviteFailure(Set<String> ids) {
        this.ids = ids;
    }

    @Override
    public final Unit invoke(InviteToPlayFragment fragment, Exception exception) {
        MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
        if (activity != null) {
            activity.showError(exception, null);
        }
        List<? extends ListRow> rows = fragment.rows;
        if (rows != null) {
            List<FriendRow> friendRows = new ArrayList<>();
            for (ListRow row : rows) {
                if (row instanceof FriendRow) {
                    FriendRow friendRow = (FriendRow) row;
                    // Mask 7 keeps id, name and avatar; the row is no longer invited.
                    friendRows.add(this.ids.contains(friendRow.id) ? FriendRow.copy$default(friendRow, null, null, null, false, 7) : friendRow);
                }
            }
            fragment.rowUpdates.watch(ViewUtilsKt.runAsync(new DiffRowsComputation(friendRows, rows)));
        }
        return Unit.INSTANCE;
    }
}
