package app.ipc;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

/** The bound service's messenger. A binder whose process has died is refused. */
final class RemoteMessenger extends ParcelableMessenger {

    RemoteMessenger(IBinder binder) throws RemoteException {
        super(binder);
        if (!binder.pingBinder()) {
            throw new DeadObjectException();
        }
    }
}
