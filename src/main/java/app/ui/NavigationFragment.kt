package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity

/**
 * The bar with the back and close buttons over the top of the panel. Which buttons show is up to
 * the entry (getNavigationIds, isBackEnabled, isCloseEnabled). Back goes back like the back key,
 * close closes the window. The subclasses differ in their layout only.
 */
open class NavigationFragment : BaseFragment() {

    /** The layout holding navigation_back_button and navigation_close_button. */
    protected open val layoutId: Int get() = R.layout.fragment_navigation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView(R.id.navigation_back_button)?.setOnClickListener { (activity as? MainActivity)?.handleBack() }
        findCachedView(R.id.navigation_close_button)?.setOnClickListener { SupercellId.dismiss() }
        showButtons()
    }

    override fun onShown() {
        super.onShown()
        // A bar kept for the next entry shows that entry's buttons.
        showButtons()
    }

    private fun showButtons() {
        val entry = entry
        val ids = entry?.getNavigationIds() ?: emptySet()
        // Back is offered only where there is a screen to go back to.
        // While MainActivity is still building its BackStack there is no stack to ask yet.
        val canGoBack = runCatching { (activity as? MainActivity)?.getBackStackEntries()?.size }.getOrNull() ?: 0 > 1
        findCachedView(R.id.navigation_back_button)?.visibility =
            if (R.id.navigation_back_button in ids && entry?.isBackEnabled() == true && canGoBack) View.VISIBLE else View.GONE
        findCachedView(R.id.navigation_close_button)?.visibility =
            if (R.id.navigation_close_button in ids && entry?.isCloseEnabled() == true) View.VISIBLE else View.GONE
    }
}

/** Navigation bar of phone screens. */
class DefaultNavigationFragment : NavigationFragment()

/** Navigation bar of tablet screens (larger buttons). */
class TabletNavigationFragment : NavigationFragment() {
    override val layoutId: Int get() = R.layout.fragment_navigation_tablet
}

/** Slim navigation bar for screens with their own toolbar. */
class CompactNavigationFragment : NavigationFragment() {
    override val layoutId: Int get() = R.layout.fragment_navigation_compact
}
