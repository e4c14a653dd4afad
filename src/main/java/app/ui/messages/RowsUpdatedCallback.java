package app.ui.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.RowsUpdate;

import com.sellerex.id.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shows a computed row update. It applies only when it was computed from the rows now shown; a
 * stale one is dropped. Null rows show the progress bar in place of the list.
 */
public final class RowsUpdatedCallback extends Lambda implements Function1 {
   public final FriendRequestsFragment fragment;

   public RowsUpdatedCallback(FriendRequestsFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object o) {
      RowsUpdate state = (RowsUpdate)o;
      if(this.fragment.rows != state.oldRows) {
         return Unit.INSTANCE;
      }

      this.fragment.rows = state.newRows;
      RecyclerView messagesList = (RecyclerView)this.fragment.findCachedView(R.id.messagesList);
      View progressBar = this.fragment.findCachedView(R.id.progressBar);
      // Without a view (destroyed meanwhile) the rows are kept for the next one.
      if(messagesList == null || progressBar == null) {
         return Unit.INSTANCE;
      }

      state.show(messagesList, progressBar);
      return Unit.INSTANCE;
   }
}
