/*
 * Rebuilds the friend list from a set of FriendRows. It sorts them by name, splits them into
 * connected and not-connected groups, turns each group into rows with spacers, and diffs the
 * result against the previous rows. The fragment runs it through ViewUtilsKt.runAsync and hands
 * the RowsUpdate to its diffState watcher. friendRows must hold only FriendRow items, because the
 * comparators and the grouping cast every element.
 */
package app.profile.friends;

import androidx.recyclerview.widget.DiffUtil;

import app.account.RowDiffCallback;
import app.account.RowsUpdate;
import app.model.Relationship;

import com.sellerex.id.SupercellId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SortedFriendRowsFunction extends Lambda<RowsUpdate>
        implements Function0<RowsUpdate> {
    public final List friendRows;
    public final List oldRows;

    public SortedFriendRowsFunction(List receiver, List list) {
        super(0);
        friendRows = receiver;
        oldRows = list;
    }

    @Override
    public final RowsUpdate invoke() {
        Collator collator = SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getCollator();
        // Sorts twice, first by collator name order and then by NameOrderComparator. sortedWith is
        // stable, so the second sort decides the order and rows it ties keep their collator order.
        final Iterable filtered = CollectionsKt.sortedWith((Iterable) CollectionsKt.sortedWith((Iterable) friendRows, (Comparator) new CollatorComparator(collator)), (Comparator) NameOrderComparator.INSTANCE);
        // Rows are grouped by whether the account is not connected yet
        final Map groupedRelationships = new LinkedHashMap<>();
        for (Object element : filtered) {
            // Any relationship that is not NotConnected, such as Friends or InviteSent, lands in
            // the false group.
            Boolean key = ((FriendRow) element).relationship instanceof Relationship.NotConnected;
            List value = (List) groupedRelationships.get(key);
            if (value == null) {
                value = new ArrayList<>();
                groupedRelationships.put(key, value);
            }
            value.add(element);
        }
        // Connected rows come first, not connected ones after them
        final Iterable relationshipListOrder = CollectionsKt.listOfNotNull(new List[]{(List) groupedRelationships.get(Boolean.valueOf(false)), (List) groupedRelationships.get(Boolean.valueOf(true))});
        final ArrayList nonEmptyRelationshipGroups = new ArrayList<>();
        for (Object element : relationshipListOrder) {
            List it = (List) element;
            if (!it.isEmpty()) {
                nonEmptyRelationshipGroups.add(element);
            }
        }
        // Each group gets spacers only between its own rows, so none is placed between groups:
        // connected [A, B] and not connected [C] give [A, spacer, B, C].
        final Collection rowGroups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) nonEmptyRelationshipGroups, 10));
        Iterator iterator = nonEmptyRelationshipGroups.iterator();
        while (iterator.hasNext()) {
            rowGroups.add(FriendRowBuilder.buildRows((List) iterator.next()));
        }
        List sortedRows = CollectionsKt.flatten(rowGroups);
        List rows = oldRows;
        // The diff is computed inside invoke, so its cost falls on the thread that runs this
        // function.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(RowDiffCallback.Companion.create(rows, sortedRows));

        return new RowsUpdate(rows, sortedRows, diffResult);
    }
}
