/*
 * Orders entries so friends whose status is Playing come first. Two entries in the same playing
 * state compare equal, so a stable sort keeps their earlier order.
 */
package app.profile.gamelist;

import java.util.Comparator;

public final class GameStatusComparator<T> implements Comparator {
    public static final GameStatusComparator INSTANCE = new GameStatusComparator<>();

    @Override
    public final int compare(Object o1, Object o2) {
        GameEntry a = (GameEntry) o1;
        GameEntry b = (GameEntry) o2;
        boolean firstPlaying = a.status() instanceof GameEntry.Status.Playing;
        boolean secondPlaying = b.status() instanceof GameEntry.Status.Playing;
        if (firstPlaying && !secondPlaying) {
            return -1;
        } else {
            return !firstPlaying && secondPlaying ? 1 : 0;
        }
    }
}
