package stats;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/** Binds and unbinds services for the whole process. */
public class ServiceBinder {
    private static final ServiceBinder INSTANCE = new ServiceBinder();

    public static ServiceBinder getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    /** A connection whose bind failed, or that is already unbound, has nothing to release. */
    public void unbindService(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBound) {
            // Not registered with the context: nothing to do.
        }
    }
}
