/*
 * Reacts to the Okay button of the send-request dialog. It logs the click and delegates to
 * PublicProfileFragment.sendFriendRequest for the fragment given at construction.
 */
package app.profile.friends;

import app.analytics.Analytics;
import app.sdk.core.ui.ConfirmDialog;

import com.sellerex.id.SupercellId;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SendRequestOkayClickListener extends Lambda implements Function1 {
    public final PublicProfileFragment fragment;

    @Override
    public final Object invoke(Object dialog) {
        Intrinsics.checkParameterIsNotNull((ConfirmDialog) dialog, "it");
        // mask 24: the last two arguments take their defaults
        Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(),
                "Public Profile - Send Request Dialog", "click", "Okay", null, false, 24);
        // The request logic lives in the fragment's static helper; this listener only passes its
        // fragment through, after the analytics event has been sent.
        PublicProfileFragment.sendFriendRequest(this.fragment);
        return Unit.INSTANCE;
    }

    public SendRequestOkayClickListener(PublicProfileFragment profileFragment) {
        super(1);
        this.fragment = profileFragment;
    }
}
