package idsdk.internal.core.ui

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.isSortOfATablet
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.TabletHeadFragment
import com.sellerex.id.R

/**
 * The maintenance message. The window shows it alone while the server is in maintenance (forced
 * view "maintenance" or the remote flag) and goes back to the usual screens when it ends; there is
 * nowhere to go back to, so only closing the window is offered.
 */
class MaintenanceFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_maintenance, container, false)

    class Entry : BackStack.Entry() {
        override fun getBodyFragmentClass(): Class<out BaseFragment> = MaintenanceFragment::class.java

        override fun getTitleKey(): String = "maintenance_heading"

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> =
            if (resources.isSortOfATablet()) TabletHeadFragment::class.java else DefaultHeadFragment::class.java

        override fun isBackEnabled(): Boolean = false

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                override fun createFromParcel(source: Parcel): Entry = Entry()

                override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
            }
        }
    }
}
