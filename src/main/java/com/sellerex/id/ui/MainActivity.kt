/*
 * Hosts a panel UI whose screens are the entries of a BackStack, and keeps it in step with the
 * window's size, insets and orientation. attachBaseContext applies the configured locale. onCreate
 * then builds the stack, either from the saved "backstack" list or from createInitialStack, and
 * sizes the head, panel and body after the first layout. The helpers at the bottom read the
 * current top entry and root_layout's system window insets to compute the head size and the panel
 * margins. Navigation changes stack.entries and then calls applyChange, which is skipped once the
 * fragment state is saved. Configuration callbacks refetch or resize on the UI thread and fan out
 * to weakly held ConfigListeners.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.RootFrameLayout
import app.success
import idsdk.internal.core.api.ProfileJsonParser
import api.account.ProcessorDataRef as ProfileResponseParser
import idsdk.internal.core.api.request
import app.dpToPx
import app.drawable.StatusBarController as HeadBackgroundDrawable
import app.hideKeyboard
import idsdk.internal.core.isLandscape
import idsdk.internal.core.isPanelFullHeight
import idsdk.internal.core.isSortOfATablet
import app.then
import idsdk.internal.core.model.Notice
import com.sellerex.id.IdFriend as PublicProfile
import app.mapFail
import app.setAnimationState
import app.subscribeUiWith
import app.ui.BackStack
import idsdk.internal.core.ui.BaseDialogFragment
import app.ui.BaseFragment
import idsdk.internal.core.ui.ConfigListener
import idsdk.internal.core.ui.ErrorDialog
import idsdk.internal.core.ui.MaintenanceFragment
import app.ui.gamelist.GameListFragment.GameListScreen
import app.profile.selector.ProfileSelectorFragment.SelectorBackStackEntry
import idsdk.internal.core.ui.addfriends.AddFriendsFragment
import idsdk.internal.core.ui.home.HomeFragment
import app.ingame.invite.InviteToPlayFragment
import idsdk.internal.core.ui.login.LoginFragment
import idsdk.internal.core.ui.notice.NoticeFragment
import idsdk.internal.core.ui.onboarding.OnboardingFragment
import app.profile.friends.PublicProfileFragment
import app.register.flow.RegisterFlowFragment as RegisterFragment
import idsdk.internal.core.ui.scan.ScanCodeFragment
import idsdk.internal.core.ui.tutorial.TutorialFragment
import app.account.ConfigKey
import idsdk.internal.core.util.IdError
import app.account.ProfileStoreUpdater
import app.account.marginLayoutParams
import app.account.afterLayout as onNextLayout
import idsdk.internal.core.withAppended
import app.addArgument as withArgument
import app.dropLast as withoutLast
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered for configuration callbacks in onCreate and unregistered in onDestroy; both callbacks
 * hop onto the UI thread before touching views.
 */
class MainActivity : AppCompatActivity(), SupercellId.ConfigurationListener {

    /**
     * Only assigned once onCreate gets past its early returns; dispatchTouchEvent, onStart,
     * onSaveInstanceState and the layout helpers all read it assuming that happened.
     */
    lateinit var backStack: BackStack

    private var tempRect: Rect? = null
    private var exitAnimator: Animator? = null
    private var enterAnimator: Animator? = null

    /**
     * Created on first read in onCreate, where it becomes head_background's background; the same
     * instance is later driven by onStart, onStop, updatePanelMargins and animatePanelChange.
     */
    val headBackground: HeadBackgroundDrawable by lazy { HeadBackgroundDrawable(this) }

    /**
     * A WeakHashMap used as a weak set: the Int value is always 0 and ignored, and a listener that
     * is garbage collected drops out without removeListener.
     */
    private val listeners = WeakHashMap<ConfigListener, Int>()

    /**
     * Computed once. getIdentifier returns 0 when the platform has no such dimen, giving an inset
     * of 0; it is only used in landscape, through getHeadInset.
     */
    private val notchInset by lazy {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Lazy so that the same object is added in onCreate and removed in onDestroy; removal from the
     * listener list goes by identity.
     */
    private val rootLayoutListener by lazy {
        object : RootFrameLayout.Listener {
            override fun onInsetsChanged(insets: Rect) {
                updateHeadSize()
                updatePanelOnLayout()
            }
        }
    }

    private val panelLayoutListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePanelMargins() }
    }

    /**
     * Re-read on every access: the absolute value of the dimen in portrait and 0 in landscape, so
     * a dimen of -16px gives 16.
     */
    private val bodyOverdraw: Int
        get() = if (!resources.isLandscape) Math.abs(resources.getDimensionPixelSize(R.dimen.body_overdraw)) else 0

    /**
     * Without initialisation the system locale is kept. Otherwise a copy of the configuration gets
     * the configured locale. On API 17+ that yields a new context; below that, the shared
     * resources are updated in place. The result is wrapped by ViewPump so that inflation goes
     * through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        if (SupercellId.isInitialized().not()) {
            super.attachBaseContext(newBase)
            return
        }
        val language = SupercellId.sharedServices.config.locale
        val res = newBase.resources
        val configuration = res.configuration
        val localeConfig = Configuration(configuration)
        val context = if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localeConfig.setLocale(language)
            newBase.createConfigurationContext(localeConfig)
        } else {
            @Suppress("DEPRECATION")
            localeConfig.locale = language
            @Suppress("DEPRECATION")
            res.updateConfiguration(localeConfig, res.displayMetrics)
            newBase
        }

        super.attachBaseContext(ViewPumpContextWrapper.wrap(context))
    }

    /**
     * While the back stack reports blocked, every touch is consumed here and never reaches a view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (backStack.blocked) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns entries bottom to top; the last one is the screen shown, as handleBack and
     * showNotice treat it.
     */
    fun createInitialStack(): Array<out BackStack.Entry> {
        // Maintenance, whether forced or from remote config, wins over every other forced view and
        // over the account state.
        if (SupercellId.forcedView == "maintenance" || SupercellId.remoteConfiguration.getBoolean(ConfigKey.MAINTENANCE)) {
            return arrayOf(MaintenanceFragment.Entry())
        } else if (SupercellId.forcedView == "login") {
            return arrayOf(LoginFragment.Entry())
        } else if (SupercellId.sharedServices.config.hasGameAccountToken) {
            val account = SupercellId.sharedServices.accountState
            if (account != null && account.canShowProfile) {
                // With social features off, only the game list is shown and the forced views below
                // are ignored.
                if (!SupercellId.sharedServices.config.socialFeatureEnabled) {
                    return arrayOf(GameListScreen())
                }
                // Unrecognised forced views fall through to the home stack below.
                when (SupercellId.forcedView) {
                    "scan-code" -> return arrayOf(HomeFragment.Entry(), ScanCodeFragment.Entry())
                    "invite-players" -> return arrayOf(InviteToPlayFragment.InviteToPlayScreen())
                    "add-friends" -> return arrayOf(AddFriendsFragment.Entry())
                }
                // Home plus up to two optional profile screens; nulls are filtered out. For
                // example, a DEEPLINK carrying p=ABC and no PUBLIC_PROFILE gives [Home,
                // PublicProfile(ABC)]. When both extras are present, the PUBLIC_PROFILE entry ends
                // on top.
                return arrayOf<BackStack.Entry?>(
                    HomeFragment.Entry(),
                    intent.getStringExtra("DEEPLINK")?.let {
                        val sanitizer = UrlQuerySanitizer()
                        // Unregistered parameters must be allowed, or the sanitizer would drop
                        // "p"; a link without "p" adds no entry.
                        sanitizer.allowUnregisteredParamaters = true
                        sanitizer.parseUrl(it)
                        sanitizer.getValue("p")?.let { code ->
                            PublicProfileFragment.Entry(code, null, null, null, null, null, false, it, false)
                        }
                    },
                    intent.getStringExtra("PUBLIC_PROFILE")?.let {
                        // Malformed PUBLIC_PROFILE JSON drops that entry rather than failing the
                        // launch.
                        try {
                            val profile = PublicProfile(JSONObject(it))
                            PublicProfileFragment.Entry(null, profile.supercellId, profile.name, profile.avatarImage, null, null, false, null)
                        } catch (exception: JSONException) {
                            null
                        }
                    }
                ).filterNotNull().toTypedArray()
            } else {
                // Priority when the profile cannot be shown: a pending login, then a pending
                // registration, then an unfinished tutorial, then plain onboarding.
                val login = SupercellId.getPendingLogin()
                val registration = SupercellId.getPendingRegistration()
                return when {
                    login != null -> arrayOf(OnboardingFragment.Entry(), LoginFragment.Entry(login))
                    registration != null -> arrayOf(OnboardingFragment.Entry(), RegisterFragment.Entry(registration))
                    SupercellId.isTutorialComplete().not() -> arrayOf(TutorialFragment.Entry(true))
                    else -> arrayOf(OnboardingFragment.Entry())
                }
            }
        }

        // Reached only without a game account token. With a pending login and stored accounts the
        // result is [Selector, Login]; with no accounts it is Login, even when login is null.
        val login = SupercellId.getPendingLogin()
        return when {
            login != null && SupercellId.accounts.isNotEmpty() -> arrayOf(
                SelectorBackStackEntry(),
                LoginFragment.Entry(login)
            )
            SupercellId.accounts.isNotEmpty() -> arrayOf(SelectorBackStackEntry())
            else -> arrayOf(LoginFragment.Entry(login))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Finish any other instance that is still running
        currentInstance?.get()?.let {
            if (it != this) {
                it.finish()
            }
        }
        // Held weakly, so the static field does not keep a destroyed activity alive.
        currentInstance = WeakReference(this)

        // If super.onCreate throws, the activity is dismissed and none of the setup below runs.
        // super.onCreate has to come before the initialisation check, because Android requires it
        // on every path.
        try {
            super.onCreate(savedInstanceState)
        } catch (exception: Exception) {
            MainActivity::class.java.canonicalName
            SupercellId.dismissWithoutAnimation(this)
            return
        }
        if (SupercellId.isInitialized().not()) {
            SupercellId.dismissWithoutAnimation(this)
            return
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_main)

        ViewCompat.setBackground(head_background, headBackground)
        if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            head_background.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // The root layout's own change listener also hears the panel's layout changes.
        val layoutListener = root_layout.layoutChangeListener

        panel.addOnLayoutChangeListener(layoutListener)
        // Applied on every API level except exactly 26; hasExtra rules out the -1 default.
        if (intent.hasExtra("ORIENTATION") && SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = intent.getIntExtra("ORIENTATION", -1)
        }

        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Landscape goes fullscreen and pans for the keyboard; portrait resizes, so the panel
        // shrinks with the keyboard.
        if (resources.isLandscape) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            @Suppress("DEPRECATION")
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // Restore the saved back stack, falling back to a fresh one
        val restoredBackStack = savedInstanceState?.let { bundle ->
            val fragmentManager = supportFragmentManager
            // Reads the key written in onSaveInstanceState. Any failure, like a missing list,
            // falls back to a fresh stack from createInitialStack.
            try {
                bundle.getParcelableArrayList<BackStack.Entry>("backstack")?.let {
                    BackStack(this, fragmentManager, { animatePanelChange() }, *it.toTypedArray())
                }
            } catch (exception: Exception) {
                null
            }
        }
        // animatePanelChange is the stack's change callback, so every push or pop re-sizes the
        // head and the panel.
        backStack = restoredBackStack
            ?: BackStack(this, supportFragmentManager, { animatePanelChange() }, *createInitialStack())

        // On a fresh launch, the current entry's body, head and overlay fragments are found by
        // their tags and put into the ENTER animation state; tags with no fragment are skipped.
        if (savedInstanceState == null) {
            val stack = backStack
            stack.currentEntry()?.let { entry ->
                stack.fragmentManager.findFragmentByTag(stack.bodyTag(entry))
                    ?.setAnimationState(BaseFragment.AnimationState.ENTER, true)
                stack.fragmentManager.findFragmentByTag(entry.headTag(stack.mainActivity.resources))
                    ?.setAnimationState(BaseFragment.AnimationState.ENTER, true)
                stack.fragmentManager.findFragmentByTag(entry.overlayTag())
                    ?.setAnimationState(BaseFragment.AnimationState.ENTER, true)
            }
            // Both branches wait for the next layout, because the sizes depend on root_layout's
            // height and insets, which are only known after layout.
            root_layout.onNextLayout {
                updateHeadSize()
                updatePanelMargins()
            }
        } else {
            root_layout.onNextLayout {
                updateHeadSize()
                updatePanelMargins()
            }
        }

        // Not animated: the first sizing comes from the layout callback above, not from the fetch
        // completing.
        fetchProfile(false)
        SupercellId.addConfigurationListener(this)
        // In landscape the head reaches under the notch inset while its content stays clear. With
        // an inset of 72, the head gets a right margin of -72 and 72 extra right padding, and
        // head_background gets a right margin of 72.
        if (getHeadInset() > 0) {
            head.marginLayoutParams?.rightMargin = -getHeadInset()
            head.setPadding(head.paddingLeft, head.paddingTop, head.paddingRight + getHeadInset(), head.paddingBottom)
            head_background.marginLayoutParams?.rightMargin = getHeadInset()
        }

        // In portrait the body is pulled up by the overdraw, and the same amount of top padding
        // keeps its content where it was; for example, a margin of -16 and padding +16.
        if (bodyOverdraw > 0) {
            body.marginLayoutParams?.topMargin = -bodyOverdraw
            body.setPadding(body.paddingLeft, body.paddingTop + bodyOverdraw, body.paddingRight, body.paddingBottom)
        }

        // On phones an empty click listener makes the dimmer clickable, so taps on it are consumed
        // instead of reaching what lies behind.
        if (!resources.isSortOfATablet) {
            dimmer.setOnClickListener { }
        }

        // Applies the last known insets at once, since the listener only fires on later changes.
        if (resources.isLandscape) {
            val layout = root_layout
            layout.listeners.add(rootLayoutListener)
            rootLayoutListener.onInsetsChanged(layout.lastInsets)
        }
    }

    override fun onDestroy() {
        SupercellId.removeConfigurationListener(this)
        // root_layout can be null when onCreate returned before setContentView, hence the safe
        // call.
        root_layout?.let { it.listeners.remove(rootLayoutListener) }
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("backstack", backStack.entries)
        super.onSaveInstanceState(outState)
    }

    fun getBackStackEntries(): List<BackStack.Entry> {
        return backStack.entries
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * With more than one entry the top is popped: [Home, Profile] becomes [Home]. After the state
     * is saved, the pop is skipped but still counts as handled, so nothing happens. A single entry
     * dismisses the whole UI.
     */
    fun handleBack() {
        hideKeyboard()
        val stack = backStack
        var handled = false

        if (stack.entries.size > 1) {
            if (!stack.fragmentManager.isStateSaved) {
                val prevStack = stack.entries
                stack.entries = prevStack.withoutLast(1)
                stack.applyChange(prevStack, stack.entries, false, true)
            } else BackStack::class.java.canonicalName
            handled = true
        }

        if (!handled) {
            SupercellId.dismiss()
        }
    }

    /**
     * The notch inset only matters in landscape, where the head sits at the side.
     */
    fun getHeadInset(): Int = if (resources.isLandscape) notchInset else 0

    /**
     * The checks mirror the path in createInitialStack that leads to the home screen.
     */
    fun fetchProfile(animated: Boolean) {
        // The profile is only loaded while the social profile can be shown
        if (SupercellId.forcedView != "maintenance"
            && !SupercellId.remoteConfiguration.getBoolean(ConfigKey.MAINTENANCE)
            && SupercellId.forcedView != "login"
            && SupercellId.sharedServices.config.hasGameAccountToken
            && SupercellId.sharedServices.accountState?.canShowProfile == true
            && SupercellId.sharedServices.config.socialFeatureEnabled
        ) {
            val profileStore = SupercellId.sharedServices.profile
            val apiClient = SupercellId.sharedServices.socialClient
            // Requests the profile, parses the response and then the profile JSON, and on success
            // writes the result into the shared profile store.
            val profileRequest = apiClient.request("/api/profile.get")
                .then { ProfileResponseParser(apiClient).invoke(it) as JSONObject }
                .then(ProfileJsonParser)
                .success { ProfileStoreUpdater(profileStore).invoke(it) }
            // Friends failures are mapped to null, so they do not fail the combined job.
            val friendsRequest = SupercellId.sharedServices.friendsRequest().value.mapFail { null }
            // Awaits both requests and yields the profile. The first UI lambda resizes the head
            // only when animated is true; the second lambda does nothing.
            GlobalScope.async {
                val profile = profileRequest.await()
                friendsRequest.await()
                profile
            }.subscribeUiWith(this, { activity, _ ->
                if (animated) activity.updateHeadSize()
            }, { _, _ -> })
        }
    }

    /**
     * Appends to the top and applies a forward change. While the fragment state is saved no
     * transaction may commit, so the push is dropped.
     */
    fun pushEntry(entry: BackStack.Entry) {
        val stack = backStack
        if (stack.fragmentManager.isStateSaved) {
            BackStack::class.java.canonicalName
        } else {
            val prevStack = stack.entries
            stack.entries = prevStack.withAppended(entry)
            stack.applyChange(prevStack, stack.entries, true, true)
        }
    }

    /**
     * The error goes in as the dialog's "error" argument, and callback becomes its onDismiss
     * handler; showDialog replaces any dialog already under "errorDialog".
     */
    fun showError(error: IdError, callback: ((BaseDialogFragment) -> Unit)?) {
        val dialog: BaseDialogFragment = ErrorDialog().withArgument("error", error)
        dialog.onDismiss = callback
        showDialog(dialog, "errorDialog")
    }

    fun showError(error: String, callback: ((BaseDialogFragment) -> Unit)? = null) {
        showError(IdError.from(error), callback)
    }

    fun showError(error: Exception, callback: ((BaseDialogFragment) -> Unit)? = null) {
        // The returned trace string is discarded; only the converted IdError reaches the dialog.
        Log.getStackTraceString(error)
        showError(IdError.from(error), callback)
    }

    /**
     * Skipped while finishing, when a notice is already on top, or when the notice declines.
     * Otherwise, pushStack replaces the whole stack with one notice entry that carries the
     * previous entries.
     */
    fun showNotice(notice: Notice, dismissible: Boolean, animated: Boolean) {
        if (!isFinishing && getBackStackEntries().lastOrNull() !is NoticeFragment.Entry && notice.shouldShow()) {
            pushStack(NoticeFragment.Entry(notice, getBackStackEntries(), dismissible, animated))
        }
    }

    fun showPopupDialog(dialogFragment: BaseDialogFragment, tag: String = "popupDialog") {
        showDialog(dialogFragment, tag)
    }

    /**
     * After the state is saved the dialog is dropped. Otherwise, any fragment under the same tag
     * is removed in the same transaction, so each tag holds at most one dialog.
     */
    private fun showDialog(dialogFragment: BaseDialogFragment, tag: String) {
        if (supportFragmentManager.isStateSaved) {
            MainActivity::class.java.canonicalName
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        dialogFragment.show(transaction, tag)
    }

    /**
     * Null without a current entry. The height excludes the top offset, and the top inset is
     * reduced by it, not going below 0. Height 2000, offset 300 and top inset 80 give 1700 and 0.
     */
    private fun getEntryHeight(): Int? {
        val entry = backStack.currentEntry() ?: return null
        return entry.getHeadHeight(
            resources,
            root_layout.height - getTopOffset(),
            Math.max(0, root_layout.systemWindowInsets.top - getTopOffset()),
            root_layout.systemWindowInsets.bottom
        )
    }

    /**
     * The left inset is reduced by the left offset. Under RTL the start and end insets swap, and
     * the notch inset is added on top of the entry's padding.
     */
    private fun getEntryWidth(): Int? {
        val entry = backStack.currentEntry() ?: return null
        val leftOffset = getLeftOffset()
        val left = Math.max(0, root_layout.systemWindowInsets.left - leftOffset)
        val right = root_layout.systemWindowInsets.right
        val isRtl = ViewCompat.getLayoutDirection(root_layout) == ViewCompat.LAYOUT_DIRECTION_RTL
        val start = if (isRtl) right else left
        val end = if (isRtl) left else right
        return entry.getHorizontalPadding(resources, root_layout.width - leftOffset, start, end) + getHeadInset()
    }

    /**
     * Landscape sizes the head's width, portrait its height. A null size returns early, leaving
     * the layout params and layout untouched.
     */
    private fun updateHeadSize() {
        if (resources.isLandscape) {
            head.layoutParams.width = getEntryWidth() ?: return
        } else {
            head.layoutParams.height = getEntryHeight() ?: return
        }
        head.requestLayout()
    }

    private fun getHeadElevation(): Float {
        // No shadow while the panel starts at the top; otherwise a 12dp shadow.
        return if (getTopOffset() == 0) 0f else dpToPx(12)
    }

    /**
     * Landscape shifts the panel right by the left offset. Portrait phones shift it down and set
     * the head shadow. Portrait tablets are left unchanged.
     */
    private fun updatePanelMargins() {
        if (resources.isLandscape) {
            panel.marginLayoutParams?.leftMargin = getLeftOffset()
            panel.requestLayout()
        } else if (!resources.isSortOfATablet) {
            panel.marginLayoutParams?.topMargin = getTopOffset()
            headBackground.setShadowElevation(getHeadElevation())
            panel.requestLayout()
        }
    }

    private fun updatePanelOnLayout() {
        // Runs after the panel's next layout, so the offsets see the new insets.
        panel.onNextLayout { updatePanelMargins() }
    }

    fun addListener(listener: ConfigListener) {
        listeners[listener] = 0
    }

    fun removeListener(listener: ConfigListener) {
        if (listeners.containsKey(listener)) {
            listeners.remove(listener)
        }
    }

    override fun onStart() {
        SupercellId.onWindowClientStart()
        val entry = backStack.currentEntry()
        // No current entry means no head animations and a visible background. The second argument
        // is false here and true in animatePanelChange.
        headBackground.setAnimationsRunning(entry?.hasAnimatedHead(resources) ?: false)
        headBackground.setBackgroundVisible(entry?.hasHeadBackground(resources) ?: true, false)
        super.onStart()
    }

    override fun onStop() {
        headBackground.setAnimationsRunning(false)
        SupercellId.onWindowClientStop()
        super.onStop()
    }

    override fun finish() {
        super.finish()
        // Called after finish so that the closing window animation is replaced by none.
        overridePendingTransition(0, 0)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Clears the image cache for each of the seven listed levels.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
            || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
            || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
            || level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
            || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
            || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE
            || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
        ) {
            SupercellId.clearImageAssetsFromMemoryCache()
        }
    }

    /**
     * Always uses the onboarding entry's panel height formula, whatever the current entry is.
     */
    fun getPanelOffset(): Int = OnboardingFragment.Entry.panelHeight(
        root_layout.height,
        root_layout.systemWindowInsets.top,
        root_layout.systemWindowInsets.bottom
    )

    fun getTopOffset(): Int {
        // Only portrait phones whose panel is not full height get a top offset; everything else,
        // and an empty stack, yields 0.
        if (!resources.isPanelFullHeight && !resources.isSortOfATablet) {
            val entry = backStack.currentEntry()
            if (entry != null) {
                return entry.getBodyTop(
                    resources,
                    root_layout.height,
                    root_layout.systemWindowInsets.top,
                    root_layout.systemWindowInsets.bottom
                )
            }
        }
        return 0
    }

    fun getLeftOffset(): Int {
        // Only landscape with a current entry has a left offset; the entry computes it from the
        // width and the horizontal insets.
        if (resources.isLandscape) {
            val entry = backStack.currentEntry()
            if (entry != null) {
                return entry.getHeadTop(
                    root_layout.width,
                    root_layout.systemWindowInsets.left,
                    root_layout.systemWindowInsets.right
                )
            }
        }
        return 0
    }

    override fun onSocialFeatureChanged(isDisabled: Boolean) {
        runOnUiThread {
            updateHeadSize()
            SocialFeatureChangeRunnable(this, isDisabled).run()
            // The keys are copied first, so a listener can remove itself during its callback, and
            // the weak map can drop entries, without breaking the iteration.
            listeners.keys.toList().forEach { it.onConfigChanged() }
        }
    }

    override fun onMaintenanceChanged(active: Boolean) {
        runOnUiThread {
            // The profile is fetched (and the head resized once it loads) only when maintenance
            // has ended; while it is active the fetch is skipped.
            fetchProfile(!active)
            // Runs after the fetch is started; listeners are told last, as in
            // onSocialFeatureChanged.
            MaintenanceChangeRunnable(this, active).run()
            listeners.keys.toList().forEach { it.onConfigChanged() }
        }
    }

    fun pushStack(vararg stack: BackStack.Entry) {
        // Replaces the whole stack, unlike pushEntry, which appends one entry.
        backStack.setStack(*stack)
    }

    /**
     * The exit animation (a new one on each read): the panel slides off and the dimmer fades, then
     * the window closes. SupercellId.dismiss starts it.
     */
    val exitAnimation: Animator
        get() = AnimatePanelTransition(this).invoke()

    /**
     * The back stack's change callback: the new top entry decides the head size, the panel
     * offsets and the head background.
     */
    fun animatePanelChange() {
        // The head size and panel offsets come first, because both depend on the entry that just
        // became current.
        updateHeadSize()
        updatePanelMargins()
        val entry = backStack.currentEntry()
        headBackground.setAnimationsRunning(entry?.hasAnimatedHead(resources) ?: false)
        headBackground.setBackgroundVisible(entry?.hasHeadBackground(resources) ?: true, true)
    }

    companion object {
        /**
         * Lets onCreate finish an older instance, so that at most one stays running.
         */
        var currentInstance: WeakReference<MainActivity>? = null
    }
}
