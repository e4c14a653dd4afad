/*
 * Orders FriendRow items by ViewUtilsKt.compareByPresence on their names. SortedFriendRowsFunction
 * applies it after the collator sort, and because that sort is stable, rows it ties keep their
 * collator order.
 */
package app.profile.friends;

import app.ViewUtilsKt;

import java.util.Comparator;

public final class NameOrderComparator<T> implements Comparator {
    public static final NameOrderComparator INSTANCE = new NameOrderComparator<>();

    @Override
    public final int compare(Object receiver, Object other) {
        FriendRow row = (FriendRow) receiver;
        FriendRow otherRow = (FriendRow) other;
        return ViewUtilsKt.compareByPresence(row.name, otherRow.name);
    }
}
