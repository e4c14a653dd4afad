/*
 * Supplies a background drawable with status-bar bitmaps and geometry. It keeps a primary and a
 * secondary bitmap plus two string-keyed bitmap caches, and defines small function objects that
 * hold a reference back to the controller. Setters and cache writers store a delivered bitmap,
 * then call refresh. Animator listeners push an Int animated value into the layer alpha or into
 * updateAlpha. Providers compute the screen rect, the panel size and a random cached bitmap from
 * the activity's resources, insets and display metrics.
 */
package app.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import app.backstack.BackStack
import app.isPhoneLandscape
import app.isSortOfATablet
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout
import kotlin.random.Random

class StatusBarController(private val mainActivity: MainActivity): BackgroundDrawable.DrawableController {

    private var layer = BackgroundDrawable.Layer()
    /**
     * Position, in primaryCache's value order, of the last picked bitmap; starting at 0 means the
     * first pick avoids index 0 when there is more than one entry.
     */
    private var cacheIndex = 0
    private val primaryCache = CacheMap<String, Bitmap>()
    private val secondaryCache = CacheMap<String, Bitmap>()

    private var primaryBitmap: Bitmap? = null

    private var secondaryBitmap: Bitmap? = null

    private class PrimaryBitmapSetter (private val drawable: StatusBarController) : (Bitmap) -> Unit {

        override fun invoke(p1: Bitmap) {

            drawable.primaryBitmap = p1
            drawable.refresh()
        }
    }

    private class SecondaryBitmapSetter (private val drawable: StatusBarController) : (Bitmap) -> Unit {

        override fun invoke(p1: Bitmap) {

            drawable.secondaryBitmap = p1
            drawable.refresh()
        }
    }

    /**
     * Reads the value from the captured animator, not the callback argument, so it must be
     * attached to that animator and produce Ints; alpha is written only on change, but every frame
     * invalidates.
     */
    private class AlphaListener (private val interpolator: ValueAnimator, private val drawable: StatusBarController) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(p0: ValueAnimator?) {

            interpolator.animatedValue.let { value ->
                if ((value as Int) != drawable.layer.alpha) {

                    drawable.layer.alpha = value
                }
            }

            drawable.invalidateSelf()
        }
    }

    private class ScreenRectProvider (private val drawable: StatusBarController) : () -> Rect {

        override fun invoke(): Rect {

            // In phone landscape, the width is the calculator's panel width for the root's leading
            // and trailing insets, swapped under RTL, plus headInset; the height is the full
            // display height.
            return if (drawable.mainActivity.resources.isPhoneLandscape())
                BackStack.BackStackEntry.calculator.run {
                    val root = drawable.mainActivity.findViewById<RootFrameLayout>(R.id.root_layout)
                    val isRtl = ViewCompat.getLayoutDirection(root) == View.LAYOUT_DIRECTION_RTL
                    val width = calculateWidth(root.width, if(isRtl) root.systemWindowInsets.right else root.systemWindowInsets.left, if(isRtl) root.systemWindowInsets.left else root.systemWindowInsets.right) + drawable.mainActivity.headInset

                    Rect(0, 0, width, DisplayMetrics().apply { (drawable.mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(this) }.heightPixels)
                }

                else if (drawable.mainActivity.resources.isSortOfATablet())
                    // On tablets the rect is the fixed panel width by panelOffset; otherwise it is
                    // the display width by panelOffset.
                    Rect(0, 0, drawable.mainActivity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width), drawable.mainActivity.panelOffset)

                else
                    Rect(0, 0, DisplayMetrics().apply { (drawable.mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(this) }.widthPixels, drawable.mainActivity.panelOffset)
        }
    }

    // Picks a random cached bitmap, trying up to 100 times to avoid the previously picked one
    private class RandomCachedBitmapPicker (private val drawable: StatusBarController) : () -> Bitmap {

        override fun invoke(): Bitmap {

            // Starting at the old index forces at least one draw; with one entry at index 0 all
            // 100 draws repeat it, and an empty cache makes nextInt(0) throw.
            var current = drawable.cacheIndex
            val len = drawable.primaryCache.size
            var counter = 100

            while (current == drawable.cacheIndex && counter > 0) {

                current = Random.nextInt(len)
                --counter
            }

            drawable.apply { cacheIndex = current }

            // The index is resolved through the values' iteration order, so it refers to the same
            // bitmap only while that order is unchanged.
            return drawable.primaryCache.values.elementAt(current)
        }
    }

    private class CrossfadeListener (private val interpolator: ValueAnimator, private val drawable: StatusBarController) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(p0: ValueAnimator?) {

            drawable.updateAlpha(interpolator.animatedValue as Int)
        }
    }

    private class PanelSizeProvider (private val drawable: StatusBarController) : () -> Int {

        /**
         * On tablets this is the fixed panel dimension; otherwise it is the shorter display side,
         * e.g. 1080×2340 gives 1080 in either orientation.
         */
        override fun invoke(): Int = if (drawable.mainActivity.resources.isSortOfATablet()) drawable.mainActivity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width) else DisplayMetrics().let { val windowManager = drawable.mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager; windowManager.defaultDisplay.getMetrics(it); minOf(it.widthPixels, it.heightPixels) }
    }

    /**
     * Bound to one key when created, so each delivered bitmap lands under that key, and refresh
     * follows the put.
     */
    private class PrimaryCacheWriter (private val drawable: StatusBarController, private val key: String) : (Bitmap) -> Unit {

        override fun invoke(p1: Bitmap) {

            drawable.let {
                with(it.primaryCache) {
                    put(key, p1)
                    it.refresh()
                }
            }
        }
    }

    private class SecondaryCacheWriter (private val drawable: StatusBarController, private val key: String) : (Bitmap) -> Unit {

        override fun invoke(p1: Bitmap) {

            drawable.let {
                with(it.secondaryCache) {
                    put(key, p1)
                    it.refresh()
                }
            }
        }
    }
}
