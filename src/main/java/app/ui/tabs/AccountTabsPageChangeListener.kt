package app.ui.tabs

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.selectAccountTab

/**
 * Keeps the account's tab buttons (games, settings) in step with the pager: the page that becomes
 * current selects its tab, with the icon bounce.
 */
class AccountTabsPageChangeListener(private val context: Context?, private val tabViews: List<View>) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        selectAccountTab(context, tabViews, position, true)
    }
}
