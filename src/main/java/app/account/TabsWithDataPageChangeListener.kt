package app.account

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.selectTab

/**
 * Keeps the tab buttons in step with the pager: the page that becomes current selects its tab.
 * tabData is read on every change, so the buttons show the current data.
 */
class TabsWithDataPageChangeListener(
    private val context: Context,
    private val tabViews: List<View>,
    private val tabData: () -> List<TabData>
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        selectTab(context, tabViews, tabData(), position, true)
    }
}
