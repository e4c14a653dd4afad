/*
 * Parcelable creator for the Invite to Play screen: restoring reads nothing from the parcel and
 * builds a fresh screen.
 */
package app.ingame.invite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores InviteToPlayScreen, which keeps no state of its own.
 */
public final class ScreenCreator implements Parcelable.Creator<InviteToPlayFragment.InviteToPlayScreen> {
    @Override
    public final InviteToPlayFragment.InviteToPlayScreen createFromParcel(Parcel parcel) {
        return new InviteToPlayFragment.InviteToPlayScreen();
    }

    @Override
    public final InviteToPlayFragment.InviteToPlayScreen[] newArray(int size) {
        // Returns an array of size slots, each null until it is filled.
        return new InviteToPlayFragment.InviteToPlayScreen[size];
    }
}
