package com.sellerex.id.ui.profile

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that survives a layout pass running while the adapter's rows are
 * being swapped (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that pass is
 * dropped and the next one lays out the new rows.
 */
class LinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
