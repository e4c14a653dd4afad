/*
 * Computes the next friend request list and its diff. invoke sorts newRows with RowComparator,
 * flattens the sorted rows with spacers through RowFlattener, and diffs oldRows against the
 * result. FriendRequestsFragment builds one for each accept or decline.
 */
package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.ListRow;
import app.account.RowDiffCallback;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * newRows is the list to display, and oldRows is the list currently shown that the diff starts from.
 */
public final class SortedRowsDiffFactory extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
   public final List newRows;
   public final List oldRows;

   @Override
   public final RowsUpdate invoke() {
      // RowComparator casts to FriendRequestRow, so newRows must hold only request rows.
      // Timestamps 5, 9 and 7 give [R9, S, R7, S, R5].
      List<ListRow> sortedRows = RowFlattener.flatten(CollectionsKt.sortedWith((Iterable)this.newRows, (Comparator)new RowComparator()));
      List oldRows = this.oldRows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, sortedRows));
      return new RowsUpdate(oldRows, sortedRows, diffResult);
   }

   public SortedRowsDiffFactory(List newRows, List rows) {
      super(0);
      this.newRows = newRows;
      this.oldRows = rows;
   }
}
