package app.sdk.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import app.hideKeyboard
import app.ui.BaseFragment
import com.sellerex.id.R

/**
 * A screen made of pages shown one after the other (a FlowPager: the pages change from code
 * only). A page that comes on screen is told so through BaseFragment.onShown.
 */
abstract class FlowFragment : BaseFragment() {

    /** The pages made so far, by position (the pager makes them when it needs them). */
    private val pages = HashMap<Int, Fragment>()

    abstract fun getPageCount(): Int

    abstract fun createPage(position: Int): Fragment

    /** The page shown first. */
    open fun getFirstPage(): Int = 0

    private val pager: FlowPager?
        get() = findCachedView(R.id.flow_pager) as? FlowPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_flow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = pager ?: return
        pager.adapter = PageAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (pages[position] as? BaseFragment)?.onShown()
            }
        })
        if (savedInstanceState == null) pager.setCurrentItem(getFirstPage(), false)
    }

    /** Moves on to the next page (nothing on the last one). */
    fun showNextPage() {
        val pager = pager ?: return
        if (pager.currentItem + 1 < getPageCount()) {
            activity?.hideKeyboard()
            pager.currentItem = pager.currentItem + 1
        }
    }

    override fun onShown() {
        super.onShown()
        pager?.let { (pages[it.currentItem] as? BaseFragment)?.onShown() }
    }

    private inner class PageAdapter : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = getPageCount()

        override fun getItem(position: Int): Fragment = createPage(position)

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { pages[position] = it as Fragment }
    }
}
