/*
 * Parcelable creator that rebuilds ParcelHolder.ParcelHolderItem objects from a Parcel and
 * allocates typed arrays of them for unmarshalling.
 */
package app.battery;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelHolder.ParcelHolderItem(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelHolder.ParcelHolderItem[size];
    }
}
