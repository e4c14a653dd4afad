/*
 * Shows incoming friend requests in a list and lets each be accepted or declined. onViewCreated
 * picks the list or the progress bar by whether rows is null, installs a FriendRequestsAdapter
 * built with this fragment as its RowActionListener, registers stateListener with the shared
 * friends store, feeds it the store's current value and asks for a refresh. onAccept and onDecline
 * drop the chosen row from the shown list, diff the remaining requests through
 * SortedRowsDiffFactory into diffRows, then send the request to the friends service. Views are
 * looked up once through viewCache, which onDestroyView empties, and FriendRequestsScreen is the
 * back-stack entry that sizes and places this screen.
 */
package app.ui.messages;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.RowsUpdate;
import app.account.RequestError;
import app.account.ListRow;
import app.account.PromiseWatcher;
import app.account.Result;
import app.account.RowAdapter;
import app.model.FriendsLists;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.ui.CompactNavigationFragment;
import app.ui.NavigationFragment;
import app.ui.TabletHeadFragment;
import app.ui.TabletNavigationFragment;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final class FriendRequestsFragment extends BaseFragment implements RowActionListener {
   /**
    * Converted to pixels once, when the fragment is constructed; getHeaderHeight returns this
    * fixed value.
    */
   public final float headerHeight = ViewUtilsKt.dpToPx(20);
   /**
    * The list currently shown, mixing FriendRequestRow entries with spacer rows from RowFlattener.
    * Null means no list yet: onViewCreated then shows the progress bar, and onAccept and onDecline
    * skip the local diff but still send their request.
    */
   public List<? extends ListRow> rows;
   /**
    * Handles each Result of FriendsLists or RequestError from the friends store; the double cast
    * through raw Function1 only changes the generic type. onViewCreated registers this same
    * instance and also calls it directly once.
    */
   public final Function1<Result<? extends FriendsLists, ? extends RequestError>, Unit> stateListener =
         (Function1<Result<? extends FriendsLists, ? extends RequestError>, Unit>) (Function1) new FriendRequestsStateListener(this);
   /**
    * Maps a view id to the View found for it; findCachedView fills it and clearViews empties it,
    * so it must be cleared whenever the view hierarchy is destroyed.
    */
   public HashMap viewCache;
   /**
    * Receives the RowsUpdate, or a failure, from each diff started in onAccept or onDecline.
    */
   public final PromiseWatcher<RowsUpdate> diffRows =
         new PromiseWatcher<>(new RowsUpdatedCallback(this), new RowsUpdateFailedCallback(this));

   @Override
   public final void onAccept(FriendRequestRow row) {
      List<? extends ListRow> currentRows = this.rows;
      if(currentRows != null) {
         // The first pass keeps only FriendRequestRow entries, dropping spacers and any other row
         // kind; SortedRowsDiffFactory adds the spacers back.
         ArrayList<FriendRequestRow> requestRows = new ArrayList<>();
         Iterator<? extends ListRow> rowIterator = currentRows.iterator();

         ListRow listRow;
         while(rowIterator.hasNext()) {
            listRow = rowIterator.next();
            FriendRequestRow requestRow;
            if(listRow instanceof FriendRequestRow) {
               requestRow = (FriendRequestRow)listRow;
            } else {
               requestRow = null;
            }

            if(requestRow != null) {
               requestRows.add(requestRow);
            }
         }

         // The second pass drops every request row that matches the accepted one, not only the
         // first match. Example: shown [R1, S, R2, S, R3] and accepting R2 give requestRows [R1,
         // R2, R3] and remainingRows [R1, R3], which the factory sorts by timestamp and turns into
         // [R1, S, R3] or [R3, S, R1].
         ArrayList<ListRow> remainingRows = new ArrayList<>();
         Iterator<FriendRequestRow> requestIterator = requestRows.iterator();

         while(requestIterator.hasNext()) {
            FriendRequestRow requestRow = requestIterator.next();
            listRow = requestRow;
            if(requestRow.matches(row)) {
               listRow = null;
            }

            if(listRow != null) {
               remainingRows.add(listRow);
            }
         }

         // The diff starts from the full shown list, spacers included, while the new list is
         // rebuilt from request rows only.
         List<? extends ListRow> oldRows = this.rows;
         PromiseWatcher<RowsUpdate> watcher = this.diffRows;
         // The factory's invoke does the sort, flatten and DiffUtil work when runAsync runs it,
         // and the resulting promise goes to diffRows.
         watcher.watch(ViewUtilsKt.runAsync(new SortedRowsDiffFactory(remainingRows, oldRows)));
      }

      // Runs whether or not rows was null. The friend is named by row.friend.scid, and the
      // promise, this fragment and AcceptFailedCallback go to failUiWith.
      ViewUtilsKt.failUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().acceptRequest(row.friend.scid), this, AcceptFailedCallback.INSTANCE);
   }

   @Override
   public final void onDecline(FriendRequestRow row) {
      List<? extends ListRow> currentRows = this.rows;
      if(currentRows != null) {
         ArrayList<FriendRequestRow> requestRows = new ArrayList<>();
         Iterator<? extends ListRow> rowIterator = currentRows.iterator();

         ListRow listRow;
         while(rowIterator.hasNext()) {
            listRow = rowIterator.next();
            FriendRequestRow requestRow;
            if(listRow instanceof FriendRequestRow) {
               requestRow = (FriendRequestRow)listRow;
            } else {
               requestRow = null;
            }

            if(requestRow != null) {
               requestRows.add(requestRow);
            }
         }

         ArrayList<ListRow> remainingRows = new ArrayList<>();
         Iterator<FriendRequestRow> requestIterator = requestRows.iterator();

         while(requestIterator.hasNext()) {
            FriendRequestRow requestRow = requestIterator.next();
            listRow = requestRow;
            if(requestRow.matches(row)) {
               listRow = null;
            }

            if(listRow != null) {
               remainingRows.add(listRow);
            }
         }

         List<? extends ListRow> oldRows = this.rows;
         PromiseWatcher<RowsUpdate> watcher = this.diffRows;
         watcher.watch(ViewUtilsKt.runAsync(new SortedRowsDiffFactory(remainingRows, oldRows)));
      }

      // Sent even when rows was null; DeclineFailedCallback receives the outcome.
      ViewUtilsKt.failUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().rejectRequest(row.friend.scid), this, DeclineFailedCallback.INSTANCE);
   }

   @Override
   public final float getHeaderHeight() {
      return this.headerHeight;
   }

   @Override
   public final View getToolbarWrapper() {
      // The cast needs toolbar_wrapper in this layout to be a RelativeLayout.
      return (RelativeLayout)this.findCachedView(R.id.toolbar_wrapper);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Tracked on every resume, so returning to this screen counts the view again.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("In-Game - Friend Requests");
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // With no rows, the list is hidden but keeps its
      // layout space, and the progress bar shows.
      if(this.rows == null) {
         RecyclerView messagesList = (RecyclerView)this.findCachedView(R.id.messagesList);
         messagesList.setVisibility(View.INVISIBLE);
         View progressBar = this.findCachedView(R.id.progressBar);
         progressBar.setVisibility(View.VISIBLE);
      } else {
         RecyclerView messagesList = (RecyclerView)this.findCachedView(R.id.messagesList);
         messagesList.setVisibility(View.VISIBLE);
         View progressBar = this.findCachedView(R.id.progressBar);
         progressBar.setVisibility(View.INVISIBLE);
      }

      ((RecyclerView)this.findCachedView(R.id.messagesList)).setHasFixedSize(true);
      Context context = view.getContext();
      RowAdapter adapter = new FriendRequestsAdapter<>(context, this);
      List<? extends ListRow> currentRows = this.rows;
      List adapterRows;
      if(currentRows != null) {
         adapterRows = currentRows;
      } else {
         // With rows null, the adapter starts with zero items rather than null, matching the
         // progress bar shown above.
         adapterRows = (List)EmptyList.INSTANCE;
      }

      adapter.setRows(adapterRows);
      RecyclerView messagesList = (RecyclerView)this.findCachedView(R.id.messagesList);
      messagesList.setLayoutManager(new LinearLayoutManager(this.getContext()));
      RecyclerView adapterTarget = (RecyclerView)this.findCachedView(R.id.messagesList);
      adapterTarget.setAdapter(adapter);
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().addListener(this.stateListener);
      // The store tells only of changes: what it holds now is shown at once.
      this.stateListener.invoke(SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().value);
      // The refresh is asked for only after the current value has been shown; later data comes
      // through the registered listener.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().refresh();
   }

   /**
    * Returns null while the fragment has no view. A found view is cached by id. A null lookup
    * result is stored too, but because the map then returns null for it, it is looked up again on
    * the next call.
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
      // Empties the map but keeps it, so findCachedView refills it from the next view hierarchy.
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public final View getBackButton() {
      return (ImageButton)this.findCachedView(R.id.toolbar_back_button);
   }

   @Override
   public final RecyclerView getRecyclerView() {
      return (RecyclerView)this.findCachedView(R.id.messagesList);
   }

   @Override
   public final List<View> getToolbarViews() {
      // The background comes first, then the shadow; either entry is null when its view is not
      // found.
      return kotlin.collections.CollectionsKt.listOf(new View[]{this.findCachedView(R.id.toolbar_background), this.findCachedView(R.id.toolbar_shadow)});
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the
      // container.
      return inflater.inflate(R.layout.fragment_ingame_friend_requests, container, false);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // Runs after super, so findCachedView cannot return stale views from the destroyed
      // hierarchy.
      this.clearViews();
   }

   /**
    * The phone head for this screen only inflates its layout and caches no views, so its
    * clearViews has nothing to do.
    */
   public static final class FriendRequestsHeadFragment extends BaseFragment {
      @Override
      public final void clearViews() {
      }

      @Override
      public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_ingame_friend_requests_head, container, false);
      }

      @Override
      public final void onDestroyView() {
         super.onDestroyView();
      }
   }

   /**
    * Holds no per-instance data: writeToParcel writes nothing and the creator builds a fresh
    * instance, so a parcel round trip gives the same settings.
    */
   public static final class FriendRequestsScreen extends BackStack.Entry {
      public static final FriendRequestsFragment.FriendRequestsScreen.FriendRequestsScreenCreator CREATOR = new FriendRequestsFragment.FriendRequestsScreen.FriendRequestsScreenCreator();
      /**
       * Ids of the back and close buttons in the navigation fragment.
       */
      public final Set<Integer> navigationIds = SetsKt.setOf(new Integer[]{Integer.valueOf(R.id.navigation_back_button), Integer.valueOf(R.id.navigation_close_button)});
      public final boolean backEnabled;
      public final boolean closeEnabled;
      public final Class<? extends BaseFragment> screenClass;

      public FriendRequestsScreen() {
         this.backEnabled = true;
         this.closeEnabled = true;
         this.screenClass = FriendRequestsFragment.class;
      }

      @Override
      public final int getHeadTop(int width, int height, int inset) {
         return TabletHeadFragment.Companion.headTop(width, height, inset);
      }

      @Override
      public final int getHeadHeight(Resources resources, int width, int height, int inset) {
         // Adds 68 dp, rounded to whole pixels, to the given height. For example, if dpToPx(68) is
         // 136, a height of 200 gives 336.
         return height + MathKt.roundToInt(ViewUtilsKt.dpToPx(68));
      }

      @Override
      public final Class<? extends BaseFragment> getBodyFragmentClass() {
         return this.screenClass;
      }

      @Override
      public final Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
         Class<? extends BaseFragment> headClass;
         // Tablet-like resources get the shared TabletHeadFragment; all others get this screen's
         // own head.
         if(ViewUtilsKt.isSortOfATablet(resources)) {
            headClass = TabletHeadFragment.class;
         } else {
            headClass = FriendRequestsFragment.FriendRequestsHeadFragment.class;
         }

         return headClass;
      }

      @Override
      public final int getBodyTop(Resources resources, int width, int height, int inset) {
         return TabletHeadFragment.Companion.bodyTop(width, height, inset);
      }

      @Override
      public final int getHorizontalPadding(Resources resources, int width, int height, int inset) {
         int padding;
         // Pads by a tenth of the width once the width reaches 600 dp in pixels. Example at 2
         // pixels per dp: the threshold is 1200, so a width of 1280 gives 128 and a width of 1000
         // gives 0.
         if(width >= MathKt.roundToInt(ViewUtilsKt.dpToPx(600))) {
            padding = MathKt.roundToInt(0.1F * (float)width);
         } else {
            padding = 0;
         }

         return padding;
      }

      @Override
      public final Class<? extends NavigationFragment> getNavigationFragmentClass(Resources resources) {
         Class<? extends NavigationFragment> navigationClass;
         if(ViewUtilsKt.isSortOfATablet(resources)) {
            navigationClass = TabletNavigationFragment.class;
         } else {
            navigationClass = CompactNavigationFragment.class;
         }

         return navigationClass;
      }

      @Override
      public final Set<Integer> getNavigationIds() {
         return this.navigationIds;
      }

      @Override
      public final boolean isHeadCollapsible(Resources resources) {
         // This screen's head never collapses, on any device.
         return false;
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

      /**
       * Rebuilds the entry by plain construction and reads nothing from the parcel.
       */
      public static final class FriendRequestsScreenCreator implements Parcelable.Creator {
         @Override
         public final Object createFromParcel(Parcel parcel) {
            return new FriendRequestsFragment.FriendRequestsScreen();
         }

         @Override
         public final Object[] newArray(int size) {
            return new FriendRequestsFragment.FriendRequestsScreen[size];
         }
      }
   }
}
