package support;

import com.vasco.dp4mobile.common.exceptions.ControllerException;

import alerts.MpAlertDialog;

/**
 * Makes the dialogs that tell the user of an error.
 */
public final class ErrorDialogs {

    private ErrorDialogs() {
    }

    /** A dialog with the error's code as title and its message. */
    public static MpAlertDialog create(ControllerException exception) {
        return new MpAlertDialog(exception.a(), exception.getMessage());
    }

    /** The same dialog, whose message also gives the cause's when asked to and the error has one. */
    public static MpAlertDialog createExtended(ControllerException exception, boolean withCause) {
        Throwable cause = exception.getCause();
        if (!withCause || cause == null) {
            return create(exception);
        }
        return new MpAlertDialog(exception.a(), exception.getMessage() + '\n' + cause.getMessage());
    }
}
