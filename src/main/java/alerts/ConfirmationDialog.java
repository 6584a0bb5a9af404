package alerts;

import content.Section;
import model.Transaction;
import ui.HostController;

/**
 * Asks the user to confirm a transaction's result before it is shown.
 */
public class ConfirmationDialog extends MpAlertDialog {

    private final Section section;

    public ConfirmationDialog(HostController host, Transaction transaction, Section section) {
        super(host);
        this.section = section;
    }

    @Override
    public void onConfirm() {
        host.show(section);
    }
}
