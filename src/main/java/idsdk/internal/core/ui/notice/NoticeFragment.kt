package idsdk.internal.core.ui.notice

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.isSortOfATablet
import app.mainActivity
import app.openUrl
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.TabletHeadFragment
import app.ui.common.setTextKey
import com.sellerex.id.R
import idsdk.internal.core.model.Notice

/**
 * A notice of the server, shown alone in the window (its title in the head): its message, a
 * button to its link when it has one, and, when it may be dismissed, a button that puts back the
 * screens it covered.
 */
class NoticeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_notice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val entry = entry as? Entry ?: return
        val notice = entry.notice
        view.findViewById<TextView>(R.id.notice_text).setTextKey(notice.messageKey)
        val linkButton = view.findViewById<TextView>(R.id.notice_link_button)
        val link = notice.link
        val buttonKey = notice.buttonKey
        if (link != null && buttonKey != null) {
            linkButton.setTextKey(buttonKey)
            linkButton.setOnClickListener { activity?.openUrl(link) }
        } else {
            linkButton.visibility = View.GONE
        }
        val dismissButton = view.findViewById<View>(R.id.notice_dismiss_button)
        dismissButton.visibility = if (entry.dismissible) View.VISIBLE else View.GONE
        dismissButton.setOnClickListener { dismiss() }
    }

    /** Puts back the screens the notice covered (the first screens when it covered none). */
    fun dismiss() {
        val activity = mainActivity ?: return
        val entries = (entry as? Entry)?.entries.orEmpty()
        val stack = if (entries.isEmpty()) activity.createInitialStack() else entries.toTypedArray()
        activity.pushStack(*stack)
    }

    /**
     * The notice screen: notice, the screens it covers (put back when it is dismissed), whether
     * it may be dismissed, and whether its content animates in.
     */
    class Entry(
        @JvmField val notice: Notice,
        @JvmField val entries: List<BackStack.Entry>,
        @JvmField val dismissible: Boolean,
        private val animated: Boolean
    ) : BackStack.Entry() {

        override fun getBodyFragmentClass(): Class<out BaseFragment> = NoticeFragment::class.java

        override fun getTitleKey(): String? = notice.titleKey

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> =
            if (resources.isSortOfATablet()) TabletHeadFragment::class.java else DefaultHeadFragment::class.java

        /** Back would close the window (the notice is the only screen); the notice's own button goes back. */
        override fun getNavigationIds(): Set<Int> = setOf(R.id.navigation_close_button)

        override fun isBackEnabled(): Boolean = false

        override val animate: Boolean get() = animated

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(notice, flags)
            dest.writeInt(entries.size)
            entries.forEach { dest.writeParcelable(it, flags) }
            dest.writeInt(if (dismissible) 1 else 0)
            dest.writeInt(if (animated) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                override fun createFromParcel(source: Parcel): Entry {
                    val loader = Entry::class.java.classLoader
                    @Suppress("DEPRECATION")
                    val notice = source.readParcelable<Notice>(loader)!!
                    @Suppress("DEPRECATION")
                    val entries = List(source.readInt()) { source.readParcelable<BackStack.Entry>(loader)!! }
                    return Entry(notice, entries, source.readInt() != 0, source.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
            }
        }
    }
}
