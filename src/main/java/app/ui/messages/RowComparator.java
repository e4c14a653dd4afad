package app.ui.messages;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/** Orders friend request rows by descending request value. */
public final class RowComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      // The arguments are swapped so that later timestamps come first. Every element must be a
      // FriendRequestRow, or the cast throws.
      return ComparisonsKt.compareValues(((FriendRequestRow)second).request.timestamp, ((FriendRequestRow)first).request.timestamp);
   }
}
