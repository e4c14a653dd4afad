package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dpToPx
import app.ui.common.setTextKey
import com.sellerex.id.R
import kotlin.math.roundToInt

/**
 * The head of a screen: the entry's title (getTitleKey) over the head background. The subclasses
 * differ in their layout.
 */
open class DefaultHeadFragment : BaseFragment() {

    /** The layout holding head_title. */
    protected open val layoutId: Int get() = R.layout.fragment_head_default

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTitle()
    }

    override fun onShown() {
        super.onShown()
        // A head kept for the next entry shows that entry's title.
        showTitle()
    }

    private fun showTitle() {
        val title = findCachedView(R.id.head_title) as? TextView ?: return
        val key = entry?.getTitleKey()
        if (key != null) {
            title.visibility = View.VISIBLE
            title.setTextKey(key)
        } else {
            title.visibility = View.INVISIBLE
        }
    }
}

/** Head of small screens (shorter). */
class SmallHeadFragment : DefaultHeadFragment() {
    override val layoutId: Int get() = R.layout.fragment_head_small
}

/**
 * Head of tablet screens. Its state is the head's size: STATE_COMPACT shows the title alone in a
 * slim head, STATE_FULL the full head.
 */
class TabletHeadFragment : DefaultHeadFragment() {

    override val layoutId: Int get() = R.layout.fragment_head_tablet

    private var state = STATE_FULL

    fun setState(state: Int) {
        this.state = state
        applyState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyState()
    }

    private fun applyState() {
        val view = view ?: return
        val height = if (state == STATE_COMPACT) dpToPx(56).roundToInt() else ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams?.let {
            it.height = height
            view.layoutParams = it
        }
    }

    companion object {
        const val STATE_FULL = 0
        const val STATE_COMPACT = -2

        /**
         * Landscape: the space left of the panel. The panel takes at least 320dp (plus the end
         * inset) or 55.6% of width; what is left stays free unless it is narrower than the start
         * inset plus 40dp.
         */
        fun headTop(width: Int, startInset: Int, endInset: Int): Int {
            val left = width - Math.max(dpToPx(320) + endInset, width * 0.556f).roundToInt()
            return if (left >= startInset + dpToPx(40).roundToInt()) left else 0
        }

        /**
         * Phone portrait: the space above the panel: the top inset plus a tenth of the rest of
         * the height, so the game stays visible above the panel.
         */
        fun bodyTop(height: Int, topInset: Int, bottomInset: Int): Int =
            topInset + ((height - topInset - bottomInset) * 0.1f).roundToInt()
    }
}
