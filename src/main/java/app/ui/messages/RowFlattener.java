/*
 * Builds the row list for display by interleaving spacers. flatten walks the rows with their
 * index, emits the first row alone and puts EMPTY_ROW before every later row. Example: [A, B, C]
 * becomes [A, S, B, S, C]. One row gives just that row, and an empty input gives an empty list.
 */
package app.ui.messages;

import app.account.ListRow;
import app.account.SpacerRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

public final class RowFlattener {
   /**
    * The same SpacerRow instance is reused for every gap.
    */
   public static final SpacerRow EMPTY_ROW = new SpacerRow(0, 1);

   /** Puts a spacer row in front of every row but the first. */
   public static final List<ListRow> flatten(List<? extends ListRow> rows) {
      Iterable indexedRows = CollectionsKt.withIndex(rows);
      ArrayList flattened = new ArrayList<>();
      Iterator iterator = indexedRows.iterator();

      while(iterator.hasNext()) {
         IndexedValue indexedRow = (IndexedValue)iterator.next();
         Iterable rowGroup;
         if(indexedRow.getIndex() == 0) {
            rowGroup = (Iterable)CollectionsKt.listOf(indexedRow.getValue());
         } else {
            rowGroup = (Iterable)CollectionsKt.listOf(new ListRow[]{EMPTY_ROW, (ListRow)indexedRow.getValue()});
         }

         CollectionsKt.addAll((Collection)flattened, rowGroup);
      }

      return flattened;
   }
}
