/*
 * Orders two entries by their friends' names through the wrapped comparator, which receives plain
 * strings. A null name is passed as an empty string, so the comparator never sees null.
 */
package app.profile.gamelist;

import java.util.Comparator;

public final class CollatorNameComparator<T> implements Comparator<T> {
    public final Comparator comparator;

    @Override
    public final int compare(T o1, T o2) {
        Comparator comparator = this.comparator;
        String firstName = ((GameEntry) o1).friend.name;
        // The null-to-empty substitution is done for both sides, so two unnamed friends compare as
        // equal.
        String a = firstName == null ? "" : firstName;
        String secondName = ((GameEntry) o2).friend.name;
        return comparator.compare(a, secondName != null ? secondName : "");
    }

    public CollatorNameComparator(Comparator comparator) {
        this.comparator = comparator;
    }
}
