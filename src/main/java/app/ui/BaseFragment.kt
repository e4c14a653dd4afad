package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dpToPx
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import lib.core.app.animation.AnimationInterpolators

/**
 * Base of every fragment of the window (body, head, navigation and overlay of a BackStack.Entry).
 * It finds its entry in the argument "backStackEntry", keeps a view cache, wires the back and
 * close buttons it is given, lets its toolbar views fade in while its list scrolls, and plays the
 * enter/exit animations the BackStack asks for.
 */
abstract class BaseFragment : Fragment() {

    /** How a fragment comes or goes: pushed on (ENTER), covered (EXIT), popped off (POP_EXIT), uncovered (POP_ENTER). */
    enum class AnimationState { ENTER, EXIT, POP_ENTER, POP_EXIT }

    private val cachedViews = HashMap<Int, View?>()
    private var pendingState: AnimationState? = null
    private var pendingAnimated = false
    private var pendingDone: CompletableDeferred<Unit>? = null
    private var trackedList: RecyclerView? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            refreshToolbar(false)
        }
    }

    /** The entry this fragment belongs to, null outside a BackStack. */
    val entry: BackStack.Entry?
        get() = arguments?.getParcelable(BackStack.ENTRY_ARGUMENT)

    /** findViewById under this fragment's view, cached until clearViews(); null without a view. */
    open fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val view = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = view
        return view
    }

    /** Forgets cached views; called from onDestroyView. Subclasses with their own cache empty it here. */
    open fun clearViews() {
        cachedViews.clear()
    }

    /** The list whose scrolling fades the toolbar views in (and collapses the head); null for none. */
    open fun getRecyclerView(): RecyclerView? = null

    /** The view holding this fragment's toolbar; null for none. */
    open fun getToolbarWrapper(): View? = null

    /** The scroll distance, in pixels, over which the toolbar views fade in. */
    open fun getHeaderHeight(): Float = dpToPx(20)

    /** A back button of this fragment's own layout (goes back like the system back key); null for none. */
    open fun getBackButton(): View? = null

    /** A close button of this fragment's own layout (closes the window); null for none. */
    open fun getCloseButton(): View? = null

    /** Views that fade in with the scroll of getRecyclerView(), e.g. toolbar background and shadow. */
    open fun getToolbarViews(): List<View> = emptyList()

    /** Called when this fragment's screen has come on top of the back stack (after its animation). */
    open fun onShown() {
        refreshToolbar(false)
    }

    /**
     * Follows getRecyclerView() (again, after it changed) and sets the toolbar views' alpha from
     * its scroll position; a collapsible head fades out as they fade in.
     */
    fun refreshToolbar(animated: Boolean = true) {
        val list = getRecyclerView()
        if (list !== trackedList) {
            trackedList?.removeOnScrollListener(scrollListener)
            list?.addOnScrollListener(scrollListener)
            trackedList = list
        }
        val offset = list?.computeVerticalScrollOffset() ?: 0
        val progress = Math.min(1f, offset / Math.max(1f, getHeaderHeight()))
        for (toolbarView in getToolbarViews()) {
            if (animated) toolbarView.animate().alpha(progress) else toolbarView.alpha = progress
        }
        if (id == R.id.body) {
            val collapsible = entry?.isHeadCollapsible(resources) ?: false
            activity?.findViewById<View>(R.id.head)?.alpha = if (collapsible) 1f - progress else 1f
        }
    }

    /** Puts the fragment into state: with animated, its view slides and fades accordingly. */
    fun setAnimationState(state: AnimationState, animated: Boolean) {
        setAnimationStateAsync(state, animated)
    }

    /** Like setAnimationState; the result completes once the animation has ended. */
    fun setAnimationStateAsync(state: AnimationState, animated: Boolean): Deferred<Unit> {
        val done = CompletableDeferred<Unit>()
        pendingDone?.complete(Unit)
        if (view == null) {
            pendingState = state
            pendingAnimated = animated
            pendingDone = done
        } else {
            pendingDone = null
            animate(state, animated, done)
        }
        return done
    }

    private fun animate(state: AnimationState, animated: Boolean, done: CompletableDeferred<Unit>) {
        val view = view ?: return run { done.complete(Unit) }
        val entering = state == AnimationState.ENTER || state == AnimationState.POP_ENTER
        if (!animated) {
            if (entering) {
                view.translationX = 0f
                view.alpha = 1f
            }
            done.complete(Unit)
            return
        }
        val width = (if (view.width > 0) view.width else resources.displayMetrics.widthPixels).toFloat()
        val sign = if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) -1f else 1f
        val (from, to) = when (state) {
            AnimationState.ENTER -> width to 0f
            AnimationState.POP_ENTER -> -width / 3 to 0f
            AnimationState.EXIT -> 0f to -width / 3
            AnimationState.POP_EXIT -> 0f to width
        }
        view.translationX = sign * from
        view.alpha = if (entering) 0f else 1f
        view.animate()
            .translationX(sign * to)
            .alpha(if (entering) 1f else 0f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AnimationInterpolators.INTERPOLATOR)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    done.complete(Unit)
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentEntry = entry
        getBackButton()?.let { button ->
            button.visibility = if (currentEntry?.isBackEnabled() == false) View.GONE else View.VISIBLE
            button.setOnClickListener { (activity as? MainActivity)?.handleBack() }
        }
        getCloseButton()?.let { button ->
            button.visibility = if (currentEntry?.isCloseEnabled() == false) View.GONE else View.VISIBLE
            button.setOnClickListener { SupercellId.dismiss() }
        }
        val state = pendingState
        val done = pendingDone
        pendingState = null
        pendingDone = null
        if (state != null && done != null) animate(state, pendingAnimated, done)
    }

    override fun onStart() {
        super.onStart()
        refreshToolbar(false)
    }

    override fun onDestroyView() {
        trackedList?.removeOnScrollListener(scrollListener)
        trackedList = null
        pendingDone?.complete(Unit)
        pendingDone = null
        super.onDestroyView()
        clearViews()
    }

    companion object {
        const val ANIMATION_DURATION = 300L
    }
}
