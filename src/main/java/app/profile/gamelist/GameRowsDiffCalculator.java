/*
 * Builds the friends list rows from a FriendsLists snapshot and diffs them against the previous
 * rows. Friends are sorted by collator name, then by the presence comparator, then with playing
 * friends first. Sent requests are sorted by collator name and then by presence. Each non-empty
 * section gets spacers between its rows, the sections are joined by the pending header, and
 * DiffUtil computes the changes that are returned in a RowsUpdate.
 */
package app.profile.gamelist;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowsUpdate;
import app.model.Friend;
import app.model.FriendsLists;

import com.sellerex.id.SupercellId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GameRowsDiffCalculator extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
    public final FriendsLists source;
    public final List oldRows;

    public GameRowsDiffCalculator(FriendsLists source, List oldRows) {
        super(0);
        this.source = source;
        this.oldRows = oldRows;
    }

    @Override
    public final RowsUpdate invoke() {
        Iterable friends = this.source.friends;
        ArrayList friendEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friends, 10));
        for (Friend friend : (Iterable<Friend>) friends) {
            friendEntries.add(new GameEntry(friend));
        }
        Collator collator = SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getCollator();
        // sortedWith is stable, so the last comparator is the primary key and ties keep the
        // earlier order: playing friends first, then by presence, then by name.
        List sortedFriends = CollectionsKt.sortedWith(CollectionsKt.sortedWith(CollectionsKt.sortedWith(friendEntries,
                new CollatorNameComparator(collator)), DefaultNameComparator.INSTANCE), GameStatusComparator.INSTANCE);

        Iterable pendingFriends = this.source.sentRequests;
        ArrayList pendingEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingFriends, 10));
        for (Friend friend : (Iterable<Friend>) pendingFriends) {
            pendingEntries.add(new GameEntry(friend));
        }
        Collator pendingCollator = SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getCollator();
        List sortedPendingFriends = CollectionsKt.sortedWith(CollectionsKt.sortedWith(pendingEntries,
                new SharedCollatorNameComparator(pendingCollator)), DefaultNameOrderComparator.INSTANCE);

        // A placeholder row stands in for an empty friend list
        Iterable sections = CollectionsKt.listOf(new List[]{sortedFriends.size() <= 0
                ? CollectionsKt.listOf(EmptyFriendsRow.INSTANCE) : sortedFriends, sortedPendingFriends});
        // An empty pending list is dropped here, so no pending header appears without requests;
        // the placeholder ensures the friends section is never empty.
        ArrayList nonEmptySections = new ArrayList<>();
        for (Object section : sections) {
            if (!((List) section).isEmpty()) {
                nonEmptySections.add(section);
            }
        }
        ArrayList sectionRows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmptySections, 10));
        for (List section : (ArrayList<List>) nonEmptySections) {
            sectionRows.add(GameRowUtils.flattenRows(section));
        }
        // Example: friends [A, B] and pending [P] give [A, spacer, B, header, P].
        List newRows = GameRowUtils.interleaveSeparator(sectionRows, PendingHeaderRow.INSTANCE);
        // oldRows may be null, and the callback treats a null list as empty.
        List oldRows = this.oldRows;
        // calculateDiff runs synchronously on the calling thread, and its result is returned
        // together with both row lists.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GameRowsDiffCallback(oldRows, newRows));
        return new RowsUpdate(oldRows, newRows, diffResult);
    }
}
