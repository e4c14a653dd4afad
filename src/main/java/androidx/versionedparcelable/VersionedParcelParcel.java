/*
 * Reads and writes a VersionedParcel through an Android Parcel, framing each field as a two-int
 * header (the field's byte length counted from the header's start, then its id) followed by its
 * data. When writing, setOutputField closes the open field and writes a header with a placeholder
 * length, which closeField later patches. When reading, readField hops from header to header until
 * it finds the id, leaving the Parcel at that field's data. Sub-parcels share the Parcel and the
 * method caches.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

class VersionedParcelParcel extends VersionedParcel {
    private final Parcel parcel;
    private final int endPosition;
    /**
     * Position of the next field header to read; each header's length moves it past one whole
     * field.
     */
    private int readPosition;
    private final int startPosition;
    private final String prefix;
    /**
     * Field id to the Parcel position of its header, so closeField can go back and write the
     * length.
     */
    private final SparseIntArray keyPositions = new SparseIntArray();
    /**
     * Id of the field being written; -1 means none is open, and closeField then does nothing.
     */
    private int pendingKey = -1;
    /**
     * Id from the last header read; -1 before any.
     */
    private int currentKey = -1;

    private VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.readPosition = start;
        this.prefix = prefix;
    }

    /**
     * Covers the Parcel from its current position to the end of its data, with empty caches.
     */
    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    // Skips forward field by field (length, id) until the requested field id is reached.
    @Override
    public final boolean readField(int fieldId) {
        int lenOrSize;
        while (true) {
            if (this.readPosition >= this.endPosition) {
                return this.currentKey == fieldId;
            }
            if (this.currentKey == fieldId) {
                return true;
            }
            int i = this.currentKey;
            // Ids are compared as decimal text, so reading gives up once the current id sorts
            // after the wanted one in that order.
            if (String.valueOf(i).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readPosition);
            // Example: a header at 100 holding length 12 and id 3 leaves the Parcel at 108, the
            // data of field 3, and moves readPosition to 112, the next header.
            lenOrSize = this.parcel.readInt();
            this.currentKey = this.parcel.readInt();
            this.readPosition += lenOrSize;
        }
    }

    @Override
    public final void setOutputField(int fieldId) {
        // Finishes the previous field first, so its length is fixed before this header's position
        // is taken.
        closeField();
        this.pendingKey = fieldId;
        this.keyPositions.put(fieldId, this.parcel.dataPosition());
        // Placeholder length, overwritten by closeField once the field's data is written.
        writeInt(0);
        writeInt(fieldId);
    }

    // Writes the length of the pending field back into its header slot.
    @Override
    public final void closeField() {
        int i = this.pendingKey;
        if (i >= 0) {
            int position = this.keyPositions.get(i);
            int curPosition = this.parcel.dataPosition();
            // Jumps back to the header, writes the distance from it to the current end, then
            // returns so later writes append.
            this.parcel.setDataPosition(position);
            this.parcel.writeInt(curPosition - position);
            this.parcel.setDataPosition(curPosition);
        }
    }

    @Override
    protected final VersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        // The sub-parcel starts at the current data position; it ends at the parent's end if
        // nothing has been read yet, otherwise at the end of the field readField last found.
        return new VersionedParcelParcel(parcel, parcel.dataPosition(), this.readPosition == this.startPosition ? this.endPosition : this.readPosition, this.prefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public final void writeByteArray(byte[] b) {
        if (b != null) {
            // Parcel.writeByteArray writes its own length too; this outer size lets readByteArray
            // allocate the array, and -1 marks null.
            this.parcel.writeInt(b.length);
            this.parcel.writeByteArray(b);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public final void writeInt(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public final void writeString(String val) {
        this.parcel.writeString(val);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public final void writeBoolean(boolean b) {
        this.parcel.writeInt(b ? 1 : 0);
    }

    @Override
    protected final void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    protected final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final byte[] readByteArray() {
        int size = this.parcel.readInt();
        // A negative size is the null marker; nothing more was written for it.
        if (size < 0) {
            return null;
        }
        byte[] bytes = new byte[size];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public final boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    // The members below are abstract in VersionedParcel; each is one Parcel call.
    @Override
    public final void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Only len bytes are framed, so a reader gets back an array of len bytes.
            this.parcel.writeInt(len);
            this.parcel.writeByteArray(b, offset, len);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public final void writeLong(long val) {
        this.parcel.writeLong(val);
    }

    @Override
    public final void writeFloat(float val) {
        this.parcel.writeFloat(val);
    }

    @Override
    public final void writeDouble(double val) {
        this.parcel.writeDouble(val);
    }

    @Override
    public final void writeStrongBinder(IBinder val) {
        this.parcel.writeStrongBinder(val);
    }

    @Override
    public final void writeStrongInterface(IInterface val) {
        this.parcel.writeStrongInterface(val);
    }

    @Override
    public final void writeBundle(Bundle val) {
        this.parcel.writeBundle(val);
    }

    @Override
    public final long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public final float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public final double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public final IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public final Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }
}
