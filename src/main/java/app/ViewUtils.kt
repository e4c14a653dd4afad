/*
 * Provides shared helpers for the app's views, screens and background work, all as top-level
 * functions and extensions. Tab helpers first show or hide tab views and set their titles and
 * backgrounds, then mark one tab activated, then swap icon assets and alpha to match the activated
 * state. List-row helpers pick pressable backgrounds, drop shadows and margins from a row's
 * position. The Deferred helpers chain callbacks on GlobalScope coroutines, with the UI variants
 * on the main dispatcher and the "With" variants keeping their target only through a
 * WeakReference. The global density must be set before dpToPx and the default shadow sizes give
 * non-zero pixels.
 */
package app

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.account.IconSpan as BitmapDrawableSpan
import app.account.CenterScrollRunner
import app.account.DrawableStartCallback
import app.account.ListRow
import app.account.SpacerRow
import app.account.TabData
import app.account.TabTouchListener as TabTouchWithDataListener
import app.account.TabsWithDataPageChangeListener
import app.account.TitleKeyGetter
import app.account.TitleReplacementsGetter
import app.account.TypefaceSpan
import app.account.afterLayout
import app.account.boundsOnScreen
import app.account.marginLayoutParams
import app.graphics.AssetCallback
import app.graphics.ShadowDrawable
import app.graphics.ShadowFactory
import app.graphics.ShadowFactory.ShadowShape
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.MyCodeInfoDialog
import app.ui.BackStack.Entry as AnimationState
import app.ingame.tracking.ImageLoader
import app.ui.common.setImageAsset
import app.ui.common.setLocalizedText
import app.ui.common.setTextKey
import app.ui.gamelist.GameListFragment.GameListScreen
import idsdk.internal.core.ui.home.HomeFragment.Entry as TabsScreen
import app.ui.settings.SettingsFragment.SettingsScreen
import app.ui.tabs.RootFragment.RootScreen
import app.ui.tabs.AccountTabsPageChangeListener
import app.account.TabTouchListener
import idsdk.internal.core.ui.onboarding.OnboardingFragment.Entry as WelcomeEntry

import com.sellerex.id.IdAccount
import com.sellerex.id.SupercellId
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.EdgeAntialiasingImageView
import com.sellerex.id.view.SubPageTabLayout

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Pixels per dp, shared by dpToPx and the defaults of addDropShadow and createBounceAnimator;
 * while it is still 0 every converted size is 0.
 */
var density = 0f
/**
 * Reuses the top back stack entry when it is already this screen type, so the same entry object is
 * pushed again instead of a fresh one; the next two functions follow the same rule for their
 * screens.
 */
fun MainActivity.showDefaultScreen() = pushStack(getBackStackEntries().lastOrNull() as? TabsScreen ?: TabsScreen())
fun MainActivity.showAlternateScreen() = pushStack(getBackStackEntries().lastOrNull() as? GameListScreen ?: GameListScreen())
fun MainActivity.showSettingsScreen() = pushStack(getBackStackEntries().lastOrNull() as? SettingsScreen ?: SettingsScreen())
fun Resources.isLandscape() = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
fun Resources.isMobileLandscape() = isLandscape() && !isSortOfATablet()
/**
 * Read from a boolean resource, so the answer follows whatever resource qualifiers define it.
 */
fun Resources.isSortOfATablet() = getBoolean(R.bool.isSortOfATablet)

// True when a line other than the last one does not end with a space.
fun Layout.hasWrappedText() = (0 until lineCount - 1).any { i ->
    val end = text[getLineEnd(i) - 1]
    // Looks at the character just before each line's end offset; with zero or one line the range
    // is empty and the result is false.
    end != ' '
}

/**
 * Only IllegalAccessException is swallowed, leaving the field unchanged; any other exception from
 * Field.set still propagates.
 */
fun Field.setValueQuietly(obj: Any, value: Any) = try {
    set(obj, value)
} catch (e: IllegalAccessException) {
}

/**
 * Widest laid-out line in pixels, or 0f when the layout has no lines.
 */
val Layout.maxLineWidth: Float
    get() = (0 until lineCount).map { getLineWidth(it) }.maxOrNull() ?: 0f

/**
 * Returns null without doing anything when the fragment is not a BaseFragment, and the same goes
 * for the async variant below.
 */
fun Fragment.setAnimationState(state: BaseFragment.AnimationState, animated: Boolean): Unit? =
    (this as? BaseFragment)?.setAnimationState(state, animated)

fun Fragment.setAnimationStateAsync(state: BaseFragment.AnimationState, animated: Boolean): Deferred<*>? =
    (this as? BaseFragment)?.setAnimationStateAsync(state, animated)

/**
 * Reads the entry stored under the "backStackEntry" argument key; null when there are no arguments
 * or nothing is stored there.
 */
fun <T : BackStack.Entry> BaseFragment.backStackEntry(): T? = arguments?.getParcelable("backStackEntry")
/**
 * Defaults to false when the fragment has no back stack entry.
 */
val BaseFragment.shouldAnimate: Boolean get() = backStackEntry<AnimationState>()?.animate ?: false

fun dpToPx(dp: Int): Float = dp * density

/**
 * Creates the arguments Bundle on first use and assigns it back, so earlier arguments are kept;
 * returns the same fragment for chaining.
 */
fun <T: Fragment> T.addArgument(key: String, value: String): T = apply {
    val arguments = arguments ?: Bundle()
    arguments.putString(key, value)
    this.arguments = arguments
}

fun <T: Fragment> T.addArgument(key: String, value: Parcelable): T = apply {
    val arguments = arguments ?: Bundle()
    arguments.putParcelable(key, value)
    this.arguments = arguments
}

val Fragment.mainActivity: MainActivity? get() = activity as? MainActivity

/**
 * Valid only when java.net.URL accepts the string; a null or unknown-protocol value throws
 * MalformedURLException and gives false. isUrl below does the same check.
 */
fun isValidUrl(url: String?): Boolean = try {
    URL(url)
    true
} catch (e: MalformedURLException) {
    false
}

fun isUrl(url: String?): Boolean = try {
    URL(url)
    true
} catch (e: MalformedURLException) {
    false
}

/**
 * Marks the tutorial done, then shows the welcome entry when this is the only back stack entry and
 * no account is signed in; otherwise it goes back as the back button would.
 */
fun MainActivity.finishTutorial() {
    SupercellId.setTutorialComplete()
    if (backStack.entries.size == 1 && SupercellId.sharedServices.account == null) {
        pushStack(WelcomeEntry())
    } else {
        handleBack()
    }
}

/**
 * The deferred has no parent job, so cancelling a caller's scope does not cancel it; it resolves
 * only once the AssetCallback given the same deferred completes it.
 */
fun ImageLoader.loadAsync(assetName: String): Deferred<Drawable> {
    val deferred = CompletableDeferred<Drawable>(parent = null)
    load(assetName, AssetCallback(deferred, assetName))
    return deferred
}

// Accounts are compared by Supercell ID when one is set, otherwise by e-mail.
fun IdAccount.isSameAccount(other: IdAccount): Boolean =
    if (supercellId.isNotEmpty()) supercellId == other.supercellId else email == other.email

/**
 * Fills the localized invite message with the player and game names as bold black spans; a null
 * name becomes an empty span, and getFont must find the bold font or the !! throws.
 */
fun setInviteToPlayMessage(view: TextView, playerName: String?, gameName: String?, gameIcon: BitmapDrawable?) {
    view.setLocalizedText(
        "ingame_invite_to_play_notification_message",
        "player" to SpannableStringBuilder().appendText(
            playerName ?: "",
            TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ),
        "game" to SpannableStringBuilder()
            .append(gameIcon?.let {
                // The icon span covers a single space, and the following non-breaking space keeps
                // the icon on the same line as the game name.
                SpannableStringBuilder().appendText(" ", BitmapDrawableSpan(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("\u00a0")
            } ?: "")
            .appendText(
                gameName ?: "",
                TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
    )
}

/**
 * Wraps the current background in a ShadowDrawable; nothing happens when ShadowFactory returns
 * null or the background already is one, so repeated calls do not stack shadows.
 */
fun View.addDropShadow(
    color: Int = 0x14000000,
    blur: Float = dpToPx(8),
    offset: Float = dpToPx(3),
    cornerRadius: Float = dpToPx(12),
    shape: ShadowShape = ShadowShape.FULL
) {
    val size = blur * 1.4f
    val shadow = ShadowFactory.createShadow(resources, color, size, cornerRadius, shape)
    if (shadow != null && background !is ShadowDrawable) {
        val halfSize = size / 2f
        // With density 2 and the defaults: blur 16, size 22.4, halfSize 11.2, so inset 11,
        // topInset round(11.2 - 6) = 5 and bottomInset round(11.2 + 6) = 17.
        val inset = halfSize.roundToInt()
        // Only the ends of the shape that have rounded corners get a vertical shadow inset.
        val topInset = when (shape) {
            ShadowShape.TOP, ShadowShape.FULL -> (halfSize - offset).roundToInt()
            else -> 0
        }
        val bottomInset = when (shape) {
            ShadowShape.BOTTOM, ShadowShape.FULL -> (halfSize + offset).roundToInt()
            else -> 0
        }
        ViewCompat.setBackground(this, ShadowDrawable(background, shadow, inset, inset, topInset, bottomInset))
    }
}

/**
 * Holds the TextView only weakly, so a pending image load does not keep it alive after it is gone.
 */
fun TextView.fetchCompoundDrawableStart(assetName: String, bounds: Rect?) {
    val reference = WeakReference(this)
    SupercellId.sharedServices.imageLoader.load(assetName, DrawableStartCallback(reference, bounds))
}

/**
 * Both icons bounce together, the right one 40 ms after the left, and the whole set waits 20 ms
 * before starting.
 */
fun bounceIcons(left: ImageView, right: ImageView, height: Int = 13) {
    val set = AnimatorSet()
    set.playTogether(
        createBounceAnimator(left, height),
        createBounceAnimator(right, height).apply { startDelay = 40 }
    )
    set.startDelay = 20
    set.start()
}

/**
 * Moves up by height dp in 120 ms, then back to translationY 0 in 80 ms, one after the other.
 */
fun createBounceAnimator(view: ImageView, height: Int): Animator {
    val up = ObjectAnimator.ofFloat(view, "translationY", dpToPx(-height))
    up.interpolator = PathInterpolatorCompat.create(0.35f, 0.1f, 0.35f, 1f)
    up.duration = 120
    val down = ObjectAnimator.ofFloat(view, "translationY", 0f)
    down.interpolator = PathInterpolatorCompat.create(0.85f, 0f, 0.5f, 1f)
    down.duration = 80
    val set = AnimatorSet()
    set.playSequentially(up, down)
    return set
}

/**
 * Relies on each view's isActivated being set beforehand; activated tabs get the selected icons,
 * the shadow background and full alpha, others the plain icons, no background and alpha 0.3. Views
 * past the end of tabData are left untouched, and a null icon leaves the current image in place.
 */
fun updateTabIcons(tabViews: List<View>, tabData: List<TabData>) {
    val size = tabData.size
    tabViews.forEachIndexed { index, view ->
        if (index < size) {
            if (view.isActivated) {
                tabData.getOrNull(index)?.selectedLeftIcon?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setImageAsset(it)
                }
                tabData.getOrNull(index)?.selectedRightIcon?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setImageAsset(it)
                }
                view.findViewById<RelativeLayout>(R.id.tab_icon).setBackgroundResource(R.drawable.tab_icon_shadows)
                view.alpha = 1f
            } else {
                tabData.getOrNull(index)?.leftIcon?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setImageAsset(it)
                }
                tabData.getOrNull(index)?.rightIcon?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setImageAsset(it)
                }
                ViewCompat.setBackground(view.findViewById<RelativeLayout>(R.id.tab_icon), null)
                view.alpha = 0.3f
            }
        }
    }
}

/**
 * Nothing happens without a context. Views beyond tabData are set to GONE, and icons are refreshed
 * at the end from each view's current activated state.
 */
fun initTabs(context: Context?, tabViews: List<View>, tabData: List<TabData>) {
    if (context != null) {
        val size = tabData.size
        tabViews.forEachIndexed { index, view ->
            if (index < size) {
                view.visibility = View.VISIBLE
                tabData.getOrNull(index)?.titleKey?.let {
                    view.findViewById<TextView>(R.id.tab_title).setTextKey(it)
                }
                // In mobile landscape the existing background is left as it is.
                if (!context.resources.isMobileLandscape()) {
                    view.setBackgroundResource(
                        when {
                            // For three tabs this gives start, middle, end; a single tab gets the
                            // single-button shape.
                            size == 1 -> R.drawable.tab_button_single
                            index == 0 -> R.drawable.tab_button_start
                            index == size - 1 -> R.drawable.tab_button_end
                            else -> R.drawable.tab_button_middle
                        }
                    )
                }
            } else {
                view.visibility = View.GONE
            }
        }
        updateTabIcons(tabViews, tabData)
    }
}

/**
 * Keeps the result when it already is an ArrayList and copies it into a new one otherwise.
 */
fun <T> ArrayList<T>.dropLast(n: Int): ArrayList<T> {
    val list = (this as List<T>).dropLast(n)
    return list as? ArrayList<T> ?: ArrayList(list)
}

/**
 * On duplicate keys the values from the given map win; a null map returns this map unchanged.
 */
fun <K, V> Map<K, V>.plusOptional(map: Map<K, V>?): Map<K, V> = if (map != null) this + map else this

/**
 * Pairs whose value is null are dropped, e.g. ("a" to 1, "b" to null) gives {a=1}; with repeated
 * keys the last pair kept wins.
 */
fun <K, V> mapOfDropNulls(vararg pairs: Pair<K, V?>): Map<K, V> =
    pairs.mapNotNull { pair -> pair.second?.let { value -> pair.first to value } }.toMap()

fun <K, V> mapOfNotNull(vararg pairs: Pair<K, V>?): Map<K, V> = pairs.filterNotNull().toMap()

/**
 * Each span covers only the newly appended text, from the old length to the new one; empty text
 * gives zero-length spans.
 */
fun SpannableStringBuilder.appendText(text: CharSequence, vararg what: Pair<Any, Int>): SpannableStringBuilder {
    val start = length
    append(text)
    what.forEach { setSpan(it.first, start, length, it.second) }
    return this
}

fun SpannableStringBuilder.appendText(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(what, start, length, flags)
    return this
}

/**
 * Keeps the RGB channels and replaces the alpha, e.g. 0.5f gives round(127.5) = 128.
 */
fun Int.withAlpha(alpha: Float): Int =
    Color.argb((alpha * 255f).roundToInt(), Color.red(this), Color.green(this), Color.blue(this))

/**
 * Returns 0 for an empty adapter. Otherwise uses the first row when findViewHolderForAdapterPosition(0) returns it, clamped at 0;
 * for example, a top of -150 with paddingTop 20 gives 170. Without it the result is paddingTop +
 * fallbackOffset.
 */
fun RecyclerView.estimatedScrollY(fallbackOffset: Int): Int {
    if ((adapter?.itemCount ?: 0) == 0) {
        return 0
    }
    // The holder is found only while the first row is laid out, which is why the
    // padding-plus-offset estimate is needed.
    val firstRowViewHolder = findViewHolderForAdapterPosition(0)
    if (firstRowViewHolder != null) {
        return maxOf(0, -firstRowViewHolder.itemView.top + paddingTop)
    }
    return paddingTop + fallbackOffset
}

// Orders non-empty strings before empty or missing ones.
fun compareByPresence(first: String?, second: String?): Int {
    val hasFirst = !first.isNullOrEmpty()
    val hasSecond = !second.isNullOrEmpty()
    // Two present or two absent values compare equal, so a stable sort keeps their existing order.
    return when {
        hasFirst && !hasSecond -> -1
        !hasFirst && hasSecond -> 1
        else -> 0
    }
}

/**
 * Joins only the non-empty parts, e.g. language "en" and country "US" give "en-US", a language
 * alone gives "en", and an empty locale gives an empty string.
 */
fun localeTag(locale: Locale): String =
    listOf(locale.language, locale.country).filter { it.isNotEmpty() }.joinToString("-")

/**
 * Each digest byte is written as two lowercase hex digits, giving a 32-character string.
 */
fun ByteArray.md5(): String {
    val md5Bytes = MessageDigest.getInstance("MD5").digest(this)
    return md5Bytes.fold(StringBuilder()) { acc, byte ->
        acc.append(String.format("%02x", byte))
    }.toString()
}

operator fun <T> ArrayList<T>.plus(element: T): ArrayList<T> = (this as Collection<T>).plus(element) as ArrayList<T>

/**
 * Every child except the tab bar background view counts as a tab, in child order.
 */
fun getTabViews(group: ViewGroup): List<View> =
    (0 until group.childCount)
        .mapNotNull { group.getChildAt(it) }
        .filter { it.id != R.id.head_tab_bar_background }

/**
 * The failure block runs on the main thread and only while target has not been garbage collected.
 */
fun <C, V> Deferred<V>.failUiWith(target: C, block: (C, Exception) -> Unit): Deferred<V> {
    val reference = WeakReference(target)
    return failUi { exception -> reference.get()?.let { block(it, exception) } }
}

fun <C, V> Deferred<V>.subscribeUiWith(
    target: C,
    success: (C, V) -> Unit,
    fail: (C, Exception) -> Unit,
    always: ((C) -> Unit)? = null
): Deferred<V> {
    // The target is held weakly; once it is collected, success, fail and always are all skipped.
    val reference = WeakReference(target)
    // Runs on the main thread; always runs after either success or fail, and an exception thrown
    // inside success is caught and passed to fail.
    GlobalScope.launch(Dispatchers.Main) {
        try {
            val value = await()
            reference.get()?.let { success(it, value) }
        } catch (e: Exception) {
            reference.get()?.let { fail(it, e) }
        }
        reference.get()?.let { always?.invoke(it) }
    }
    return this
}

/**
 * Runs the block on the default dispatcher and returns this same Deferred, so calls can be
 * chained; a successful result is ignored.
 */
fun <T> Deferred<T>.fail(block: (Exception) -> Unit): Deferred<T> {
    GlobalScope.launch {
        try {
            await()
        } catch (e: Exception) {
            block(e)
        }
    }
    return this
}

/**
 * Same as fail, but the block runs on the main thread.
 */
fun <T> Deferred<T>.failUi(block: (Exception) -> Unit): Deferred<T> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            await()
        } catch (e: Exception) {
            block(e)
        }
    }
    return this
}

/**
 * Failures are ignored and the block runs on the default dispatcher; successUi below does the same
 * on the main thread.
 */
fun <T> Deferred<T>.success(block: (T) -> Unit): Deferred<T> {
    GlobalScope.launch {
        val value = try {
            await()
        } catch (e: Exception) {
            return@launch
        }
        block(value)
    }
    return this
}

fun <T> Deferred<T>.successUi(block: (T) -> Unit): Deferred<T> {
    GlobalScope.launch(Dispatchers.Main) {
        val value = try {
            await()
        } catch (e: Exception) {
            return@launch
        }
        block(value)
    }
    return this
}

fun <C, V> Deferred<V>.successUiWith(target: C, block: (C, V) -> Unit): Deferred<V> {
    val reference = WeakReference(target)
    return successUi { value -> reference.get()?.let { block(it, value) } }
}

/**
 * The block runs on the default dispatcher, and any exception it throws is rethrown to whoever
 * awaits the result.
 */
fun <T> runAsync(block: () -> T): Deferred<T> = GlobalScope.async { block() }

/**
 * Returns a new Deferred holding either the original value or the fallback built from the
 * exception.
 */
fun <V> Deferred<V>.mapFail(transform: (Exception) -> V): Deferred<V> = GlobalScope.async {
    try {
        await()
    } catch (e: Exception) {
        transform(e)
    }
}

/**
 * The block runs on the default dispatcher once the value arrives; a failure of this Deferred
 * fails the new one too.
 */
fun <T, R> Deferred<T>.then(block: (T) -> R): Deferred<R> = GlobalScope.async { block(await()) }

/**
 * Waits for this value and then for the Deferred the block returns, flattening the two steps into
 * one.
 */
fun <T, R> Deferred<T>.thenAsync(block: (T) -> Deferred<R>): Deferred<R> = GlobalScope.async { block(await()).await() }

fun Activity.hideKeyboard() {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the window's root token, so whichever view has focus, the keyboard is hidden.
    manager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
}

fun Activity.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // This key is Browser.EXTRA_APPLICATION_ID, naming this app as the caller to the browser.
    intent.putExtra("com.android.browser.application_id", packageName)
    try {
        // When no activity can handle the URL the exception is swallowed and nothing opens.
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}

/**
 * Like selectTab, but the icon assets are fixed for the first two tabs; other indexes keep their
 * images and only have background and alpha updated.
 */
fun selectAccountTab(context: Context?, tabViews: List<View>, position: Int, animate: Boolean = false) {
    if (context != null) {
        tabViews.forEachIndexed { index, view ->
            view.isActivated = index == position
            if (index == position) {
                when (index) {
                    0 -> "tab_icon_star_blue.png"
                    1 -> "tab_icon_id.png"
                    else -> null
                }?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setImageAsset(it)
                }
                when (index) {
                    0 -> "tab_icon_face_red.png"
                    1 -> "tab_icon_gear.png"
                    else -> null
                }?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setImageAsset(it)
                }
                view.findViewById<RelativeLayout>(R.id.tab_icon).setBackgroundResource(R.drawable.tab_icon_shadows)
                view.alpha = 1f
                if (animate) {
                    bounceIcons(
                        view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left),
                        view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                    )
                }
            } else {
                when (index) {
                    0 -> "tab_icon_star_blue_disabled.png"
                    1 -> "tab_icon_id_disabled.png"
                    else -> null
                }?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setImageAsset(it)
                }
                when (index) {
                    0 -> "tab_icon_face_disabled.png"
                    1 -> "tab_icon_gear_disabled.png"
                    else -> null
                }?.let {
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setImageAsset(it)
                }
                ViewCompat.setBackground(view.findViewById<RelativeLayout>(R.id.tab_icon), null)
                view.alpha = 0.3f
            }
        }
    }
}

fun bindAccountTabs(context: Context?, tabViews: List<View>, pager: ViewPager?, onTabTouched: ((View, Int) -> Unit)?) {
    // Each call adds another page change listener to the pager.
    pager?.addOnPageChangeListener(AccountTabsPageChangeListener(context, tabViews))
    // Only the first two tabs get title keys; every tab gets a touch listener carrying its index.
    tabViews.forEachIndexed { index, view ->
        when (index) {
            0 -> "account_games_tab"
            1 -> "account_settings_tab"
            else -> null
        }?.let {
            view.findViewById<TextView>(R.id.tab_title).setTextKey(it)
        }
        view.setOnTouchListener(TabTouchListener(view, index, onTabTouched))
    }
}

/**
 * Activation must be set before updateTabIcons runs, because it picks icons from isActivated.
 */
fun selectTab(context: Context?, tabViews: List<View>, tabData: List<TabData>, position: Int, animate: Boolean) {
    if (context != null) {
        tabViews.forEachIndexed { index, view ->
            view.isActivated = index == position
            if (index == position && animate) {
                bounceIcons(
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left),
                    view.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right)
                )
            }
        }
        updateTabIcons(tabViews, tabData)
    }
}

/**
 * tabData is passed as a function so the page change listener can read the current list when a
 * page changes rather than a copy taken here.
 */
fun bindTabs(
    context: Context?,
    tabViews: List<View>,
    tabData: () -> List<TabData>,
    pager: ViewPager?,
    onTabTouched: ((View, Int) -> Unit)?
) {
    if (context != null) {
        pager?.addOnPageChangeListener(TabsWithDataPageChangeListener(context, tabViews, tabData))
        tabViews.forEachIndexed { index, view ->
            view.setOnTouchListener(TabTouchWithDataListener(view, index, onTabTouched))
        }
    }
}

/**
 * Does nothing when the view is null or not a SubPageTabLayout; the title is refreshed right after
 * both getters are set.
 */
fun View?.setSubPageTitle(titleKey: String, vararg replacements: Pair<String, String>) {
    (this as? SubPageTabLayout)?.let {
        it.getTitleKey = TitleKeyGetter(titleKey, replacements)
        it.getTitleReplacements = TitleReplacementsGetter(titleKey, replacements)
        it.refreshTitles()
    }
}

/**
 * Shapes a list row by its place in a group: a single row gets the full rounded background and
 * shadow, otherwise top, bottom or middle pieces. Margins and the bottom padding apply only at the
 * group's ends.
 */
fun styleListContainer(view: View?, isFirst: Boolean, isLast: Boolean, topMargin: Int, bottomMargin: Int) {
    if (view != null) {
        if (isFirst && isLast) {
            view.setBackgroundResource(R.drawable.list_container_pressable)
            view.addDropShadow()
        } else {
            val shape = when {
                isFirst -> {
                    // Setting the background first replaces any earlier ShadowDrawable, so
                    // addDropShadow wraps the new background instead of skipping.
                    view.setBackgroundResource(R.drawable.list_container_top_pressable)
                    ShadowShape.TOP
                }
                isLast -> {
                    view.setBackgroundResource(R.drawable.list_container_bottom_pressable)
                    ShadowShape.BOTTOM
                }
                else -> {
                    view.setBackgroundResource(R.drawable.list_container_middle_pressable)
                    ShadowShape.MIDDLE
                }
            }
            view.addDropShadow(shape = shape)
        }
        view.marginLayoutParams?.topMargin = if (isFirst) topMargin else 0
        view.marginLayoutParams?.bottomMargin = if (isLast) bottomMargin else 0
        view.setPadding(
            0, 0, 0,
            if (isLast) view.resources.getDimensionPixelSize(R.dimen.floating_element_thickness) else 0
        )
    }
}

/**
 * Anchors the popup to the view's on-screen bounds and tells it whether the screen is in mobile
 * landscape.
 */
fun MainActivity.showMyCodeInfoDialogPopup(view: View) {
    showPopupDialog(
        MyCodeInfoDialog.create(
            view.boundsOnScreen(),
            R.layout.my_code_info_dialog_content,
            resources.isMobileLandscape()
        )
    )
}

/**
 * Runs at once when already on the main thread, otherwise posts to the main looper, so the caller
 * does not wait.
 */
fun runOnMainThread(action: () -> Unit) {
    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
        action()
    } else {
        Handler(mainLooper).post { action() }
    }
}

/**
 * Requires a camera feature. Before Android M the camera permission must be granted; from M on it
 * only needs to be declared among the requested permissions.
 */
fun Context.canShowScanCode(): Boolean {
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        return false
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        if (packageManager.checkPermission(Manifest.permission.CAMERA, packageName) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    } else {
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            ?: return false
        val requestedPermissions = packageInfo.requestedPermissions
        if (requestedPermissions == null || !requestedPermissions.contains(Manifest.permission.CAMERA)) {
            return false
        }
    }
    return true
}

/**
 * Position must be in range; on the last row the index check short-circuits, so position + 1 is
 * never read out of bounds.
 */
fun List<ListRow>.roundBottomCorners(position: Int): Boolean =
    position == size - 1 || this[position + 1] !is SpacerRow

/**
 * The first row short-circuits before position - 1 is read.
 */
fun List<ListRow>.roundTopCorners(position: Int): Boolean =
    position == 0 || this[position - 1] !is SpacerRow

fun RecyclerView.scrollCenterToPosition(position: Int) {
    // Scrolling waits for the next layout through afterLayout.
    afterLayout(CenterScrollRunner(this, position))
}

// Drops every back stack entry above the topmost root screen.
fun MainActivity.popToRootScreen() {
    // For entries [Root, A, Root, B] the index is 2, so the first three are pushed again and B is
    // dropped; with no root screen nothing changes.
    val index = getBackStackEntries().indexOfLast { it is RootScreen }
    if (index > -1) {
        pushStack(*getBackStackEntries().take(index + 1).toTypedArray())
    }
}

fun Activity.isFullscreen(): Boolean {
    val flags = window.attributes.flags
    // True only when the FLAG_FULLSCREEN bit is already set, since or-ing it in then leaves the
    // flags unchanged.
    return (flags or WindowManager.LayoutParams.FLAG_FULLSCREEN) == flags
}
