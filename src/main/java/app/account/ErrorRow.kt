package app.account

import com.sellerex.id.R

/**
 * A full-width error with a retry button; RowAdapter fills in the texts of error.
 */
class ErrorRow(@JvmField val error: RequestError) : ListRow {

    override fun getViewType(): Int = R.layout.row_error

    override fun isSameItem(listRow: ListRow): Boolean = listRow is ErrorRow

    override fun isSameContent(listRow: ListRow): Boolean = listRow is ErrorRow && listRow.error == error
}
