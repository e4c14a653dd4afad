/*
 * A Function0 that keeps an error and the rows shown now. Each invoke builds a one-element list
 * around that error, computes a DiffUtil result from the old rows to it through RowDiffCallback,
 * and returns old list, new list and result together as a RowsUpdate.
 */
package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.account.ErrorRow;
import app.account.RequestError;
import app.account.RowDiffCallback;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Replaces the given rows with one ErrorRow built from the payload.
 */
public final class SingleRowDiffFactory extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
   public final RequestError error;
   public final List oldRows;

   public SingleRowDiffFactory(RequestError error, List oldRows) {
      super(0);
      this.error = error;
      this.oldRows = oldRows;
   }

   @Override
   public final RowsUpdate invoke() {
      RequestError error = this.error;
      List newRows = CollectionsKt.listOf(new ErrorRow(error));
      List oldRows = this.oldRows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, newRows));
      return new RowsUpdate(oldRows, newRows, diffResult);
   }
}
