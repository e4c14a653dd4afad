package app.ui

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account.SocialContentHolder
import app.dpToPx
import app.isSortOfATablet
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import kotlin.math.roundToInt

/**
 * The screens of the window. Only the top entry is on screen: its body, head, navigation and
 * overlay fragments sit in the containers body, head, navigation and overlay of activity_main,
 * each under a tag made from the entry. A change removes the fragments of the old top and adds
 * those of the new one; a head or navigation fragment shared by both (same tag) stays. While an
 * animated change runs, blocked is true and MainActivity swallows touches.
 */
class BackStack(
    @JvmField val mainActivity: MainActivity,
    @JvmField val fragmentManager: FragmentManager,
    private val onChange: () -> Unit,
    vararg entries: Entry
) {
    @JvmField
    var entries: ArrayList<Entry> = arrayListOf(*entries)

    @JvmField
    var blocked = false

    /** Fragments left over from an animated change, removed when its exit animations end. */
    private val leaving = ArrayList<Fragment>()

    /** False while the constructor runs: the owner cannot be told of changes before it has the stack. */
    private var ready = false

    init {
        // A restored window finds its fragments again in the FragmentManager (same tags), a fresh
        // one gets those of the top entry here.
        applyChange(emptyList(), this.entries, true, false)
        removeStrays()
        ready = true
    }

    /**
     * Removes fragments restored with the activity that belong to no screen any more (an old top
     * whose exit animation was cut short by the save).
     */
    private fun removeStrays() {
        val top = currentEntry()
        val resources = mainActivity.resources
        val tags = if (top == null) emptySet() else
            setOf(bodyTag(top), top.headTag(resources), top.navigationTag(resources), top.overlayTag())
        val containers = setOf(R.id.body, R.id.head, R.id.navigation, R.id.overlay)
        val strays = fragmentManager.fragments.filter { it.id in containers && it.tag !in tags }
        if (strays.isNotEmpty() && !fragmentManager.isStateSaved) {
            val transaction = fragmentManager.beginTransaction()
            strays.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
        }
    }

    fun currentEntry(): Entry? = entries.lastOrNull()

    fun bodyTag(entry: Entry): String = "body:" + entry.getKey()

    fun setStack(vararg stack: Entry) {
        val old = entries
        val newTop = stack.lastOrNull()
        // Moving to an entry that is already in the stack counts as going back.
        val forward = old.none { it === newTop }
        entries = arrayListOf(*stack)
        applyChange(old, entries, forward, true)
    }

    /**
     * Puts the fragments of new's top entry in place of those of old's top entry. forward chooses
     * the direction of the animation, animated whether there is one.
     */
    fun applyChange(old: List<Entry>, new: List<Entry>, forward: Boolean, animated: Boolean) {
        if (fragmentManager.isStateSaved) return
        finishLeaving()
        val oldTop = old.lastOrNull()
        val newTop = new.lastOrNull()
        val resources = mainActivity.resources
        val transaction = fragmentManager.beginTransaction()
        val exiting = ArrayList<Fragment>()
        val entering = ArrayList<Fragment>()

        // One container at a time: the old top's fragment goes, the new top's comes.
        fun swap(containerId: Int, shareable: Boolean, tag: (Entry) -> String, fragmentClass: (Entry) -> Class<out Fragment>?) {
            val present = oldTop?.let { fragmentManager.findFragmentByTag(tag(it)) }
            val newTag = newTop?.let(tag)
            if (oldTop === newTop && oldTop != null) return
            if (present != null && oldTop != null && newTop != null && shareable && newTag == tag(oldTop) && fragmentClass(newTop) != null) {
                // The same head or navigation fragment serves both entries: it stays.
                present.arguments?.putParcelable(ENTRY_ARGUMENT, newTop)
                return
            }
            present?.let { exiting.add(it) }
            if (newTop == null || newTag == null) return
            val existing = fragmentManager.findFragmentByTag(newTag)
            if (existing != null && existing !== present) return // restored with the activity
            val fragment = fragmentClass(newTop)?.newInstance() ?: return
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putParcelable(ENTRY_ARGUMENT, newTop) }
            transaction.add(containerId, fragment, newTag)
            entering.add(fragment)
        }

        swap(R.id.body, false, { bodyTag(it) }) { it.getBodyFragmentClass() }
        swap(R.id.head, true, { it.headTag(resources) }) { it.getHeadFragmentClass(resources) }
        swap(R.id.navigation, true, { it.navigationTag(resources) }) { it.getNavigationFragmentClass(resources) }
        swap(R.id.overlay, false, { it.overlayTag() }) { it.getOverlayFragmentClass(resources) }

        val animate = animated && oldTop != null
        val enterState = if (forward) BaseFragment.AnimationState.ENTER else BaseFragment.AnimationState.POP_ENTER
        entering.forEach { (it as? BaseFragment)?.setAnimationState(enterState, animate) }
        if (animate && exiting.isNotEmpty()) {
            // The old fragments stay until their exit animation has run.
            transaction.commitNowAllowingStateLoss()
            blocked = true
            leaving.addAll(exiting)
            val exitState = if (forward) BaseFragment.AnimationState.EXIT else BaseFragment.AnimationState.POP_EXIT
            var pending = exiting.size
            val done = {
                pending--
                if (pending == 0) finishLeaving()
            }
            for (fragment in exiting) {
                if (fragment is BaseFragment && fragment.view != null) {
                    fragment.setAnimationStateAsync(exitState, true).invokeOnCompletion { mainActivity.runOnUiThread(done) }
                } else {
                    done()
                }
            }
        } else {
            exiting.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
            showCurrent()
        }
        if (ready) onChange()
    }

    /** Removes the fragments of an animated change whose exit has ended (or must end now). */
    private fun finishLeaving() {
        if (leaving.isNotEmpty() && !fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            val transaction = fragmentManager.beginTransaction()
            leaving.forEach { transaction.remove(it) }
            leaving.clear()
            transaction.commitNowAllowingStateLoss()
        }
        if (blocked) {
            blocked = false
            showCurrent()
        }
    }

    /** Tells the fragments of the top entry that they are on screen. */
    private fun showCurrent() {
        val entry = currentEntry() ?: return
        val resources = mainActivity.resources
        listOf(bodyTag(entry), entry.headTag(resources), entry.navigationTag(resources), entry.overlayTag())
            .forEach { tag -> (fragmentManager.findFragmentByTag(tag) as? BaseFragment)?.onShown() }
    }

    /**
     * One screen of the window. An entry says which fragments make the screen and how big the
     * panel and its head are; it is kept in the saved state, so every subclass is Parcelable (with
     * its own CREATOR). Only getBodyFragmentClass() must be given; everything else has a default.
     * Sizes are in pixels.
     */
    abstract class Entry : Parcelable, SocialContentHolder {

        /** Names the entry in fragment tags; entries of one class share it by default. */
        open fun getKey(): String = javaClass.name

        /** The fragment shown in the body container. */
        abstract fun getBodyFragmentClass(): Class<out BaseFragment>

        /** The text key of the title the head fragments show; null for none. */
        open fun getTitleKey(): String? = null

        /** The fragment shown in the head container; null for none. */
        open fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment>? = null

        /** The back/close button bar; null for none. */
        open fun getNavigationFragmentClass(resources: Resources): Class<out NavigationFragment>? =
            if (resources.isSortOfATablet()) TabletNavigationFragment::class.java else DefaultNavigationFragment::class.java

        /** A fragment laid over the whole panel; null for none. */
        open fun getOverlayFragmentClass(resources: Resources): Class<out BaseFragment>? = null

        /** The ids of the navigation buttons to show (navigation_back_button, navigation_close_button). */
        open fun getNavigationIds(): Set<Int> = setOf(R.id.navigation_back_button, R.id.navigation_close_button)

        /** Whether the back button goes back (else it is hidden). */
        open fun isBackEnabled(): Boolean = true

        /** Whether the close button closes the window (else it is hidden). */
        open fun isCloseEnabled(): Boolean = true

        /** Whether the head collapses (fades) while the body's list scrolls. */
        open fun isHeadCollapsible(resources: Resources): Boolean = false

        /** Whether the head background runs its animation. */
        open fun hasAnimatedHead(resources: Resources): Boolean = false

        /** Whether the head background is drawn at all. */
        open fun hasHeadBackground(resources: Resources): Boolean = true

        /** Whether the screen lays out as on a tablet (head beside the body). */
        open fun usesTabletLayout(resources: Resources): Boolean = resources.isSortOfATablet()

        /** Whether the screen's fragments animate their content when shown (read through shouldAnimate). */
        open val animate: Boolean get() = false

        /** Whether the screen shows social content; such a stack is reset when social features go off. */
        override val socialContent: Boolean get() = false

        /**
         * Portrait: the height of the head. height is the panel height, topInset the part of the
         * status bar inset the panel does not already clear, bottomInset the bottom inset.
         */
        open fun getHeadHeight(resources: Resources, height: Int, topInset: Int, bottomInset: Int): Int =
            if (getHeadFragmentClass(resources) == null) topInset else topInset + dpToPx(68).roundToInt()

        /**
         * Landscape: the width of the head column. width is the panel width, startInset and
         * endInset the insets at its start and end.
         */
        open fun getHorizontalPadding(resources: Resources, width: Int, startInset: Int, endInset: Int): Int =
            if (getHeadFragmentClass(resources) != null && width - startInset - endInset >= dpToPx(460).roundToInt())
                (0.3f * width).roundToInt() else 0

        /**
         * Phone portrait: the top offset of the panel (space left above it). height is the window
         * height, topInset and bottomInset its insets.
         */
        open fun getBodyTop(resources: Resources, height: Int, topInset: Int, bottomInset: Int): Int =
            TabletHeadFragment.bodyTop(height, topInset, bottomInset)

        /**
         * Landscape: the left offset of the panel (space left beside it). width is the window
         * width, left and right its insets.
         */
        open fun getHeadTop(width: Int, left: Int, right: Int): Int = TabletHeadFragment.headTop(width, left, right)

        /** The tag of the head fragment (by its class, so two entries with one head class share it). */
        fun headTag(resources: Resources): String = "head:" + getHeadFragmentClass(resources)?.name

        /** The tag of the navigation fragment (shared like the head's). */
        fun navigationTag(resources: Resources): String = "navigation:" + getNavigationFragmentClass(resources)?.name

        /** The tag of the overlay fragment. */
        fun overlayTag(): String = "overlay:" + getKey()

        override fun describeContents(): Int = 0
    }

    companion object {
        /** The fragment argument under which every fragment of an entry finds it. */
        const val ENTRY_ARGUMENT = "backStackEntry"
    }
}
