package app.account

import android.view.MotionEvent
import android.view.View

/**
 * Touch handling of a tab button: the view shows its pressed state while touched, and a touch
 * released over it calls onTabTouched(view, index) and then the view's click listener.
 */
class TabTouchListener @JvmOverloads constructor(
    private val view: View,
    private val index: Int = 0,
    private val onTabTouched: ((View, Int) -> Unit)? = null
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val inside = event.x >= 0 && event.y >= 0 && event.x < v.width && event.y < v.height
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.isPressed = true
            MotionEvent.ACTION_MOVE -> view.isPressed = inside
            MotionEvent.ACTION_CANCEL -> view.isPressed = false
            MotionEvent.ACTION_UP -> {
                view.isPressed = false
                if (inside) {
                    onTabTouched?.invoke(view, index)
                    view.performClick()
                }
            }
        }
        return true
    }
}
