package ui;

import com.vasco.dp4mobile.common.exceptions.ControllerException;

import alerts.MpAlertDialog;
import content.Section;

/**
 * The screen that hosts a flow. The framework provides it: it holds the current step and the values
 * the user entered, and shows what the flow hands it.
 */
public interface HostController {

    /** Moves on to the next step of the flow. */
    void proceed() throws ControllerException;

    /** The value entered or delivered under a key, or null. */
    String getExtra(int key);

    int getCurrentStep();

    void show(Section section);

    void showError(MpAlertDialog dialog);

    /** Shows a dialog that asks the user something. */
    void showDialog(MpAlertDialog dialog);
}
