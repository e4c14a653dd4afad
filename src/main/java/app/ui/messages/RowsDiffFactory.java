/*
 * A Function0 whose invoke swaps the given rows for a single MessageRow holding the
 * no-new-messages key. It diffs old against new with RowDiffCallback and returns both lists
 * together with the DiffUtil result.
 */
package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.RowDiffCallback;
import app.account.MessageRow;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RowsDiffFactory extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
   public final List oldRows;

   public RowsDiffFactory(List rows) {
      super(0);
      this.oldRows = rows;
   }

   @Override
   public final RowsUpdate invoke() {
      // A new one-row list is built on each invoke.
      List newRows = CollectionsKt.listOf(new MessageRow("account_messages_no_new_messages"));
      List oldRows = this.oldRows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, newRows));
      return new RowsUpdate(oldRows, newRows, diffResult);
   }
}
