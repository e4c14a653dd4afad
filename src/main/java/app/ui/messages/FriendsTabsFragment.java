/*
 * Hosts the friends screen as a pager of tabs. onViewCreated builds a TabPagerAdapter over the
 * child fragment manager and the tab list from Tabs, sets it on the pager and links the tab strip,
 * which reads titles through TitleKeyReference. ViewAttachListener, given to the adapter, stores
 * each attached page's RecyclerView in recyclerView, and getRecyclerView returns it. onStart
 * switches a tablet head in the head container to its compact state, and TabsScreen is the
 * back-stack entry that chooses heads, navigation and sizes.
 */
package app.ui.messages;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.FlowPager;

import app.ViewUtilsKt;
import app.account.Tab;
import app.account.TabPagerAdapter;
import app.profile.gamelist.FriendsListFragment;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.ui.DefaultHeadFragment;
import app.ui.DefaultNavigationFragment;
import app.ui.NavigationFragment;
import app.ui.SmallHeadFragment;
import app.ui.TabletHeadFragment;
import app.ui.TabletNavigationFragment;

import com.sellerex.id.R;
import com.sellerex.id.view.SubPageTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.math.MathKt;

public final class FriendsTabsFragment extends BaseFragment {
   /**
    * The only tab that TabsProvider lists: a string key paired with FriendsListFragment as its
    * page.
    */
   public static final Tab headingKey = new Tab("account_messages_friends_heading", FriendsListFragment.class);
   public static final FriendsTabsFragment.TabsProvider Tabs = new FriendsTabsFragment.TabsProvider();
   public HashMap viewCache;
   /**
    * Set by ViewAttachListener. It is null until a page is attached, and also when the attached
    * page has no direct RecyclerView child.
    */
   public RecyclerView recyclerView;

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The child fragment manager nests the tab pages in this fragment, so they follow its
      // lifecycle.
      FragmentManager childFragmentManager = this.getChildFragmentManager();
      List<Tab> tabs = Tabs.getTabs();
      ViewAttachListener attachListener = new ViewAttachListener(this);
      final TabPagerAdapter adapter = new TabPagerAdapter(childFragmentManager, tabs, attachListener);
      FlowPager pager = (FlowPager)this.findCachedView(R.id.tab_pager);
      // Each wiring step is skipped when its view is not found, since findCachedView can return
      // null.
      if(pager != null) {
         pager.setAdapter(adapter);
      }

      SubPageTabLayout tabLayout = (SubPageTabLayout)this.findCachedView(R.id.toolbar_tabs);
      if(tabLayout != null) {
         // Titles come from adapter.getTitleKey(position), passed through TitleKeyReference.
         tabLayout.setGetTitleKey(new TitleKeyReference(adapter));
         tabLayout.setupWithPager((FlowPager)this.findCachedView(R.id.tab_pager), false);
      }

   }

   /**
    * Same caching as in FriendRequestsFragment: it returns null without a view, and a failed
    * lookup is retried on the next call.
    */
   public final View findCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(viewId));
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), view);
      }

      return view;
   }

   @Override
   public final void clearViews() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public final RecyclerView getRecyclerView() {
      // Returns the tracked page list rather than doing a lookup, so it follows the page attached
      // last.
      return this.recyclerView;
   }

   @Override
   public final View getToolbarWrapper() {
      // The cast needs toolbar_wrapper in this layout to be a FrameLayout.
      return (FrameLayout)this.findCachedView(R.id.toolbar_wrapper);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_body_tabs, container, false);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.clearViews();
   }

   @Override
   public final void onStart() {
      super.onStart();
      FragmentManager fragmentManager = this.getFragmentManager();
      Iterable fragments;
      BaseFragment head;
      if(fragmentManager != null && (fragments = fragmentManager.getFragments()) != null) {
         ArrayList headFragments = new ArrayList<>();
         for(Object item : fragments) {
            Fragment fragment = (Fragment)item;
            if(fragment.getId() == R.id.head) {
               headFragments.add(item);
            }
         }

         ArrayList tabletHeads = new ArrayList<>();
         for(Object item : headFragments) {
            if(item instanceof TabletHeadFragment) {
               tabletHeads.add(item);
            }
         }

         head = (BaseFragment)CollectionsKt.firstOrNull(tabletHeads);
      } else {
         head = null;
      }

      TabletHeadFragment tabletHead = (TabletHeadFragment)head;
      if(tabletHead != null) {
         // Only a tablet head is forced compact when this screen starts.
         tabletHead.setState(TabletHeadFragment.STATE_COMPACT);
      }

   }

   /**
    * Supplies the tab list; getTabs builds a new one-element list on each call.
    */
   public static final class TabsProvider {
      public final List<Tab> getTabs() {
         return CollectionsKt.listOf(FriendsTabsFragment.headingKey);
      }
   }

   /**
    * Back-stack entry for the friends tabs. Like the friend request entry, it parcels no data and
    * is rebuilt by plain construction.
    */
   public static final class TabsScreen extends BackStack.Entry {
      public static final FriendsTabsFragment.TabsScreen.TabsScreenCreator CREATOR = new FriendsTabsFragment.TabsScreen.TabsScreenCreator();
      public final Set<Integer> navigationIds = SetsKt.setOf(new Integer[]{Integer.valueOf(R.id.navigation_back_button), Integer.valueOf(R.id.navigation_close_button)});
      public final boolean backEnabled;
      public final boolean closeEnabled;
      public final Class<? extends BaseFragment> screenClass;

      public TabsScreen() {
         this.backEnabled = true;
         this.closeEnabled = true;
         this.screenClass = FriendsTabsFragment.class;
      }

      @Override
      public final int getHeadTop(int width, int height, int inset) {
         return TabletHeadFragment.Companion.headTop(width, height, inset);
      }

      @Override
      public final int getHeadHeight(Resources resources, int width, int height, int inset) {
         // Adds 64 dp on small screens and 150 dp otherwise, rounded to pixels. At 2 pixels per dp
         // and a height of 100, that gives 228 or 400.
         float headHeight;
         if(resources.getBoolean(R.bool.isSmallScreen)) {
            headHeight = ViewUtilsKt.dpToPx(64);
         } else {
            headHeight = ViewUtilsKt.dpToPx(150);
         }

         return height + MathKt.roundToInt(headHeight);
      }

      @Override
      public final Class<? extends BaseFragment> getBodyFragmentClass() {
         return this.screenClass;
      }

      @Override
      public final Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
         Class headClass;
         // The tablet check runs first, so a tablet-like device gets TabletHeadFragment even when
         // isSmallScreen is true.
         if(ViewUtilsKt.isSortOfATablet(resources)) {
            headClass = TabletHeadFragment.class;
         } else if(resources.getBoolean(R.bool.isSmallScreen)) {
            headClass = SmallHeadFragment.class;
         } else {
            headClass = DefaultHeadFragment.class;
         }

         return headClass;
      }

      @Override
      public final int getBodyTop(Resources resources, int width, int height, int inset) {
         return TabletHeadFragment.Companion.bodyTop(width, height, inset);
      }

      @Override
      public final Class<? extends NavigationFragment> getNavigationFragmentClass(Resources resources) {
         Class<? extends NavigationFragment> navigationClass;
         if(ViewUtilsKt.isSortOfATablet(resources)) {
            navigationClass = TabletNavigationFragment.class;
         } else {
            navigationClass = DefaultNavigationFragment.class;
         }

         return navigationClass;
      }

      @Override
      public final Set<Integer> getNavigationIds() {
         return this.navigationIds;
      }

      @Override
      public final boolean isHeadCollapsible(Resources resources) {
         // The head collapses only on devices that are not tablet-like.
         return !ViewUtilsKt.isSortOfATablet(resources);
      }

      @Override
      public final int describeContents() {
         return 0;
      }

      @Override
      public final boolean isBackEnabled() {
         return this.backEnabled;
      }

      @Override
      public final boolean isCloseEnabled() {
         return this.closeEnabled;
      }

      @Override
      public final void writeToParcel(Parcel parcel, int flags) {
      }

      public static final class TabsScreenCreator implements Parcelable.Creator {
         @Override
         public final Object createFromParcel(Parcel parcel) {
            return new FriendsTabsFragment.TabsScreen();
         }

         @Override
         public final Object[] newArray(int size) {
            return new FriendsTabsFragment.TabsScreen[size];
         }
      }
   }
}
