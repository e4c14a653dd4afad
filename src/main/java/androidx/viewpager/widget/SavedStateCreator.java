/*
 * Builds RtlViewPager.SavedState from a parcel. The one-argument form passes a null class loader,
 * and newArray returns an array of the requested size with every slot null.
 */
package androidx.viewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates RtlViewPager.SavedState from a parcel. Without a class loader, SavedState uses its own.
 */
final class SavedStateCreator implements Parcelable.ClassLoaderCreator<RtlViewPager.SavedState> {

    @Override
    public final RtlViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new RtlViewPager.SavedState(parcel, classLoader);
    }

    @Override
    public final RtlViewPager.SavedState createFromParcel(Parcel parcel) {
        return new RtlViewPager.SavedState(parcel, null);
    }

    @Override
    public final RtlViewPager.SavedState[] newArray(int size) {
        return new RtlViewPager.SavedState[size];
    }
}
