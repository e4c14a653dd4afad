package app.ui.messages;

import androidx.recyclerview.widget.DiffUtil;

import app.account.AccountsState;
import app.account.RowDiffCallback;
import app.account.MessageRow;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a state that replaces whatever rows are given with a single TextRow keyed
 * "account_messages_no_new_messages", along with the DiffUtil result between the two lists.
 */
public final class RowsDiffFactory extends Lambda<AccountsState> implements Function0<AccountsState> {
   public final List rows;

   public RowsDiffFactory(List rows) {
      super(0);
      this.rows = rows;
   }

   @Override
   public final AccountsState invoke() {
      List newRows = CollectionsKt.listOf(new MessageRow("account_messages_no_new_messages"));
      List oldRows = this.rows;
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(oldRows, newRows));
      return new AccountsState(oldRows, newRows, diffResult);
   }
}
