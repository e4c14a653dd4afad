package app.profile;

import app.ui.BaseFragment;

/**
 * A tab page of the public profile screen. The pager resumes only the page on screen, so a page
 * reports its screen view whenever it comes into view.
 */
public abstract class BaseProfileFragment extends BaseFragment {

    /** Reports this page's screen view to analytics. */
    public abstract void sendScreenView();

    @Override
    public void onResume() {
        super.onResume();
        sendScreenView();
    }
}
