package lib.core.app.ingame

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import com.sellerex.id.ui.AnimatePanelTransition

/**
 * Ends the exit animation built by AnimatePanelTransition: once the panel is off screen and the
 * dimmer gone, the window closes (without a second, system animation).
 */
class PanelAnimationListener(
    private val transition: AnimatePanelTransition,
    private val panelAnimator: ObjectAnimator,
    private val dimmerAnimator: ObjectAnimator
) : AnimatorListenerAdapter() {

    private var finished = false

    override fun onAnimationEnd(animation: Animator) {
        if (finished) return
        finished = true
        panelAnimator.removeAllUpdateListeners()
        dimmerAnimator.removeAllUpdateListeners()
        transition.activity.finish()
    }
}
