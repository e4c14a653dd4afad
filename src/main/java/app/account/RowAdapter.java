/*
 * Base RecyclerView adapter for lists of ListRow items. Each row's view type is used directly as
 * the layout resource to inflate. Binding first fills in the shared row kinds (spacers, errors,
 * messages), then hands every row to the subclass through bindRow. Holders also act as Observers
 * and forward updates to a callback that can be set on them.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.ingame.tracking.LocalizedText;
import app.graphics.ShadowFactory.ShadowShape;

import com.sellerex.id.R;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowViewHolder> {
    /**
     * Starts empty; setRows swaps the whole list without notifying RecyclerView, so callers must
     * also dispatch the changes, for example through RowDiffCallback and DiffUtil.
     */
    public List<? extends ListRow> rows = (List) EmptyList.INSTANCE;

    public static final class RowViewHolder extends RecyclerView.ViewHolder implements Observer {
        /**
         * Optional handler for Observable updates; while it is null, update() ignores them.
         */
        public Function2<? super Observable, Object, Unit> updateCallback;
        /**
         * Replaced on every bind with the row the holder currently shows.
         */
        public ListRow row;
        public final View containerView;

        public RowViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "containerView");
            this.containerView = view;
        }

        @Override
        public final void update(Observable observable, Object obj) {
            Function2<? super Observable, Object, Unit> callback = this.updateCallback;
            if (callback != null) {
                callback.invoke(observable, obj);
            }
        }
    }

    public abstract void bindRow(RowViewHolder rowViewHolder, int i, ListRow listRow);

    public final void setRows(List<? extends ListRow> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.rows = list;
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int i) {
        // ListRow.getViewType must return a layout resource id, because onCreateViewHolder
        // inflates that value.
        return ((ListRow) this.rows.get(i)).getViewType();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The view type is inflated as a layout id; attachToRoot is false because RecyclerView
        // adds the view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare\u2026(viewType, parent, false)");
        return new RowViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RowViewHolder rowViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(rowViewHolder, "holder");
        ListRow listRow = (ListRow) this.rows.get(i);
        Intrinsics.checkParameterIsNotNull(listRow, "item");
        rowViewHolder.row = listRow;
        // Each shared row kind expects its layout to contain the ids looked up below; a missing id
        // makes the null check throw.
        if (listRow instanceof SpacerRow) {
            View findViewById = rowViewHolder.containerView.findViewById(R.id.listDivider);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "containerView.listDivider");
            ViewUtilsKt.addDropShadow(findViewById, 0x14000000, ViewUtilsKt.dpToPx(8), ViewUtilsKt.dpToPx(3), ViewUtilsKt.dpToPx(12), ShadowShape.MIDDLE);
        } else if (listRow instanceof ErrorRow) {
            TextView textView = (TextView) rowViewHolder.containerView.findViewById(R.id.errorTitleTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "containerView.errorTitleTextView");
            // The title and retry button use their keys without replacements, while the message
            // text also gets the error's replacement pair.
            LocalizedText.setTextKey$default(textView, ((ErrorRow) listRow).error.titleKey, null, 2);
            textView = (TextView) rowViewHolder.containerView.findViewById(R.id.errorTextTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "containerView.errorTextTextView");
            RequestError error = ((ErrorRow) listRow).error;
            LocalizedText.setTextKey(textView, error.textKey, ViewUtilsKt.mapOfNotNull(new Pair[]{error.replacement}));
            WidthAdjustingMultilineButton widthAdjustingMultilineButton = (WidthAdjustingMultilineButton) rowViewHolder.containerView.findViewById(R.id.errorRetryButton);
            Intrinsics.checkExpressionValueIsNotNull(widthAdjustingMultilineButton, "containerView.errorRetryButton");
            LocalizedText.setTextKey$default(widthAdjustingMultilineButton, "account_friend_api_error_server_btn_retry", null, 2);
        } else if (listRow instanceof MessageRow) {
            TextView textView2 = (TextView) rowViewHolder.containerView.findViewById(R.id.message_text);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "containerView.message_text");
            LocalizedText.setTextKey$default(textView2, ((MessageRow) listRow).textKey, null, 2);
        }
        // Runs for every row, including the shared kinds above, so subclasses can add to that
        // binding or override it.
        bindRow(rowViewHolder, i, listRow);
    }
}
