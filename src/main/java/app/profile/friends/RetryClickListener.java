package app.profile.friends;

import android.view.View;

import app.ViewUtilsKt;

/**
 * The retry button of the error row: shows the progress bar again and loads the friends anew.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final PublicProfileFriendsFragment.FriendsAdapter adapter;

    public RetryClickListener(PublicProfileFriendsFragment.FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        PublicProfileFriendsFragment fragment = this.adapter.fragment;
        fragment.diffState.watch(ViewUtilsKt.runAsync(new RowsDiffFunction(fragment.rows)));
        fragment.loadFriends();
    }
}
