package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.account.AvatarNameHelper

/**
 * Shows a player's avatar (the portrait named by the avatar string on its gradient, else the
 * unknown-user image). A new avatar can slide in from either side.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class Transition { NONE, FROM_LEFT, FROM_RIGHT }

    fun setAvatar(avatarImage: String?, transition: Transition = Transition.NONE) {
        AvatarNameHelper.loadAvatar(avatarImage, this, resources)
        animate().cancel()
        translationX = when (transition) {
            Transition.NONE -> 0f
            Transition.FROM_LEFT -> -width.toFloat()
            Transition.FROM_RIGHT -> width.toFloat()
        }
        if (transition != Transition.NONE) {
            animate().translationX(0f).setDuration(250).start()
        }
    }
}
