package base.app.sdk.ui.mute

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.Window
import android.widget.TextView
import app.ui.common.setTextKey
import com.sellerex.id.R
import java.util.Date

/**
 * Lets the player mute invites to play for a while (an hour, eight hours, a day) or unmute them.
 * Shown over the game (SupercellId.showMuteInvites). The end of the muted time is kept on the
 * device; invites to play are not shown while isMuted(context).
 */
class MuteInvitesDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mute_invites)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.mute_invites_title).setTextKey("mute_invites_heading")
        val status = findViewById<TextView>(R.id.mute_invites_status)
        val muted = isMuted(context)
        if (muted) {
            status.setTextKey("mute_invites_muted_until", mapOf("time" to DateFormat.getTimeFormat(context).format(Date(mutedUntil(context)))))
        } else {
            status.visibility = View.GONE
        }
        bindChoice(R.id.mute_invites_1_hour, "mute_invites_1_hour", HOUR)
        bindChoice(R.id.mute_invites_8_hours, "mute_invites_8_hours", 8 * HOUR)
        bindChoice(R.id.mute_invites_24_hours, "mute_invites_24_hours", 24 * HOUR)
        val unmute = findViewById<TextView>(R.id.mute_invites_off)
        unmute.visibility = if (muted) View.VISIBLE else View.GONE
        unmute.setTextKey("mute_invites_off")
        unmute.setOnClickListener {
            setMutedUntil(context, 0L)
            dismiss()
        }
        val cancel = findViewById<TextView>(R.id.mute_invites_cancel)
        cancel.setTextKey("mute_invites_btn_cancel")
        cancel.setOnClickListener { dismiss() }
    }

    private fun bindChoice(id: Int, key: String, millis: Long) {
        val button = findViewById<TextView>(id)
        button.setTextKey(key)
        button.setOnClickListener {
            setMutedUntil(context, System.currentTimeMillis() + millis)
            dismiss()
        }
    }

    companion object {
        private const val PREFERENCES = "SupercellIdMuteInvites"
        private const val MUTED_UNTIL = "mutedUntil"
        private const val HOUR = 60 * 60 * 1000L

        /** When the muted time ends (ms since the epoch); 0 when invites were never muted or unmuted. */
        @JvmStatic
        fun mutedUntil(context: Context): Long =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(MUTED_UNTIL, 0L)

        /** Whether invites to play are muted now. */
        @JvmStatic
        fun isMuted(context: Context): Boolean = System.currentTimeMillis() < mutedUntil(context)

        @JvmStatic
        fun setMutedUntil(context: Context, time: Long) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(MUTED_UNTIL, time).apply()
        }
    }
}
