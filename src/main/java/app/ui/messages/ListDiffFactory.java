package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.RowDiffCallback;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passes null as the new list to both RowDiffCallback.create and RowsUpdate, with the stored
 * rows as the old list.
 */
public final class ListDiffFactory extends Lambda implements Function0 {
   public final List oldRows;

   @Override
   public final Object invoke() {
      List oldRows = this.oldRows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, null));
      return new RowsUpdate(oldRows, null, diffResult);
   }

   public ListDiffFactory(List rows) {
      super(0);
      this.oldRows = rows;
   }
}
