package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.AccountsState;
import app.account.ErrorRow;
import app.account.RequestError;
import app.account.RowDiffCallback;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Replaces the given rows with one ErrorRow built from the payload. Despite its name, the field
 * row holds that payload, not a list row.
 */
public final class SingleRowDiffFactory extends Lambda<AccountsState> implements Function0<AccountsState> {
   public final RequestError row;
   public final List rows;

   public SingleRowDiffFactory(RequestError row, List rows) {
      super(0);
      this.row = row;
      this.rows = rows;
   }

   @Override
   public final AccountsState invoke() {
      RequestError error = this.row;
      List newRows = CollectionsKt.listOf(new ErrorRow(error));
      List oldRows = this.rows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, newRows));
      return new AccountsState(oldRows, newRows, diffResult);
   }
}
