package app.account

import app.ui.BaseFragment

/**
 * A back-stack entry that names the fragment showing it in the body (BackStack.Entry's own
 * getBodyFragmentClass() fulfils it).
 */
interface FragmentEntry {
    fun getBodyFragmentClass(): Class<out BaseFragment>
}
