package app.flow;

import com.vasco.dp4mobile.common.exceptions.ControllerException;

import support.ErrorDialogs;
import ui.HostController;

/**
 * Base of the flow controllers: a flow runs in the screen that hosts it, which starts it, hands it
 * the result of each step and its cancellations.
 */
public abstract class BaseFlowController {

    protected final HostController host;
    private boolean finished = false;

    protected BaseFlowController(HostController host) {
        this.host = host;
    }

    /**
     * Starts the flow.
     */
    public void start() {
        try {
            onStart();
        } catch (ControllerException exception) {
            host.showError(ErrorDialogs.create(exception));
            finish();
        }
    }

    /**
     * Enters the flow: the host moves on to the flow's first step.
     */
    protected void onStart() throws ControllerException {
        host.proceed();
    }

    /**
     * Starts the flow without waiting for the user, for a flow launched with its data.
     */
    protected void startAutomatically() {
        try {
            onAutoStart();
        } catch (ControllerException exception) {
            host.showError(ErrorDialogs.create(exception));
            finish();
        }
    }

    protected void onAutoStart() throws ControllerException {
        onStart();
    }

    /**
     * Starts the flow over when the user retries after an error.
     */
    public void retry() {
        try {
            onRetry();
        } catch (ControllerException exception) {
            host.showError(ErrorDialogs.create(exception));
            finish();
        }
    }

    /**
     * Starts the flow over after an error.
     */
    protected void onRetry() throws ControllerException {
        onStart();
    }

    /**
     * Handles the result the host delivers for its current step.
     */
    public abstract void onResult(int requestId);

    /**
     * The user left the flow.
     */
    public void onCancel() {
        finish();
    }

    /**
     * Ends the flow: the host delivers nothing more to it.
     */
    protected void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
