/*
 * Supplies a background drawable with status-bar bitmaps and geometry. It keeps a primary and a
 * secondary bitmap plus two string-keyed bitmap caches, and defines small function objects that
 * hold a reference back to the controller. Setters and cache writers store a delivered bitmap,
 * then call refresh. Animator listeners push an Int animated value into the layer alpha or into
 * updateAlpha. Providers compute the screen rect, the panel size and a random cached bitmap from
 * the activity's resources, insets and display metrics.
 */
package app.drawable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.ui.TabletHeadFragment
import app.isMobileLandscape as isPhoneLandscape
import app.isSortOfATablet
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout
import kotlin.random.Random

class StatusBarController(private val mainActivity: MainActivity): BackgroundDrawable(), BackgroundDrawable.DrawableController {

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
                TabletHeadFragment.run {
                    val root = drawable.mainActivity.findViewById<RootFrameLayout>(R.id.root_layout)
                    val isRtl = ViewCompat.getLayoutDirection(root) == View.LAYOUT_DIRECTION_RTL
                    val width = headTop(root.width, if(isRtl) root.systemWindowInsets.right else root.systemWindowInsets.left, if(isRtl) root.systemWindowInsets.left else root.systemWindowInsets.right) + drawable.mainActivity.getHeadInset()

                    Rect(0, 0, width, DisplayMetrics().apply { (drawable.mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(this) }.heightPixels)
                }

                else if (drawable.mainActivity.resources.isSortOfATablet())
                    // On tablets the rect is the fixed panel width by panelOffset; otherwise it is
                    // the display width by panelOffset.
                    Rect(0, 0, drawable.mainActivity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width), drawable.mainActivity.getPanelOffset())

                else
                    Rect(0, 0, DisplayMetrics().apply { (drawable.mainActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(this) }.widthPixels, drawable.mainActivity.getPanelOffset())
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

    private var shadowElevation = 0f
    private var secondaryAlpha = 0
    private var visibilityAnimator: ValueAnimator? = null
    private var crossfadeAnimator: ValueAnimator? = null
    private val screenRect = ScreenRectProvider(this)
    private val nextBitmap = RandomCachedBitmapPicker(this)
    private val headColor = ContextCompat.getColor(mainActivity, R.color.head_background)
    private val shadowColor = ContextCompat.getColor(mainActivity, R.color.head_shadow)
    private val shadowPaint = Paint()
    private val bitmapRect = RectF()

    override fun setShadowElevation(elevation: Float) {
        if (shadowElevation != elevation) {
            shadowElevation = elevation
            refresh()
        }
    }

    /**
     * While running, and when at least two background images are cached, the second layer fades
     * in and out over the first, taking a new random image each time it is hidden.
     */
    override fun setAnimationsRunning(running: Boolean) {
        crossfadeAnimator?.cancel()
        crossfadeAnimator = null
        if (!running || primaryCache.size < 2) return
        if (primaryBitmap == null) PrimaryBitmapSetter(this).invoke(nextBitmap())
        val animator = ValueAnimator.ofInt(0, 255)
        animator.duration = CROSSFADE_DURATION
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.addUpdateListener(CrossfadeListener(animator, this))
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                // Every second repeat the second layer is fully hidden: it gets a new image.
                if (secondaryAlpha < 128) SecondaryBitmapSetter(this@StatusBarController).invoke(nextBitmap())
            }
        })
        SecondaryBitmapSetter(this).invoke(nextBitmap())
        crossfadeAnimator = animator
        animator.start()
    }

    override fun setBackgroundVisible(visible: Boolean, animated: Boolean) {
        visibilityAnimator?.cancel()
        visibilityAnimator = null
        val target = if (visible) 255 else 0
        if (!animated || layer.alpha == target) {
            layer.alpha = target
            refresh()
            return
        }
        val animator = ValueAnimator.ofInt(layer.alpha, target)
        animator.duration = FADE_DURATION
        animator.addUpdateListener(AlphaListener(animator, this))
        visibilityAnimator = animator
        animator.start()
    }

    /** The alpha (0..255) of the second image layer. */
    fun updateAlpha(alpha: Int) {
        secondaryAlpha = alpha
        refresh()
    }

    override fun draw(canvas: Canvas) {
        val alpha = layer.alpha * getAlpha() / 255
        if (alpha == 0) return
        val area = Rect(bounds)
        val shadow = shadowElevation.toInt()
        if (shadow > 0) {
            // The strip above the head shows the shadow the panel casts on the game.
            shadowPaint.shader = LinearGradient(
                0f, area.top.toFloat(), 0f, (area.top + shadow).toFloat(),
                Color.TRANSPARENT, shadowColor.withLayerAlpha(alpha), Shader.TileMode.CLAMP
            )
            canvas.drawRect(area.left.toFloat(), area.top.toFloat(), area.right.toFloat(), (area.top + shadow).toFloat(), shadowPaint)
            area.top += shadow
        }
        paint.color = headColor.withLayerAlpha(alpha)
        canvas.drawRect(area, paint)
        paint.color = Color.WHITE
        primaryBitmap?.let { drawImage(canvas, it, area, alpha) }
        secondaryBitmap?.let { drawImage(canvas, it, area, alpha * secondaryAlpha / 255) }
    }

    /** Draws bitmap scaled to cover the screen rect of the panel, clipped to area. */
    private fun drawImage(canvas: Canvas, bitmap: Bitmap, area: Rect, alpha: Int) {
        if (alpha == 0 || bitmap.width == 0 || bitmap.height == 0) return
        val target = screenRect()
        val scale = Math.max(target.width().toFloat() / bitmap.width, target.height().toFloat() / bitmap.height)
        val left = area.left + (target.width() - bitmap.width * scale) / 2
        bitmapRect.set(left, area.top.toFloat(), left + bitmap.width * scale, area.top + bitmap.height * scale)
        canvas.save()
        canvas.clipRect(area)
        paint.alpha = alpha
        canvas.drawBitmap(bitmap, null, bitmapRect, paint)
        canvas.restore()
    }

    private fun Int.withLayerAlpha(alpha: Int): Int = Color.argb(Color.alpha(this) * alpha / 255, Color.red(this), Color.green(this), Color.blue(this))

    private companion object {
        const val FADE_DURATION = 300L
        const val CROSSFADE_DURATION = 4000L
    }
}
