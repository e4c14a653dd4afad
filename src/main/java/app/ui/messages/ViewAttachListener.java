/*
 * Given to TabPagerAdapter by FriendsTabsFragment, it receives a page's view and moves the
 * fragment's tracked list to that page. The previous list loses its scroll listeners, the view's
 * direct children are scanned for the first RecyclerView, and the result is stored in the
 * fragment's recyclerView before its toolbar is refreshed.
 */
package app.ui.messages;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class ViewAttachListener extends Lambda implements Function1 {
   public final FriendsTabsFragment tabsFragment;

   public ViewAttachListener(FriendsTabsFragment tabsFragment) {
      super(1);
      this.tabsFragment = tabsFragment;
   }

   @Override
   public final Object invoke(Object view) {
      this.attachTo((View)view);
      return Unit.INSTANCE;
   }

   /** Switches the fragment to the first RecyclerView child of the attached page. */
   public final void attachTo(View view) {
      // Scroll listeners are removed from the old list first, so none stay on a list the fragment
      // no longer tracks.
      RecyclerView previous = this.tabsFragment.recyclerView;
      if(previous != null) {
         previous.clearOnScrollListeners();
      }

      FriendsTabsFragment fragment = this.tabsFragment;
      // A view that is not a ViewGroup has no children to search, and the fragment's list becomes
      // null.
      ViewGroup group = (ViewGroup)(view instanceof ViewGroup ? view : null);
      View found;
      if(group != null) {
         // Only direct children are searched, not nested ones. Children [TextView, RecyclerView A,
         // RecyclerView B] give A.
         Iterable indices = RangesKt.until(0, group.getChildCount());
         ArrayList<View> children = new ArrayList<>();
         Iterator indexIterator = indices.iterator();

         while(indexIterator.hasNext()) {
            View child = group.getChildAt(((IntIterator)indexIterator).nextInt());
            if(child != null) {
               children.add(child);
            }
         }

         Iterator childIterator = children.iterator();

         Object candidate;
         while(true) {
            if(childIterator.hasNext()) {
               candidate = childIterator.next();
               if(!((View)candidate instanceof RecyclerView)) {
                  continue;
               }
            } else {
               candidate = null;
            }

            found = (View)candidate;
            break;
         }
      } else {
         found = null;
      }

      // Set to null when no RecyclerView child was found.
      fragment.recyclerView = (RecyclerView)(found instanceof RecyclerView ? found : null);
      // The toolbar is refreshed after every attach so it follows the new list.
      this.tabsFragment.refreshToolbar(true);
   }
}
