/*
 * Compares two entries by handing both friends' names to ViewUtilsKt.compareByPresence; the
 * pending requests list applies it after sorting by collator name.
 */
package app.profile.gamelist;

import app.ViewUtilsKt;

import java.util.Comparator;

public final class DefaultNameOrderComparator<T> implements Comparator {
    public static final DefaultNameOrderComparator INSTANCE = new DefaultNameOrderComparator<>();

    @Override
    public final int compare(Object o1, Object o2) {
        GameEntry a = (GameEntry) o1;
        GameEntry b = (GameEntry) o2;
        return ViewUtilsKt.compareByPresence(a.friend.name, b.friend.name);
    }
}
