/*
 * Handles a tap on a profile row in the same way as the account listener. It reports the row's
 * AvatarBackground instead of an id to onItemSelected, then logs the button event.
 */
package app.profile.selector.v1;

import android.view.View;

import app.account.AvatarBackground;
import app.analytics.Analytics;

import com.sellerex.id.SupercellId;
import com.sellerex.id.view.AvatarView;

public final class ProfileClickListener implements View.OnClickListener {
    public final ProfileSelectorView.ProfileAdapter.ProfileViewHolder holder;
    public final AvatarBackground profile;
    public final ProfileSelectorView.ProfileAdapter adapter;

    public ProfileClickListener(ProfileSelectorView.ProfileAdapter.ProfileViewHolder holder, AvatarBackground profile, ProfileSelectorView.ProfileAdapter adapter, int position) {
        this.holder = holder;
        this.profile = profile;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        final int lastSelected = this.adapter.selectedPosition;

        this.adapter.selectedPosition = this.holder.getAdapterPosition();

        // A negative previous position skips the first notification, so only the new row is asked
        // to rebind.
        if (lastSelected >= 0) {
            this.adapter.notifyItemChanged(lastSelected);
        }

        this.adapter.notifyItemChanged(this.adapter.selectedPosition);

        // A negative lastSelected is never greater than the new position, so such a tap gives
        // FROM_LEFT in right-to-left layouts and FROM_RIGHT otherwise. Example: in a right-to-left
        // layout, the comparison is false and isRTL is true, so the two are unequal and the result
        // is FROM_LEFT.
        adapter.onItemSelected.invoke(profile,
                lastSelected == adapter.selectedPosition
                        ? AvatarView.Transition.NONE
                        : (lastSelected > adapter.selectedPosition)
                        == SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().isRTL()
                        ? AvatarView.Transition.FROM_RIGHT : AvatarView.Transition.FROM_LEFT);

        SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackEvent(
                Analytics.Event.BUTTON_01);
    }
}
