/*
 * Base of the registration pages and of the tabs inside them. A page is told when it comes on
 * screen (onPageShown, called from BaseFragment.onShown) and finds the flow it belongs to among
 * its parent fragments.
 */
package app.register.flow;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;

public abstract class RegisterStepFragment extends BaseFragment {

  /**
   * Called each time the page comes on screen.
   */
  public void onPageShown() {
  }

  @Override
  public void onShown() {
    super.onShown();
    onPageShown();
  }

  /**
   * The nearest RegisterFlowFragment among the parent fragments; null outside a flow.
   */
  public final RegisterFlowFragment getFlowFragment() {
    Fragment parent = getParentFragment();
    while (parent != null && !(parent instanceof RegisterFlowFragment)) {
      parent = parent.getParentFragment();
    }
    return (RegisterFlowFragment) parent;
  }
}
