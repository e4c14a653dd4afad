/*
 * A process-wide singleton that links the host game, reached through a delegate, to the account UI
 * hosted in MainActivity. setupWithDelegate has to run first: it stores a weak application context
 * and the delegate, installs view-inflation interceptors and sets the screen density. Several
 * entry points do nothing until that context is stored. Many calls are forwarded to the delegate.
 * Account binding becomes a Deferred that the host completes through accountBound,
 * accountAlreadyBound or accountBindingFailed. Shared services are created lazily and refreshed
 * from the delegate's config and current account before preloading, friend requests and
 * notification handling, while remote configuration is cached in memory and in shared preferences
 * and every change is pushed to registered listeners.
 */
package com.sellerex.id

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.PresentationInfo
import app.analytics.Analytics
import app.density
import api.account.ApiException
import app.hideKeyboard
import base.app.sdk.model.Notification
import app.fail
import app.success
import app.runAsync as runInBackground
import base.app.sdk.services.AvatarImageLoaded
import app.account.AvatarInfo
import app.account.AvatarNameHelper
import com.sellerex.id.LoadSfxAction
import app.account.ConfigKey
import base.app.sdk.services.CustomViewInterceptor
import app.account.DefaultViewInterceptor
import base.app.sdk.services.FriendsChangeHandler
import base.app.sdk.services.FriendsResultTransform
import app.account.FriendsSink
import base.app.sdk.services.FriendsUpdate
import app.account.RemoteConfiguration
import base.app.sdk.services.SaveClientStateAction
import app.account.SaveProfileAction
import app.account.SessionManager
import app.account.ClearStoredStateAction
import base.app.sdk.services.UnknownUserLoaded
import app.then
import base.app.sdk.ui.assets.AssetsLoadFailed
import base.app.sdk.ui.assets.AssetsLoaded
import app.ingame.tracking.RemoteResourceInterceptor
import base.app.sdk.ui.mute.MuteInvitesDialog
import com.sellerex.id.ui.MainActivity
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object SupercellId {
    /**
     * The fixed prefix gains a " debug" suffix only when BuildConfig.BUILD_TYPE equals "debug".
     */
    val versionString = "3402-A" + (if (BuildConfig.BUILD_TYPE == "debug") " debug" else "")
    /**
     * Only the application context is kept, and only weakly, so the singleton never holds an
     * activity; once the reference is cleared, context-dependent calls skip their work.
     */
    internal var weakContext: WeakReference<Context>? = null
    /**
     * Null until setupWithDelegate runs; the forwarding methods then return null, false or an
     * empty array instead of calling the host.
     */
    internal var delegate: SupercellIdDelegate? = null
    /**
     * A null value makes the next remoteConfiguration read reload from shared preferences;
     * clearRemoteConfiguration resets it to null.
     */
    private var cachedRemoteConfiguration: RemoteConfiguration? = null
    /**
     * Replaced on each present call and cleared by enterProfileState; the value "maintenance"
     * makes listeners see maintenance mode even when the remote flag is off.
     */
    internal var forcedView: String? = null
        private set

    /**
     * The session manager is built by SessionManagerFactory.INSTANCE on first access to
     * sharedServices, not during setup.
     */
    private val sharedServicesLazy = lazy(SessionManagerFactory.INSTANCE)
    internal val sharedServices: SessionManager by sharedServicesLazy
    /**
     * Used as a weak set: every value is 0 and only the keys matter, so a listener that is no
     * longer referenced elsewhere drops out; every access locks on the map.
     */
    private val configurationListeners = WeakHashMap<ConfigurationListener, Int>()
    /**
     * Only one binding is tracked at a time; a later bindAccount overwrites this reference and the
     * completing methods act only on the latest one.
     */
    private var accountBindingCallback: CompletableDeferred<String>? = null

    // Number of started window clients; assets stay in memory while it is above zero.
    private var windowClientCount = 0

    /**
     * Reads the delegate once so both uses see the same value; without a delegate it falls back to
     * IdConfiguration.instance and passes a null account.
     */
    internal fun updateSharedServices() {
        val delegate = delegate
        val config = delegate?.config ?: IdConfiguration.instance
        sharedServices.updateAccount(config, delegate?.currentAccount)
    }

    /**
     * Receives the maintenance and social-feature flags once on registration and again on every
     * assignment to remoteConfiguration.
     */
    interface ConfigurationListener {
        fun onMaintenanceChanged(isMaintenanceMode: Boolean)
        fun onSocialFeatureChanged(isDisabled: Boolean)
    }

    /**
     * Services are refreshed first so that fetchProfile runs against the host's current account,
     * and forcedView is cleared so a forced screen is not applied again.
     */
    internal fun enterProfileState(mainActivity: MainActivity) {
        updateSharedServices()
        forcedView = null
        mainActivity.pushStack(*mainActivity.createInitialStack())
        mainActivity.fetchProfile(true)
    }

    /**
     * Must be called before the other entry points, since isInitialized and the context checks
     * depend on the two fields set here.
     */
    fun setupWithDelegate(
        context: Context,
        delegate: SupercellIdDelegate,
    ) {
        weakContext = WeakReference(context.applicationContext)
        SupercellId.delegate = delegate

        // ViewPump wraps view inflation with these interceptors as a chain, in the order they are
        // added.
        io.github.inflationx.viewpump.ViewPump.init(
            io.github.inflationx.viewpump.ViewPump.builder()
                .addInterceptor(RemoteResourceInterceptor())
                .addInterceptor(DefaultViewInterceptor.INSTANCE)
                .addInterceptor(CustomViewInterceptor())
                .build())

        // Pixels per dp, taken from converting 1 dip; on a display with a density factor of 2.0
        // this stores 2f.
        density =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                context.applicationContext.resources.displayMetrics,
            )
    }

    /**
     * The Deferred is stored before the delegate is called, so a host that answers synchronously
     * already finds it. It completes with the token passed to accountBound or fails through the
     * two failure methods. Without a delegate no request is sent and the Deferred stays pending
     * until one of those methods is called.
     */
    internal fun bindAccount(
        token: String,
        scidToken: String,
        avatarName: String?,
        email: String?,
        blendWithExistingAccount: Boolean,
    ): Deferred<String> {
        val result = CompletableDeferred<String>()
        accountBindingCallback = result

        delegate?.bindAccount(token, scidToken, avatarName, email, blendWithExistingAccount)
        return result
    }

    /**
     * With no pending binding the safe call does nothing; the reference is cleared so a second
     * answer has no effect.
     */
    fun accountBound(token: String) {
        accountBindingCallback?.complete(token)
        accountBindingCallback = null
    }

    fun accountAlreadyBound() {
        // Anyone awaiting the Deferred receives an ApiException carrying this error key.
        accountBindingCallback?.completeExceptionally(ApiException("gameclient_error_accountAlreadyBound"))
        accountBindingCallback = null
    }

    fun accountBindingFailed() {
        accountBindingCallback?.completeExceptionally(ApiException("gameclient_error_accountBindingFailed"))
        accountBindingCallback = null
    }

    /**
     * The current values are delivered at once under the lock, so a new listener does not wait for
     * the next configuration change; reading remoteConfiguration here may load it from
     * preferences.
     */
    internal fun addConfigurationListener(listener: ConfigurationListener) {
        synchronized(configurationListeners) {
            configurationListeners[listener] = 0
            listener.onMaintenanceChanged(remoteConfiguration.getBoolean(ConfigKey.MAINTENANCE) || forcedView == "maintenance")
            listener.onSocialFeatureChanged(remoteConfiguration.getBoolean(ConfigKey.DISABLE_SOCIAL_FEATURE))
        }
    }

    /**
     * Returns 0 when the listener was registered and null when it was not.
     */
    internal fun removeConfigurationListener(listener: ConfigurationListener): Int? {
        synchronized(configurationListeners) {
            return configurationListeners.remove(listener)
        }
    }

    internal fun logout() {
        delegate?.logOut()
    }

    /**
     * A null result means there was no delegate to call.
     */
    internal fun loadAccount(
        tokenToLoad: String?,
        name: String?,
        scidToken: String,
        forceLoad: Boolean,
    ): Unit? = delegate?.loadAccount(tokenToLoad, name, scidToken, forceLoad)

    internal fun openSelfHelpPortal() {
        delegate?.openSelfHelpPortal()
    }

    /**
     * Reports false when no delegate is set.
     */
    internal fun isSelfHelpPortalAvailable(): Boolean = delegate?.isSelfHelpPortalAvailable() ?: false

    internal fun clearPendingRegistration(): Unit? = delegate?.clearPendingRegistration()

    internal fun getPendingRegistration(): IdPendingRegistration? = delegate?.pendingRegistration

    internal fun clearPendingLogin(): Unit? = delegate?.clearPendingLogin()

    internal fun getPendingLogin(): IdPendingLogin? = delegate?.pendingLogin

    internal fun setPendingRegistrationWithEmail(
        email: String,
        requestSaveFriends: Boolean,
    ): Unit? = delegate?.setPendingRegistrationWithEmail(email, requestSaveFriends)

    internal fun setPendingRegistrationWithPhone(phone: String): Unit? = delegate?.setPendingRegistrationWithPhone(phone)

    internal fun setPendingLoginWithEmail(
        email: String,
        requestSaveFriends: Boolean,
    ): Unit? = delegate?.setPendingLoginWithEmail(email, requestSaveFriends)

    internal fun setPendingLoginWithPhone(
        phone: String,
        requestSaveFriends: Boolean,
    ): Unit? = delegate?.setPendingLoginWithPhone(phone, requestSaveFriends)

    internal fun isTutorialComplete(): Boolean = delegate?.isTutorialComplete() ?: false

    internal fun setTutorialComplete() {
        delegate?.setTutorialComplete()
    }

    internal fun setNotificationBadge(numberOfUnhandledNotifications: Int) {
        delegate?.setNotificationBadge(numberOfUnhandledNotifications)
    }

    internal fun forgetAccount(
        supercellId: String,
        scidToken: String? = null,
    ): Unit? = delegate?.forgetAccount(supercellId, scidToken)

    /**
     * A non-null weakContext does not mean the context is still alive; other methods check get()
     * separately.
     */
    internal fun isInitialized(): Boolean = weakContext != null && delegate != null

    /**
     * State is saved and the delegate told before the activity finishes, with no exit animation.
     */
    internal fun dismissWithoutAnimation(activity: Activity) {
        prepareForDismiss()
        activity.finish()
    }

    /**
     * Dismissal work runs even when no live activity exists; the keyboard and exit animation are
     * handled only for an activity that is not already finishing.
     */
    fun dismiss() {
        prepareForDismiss()

        val activity = MainActivity.currentInstance?.get()
        if (activity != null && !activity.isFinishing) {
            activity.hideKeyboard()
            activity.exitAnimation.start()
        }
    }

    /**
     * Returns before touching sharedServices unless setup has run. Profile and client state are
     * saved in the background only for a non-empty supercellId. Analytics are flushed in
     * GlobalScope so the flush outlives the activity, and windowDidDismiss is called right away
     * without waiting for the saves or the flush.
     */
    internal fun prepareForDismiss() {
        if (!isInitialized()) return
        val services = sharedServices
        services.account?.let { account ->
            val supercellId = account.supercellId
            if (supercellId != null) {
                val profile = services.profile
                val context = services.context
                if (supercellId.isNotEmpty()) {
                    // A null profile value or a null toProfile result skips the profile save.
                    profile.value?.toProfile()?.let {
                        runInBackground(SaveProfileAction(it, context, supercellId))
                    }
                }

                val clientState = services.clientState
                if (supercellId.isNotEmpty()) {
                    clientState.value?.let {
                        runInBackground(SaveClientStateAction(it, services.context, supercellId))
                    }
                }
            }
        }

        val analytics = sharedServices.analytics
        GlobalScope.launch(Analytics.dispatcher) {
            analytics.flush()
        }
        delegate?.windowDidDismiss()
    }

    /**
     * Accessing sharedServices creates the session manager if it does not exist yet.
     */
    fun closeNotifications() {
        sharedServices.notificationStore.closeAll()
    }

    /**
     * Open notifications are closed before the window is dismissed.
     */
    fun closeAllWindows() {
        closeNotifications()
        dismiss()
    }

    /**
     * The PreloadFinishedAction callback gets false when the request is skipped; otherwise
     * AssetsLoaded or AssetsLoadFailed receive it after the download.
     */
    fun preload() {
        if (weakContext?.get() == null) return
        updateSharedServices()

        val assetUrls = sharedServices.assetUrls
        val callback: (Boolean) -> Unit = PreloadFinishedAction.INSTANCE
        val now = Calendar.getInstance().time
        val lastReloadTime = assetUrls.lastReloadTime
        // The manifest is requested at most once every five minutes.
        if (lastReloadTime != null && now.before(Date(lastReloadTime.time + 5 * 60 * 1000))) {
            callback(false)
            return
        }
        // The timestamp is stored before the download starts, so calls made while it is running
        // return false and do not start a second download.
        assetUrls.lastReloadTime = now
        val manifestUrl = "${assetUrls.baseUrl}/AssetManifest.json"
        GlobalScope
            .async(Dispatchers.IO) {
                // The manifest download runs on the IO dispatcher, away from the caller's thread.
                assetUrls.downloadManifest(manifestUrl)
            }.then(AssetsLoaded(callback))
            .fail(AssetsLoadFailed(assetUrls, callback))
    }

    /**
     * Preload is started first, but the dialog is shown whether or not the assets are ready.
     */
    fun showMuteInvites(activity: Activity) {
        preload()
        MuteInvitesDialog(activity).show()
    }

    /**
     * The avatar name is looked up in the remote NAMES list, and its position selects a portrait
     * from portraits.png. With NAMES ["a","b","c"] and name "b" the index is 1. A null string, an
     * avatar that cannot be parsed, a missing list or an unknown name gives -1 and loads
     * unknown_user.png instead. Both loaders report to a callback built from the original string.
     */
    fun requestImageDataForAvatarString(avatarString: String?) {
        val callback = AvatarImageCallback(avatarString)
        val avatar = avatarString?.let { AvatarInfo.parse(it) }

        val index = avatar?.name?.let { remoteConfiguration.getStringList(ConfigKey.NAMES)?.indexOf(it) } ?: -1

        if (avatar != null && index >= 0) {
            sharedServices.imageLoader.load("portraits.png", AvatarImageLoaded(index, avatar, callback))
        } else {
            sharedServices.imageLoader.load("unknown_user.png", UnknownUserLoaded(callback))
        }
    }

    /**
     * 24·60·60·1000 = 86,400,000 ms, which fits in an Int; it is the default notification
     * lifetime.
     */
    private val SESSION_DURATION_MILLISECONDS = 24 * 60 * 60 * 1000

    /**
     * Reports false while no context is available, without creating the session manager.
     */
    val notificationsAllowed: Boolean
        get() = if (weakContext?.get() != null) sharedServices.notificationStore.isAllowed else false

    /**
     * The caller's requested orientation is handed on so MainActivity can match it. forcedView is
     * stored here for the UI to read.
     */
    internal fun present(
        activity: Activity,
        presentationInfo: PresentationInfo,
    ) {
        preload()
        forcedView = presentationInfo.forcedView
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("ORIENTATION", activity.requestedOrientation)
        intent.putExtra("DEEPLINK", presentationInfo.deeplink)
        // A friend with scid "x" and no name or image produces {"scid":"x"}; absent fields are
        // left out instead of written as JSON null, and without friend info the extra is null.
        intent.putExtra(
            "PUBLIC_PROFILE",
            presentationInfo.friendInfo?.let {
                JSONObject().apply {
                    put("scid", it.scid)
                    it.name?.let { put("name", it) }
                    it.avatarImage?.let { put("avatarImage", it) }
                }
            }?.toString(),
        )
        activity.startActivity(intent)
    }

    /**
     * Public overload that presents without friend information.
     */
    fun present(
        activity: Activity,
        forcedView: String?,
        deeplink: String?,
    ) {
        present(activity, PresentationInfo(forcedView, deeplink, null))
    }

    /**
     * Reports an empty array without a delegate.
     */
    val accounts: Array<IdAccount>
        get() = delegate?.accounts ?: emptyArray()

    val ingameFriends: Array<IdIngameFriend>
        get() = delegate?.ingameFriends ?: emptyArray()

    /**
     * Without an account or scidToken the delegate is told friendsFailed, and the return inside
     * run leaves the whole function. The sink is attached to friends before the request starts.
     * Results pass through the change handler, the friends update and the transform before
     * reaching the success or failure handler, each of which gets the token captured here.
     */
    fun requestFriends() {
        if (weakContext?.get() == null) return

        updateSharedServices()

        val scidToken =
            sharedServices.account?.scidToken ?: run {
                delegate?.friendsFailed()
                return
            }

        val friends = sharedServices.friends
        val socialFriendListener = FriendsListener(scidToken)
        val sink = FriendsSink(socialFriendListener)
        friends.friendsSink = sink
        sharedServices.socialClient
            .getSimpleFriends()
            .then(FriendsChangeHandler(sink))
            .then(FriendsUpdate(friends))
            .then(FriendsResultTransform)
            .success(FriendsRequestCallback(scidToken))
            .fail(FriendsFailureHandler(scidToken))
    }

    /**
     * Only a change of the flag does extra work. Going from off to on drains the pending queue:
     * each queued notice whose expiry is now or later is shown and expired ones are dropped. For
     * example, a notice that expired an hour ago is discarded and one expiring in an hour is
     * shown. Going from on to off closes open notices. The flag is written after this step.
     */
    fun setNotificationsAllowed(
        activity: Activity,
        isAllowed: Boolean,
    ) {
        if (weakContext?.get() != null) {
            val store = sharedServices.notificationStore

            if (!store.isAllowed && isAllowed) {
                val now = Date()
                var notification = store.pendingNotifications.poll()
                while (notification != null) {
                    if (!notification.expires.before(now)) {
                        store.show(activity, notification)
                    }
                    notification = store.pendingNotifications.poll()
                }
            } else if (store.isAllowed && !isAllowed) {
                store.closeAll()
            }

            store.isAllowed = isAllowed
        }
    }

    /**
     * Each cache and asset operation here is queued through runInBackground and returns before the
     * work finishes.
     */
    fun clearImageAssetsFromMemoryCache() {
        runInBackground(ClearCacheAction.INSTANCE)
    }

    fun clearAssetsFromDisk() {
        runInBackground(DeleteAssetsAction)
    }

    fun clearCaches() {
        // Does nothing without a live context; otherwise it clears the service caches, then queues
        // removal of stored state and a sound-effect reload.
        weakContext?.get()?.let { context ->
            sharedServices.clearCaches()

            runInBackground(ClearStoredStateAction(context))
            runInBackground(LoadSfxAction.INSTANCE)
        }
    }

    fun clearAssetsFromMemoryCache() {
        runInBackground(ClearAssetsFromMemoryCacheAction.INSTANCE)
    }

    fun reloadAssetsToMemoryCache() {
        runInBackground(ReloadAssetsAction)
    }

    /**
     * The memory copy is dropped and the stored JSON removed with an asynchronous apply; listeners
     * are not notified, and the next read builds an empty configuration.
     */
    fun clearRemoteConfiguration() {
        val context = weakContext?.get() ?: return
        cachedRemoteConfiguration = null
        context
            .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
            .edit()
            .apply {
                remove("storedConfiguration")
                apply()
            }
    }

    /**
     * Only the first client, going from 0 to 1, reloads assets; later starts just count.
     */
    internal fun onWindowClientStart() {
        if (windowClientCount == 0) {
            reloadAssetsToMemoryCache()
        }
        windowClientCount++
    }

    internal fun onWindowClientStop() {
        // Decrements before comparing, so only the stop that brings the count to 0 clears the
        // cache; start, start, stop, stop reloads once and clears once.
        if (--windowClientCount == 0) {
            clearAssetsFromMemoryCache()
        }
    }

    /**
     * The token is decoded into claims that must hold a payload object with a string type and a
     * data object; any missing part yields null and nothing is shown. The type is uppercased with
     * Locale.US, so "friend_request_created" matches. A required field that is missing triggers ?:
     * return, which leaves handleNotification itself.
     */
    fun handleNotification(
        activity: Activity,
        notificationToken: String,
    ) {
        if (weakContext?.get() == null) return
        updateSharedServices()

        val notificationStore = sharedServices.notificationStore
        // Time claims are read as seconds, and an Int is widened to Long before multiplying so the
        // milliseconds cannot overflow; an iat of 1000 becomes Date(1,000,000). A missing or
        // non-integer iat means now.
        val notice =
            AvatarNameHelper.decode(notificationToken)?.let { claims ->
                claims.optJSONObject("payload")?.let { payload ->
                    (payload.opt("type") as? String)
                        ?.uppercase(Locale.US)
                        ?.let { type ->
                            payload.optJSONObject("data")?.let { data ->
                                val iat =
                                    when (val issuedAt = claims.opt("iat")) {
                                        is Int -> Date(issuedAt.toLong() * 1000)
                                        is Long -> Date(issuedAt * 1000)
                                        else -> Date()
                                    }
                                // Without an expiry claim the notification stays valid for one day.
                                val exp =
                                    when (val expires = claims.opt("exp")) {
                                        is Int -> Date(expires.toLong() * 1000)
                                        is Long -> Date(expires * 1000)
                                        else -> Date(Date().time + SESSION_DURATION_MILLISECONDS)
                                    }

                                when (type) {
                                    "FRIEND_REQUEST_CREATED" -> {
                                        // Only scid is required; a missing name or avatarImage
                                        // stays null.
                                        val scid = data.opt("scid") as? String ?: return
                                        val name = data.opt("name") as? String
                                        val avatarImage = data.opt("avatarImage") as? String

                                        Notification.Displayable.FriendRequestCreated(
                                            scid,
                                            name,
                                            avatarImage,
                                            iat,
                                            exp,
                                            null,
                                        )
                                    }
                                    "FRIEND_REQUEST_CANCELLED" -> {
                                        val scid = data.opt("scid") as? String ?: return

                                        Notification.FriendRequestCancelled(scid, iat, exp)
                                    }
                                    "FRIEND_REQUEST_REJECTED" -> {
                                        val scid = data.opt("scid") as? String ?: return

                                        Notification.FriendRequestRejected(scid, iat, exp)
                                    }
                                    "FRIEND_REQUEST_ACCEPTED" -> {
                                        // The whole data object must parse into a friend,
                                        // otherwise nothing is shown.
                                        val partner = IdFriend.fromJson(data) ?: return

                                        Notification.FriendRequestAccepted(partner, iat, exp)
                                    }
                                    "FRIEND_REMOVED" -> {
                                        val scid = data.opt("scid") as? String ?: return

                                        Notification.FriendRemoved(scid, iat, exp)
                                    }
                                    "INVITE_TO_PLAY" -> {
                                        val scid = data.opt("scid") as? String ?: return
                                        val name = data.opt("name") as? String
                                        val avatarImage = data.opt("avatarImage") as? String
                                        val link = data.opt("link") as? String
                                        // An invite needs both a scid and a game; the name, image
                                        // and link are optional.
                                        val game = data.opt("game") as? String ?: return

                                        Notification.Displayable.InviteToPlay(scid, name, avatarImage, link, game, iat, exp)
                                    }
                                    "CUSTOM" -> {
                                        // messageKey, link and logoImageKey are required, while
                                        // buttonKey and gameIconKey may be null.
                                        val messageKey = data.opt("messageKey") as? String ?: return
                                        val buttonKey = data.opt("buttonKey") as? String
                                        val link = data.opt("link") as? String ?: return
                                        val logoImageKey = data.opt("logoImageKey") as? String ?: return
                                        val gameIconKey = data.opt("gameIconKey") as? String

                                        Notification.Displayable.CustomNotice(
                                            messageKey,
                                            buttonKey,
                                            link,
                                            logoImageKey,
                                            gameIconKey,
                                            iat,
                                            exp,
                                        )
                                    }
                                    else -> null
                                }
                            }
                        }
                }
            }

        // Unknown types reach here as null and are ignored.
        if (notice != null) {
            notificationStore.show(activity, notice)
        }
    }

    /**
     * The region comes from the first available source: a non-empty configured playerRegion, then
     * the SIM country when READ_PHONE_STATE is granted and the device has telephony, then the
     * default locale's country. For example, an empty playerRegion, no permission and locale fr_FR
     * give "FR".
     */
    internal val currentRegion: String
        get() {
            val country = Locale.getDefault().country

            val context = weakContext?.get()
            val simCountryIso =
                if (context != null &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    weakContext
                        ?.get()
                        ?.packageManager
                        ?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true
                ) {
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    tm.simCountryIso
                } else {
                    null
                }

            val playerRegion = sharedServices.config.playerRegion
            val region = (if (playerRegion.isNullOrEmpty()) null else playerRegion) ?: simCountryIso ?: country

            return (region ?: "DEFAULT").uppercase(Locale.getDefault())
        }

    /**
     * The getter loads the stored JSON once and caches it; malformed JSON or a missing key gives a
     * configuration built from null. Without a context an empty configuration is cached too, and
     * it remains until an assignment or clearRemoteConfiguration replaces it.
     */
    internal var remoteConfiguration: RemoteConfiguration
        get() {
            if (cachedRemoteConfiguration == null) {
                val context = weakContext?.get()
                cachedRemoteConfiguration =
                    if (context != null) {
                        RemoteConfiguration(
                            try {
                                context
                                    .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                                    .getString("storedConfiguration", null)
                                    ?.let {
                                        JSONObject(it)
                                    }
                            } catch (e: JSONException) {
                                null
                            },
                        )
                    } else {
                        RemoteConfiguration(null)
                    }
            }

            return cachedRemoteConfiguration ?: RemoteConfiguration(null)
        }
        set(newValue) {
            // The cache is updated before listeners run, so a listener that reads
            // remoteConfiguration sees the new value.
            cachedRemoteConfiguration = newValue
            synchronized(configurationListeners) {
                configurationListeners.forEach {
                    it.key.onMaintenanceChanged(newValue.getBoolean(ConfigKey.MAINTENANCE) || forcedView == "maintenance")
                    it.key.onSocialFeatureChanged(newValue.getBoolean(ConfigKey.DISABLE_SOCIAL_FEATURE))
                }
            }
            // Accessing sharedServices here creates the session manager if needed, and the friends
            // cache lifetime follows the new configuration.
            sharedServices.friends.cacheTtlMillis = newValue.getTimeInterval(ConfigKey.FRIENDS_CACHE_LIFETIME)

            weakContext?.get()?.let {
                it
                    .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                    .edit()
                    .apply {
                        // The JSON is persisted with an asynchronous apply, and only while the
                        // context is alive; otherwise the new value lives in memory alone.
                        putString("storedConfiguration", cachedRemoteConfiguration?.let { configuration -> configuration.json.toString() })
                        apply()
                    }
            }
        }
}
