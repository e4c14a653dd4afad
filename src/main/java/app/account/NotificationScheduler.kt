/*
 * Keeps friends lists and on-screen notifications in step: show applies a notification's list
 * change on the calling thread, then posts to the main thread, where the notification is either
 * inflated into the activity's content view or queued. Every displayed view goes into shown until
 * close removes it, whether by timer, tap or a relationship callback. isAllowed,
 * pendingNotifications and applied are shared across threads, which is why they are volatile,
 * concurrent or synchronized, while shown relies on being touched only from main-thread code.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.PresentationInfo
import app.model.Friend
import app.model.Profile
import app.model.Relationship
import app.openUrl
import app.runOnMainThread
import app.setInviteToPlayMessage
import app.ui.common.setImageAsset
import app.ui.common.setLocalizedText
import app.ui.common.setTextKey
import base.app.sdk.model.Notification
import base.app.sdk.ui.mute.MuteInvitesDialog
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import java.util.Collections
import java.util.Date
import java.util.Queue
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Takes the notifications that the game hands to SupercellId.handleNotification. Each one first
 * changes the friends lists. A displayable one is then shown as a small view over the game's
 * content for a few seconds, or waits in pendingNotifications while the game does not allow
 * notifications. A shown friend request closes when that player's relationship changes.
 */
class NotificationScheduler(private val context: Context) : FriendsRepository.PublicProfileChangedListener {
    /**
     * Read inside the posted main-thread block, so a value written on another thread is seen
     * there.
     */
    @Volatile
    var isAllowed = true
    /**
     * Added to on the main thread, but cleared and filtered by cancelAll and closeRequestsOf from
     * whatever thread calls them.
     */
    val pendingNotifications: Queue<Notification> = ConcurrentLinkedQueue()

    // Notifications whose change of the lists is done, so a queued one is not applied twice.
    private val applied = Collections.newSetFromMap(WeakHashMap<Notification, Boolean>())

    private val mainHandler = Handler(Looper.getMainLooper())

    // Only touched on the main thread.
    private val shown = ArrayList<Pair<Notification.Displayable, View>>()

    /**
     * May be called from any thread, and the list change runs on that thread before anything is
     * posted.
     */
    fun show(activity: Activity, notification: Notification) {
        // add is true only the first time the set meets an equal notification, so showing a queued
        // one again does not repeat its list change. Weak keys let entries vanish once the
        // notification is otherwise unreachable.
        if (synchronized(applied) { applied.add(notification) }) {
            apply(notification)
        }
        // Non-displayable kinds, such as FriendRequestCancelled, only change the lists.
        if (notification !is Notification.Displayable) return
        // Decided later on the main thread, so a queue being emptied by
        // SupercellId.setNotificationsAllowed (which allows only afterwards) is not refilled.
        mainHandler.post {
            if (isAllowed) {
                display(activity, notification)
            } else {
                pendingNotifications.add(notification)
            }
        }
    }

    /**
     * Closes the notifications on screen.
     */
    fun closeAll() {
        // Iterates a copy because close removes entries from shown.
        runOnMainThread {
            for ((_, view) in shown.toList()) close(view)
        }
    }

    /**
     * Also forgets the ones waiting.
     */
    fun cancelAll() {
        pendingNotifications.clear()
        closeAll()
    }

    /**
     * Any profile change for a player closes that player's shown and queued requests.
     */
    override fun onProfileChanged(data: Profile) {
        closeRequestsOf(data.scid)
    }

    override fun onRelationshipChanged(scid: String, status: Relationship) {
        // Only a still-open received invite keeps the request up; for example a NotConnected
        // status closes it.
        if (status !is Relationship.ActiveRelationship.InviteReceived) {
            closeRequestsOf(scid)
        }
    }

    private fun apply(notification: Notification) {
        val friends = SupercellId.sharedServices.friends
        // Each kind maps to one call on the friends service; kinds not listed change nothing.
        when (notification) {
            is Notification.Displayable.FriendRequestCreated -> friends.addRequest(notification.scid, notification.name, notification.avatarImage)
            is Notification.FriendRequestCancelled -> friends.cancelRequest(notification.scid)
            is Notification.FriendRequestRejected -> friends.hideFriend(notification.scid)
            is Notification.FriendRequestAccepted -> friends.requestAccepted(notification.partner)
            is Notification.FriendRemoved -> friends.removeFriend(notification.scid)
            else -> {}
        }
    }

    private fun display(activity: Activity, notification: Notification.Displayable) {
        // An expired notification or one for a finishing activity is dropped, not queued.
        if (activity.isFinishing || notification.expires.before(Date())) return
        if (notification is Notification.Displayable.InviteToPlay && MuteInvitesDialog.isMuted(activity)) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Not attached here, so addView below decides when it appears.
        val view = LayoutInflater.from(activity).inflate(R.layout.notification_popup, content, false)
        val text = view.findViewById<TextView>(R.id.notification_text)
        val image = view.findViewById<ImageView>(R.id.notification_image)
        // Stays a no-op when no case sets it, e.g. an InviteToPlay without a link just closes on
        // tap.
        var onTap: () -> Unit = {}
        when (notification) {
            is Notification.Displayable.FriendRequestCreated -> {
                text.setLocalizedText("ingame_friend_request_notification_message", "player" to (notification.name ?: ""))
                AvatarNameHelper.loadAvatar(notification.avatarImage, image, context.resources)
                // Opens the window on the player's profile, where the request can be answered.
                onTap = {
                    val friend = Friend(notification.scid, notification.name, notification.avatarImage, null,
                        Relationship.ActiveRelationship.InviteReceived(Date()), 0, false)
                    SupercellId.present(activity, PresentationInfo(null, null, friend))
                }
            }
            is Notification.Displayable.InviteToPlay -> {
                AvatarNameHelper.loadAvatar(notification.avatarImage, image, context.resources)
                val imageLoader = SupercellId.sharedServices.imageLoader
                // The message is set only after both the game name and its icon arrive, possibly
                // after the view has closed; an icon that is not a BitmapDrawable is passed as
                // null.
                imageLoader.requestText("game_name_${notification.game}") { gameName ->
                    imageLoader.load("AppIcon_${notification.game}.png") { icon, _ ->
                        setInviteToPlayMessage(text, notification.name, gameName, icon as? BitmapDrawable)
                    }
                }
                notification.link?.let { link -> onTap = { activity.openUrl(link) } }
            }
            is Notification.Displayable.CustomNotice -> {
                text.setTextKey(notification.messageKey)
                image.setImageAsset(notification.logoImageKey)
                onTap = { activity.openUrl(notification.link) }
                notification.buttonKey?.let { key ->
                    val button = view.findViewById<Button>(R.id.notification_button)
                    button.visibility = View.VISIBLE
                    button.setTextKey(key)
                    // The button acts like tapping the view itself.
                    button.setOnClickListener {
                        close(view)
                        onTap()
                    }
                }
            }
        }
        view.setOnClickListener {
            close(view)
            onTap()
        }
        content.addView(view)
        shown.add(notification to view)
        // If the view was already closed, this later close finds no entry and no parent, so it
        // does nothing.
        view.postDelayed({ close(view) }, DISPLAY_MILLIS)
    }

    private fun close(view: View) {
        // Compared by identity, so only this exact view's entry goes.
        shown.removeAll { it.second === view }
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun closeRequestsOf(scid: String) {
        // Queued requests from this player are dropped too, so they never appear later.
        pendingNotifications.removeAll { it is Notification.Displayable.FriendRequestCreated && it.scid == scid }
        runOnMainThread {
            for ((notification, view) in shown.toList()) {
                if (notification is Notification.Displayable.FriendRequestCreated && notification.scid == scid) close(view)
            }
        }
    }

    private companion object {
        /**
         * Each view stays on screen for 5000 ms unless closed sooner.
         */
        const val DISPLAY_MILLIS = 5000L
    }
}
