package idsdk.internal.core.ui.onboarding

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.mainActivity
import app.register.flow.RegisterFlowFragment
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.common.setTextKey
import com.sellerex.id.R
import idsdk.internal.core.ui.login.LoginFragment
import idsdk.internal.core.ui.tutorial.TutorialFragment
import kotlin.math.roundToInt

/**
 * The start screen of a player without an ID in this game (also the welcome screen after the
 * tutorial): log in with an existing ID, register a new one, or see the tutorial again.
 */
class OnboardingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_onboarding, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.onboardingText) as TextView).setTextKey("onboarding_text")
        (findCachedView(R.id.onboardingLoginButton) as TextView).apply {
            setTextKey("onboarding_btn_login")
            setOnClickListener { mainActivity?.pushEntry(LoginFragment.Entry()) }
        }
        (findCachedView(R.id.onboardingRegisterButton) as TextView).apply {
            setTextKey("onboarding_btn_register")
            setOnClickListener { mainActivity?.pushEntry(RegisterFlowFragment.Entry(null)) }
        }
        (findCachedView(R.id.onboardingTutorialButton) as TextView).apply {
            setTextKey("onboarding_btn_tutorial")
            setOnClickListener { mainActivity?.pushEntry(TutorialFragment.Entry(false)) }
        }
    }

    /** The start screen, under a tall animated head. */
    class Entry() : BackStack.Entry() {

        override fun getBodyFragmentClass(): Class<out BaseFragment> = OnboardingFragment::class.java

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> = DefaultHeadFragment::class.java

        override fun getTitleKey(): String = "onboarding_heading"

        override fun getHeadHeight(resources: Resources, height: Int, topInset: Int, bottomInset: Int): Int =
            panelHeight(height, topInset, bottomInset)

        override fun hasAnimatedHead(resources: Resources): Boolean = true

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        companion object CREATOR : Parcelable.Creator<Entry> {
            override fun createFromParcel(parcel: Parcel): Entry = Entry()

            override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)

            /**
             * Portrait: the height of the onboarding head, the tallest head of the window: the top
             * inset and a third of the rest of height. MainActivity sizes the head background by it.
             */
            fun panelHeight(height: Int, topInset: Int, bottomInset: Int): Int =
                topInset + ((height - topInset - bottomInset) / 3f).roundToInt()
        }
    }
}
