package app.account

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages made from tabs, one fragment each. onPageAttached gets the view of the page that becomes
 * the current one, once that view exists.
 */
class TabPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<Tab>,
    private val onPageAttached: (View) -> Unit
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var primary: Fragment? = null
    private var reported: Fragment? = null

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position].fragmentClass.newInstance()

    fun getTitleKey(position: Int): String? = tabs.getOrNull(position)?.titleKey

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        primary = item as? Fragment
    }

    override fun finishUpdate(container: ViewGroup) {
        // The fragment transaction is committed here, so a newly added page has its view now.
        super.finishUpdate(container)
        val fragment = primary
        val view = fragment?.view
        if (fragment !== reported && view != null) {
            reported = fragment
            onPageAttached(view)
        }
    }
}
