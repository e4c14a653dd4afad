/*
 * Row in a list: view type, identity and content comparisons.
 */
package app.account;

public interface ListRow {
    int getViewType();

    boolean isSameContent(ListRow listRow);

    boolean isSameItem(ListRow listRow);
}
