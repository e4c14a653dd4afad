package app.common.util.parcel;

import android.os.Parcelable;

/**
 * A view's saved state: a Parcelable that onSaveInstanceState returns and onRestoreInstanceState
 * gets back.
 */
public interface ParcelableState extends Parcelable {
}
