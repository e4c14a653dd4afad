package app.account

import com.sellerex.id.R

/**
 * A row holding one localized message, such as "no new messages".
 */
class MessageRow(@JvmField val textKey: String) : ListRow {

    override fun getViewType(): Int = R.layout.row_message

    override fun isSameItem(listRow: ListRow): Boolean = listRow is MessageRow

    override fun isSameContent(listRow: ListRow): Boolean = listRow is MessageRow && listRow.textKey == textKey
}
