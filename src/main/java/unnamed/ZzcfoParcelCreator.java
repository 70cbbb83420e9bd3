/*
 * Rebuilds a zzcfo from a Parcel holding a header-tagged object: each header gives a field id, ids
 * 2 to 6 fill a string, two ints and two booleans in that order, and any other id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzcfo;

public final class ZzcfoParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position bounds the loop, so fields past this object are never read.
        int end = ParcelReader.readObjectEnd(parcel);
        // Fields missing from the parcel keep these defaults: null, 0 and false.
        String string = null;
        int firstInt = 0;
        int secondInt = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                string = ParcelReader.readString(parcel, header);
            } else if (fieldId == 3) {
                firstInt = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 4) {
                secondInt = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 5) {
                firstFlag = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 6) {
                ParcelReader.skipField(parcel, header);
            } else {
                secondFlag = ParcelReader.readBoolean(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzcfo(string, firstInt, secondInt, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
        return new zzcfo[i];
    }
}
