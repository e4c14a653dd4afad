package app.profile.friends;

import android.view.View;

import com.sellerex.id.R;

/**
 * Phone landscape: keeps the top of the friends list clear of the profile's toolbar. The list's
 * top padding is the part of it the toolbar covers, plus topMargin.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final PublicProfileFriendsFragment fragment;
    public final int topMargin;

    public LayoutChangeListener(PublicProfileFriendsFragment fragment, int topMargin) {
        this.fragment = fragment;
        this.topMargin = topMargin;
    }

    @Override
    public final void onLayoutChange(View toolbar, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View list = this.fragment.getCachedView(R.id.friendsList);
        if (list == null) {
            return;
        }
        int[] toolbarLocation = new int[2];
        int[] listLocation = new int[2];
        toolbar.getLocationOnScreen(toolbarLocation);
        list.getLocationOnScreen(listLocation);
        int covered = Math.max(0, toolbarLocation[1] + toolbar.getHeight() - listLocation[1]);
        int padding = covered + this.topMargin;
        if (list.getPaddingTop() != padding) {
            list.setPadding(list.getPaddingLeft(), padding, list.getPaddingRight(), list.getPaddingBottom());
        }
    }
}
