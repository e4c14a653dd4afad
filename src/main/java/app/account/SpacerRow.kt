package app.account

import com.sellerex.id.R

/**
 * The divider between rows of one group: rows on both sides of it keep square corners where they
 * meet (roundTopCorners/roundBottomCorners). layout is the row's layout, which holds listDivider.
 */
class SpacerRow(private val layout: Int = R.layout.row_spacer) : ListRow {

    /**
     * Java callers pass defaults as a bit mask, as Kotlin's own default-argument constructor does:
     * bit 1 set means layout takes its default.
     */
    constructor(layout: Int, defaults: Int) : this(if (defaults and 1 != 0) R.layout.row_spacer else layout)

    override fun getViewType(): Int = layout

    override fun isSameItem(listRow: ListRow): Boolean = listRow is SpacerRow

    override fun isSameContent(listRow: ListRow): Boolean = listRow is SpacerRow && listRow.layout == layout
}
