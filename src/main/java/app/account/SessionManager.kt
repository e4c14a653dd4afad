/*
 * Holds the per-session services of the signed-in account: API clients, analytics, image loader,
 * asset URLs, and the stores for profile, friends, client state and in-game friend ids. The
 * constructor calls reset first so the lateinit stores exist, then updateAccount. updateAccount
 * rebuilds the stores and rewires badge and notification listeners only when the account id
 * changes, but reconfigures clients, analytics and image language on every call. Nickname checks
 * are cached per name until clearCaches runs or a different name is checked.
 */
package app.account

import android.content.Context
import android.os.Build
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.SupercellId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.Locale
import api.account.AccountApi
import api.account.SettingsApi
import api.account.SocialApi
import app.ingame.tracking.AssetUrls
import app.ingame.tracking.ImageLoader
import app.analytics.Analytics
import app.model.AccountIdSet
import app.model.FriendsLists
import app.error.ClientStateError
import app.runAsync
import app.then
import app.tracking.Tracker

class SessionManager(val context: Context, config: IdConfiguration, account: IdAccount?) {

    var config: IdConfiguration = config
    /**
     * Replaced with a fresh instance on every updateAccount call, including the one made from
     * init.
     */
    var analytics = Analytics(context, config.gaTrackingId, config.isProdEnvironment)
    val authClient = SettingsApi(config.apiUrl, account?.scidToken)
    val socialClient = SocialApi(config.socialApiUrl, account?.scidToken)
    val gameAccountClient = AccountApi(config.apiUrl, config.gameAccountToken)
    val imageLoader = ImageLoader(context)
    var assetUrls = AssetUrls(config.assetsUrl)
    val tracker = Tracker()
    val notificationStore = NotificationScheduler(context)
    lateinit var profile: ProfileStore
    lateinit var friends: FriendsRepository
    lateinit var clientState: ClientStateHolder
    /**
     * Starts null, so the init call to updateAccount takes the account-change branch only when the
     * given account has a non-null id.
     */
    var account: IdAccount? = null

    lateinit var ingameFriendIds: DeferredHolder<Deferred<List<String>>>
    private var onBadgeCountChanged: (Int?) -> Unit = {}

    init {
        // Must come before updateAccount, which reads profile, friends and clientState.
        reset()
        updateAccount(config, account)
        analytics.setDimension(2, SupercellId.versionString)
    }

    fun reset() {
        profile = ProfileStore()
        friends = FriendsRepository().also {
            it.cacheTtlMillis = SupercellId.remoteConfiguration.getTimeInterval(ConfigKey.FRIENDS_CACHE_LIFETIME)
        }
        clientState = ClientStateHolder()
        // The request goes through the social client of SupercellId.sharedServices, not this
        // instance's socialClient.
        ingameFriendIds = DeferredHolder { SupercellId.sharedServices.socialClient.getIngameProfiles().then(FriendIdsMapper) }
    }

    // Can be an email or a phone number
    val accountDisplayName: String?
        get() {
            val emailOrId = account?.email
            if (emailOrId != null) {
                return emailOrId
            }
            return account?.phone?.let {
                try {
                    // Region "ZZ" gives no default country, so only numbers with a leading +
                    // parse; the result is wrapped in left-to-right embedding marks so it keeps
                    // its order in right-to-left text, and an unparseable number is shown as
                    // stored.
                    val number = PhoneNumberUtil.getInstance().parse(it, "ZZ")
                    "\u202A" + PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + "\u202C"
                } catch (e: NumberParseException) {
                    it
                }
            }
        }

    fun updateAccount(config: IdConfiguration, account: IdAccount?) {
        // Comparing ids, not objects, means a new token for the same account keeps the loaded
        // stores, while switching from account A to B, or signing out, starts over.
        if (this.account?.supercellId != account?.supercellId) {
            reset()

            // deleteSharedPreferences exists from API 24; older versions can only empty the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences("SupercellIdSystems")
            } else {
                context.getSharedPreferences("SupercellIdSystems", Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
            }
            SupercellId.setNotificationBadge(0)

            // An empty id loads nothing and marks the client state failed; a non-empty one loads
            // profile and client state in the background into the stores just reset.
            account?.supercellId?.let { accountId ->
                if (accountId.isNotEmpty()) {
                    runAsync(LoadProfileAction(profile, context, accountId))
                }
                if (accountId.isEmpty()) {
                    clientState.update(ClientStateHolder.State.Failed(ClientStateError()))
                } else {
                    runAsync(ClientStateLoader(clientState, context, accountId))
                }
            }

            // Only forward badge counts while the account they were registered for is still active
            val badgeAccountId = account?.supercellId ?: ""
            // The id is captured now and compared with this.account when a count arrives: a
            // listener registered for A ignores counts after a switch to B, and null counts are
            // ignored.
            onBadgeCountChanged = { count ->
                if (count != null && this.account?.supercellId == badgeAccountId) {
                    SupercellId.setNotificationBadge(count)
                }
            }
            friends.pendingCounter.addListener(onBadgeCountChanged)
            // Notifications scheduled for the previous account are cancelled before the scheduler
            // starts listening to the new friends repository.
            notificationStore.cancelAll()
            friends.addListener(notificationStore)
        }

        // Assigned only after the branch, since the id comparison above needs the previous
        // account.
        this.config = config
        this.account = account

        // Analytics
        analytics = Analytics(context, config.gaTrackingId, config.isProdEnvironment)
        analytics.setDimension(1, config.socialFeatureEnabled.toString())

        // API
        authClient.configure(config.apiUrl, account?.scidToken)
        socialClient.configure(config.socialApiUrl, account?.scidToken)
        gameAccountClient.configure(config.apiUrl, config.gameAccountToken)
        // Kept while the asset server stays the same, so preload's five-minute throttle holds.
        if (assetUrls.baseUrl != config.assetsUrl.trimEnd('/')) assetUrls = AssetUrls(config.assetsUrl)

        // Language
        val language = config.language.lowercase(Locale.ENGLISH)
        imageLoader.imageCache.setLanguage(language)
    }

    // Validate nickname in ID
    fun getNicknameValidation(): Deferred<String?> {
        val name = config.gameAccountNickname.trim()

        // The same trimmed name returns the same deferred, even one that already failed, so a
        // repeated check makes no new request.
        cachedNickname?.let {
            if (it.first == name) {
                return it.second
            }
        }

        val error = AvatarNameHelper.validateName(name)
        // A local length error gives an already failed deferred and skips the server call.
        val deferred = if (error != null) {
            CompletableDeferred<String?>().apply {
                completeExceptionally(error)
            }
        } else {
            SupercellId.sharedServices.socialClient.validateName(name)
        }

        cachedNickname = name to deferred
        return deferred
    }

    private var cachedNickname: Pair<String, Deferred<String?>>? = null

    /**
     * The client state of the signed-in account; null without an account. Until the stored state
     * is read it is Loading.
     */
    val accountState: ClientStateHolder.State?
        get() = account?.let { clientState.value ?: ClientStateHolder.State.Loading }

    /**
     * The friends list load: the loaded list while it is fresh, else a new load.
     */
    fun friendsRequest(): DeferredHolder<Deferred<FriendsLists>> = DeferredHolder { friends.getFriends() }

    /** The ids of the player's own accounts (the game's saved accounts), never offered as friends. */
    val accountIdsState: StateStore<AccountIdSet>
        get() = object : StateStore<AccountIdSet>() {}.apply { value = AccountIdSet(SupercellId.accounts.map { it.supercellId }.toSet()) }

    /**
     * Forgets the loaded data (profile, friends list, in-game friend ids, nickname check), so it
     * is loaded again when next needed. The stores and their listeners stay.
     */
    fun clearCaches() {
        profile.dispatch { null }
        friends.dispatch { null }
        friends.lastFetchTime = 0L
        ingameFriendIds.reset()
        cachedNickname = null
    }
}
