/*
 * Handles a tap on an account row. It moves the adapter's selection to the tapped row, asks the
 * adapter to rebind the old and new positions, reports the account id with a slide direction to
 * onItemSelected, and logs a button event.
 */
package app.profile.selector.v1;

import android.view.View;

import app.analytics.Analytics;

import com.sellerex.id.SupercellId;
import com.sellerex.id.view.AvatarView;

public final class AccountClickListener implements View.OnClickListener {
    public final ProfileSelectorView.AccountAdapter.AccountViewHolder holder;
    public final String accountId;
    public final ProfileSelectorView.AccountAdapter adapter;

    public AccountClickListener(ProfileSelectorView.AccountAdapter.AccountViewHolder holder, String accountId, ProfileSelectorView.AccountAdapter adapter, int position) {
        this.holder = holder;
        this.accountId = accountId;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        final int lastSelected = this.adapter.selectedPosition;

        // The position is stored before either notification, so a rebind that reads
        // selectedPosition sees the new value.
        this.adapter.selectedPosition = this.holder.getAdapterPosition();

        if (lastSelected >= 0) {
            adapter.notifyItemChanged(lastSelected);
        }

        adapter.notifyItemChanged(this.adapter.selectedPosition);

        // Direction example: in left-to-right layouts, moving the selection from 3 to 1 makes (3 >
        // 1) true, which is unequal to isRTL false, so FROM_LEFT; moving from 1 to 3 gives
        // FROM_RIGHT. Right-to-left flips both, and tapping the selected row gives NONE.
        adapter.onItemSelected.invoke(this.accountId,
                lastSelected == adapter.selectedPosition
                        ? AvatarView.Transition.NONE
                        : (lastSelected > adapter.selectedPosition)
                        == SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().isRTL()
                        ? AvatarView.Transition.FROM_RIGHT : AvatarView.Transition.FROM_LEFT);

        SupercellId
                .INSTANCE.getSharedServices$supercellId_release().getAnalytics()
                .trackEvent(Analytics.Event.BUTTON_01);
    }
}
