package alerts;

import ui.HostController;

/**
 * An alert dialog with a title and a message, shown on the screen that hosts a flow.
 */
public class MpAlertDialog {

    protected final HostController host;
    private String tag;
    private String title;
    private String message;

    public MpAlertDialog(HostController host) {
        this.host = host;
    }

    /** An alert that the host shows itself, such as an error. */
    public MpAlertDialog(String title, String message) {
        this((HostController) null);
        this.title = title;
        this.message = message;
    }

    public void show(String tag, String title, String message) {
        this.tag = tag;
        this.title = title;
        this.message = message;
        host.showDialog(this);
    }

    /** The user's positive answer; a plain alert only closes. */
    public void onConfirm() {
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
