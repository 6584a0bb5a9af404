package app.ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import strings.StringTable;

/**
 * A {@link Messenger} wrapper that is parcelable, so that it can be sent via an intent.
 */
public class ParcelableMessenger implements Parcelable {

    /**
     * Required by Parcelable to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableMessenger> CREATOR = new ParcelableMessengerCreator();
    private Messenger messenger;

    /**
     * Create a new parcelable messenger from a binder.
     *
     * @param target The target you expect to receive the messages.
     */
    public ParcelableMessenger(IBinder target) {
        this.messenger = new Messenger(target);
    }

    /**
     * Send a message to this messenger's target.
     *
     * @param message Message to send to the target.
     * @throws RemoteException if the target is dead or if there is an error in marshalling
     *                         the data to be sent.
     */
    public final void send(Message message) throws RemoteException {
        this.messenger.send(message);
    }

    /**
     * Two parcelable messengers are equal if they wrap the same binder.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is by wrapped binder. Any other type gives false through the caught
        // ClassCastException.
        if (obj == null) {
            return false;
        }
        try {
            return getBinder().equals(((ParcelableMessenger) obj).getBinder());
        } catch (ClassCastException ignored) {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the binder is written, so reading it back gives a new wrapper around the same
        // binder.
        out.writeStrongBinder(this.messenger.getBinder());
    }

    private IBinder getBinder() {
        return this.messenger.getBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Uses the binder, like equals, so equal instances hash alike.
        return getBinder().hashCode();
    }

    // Resolves a parcelled class name to this class when reading intent extras.
    public static final class ParcelableClassLoader extends ClassLoader {
        @Override
        protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Only this one parcelled class name is redirected. All others use normal class
            // loading.
            if (StringTable.get(228).equals(name)) {
                String tag = StringTable.get(229);
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, StringTable.get(230));
                }
                return ParcelableMessenger.class;
            }
            return super.loadClass(name, resolve);
        }
    }
}
