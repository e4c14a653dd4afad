/*
 * Registration page where the user enters contact details on one of two tabs, email or phone.
 * onActivityCreated fills tab_pager with a TabPagerAdapter built on the child fragment manager. It
 * then links the tabs layout to the pager using the title and icon key getters. Found views are
 * cached by id in viewCache, which onDestroyView clears. When the page is shown, every
 * child BaseFragment is told through onShown.
 */
package app.register.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.FlowPager;

import app.ui.BaseFragment;

import com.sellerex.id.R;
import com.sellerex.id.view.FlatTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterEnterContactDetailsFragment extends RegisterStepFragment {
  /**
   * Maps view ids to views; it is null until the first getCachedView call.
   */
  public HashMap viewCache;
  public boolean hasPendingTabSwitch;
  public boolean wasRestored;

  /**
   * Returns the cached view for the id or finds it in the root view, and returns null when the
   * fragment has no view. A null find result is stored but looked up again next time, because get
   * cannot tell it apart from a miss.
   */
  public final View getCachedView(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(viewId));
    if (view == null) {
      View rootView = getView();
      if (rootView == null) {
        return null;
      }
      view = rootView.findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), view);
    }
    return view;
  }

  @Override
  public final void clearViews() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  @Override
  public final void onPageShown() {
    FragmentManager childFragmentManager = getChildFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
    // Children come from the child fragment manager, the same one the pager adapter is built on.
    Iterable<Fragment> fragments = childFragmentManager.getFragments();
    Intrinsics.checkExpressionValueIsNotNull(fragments, "childFragmentManager.fragments");
    ArrayList<BaseFragment> pages = new ArrayList<>();
    for (Fragment fragment : fragments) {
      // Children that are not BaseFragment become null and are dropped, leaving only pages that
      // have onShown.
      if (!(fragment instanceof BaseFragment)) {
        fragment = null;
      }
      BaseFragment page = (BaseFragment) fragment;
      if (page != null) {
        pages.add(page);
      }
    }
    // Calls are made after collecting, so onShown runs once per BaseFragment child.
    for (BaseFragment page : pages) {
      page.onShown();
    }
  }

  public final NestedScrollView getScrollView() {
    return (NestedScrollView) getCachedView(R.id.registerEnterContactDetailsScrollView);
  }

  @Override
  public final void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // Needs the view to exist; before that getCachedView returns null and the non-null check
    // throws.
    FlowPager flowPager = (FlowPager) getCachedView(R.id.tab_pager);
    Intrinsics.checkExpressionValueIsNotNull(flowPager, "tab_pager");
    FragmentManager childFragmentManager = getChildFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
    flowPager.setAdapter(new TabPagerAdapter(childFragmentManager));
    FlatTabLayout flatTabLayout = (FlatTabLayout) getCachedView(R.id.tabs);
    // When tabs is not found, the key getters and the pager link are skipped, but the pager keeps
    // its adapter.
    if (flatTabLayout != null) {
      flatTabLayout.setGetTitleKey(TabTitleKeyGetter.INSTANCE);
      flatTabLayout.setGetIconKey(TabIconKeyGetter.INSTANCE);
      flatTabLayout.setGetIconDisabledKey(TabDisabledIconKeyGetter.INSTANCE);
      flatTabLayout.setupWithPager((FlowPager) getCachedView(R.id.tab_pager), false);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
    return layoutInflater.inflate(R.layout.fragment_register_enter_contact_details_page, viewGroup, false);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    clearViews();
  }

  public static final class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index order sets tab order: 0 is email and 1 is phone, matching the key getters.
     */
    public final Function0<RegisterStepFragment>[] factories = new Function0[]{EmailTabFactory.INSTANCE, PhoneTabFactory.INSTANCE};

    public TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
      Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
    }

    @Override
    public final int getCount() {
      // Two tabs, one per factory.
      return this.factories.length;
    }

    @Override
    public final Fragment getItem(int position) {
      // Each call builds a new fragment; an index outside 0..1 throws
      // ArrayIndexOutOfBoundsException.
      Function0 factory = this.factories[position];
      return (Fragment) factory.invoke();
    }
  }
}
