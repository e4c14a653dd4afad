package com.sellerex.id.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dpToPx
import app.ui.common.setTextKey
import kotlin.math.roundToInt

/**
 * A row of tab titles over a pager, one per page (a single title when there is no pager). The
 * titles are text keys from getTitleKey with the replacements from getTitleReplacements; touching
 * a title shows its page, and the current page's title is the highlighted one.
 */
open class SubPageTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    var getTitleKey: (Int) -> String? = { null }
    var getTitleReplacements: (Int) -> Map<String, String>? = { null }
    private var pager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = refreshTitles()
    }
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = refreshTitles()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * With autoRefresh the titles are rebuilt whenever the pager's adapter reports a change.
     */
    fun setupWithPager(pager: ViewPager?, autoRefresh: Boolean) {
        this.pager?.removeOnPageChangeListener(pageListener)
        observedAdapter?.unregisterDataSetObserver(adapterObserver)
        observedAdapter = null
        this.pager = pager
        pager?.addOnPageChangeListener(pageListener)
        if (autoRefresh) {
            observedAdapter = pager?.adapter?.also { it.registerDataSetObserver(adapterObserver) }
        }
        refreshTitles()
    }

    fun refreshTitles() {
        val count = pager?.adapter?.count ?: 1
        while (childCount > count) {
            removeViewAt(childCount - 1)
        }
        while (childCount < count) {
            addView(createTab(childCount), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val current = pager?.currentItem ?: 0
        for (position in 0 until count) {
            bindTab(getChildAt(position) as TextView, position, position == current)
        }
    }

    private fun createTab(position: Int): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        val padding = dpToPx(8).roundToInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { pager?.currentItem = position }
    }

    protected open fun bindTab(tab: TextView, position: Int, selected: Boolean) {
        val key = getTitleKey(position)
        if (key != null) {
            tab.setTextKey(key, getTitleReplacements(position))
        } else {
            tab.text = ""
        }
        tab.isSelected = selected
        tab.alpha = if (selected) 1f else 0.5f
    }
}
