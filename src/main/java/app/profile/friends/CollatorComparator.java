/*
 * Compares FriendRow items by name with the wrapped comparator, such as the Collator that
 * SortedFriendRowsFunction passes in.
 */
package app.profile.friends;

import java.util.Comparator;

public final class CollatorComparator<T> implements Comparator<T> {
    public final Comparator collator;

    public CollatorComparator(Comparator receiver) {
        collator = receiver;
    }

    @Override
    public final int compare(T t1, T t2) {
        // Both arguments are cast to FriendRow, so any other type throws ClassCastException, and a
        // null name is passed to the comparator as the empty string.
        return this.collator.compare(((FriendRow) t1).name != null ?
                        ((FriendRow) t1).name :
                        "",
                ((FriendRow) t2).name != null ?
                        ((FriendRow) t2).name :
                        "");
    }
}
