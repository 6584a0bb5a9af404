/*
 * Turns parcel data back into messengers; Android calls it when a parcel holding one is
 * unmarshalled.
 */
package app.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back what {@link ParcelableMessenger#writeToParcel} wrote: its one binder. */
final class ParcelableMessengerCreator implements Parcelable.Creator<ParcelableMessenger> {

    @Override
    public ParcelableMessenger createFromParcel(Parcel in) {
        return new ParcelableMessenger(in.readStrongBinder());
    }

    @Override
    public ParcelableMessenger[] newArray(int size) {
        // Every slot starts null; whoever reads a typed array fills them.
        return new ParcelableMessenger[size];
    }
}
