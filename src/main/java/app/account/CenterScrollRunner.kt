package app.account

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls recyclerView so the row at position sits in the middle of the list. Run after layout,
 * when the row's height is known; a row not laid out yet is centred by its top edge.
 */
class CenterScrollRunner(private val recyclerView: RecyclerView, private val position: Int) : () -> Unit {
    override fun invoke() {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            recyclerView.scrollToPosition(position)
            return
        }
        val rowHeight = layoutManager.findViewByPosition(position)?.height ?: 0
        val listHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        layoutManager.scrollToPositionWithOffset(position, (listHeight - rowHeight) / 2)
    }
}
