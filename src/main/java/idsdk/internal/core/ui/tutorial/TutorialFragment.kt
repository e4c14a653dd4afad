/*
 * Shows a fixed number of tutorial pages in one fragment and refills the same image and text views
 * for each page from keys built from the one-based page number. The page index is written to the
 * instance state bundle and read back in onCreate, so a recreated fragment resumes on the same
 * page before onViewCreated draws it. The next button advances and redraws, and on the last page
 * hands control to the main activity. The nested Entry parcels only its firstRun flag and uses it
 * to turn off back navigation.
 */
package idsdk.internal.core.ui.tutorial

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.finishTutorial
import app.mainActivity
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.common.setImageAsset
import app.ui.common.setLocalizedText
import app.ui.common.setTextKey
import com.sellerex.id.R

/**
 * What an ID is for, in a few pages (image, title and text of the asset server, keys
 * "tutorial_<n>.png", "tutorial_page_<n>_title", "tutorial_page_<n>_text"). The button of the
 * last page finishes the tutorial (finishTutorial).
 */
class TutorialFragment : BaseFragment() {

    /**
     * Zero-based, from 0 to PAGE_COUNT - 1; only showPage turns it into the one-based number used
     * in keys.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, the tutorial starts on the first page.
        page = savedInstanceState?.getInt(PAGE) ?: 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PAGE, page)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set once per view, and showPage then draws whichever page the restored
        // index points at.
        findCachedView(R.id.tutorialNextButton)?.setOnClickListener { showNextPage() }
        showPage()
    }

    private fun showNextPage() {
        // With PAGE_COUNT 3, taps move 0 to 1 and 1 to 2, and a tap on index 2 finishes instead;
        // if mainActivity is null, that last tap does nothing.
        if (page < PAGE_COUNT - 1) {
            page++
            showPage()
        } else {
            mainActivity?.finishTutorial()
        }
    }

    private fun showPage() {
        // For index 0 this gives "1", so the keys read "tutorial_1.png", "tutorial_page_1_title"
        // and "tutorial_page_1_text".
        val number = (page + 1).toString()
        (findCachedView(R.id.tutorialImage) as ImageView).setImageAsset("tutorial_$number.png", true)
        (findCachedView(R.id.tutorialTitle) as TextView).setTextKey("tutorial_page_${number}_title")
        (findCachedView(R.id.tutorialText) as TextView).setTextKey("tutorial_page_${number}_text")
        (findCachedView(R.id.tutorialPageLabel) as TextView).setLocalizedText("tutorial_page_count", "page" to number, "count" to PAGE_COUNT.toString())
        (findCachedView(R.id.tutorialNextButton) as TextView).setTextKey(if (page == PAGE_COUNT - 1) "tutorial_btn_done" else "tutorial_btn_next")
    }

    /**
     * The tutorial. firstRun: shown by itself because the player has not seen it yet (no back
     * button); otherwise opened from the start screen.
     */
    class Entry(@JvmField val firstRun: Boolean) : BackStack.Entry() {

        override fun getBodyFragmentClass(): Class<out BaseFragment> = TutorialFragment::class.java

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> = DefaultHeadFragment::class.java

        override fun getTitleKey(): String = "tutorial_heading"

        override fun isBackEnabled(): Boolean = !firstRun

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // One byte, 1 or 0; createFromParcel reads any nonzero byte back as true.
            parcel.writeByte(if (firstRun) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Entry> {
            override fun createFromParcel(parcel: Parcel): Entry = Entry(parcel.readByte().toInt() != 0)

            override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
        }
    }

    private companion object {
        const val PAGE = "page"
        /**
         * Every number from 1 to this count needs its image and text keys, and the page at index
         * count - 1 shows the done button text.
         */
        const val PAGE_COUNT = 3
    }
}
