package app.account

import android.view.View

/**
 * The view that SpringAnimationRunnable springs back to full size.
 */
class SpringTargetHolder(@JvmField val view: View)
